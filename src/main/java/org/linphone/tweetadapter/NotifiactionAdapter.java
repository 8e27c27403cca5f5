/*
 * Lists notifications in a RecyclerView showing each one's title and date, and opens a dialog with
 * the title and body when a row is tapped. The click listener is attached once per holder in its
 * constructor and looks up the entry when tapped, so it follows rows as they are rebound.
 */
package org.linphone.tweetadapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.linphone.R;
import org.linphone.tweetconnectmodel.TweetNotification;
import org.linphone.tweetutility.Logger;

public class NotifiactionAdapter extends RecyclerView.Adapter<NotifiactionAdapter.ViewHolder> {

    private Activity activity;
    private List<TweetNotification> notifications;
    private LayoutInflater layoutInflater;

    public NotifiactionAdapter(Activity activity, List<TweetNotification> notificationModels) {
        this.notifications = notificationModels;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.titleView.setText(notifications.get(position).getTitle());
        // The date string is shown exactly as stored, without the reformatting the other list
        // adapters apply.
        holder.dateView.setText(notifications.get(position).getDate());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, dateView;

        public ViewHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.noti_title);
            dateView = (TextView) itemView.findViewById(R.id.noti_date);

            // getAdapterPosition is read at click time rather than captured at bind time, so a
            // recycled holder opens the entry it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAlertDialog(notifications.get(getAdapterPosition()).getTitle(), notifications.get(getAdapterPosition()).getBody());
                }
            });
        }
    }

    /**
     * Builds and shows a dialog on the adapter's activity, logging each call first.
     */
    public void showAlertDialog(String msgTitle, String msgAlert) {
        Logger.logMessage("showAlertDialog call.");
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity);
        alertBuilder.setTitle(msgTitle);
        alertBuilder.setMessage(msgAlert);
        // Not cancelable, so back presses and outside taps do not close it; one of the two buttons
        // must be pressed, and both only dismiss the dialog.
        alertBuilder.setCancelable(false);
        alertBuilder.setIcon(R.mipmap.ic_launcher);
        alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        alertBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = alertBuilder.create();
        alert.show();
    }
}
