/*
 * Lists saved notifications: all rows are read from DBHelper at creation and shown in a vertical
 * RecyclerView through NotifiactionAdapter, or, when nothing is stored, the list is hidden and the
 * empty text is shown instead.
 */
package org.linphone.tweetconnectui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.linphone.R;
import org.linphone.tweetadapter.NotifiactionAdapter;
import org.linphone.tweetconnectmodel.TweetNotification;
import org.linphone.tweetdatabase.DBHelper;

public class NotificationHubActivity extends AppCompatActivity {
	
	private RecyclerView recyclerView;
	private TextView emptyView;
	private NotifiactionAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.notificationhub_activity );
		
		recyclerView = ( RecyclerView )findViewById( R.id.recyclerview );
		emptyView = ( TextView )findViewById( R.id.empty_view );
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager( getApplicationContext()  , LinearLayoutManager.VERTICAL , false);
		recyclerView.setLayoutManager(linearLayoutManager);
		
		DBHelper db = new DBHelper(this);
		// Read once in onCreate on the main thread; notifications stored while the screen is open
		// appear only after it is recreated.
		List< TweetNotification > notifications = db.getAllNotification();
		if ( notifications == null || notifications.isEmpty() ) {
			recyclerView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.setText( getString(R.string.empty) );
			return;
		}

		adapter = new NotifiactionAdapter(this , notifications);
		// The early return above guarantees a non-empty list here, so the adapter is always
		// attached at this point.
		if( notifications.size() > 0 )
			recyclerView.setAdapter(adapter);
			
	}

}
