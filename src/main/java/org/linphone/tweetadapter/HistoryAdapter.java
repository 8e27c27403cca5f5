/*
 * Binds a list of call history records to RecyclerView rows, each showing cost, dialled number,
 * duration and start time. The constructor keeps the caller's list by reference, so later changes
 * to it appear only after the adapter is notified.
 */
package org.linphone.tweetadapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import org.linphone.R;
import org.linphone.tweetconnectmodel.HistoryModel;
import org.linphone.tweetutility.TweetUtils;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {

    private Activity activity;
    private List<HistoryModel> historyModels;
    private LayoutInflater layoutInflater;
    /**
     * The pattern start times arrive in; it is passed together with both display patterns to
     * TweetUtils.convertDateFormat, which produces the shown text.
     */
    private final String apiDateTimeFormat = "yyyy-MM-dd HH:mm";
    private final String displayDateTimeFormat = "dd/MM/yyyy HH:mm";
    private final String displayDateFormat = "dd/MM/yyyy";

    public HistoryAdapter(Activity activity, List<HistoryModel> historyModels) {
        this.historyModels = historyModels;
        this.activity = activity;
        // The inflater is fetched once from the activity and reused for every row.
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder holder, int position) {
        // Cost and duration are shown as received, with only a label and a dollar sign added; no
        // rounding or number formatting happens here.
        holder.costView.setText("Cost : $ " + historyModels.get(position).getCallCost());
        holder.phoneView.setText("Number : " + historyModels.get(position).getCalledPhone());
        holder.durationView.setText("Duration : " + historyModels.get(position).getCallDuration());
        holder.timeView.setText("Time : " + TweetUtils.convertDateFormat(historyModels.get(position).getCallStartTime(), apiDateTimeFormat, displayDateTimeFormat, displayDateFormat, activity));
    }

    @Override
    public int getItemCount() {
        return historyModels.size();
    }


    /**
     * Caches the four text views, found once per inflated row, so binding does not search the
     * layout again.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        private TextView timeView, costView, phoneView, durationView;

        public ViewHolder(final View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time);
            costView = (TextView) itemView.findViewById(R.id.cost);
            phoneView = (TextView) itemView.findViewById(R.id.phone);
            durationView = (TextView) itemView.findViewById(R.id.duration);
        }

    }
}
