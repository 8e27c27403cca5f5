/*
 * Redeems a recharge code for the stored user. A TextWatcher on the input inserts a dash after
 * each group of four characters, so a 16-character code reads as four groups; on submit,
 * validateCode demands exactly 19 characters, the dashes are stripped and NetworkGetAsync requests
 * the add-balance URL on the thread pool. The listener wraps the request in a shared progress
 * dialog and writes the server's reply text into errorText. insertingDash lets the watcher tell
 * its own setText apart from typing.
 */
package org.linphone.tweetconnectui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;
import org.linphone.TweetApplication;
import org.linphone.tweetnetwork.NetworkGetAsync;
import org.linphone.tweetnetwork.NetworkListener;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

public class TweetRechargeFragment extends Fragment implements View.OnClickListener {
	private Button submitButton;
	private EditText rechargeInput;
	private TextView errorText;
	private ProgressDialog progressDialog;

	private boolean validateCode() {
		boolean valid = true;
		// Accepts only text of exactly 19 characters, the length of 16 characters in four groups
		// with three dashes, e.g. "1234-5678-9012-3456"; an empty field gets its own message.
		if (rechargeInput != null && TextUtils.isEmpty(rechargeInput.getText())) {
			rechargeInput.setError(getString(R.string.error_enter_recharge_code));
			rechargeInput.requestFocus();
			valid = false;
		} else if (rechargeInput == null) {
			rechargeInput.setError(getString(R.string.error_enter_recharge_code_16_digit));
			rechargeInput.requestFocus();
			valid = false;
		} else if (rechargeInput.getText().length() > 19) {
			rechargeInput.setError(getString(R.string.error_enter_recharge_code_16_digit));
			rechargeInput.requestFocus();
			valid = false;
		} else if (rechargeInput.getText().length() < 19) {
			rechargeInput.setError(getString(R.string.error_enter_recharge_code_16_digit));
			rechargeInput.requestFocus();
			valid = false;
		}
		return valid;
	}

	private void showProgress() {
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
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override public void onClick(View view) {
		if (validateCode()) {
			// Hides the previous result before a new request starts.
			if (errorText.getVisibility() == View.VISIBLE) {
				errorText.setVisibility(View.GONE);
			}
			String username =
					TweetPreferences.getValue(getActivity(), "key_username");
			String cardNumber = rechargeInput.getText().toString();
			// Dashes are formatting only, so "1234-5678-9012-3456" is sent as "1234567890123456".
			cardNumber = cardNumber.replace("-", "");
			// With no stored username the click does nothing further and no message is shown.
			if (!TextUtils.isEmpty(username)) {
				NetworkGetAsync networkGetAsync = new NetworkGetAsync(listener);
				networkGetAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new String[]{WebService.getInstance(getActivity())
								.getAddBalanceUrl(username, cardNumber)});
			}
		}
	}

	NetworkListener listener = new NetworkListener() {
		@Override public void onPreExecute() {
			showProgress();
		}

		@Override public void onPostExecute(String response) {
			hideProgress();
			// Every non-empty JSON reply leaves errorText visible, showing the server's
			// Responsedetails when present and the recharge failure message otherwise, whatever
			// the outcome.
			if (!TextUtils.isEmpty(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null) {
						String responseDetails = jsonObject.optString("Responsedetails");
						if (!TextUtils.isEmpty(responseDetails)) {
							errorText.setVisibility(View.VISIBLE);
							errorText.setText(responseDetails);
						} else {
							errorText.setVisibility(View.VISIBLE);
							errorText.setText(getString(R.string.recharge_fail));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// An empty reply is shown as a failed recharge.
				errorText.setText(getString(R.string.recharge_fail));
				errorText.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recharge, container, false);
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		submitButton = (Button) view.findViewById(R.id.btnSubmit);
		rechargeInput = (EditText) view.findViewById(R.id.edt_recharge);

		rechargeInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(final CharSequence s, int start, int before, int count) {
				// Only react when characters were added
				if(count==0) return;

				// Lengths 4, 9 and 14 make (length + 1) a multiple of 5; fewer than four
				// dash-separated groups allows the dash, so "1234" becomes "1234-", while
				// "1234-5678-9012-3456" has four groups and gets none.
				int rawTextLength = rechargeInput.getText().length();
				// Insert a dash after every group of four characters, at most three dashes
				if ((rawTextLength + 1) % 5 == 0 && (s.toString().split("-").length <= 3)) {
					// setText calls this watcher again with text ending in the new dash; with the
					// flag at 1 that nested call skips the branch below, which would otherwise
					// strip the dash just added.
					insertingDash = 1;
					rechargeInput.setText(s + "-");
					insertingDash = 0;

					// Transfer the cursor to the end of the field:
					rechargeInput.setSelection(rechargeInput.getText().length());

					lastFormatted = rechargeInput.getText().toString();
				} else if (insertingDash == 0) {
					// A dash typed at the end is removed, e.g. "12-" becomes "12", so dashes come
					// only from the rule above.
					String tempString = s.toString();
					if (tempString.lastIndexOf("-") == tempString.length() - 1) {
						// remove the trailing dash
						tempString = tempString.substring(0, tempString.lastIndexOf("-"));
						removingDash = 1;
						rechargeInput.setText(tempString);
						removingDash = 0;

						// Transfer the cursor to the end of the field:
						rechargeInput.setSelection(rechargeInput.getText().length());

						lastFormatted = rechargeInput.getText().toString();
					}
				}
			}

			public void afterTextChanged(Editable s) {
			}
		});

		errorText = (TextView) view.findViewById(R.id.error_text);
		// Attached only after errorText is found, because onClick writes to it.
		submitButton.setOnClickListener(this);

		// Reports the /Recharge screen with the stored username as user id and the remote-config
		// version in custom variable slot 2.
		Tracker tracker =  ((TweetApplication) getActivity().getApplication()).getTracker();
		TrackHelper.track().screen("/Recharge").with(tracker);
		((TweetApplication) getActivity().getApplication()).getTracker().setUserId(
				TweetPreferences.getValue(getActivity().getApplicationContext(), "key_username"));
		tracker.setVisitCustomVariable(2, "App version",
				TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey));
	}

	private String lastFormatted;
	private final String separator = "-";
	private int removingDash = 0;
	private int insertingDash = 0;
}
