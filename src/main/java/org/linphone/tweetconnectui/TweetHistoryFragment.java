/*
 * Shows the history records fetched from the call-records URL for the stored username in a
 * vertical list. Once the view exists, loadHistory starts a NetworkGetAsync request whose listener
 * raises a shared progress dialog, then parses the reply with HistoryModel.getList, sorts it and
 * binds a HistoryAdapter. A parse with no entries swaps the list for the empty view, and an empty
 * reply opens an error dialog instead. Each view creation also reports the screen to the Piwik
 * tracker.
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
import org.linphone.tweetadapter.HistoryAdapter;
import org.linphone.tweetconnectmodel.HistoryModel;
import org.linphone.tweetnetwork.NetworkGetAsync;
import org.linphone.tweetnetwork.NetworkListener;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

public class TweetHistoryFragment extends Fragment {
   /**
    * Replaced only when a reply yields at least one entry; otherwise whatever adapter was bound
    * before stays.
    */
   private HistoryAdapter adapter;
   private RecyclerView recyclerView;
   private TextView emptyView;
   /**
    * Created on the first showProgress call and reused for later requests.
    */
   private ProgressDialog progressDialog;

   @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.layout_history_fragment, container, false);
   }

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
      emptyView = (TextView) view.findViewById(R.id.empty_view);
      final LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);

      // Reports the /History screen to the Piwik tracker, with the stored username as user id and
      // the remote-config version string in visit custom variable slot 2.
      Tracker tracker =  ((TweetApplication) getActivity().getApplication()).getTracker();
      TrackHelper.track().screen("/History").with(tracker);
      ((TweetApplication)getActivity().getApplication()).getTracker().setUserId(TweetPreferences.getValue(getActivity().getApplicationContext(), "key_username"));
      tracker.setVisitCustomVariable(2, "App version",
              TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey));

      loadHistory();
   }

   /**
    * Callbacks handed to each NetworkGetAsync: the first raises the progress dialog, the second
    * hides it before anything else, even when the fragment is no longer added.
    */
   private final NetworkListener listener = new NetworkListener() {
      @Override public void onPreExecute() {
         showProgress();
      }

      @Override public void onPostExecute(String response) {
         hideProgress();
         // A fragment left before the reply came has no activity to show it in.
         if (!isAdded()) {
            return;
         }
         // A null or empty reply is treated as a network failure and reported in a dialog, not in
         // the empty view.
         if (!TextUtils.isEmpty(response)) {
            List<HistoryModel> historyList = HistoryModel.getList(response);
            // The order comes from HistoryModel's own compareTo; a null or empty parse skips both
            // sorting and the new adapter.
            if (historyList != null && !historyList.isEmpty()) {
               Collections.sort(historyList);
               adapter = new HistoryAdapter(getActivity(), historyList);
            }
            if (historyList != null && historyList.size() > 0) {
               bindAdapter();
            } else {
               recyclerView.setVisibility(View.GONE);
               emptyView.setVisibility(View.VISIBLE);
            }
         } else {
            showErrorDialog(getString(R.string.network_error));
         }
      }
   };

   private void loadHistory() {
      String username = TweetPreferences.getValue(getActivity(), "key_username");

      // Without a stored username no request is made, so no progress dialog appears and the list
      // stays empty.
      if (!TextUtils.isEmpty(username)) {

            NetworkGetAsync networkGetAsync = new NetworkGetAsync(listener);
            // THREAD_POOL_EXECUTOR runs the request in parallel rather than queueing it behind
            // other AsyncTasks on the default serial executor.
            networkGetAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{WebService.getInstance(getActivity()).getCallRecordsUrl(username)});
         }
   }

   private void bindAdapter() {
      recyclerView.setAdapter(adapter);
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

   private void showProgress() {
      // Cancel is off so the dialog cannot be dismissed while the request runs; the isShowing
      // check stops a second show on a dialog already on screen.
      if (progressDialog == null) {
         progressDialog = new ProgressDialog(getActivity());
         progressDialog.setMessage(getString(R.string.progress_loading));
         progressDialog.setCancelable(false);
      }
      if (!progressDialog.isShowing()) {
         progressDialog.show();
      }
   }

   private void hideProgress() {
      // The null check covers a call made before showProgress ever ran.
      if (progressDialog != null && progressDialog.isShowing()) {
         progressDialog.dismiss();
      }
   }
}
