/*
 * Shows the ledger entries for the stored consumer_id in a vertical list. onViewCreated checks for
 * that id and starts loadLedger, whose NetworkGetAsync request reports back through listener: it
 * raises a shared progress dialog, then parses the reply with Ledger.getList, sorts it and binds a
 * LedgerAdapter. No entries show the empty view; an empty reply shows the network error text in
 * that same view, while a missing id shows it in a dialog. The screen is also reported to the
 * Piwik tracker.
 */
package org.linphone.tweetconnectui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import org.linphone.R;
import org.linphone.TweetApplication;
import org.linphone.tweetadapter.LedgerAdapter;
import org.linphone.tweetconnectmodel.Ledger;
import org.linphone.tweetnetwork.NetworkGetAsync;
import org.linphone.tweetnetwork.NetworkListener;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

public class TweetLedgerFragment extends Fragment {
	private LedgerAdapter adapter;
	private RecyclerView recyclerView;
	private TextView emptyView;
	private ProgressDialog progressDialog;

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tweet_ledger, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		LinearLayoutManager linearLayoutManager =
				new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);

		// The ledger is keyed by the stored consumer_id, not the username; without one no request
		// is made and the network error dialog appears at once.
		String consumer_id =
				TweetPreferences.getValue(getActivity().getApplicationContext(), "consumer_id");
		if (!TextUtils.isEmpty(consumer_id)) {
			loadLedger(consumer_id);
		} else {
			showErrorDialog(getString(R.string.network_error));
		}

		// Runs after the request has been started; reports the /Ledger screen with the stored
		// username as user id and the remote-config version in custom variable slot 2.
		Tracker tracker =  ((TweetApplication) getActivity().getApplication()).getTracker();
		TrackHelper.track().screen("/Ledger").with(tracker);
		((TweetApplication) getActivity().getApplication()).getTracker().setUserId(
				TweetPreferences.getValue(getActivity().getApplicationContext(), "key_username"));
		tracker.setVisitCustomVariable(2, "App version",
				TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey));
	}

	/**
	 * The progress dialog is hidden before the isAdded check, so it goes away even when the
	 * fragment has already been left.
	 */
	NetworkListener listener = new NetworkListener() {
		@Override public void onPreExecute() {
			showProgress();
		}

		@Override public void onPostExecute(String response) {
			hideProgress();
			// A fragment left before the reply came has no activity to show it in.
			if (!isAdded()) {
				return;
			}
			// An empty reply is reported inline rather than in a dialog: the list is hidden and
			// the empty view's text becomes the network error message.
			if (!TextUtils.isEmpty(response)) {
				List<Ledger> ledgerList = Ledger.getList(response);
				// The order comes from Ledger's own compareTo; a null or empty parse keeps the
				// previous adapter.
				if (ledgerList != null && !ledgerList.isEmpty()) {
					Collections.sort(ledgerList);
					adapter = new LedgerAdapter(getActivity(), ledgerList);
				}
				if (ledgerList != null && ledgerList.size() > 0) {
					bindAdapter();
				} else {
					recyclerView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {
				recyclerView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
				emptyView.setText(getString(R.string.network_error));
			}
		}
	};

	private void bindAdapter() {
		recyclerView.setAdapter(adapter);
	}

	/**
	 * Each call starts its own request on THREAD_POOL_EXECUTOR, so two calls can run at once and
	 * each reply rebinds the list in the order the replies arrive.
	 */
	public void loadLedger(String consumer_id) {
		NetworkGetAsync networkGetAsync = new NetworkGetAsync(listener);
		networkGetAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				new String[]{WebService.getInstance(getActivity()).getLedgerUrl(consumer_id)});
	}

	private void showProgress() {
		// Built once and reused; cancel is off so it stays up for the whole request, and the
		// isShowing check avoids showing it twice.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_loading));
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setMessage(message);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
}
