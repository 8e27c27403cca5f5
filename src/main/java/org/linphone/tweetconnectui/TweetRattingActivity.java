/*
 * Collects a user's rating of the app. Until the bad or good image is tapped, the star bar, review
 * field and submit button stay disabled; bad enables them, good keeps them off and opens the store
 * listing. On submit, collectRatting validates the input and fills a RattingModel with rating,
 * review, app and device details, which SendRatting serialises to JSON and posts off the main
 * thread. The server reply picks the message in a persistent snackbar whose OK closes the
 * activity, and success also stores a flag in TweetPreferences.
 */
package org.linphone.tweetconnectui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.linphone.R;
import org.linphone.TweetApplication;
import org.linphone.tweet.model.RattingModel;
import org.linphone.tweet.model.Response;
import org.linphone.tweetnetwork.NetworkUtility;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.TRemoteConfig;
import org.linphone.tweetutility.TweetPreferences;
import org.piwik.sdk.TrackHelper;
import org.piwik.sdk.Tracker;

/**
 * Activity class for giving ratting to the app
 */
public class TweetRattingActivity extends AppCompatActivity {
	private ImageView badImage, goodImage;
	private Button submitButton;
	private RatingBar ratingBar;
	private EditText reviewInput;
	private Toolbar toolbar;
	private LinearLayout smileLayout;
	private LinearLayout reviewLayout;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ratting);
		badImage = (ImageView) findViewById(R.id.imgBad);
		goodImage = (ImageView) findViewById(R.id.imgGood);
		smileLayout = (LinearLayout) findViewById(R.id.smile_layout);
		reviewLayout = (LinearLayout) findViewById(R.id.review_layout);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		ratingBar = (RatingBar) findViewById(R.id.ratting_bar);
		reviewInput = (EditText) findViewById(R.id.review);
		submitButton = (Button) findViewById(R.id.submit);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		// the form stays disabled until a rating is chosen
		setFormEnabled(false);

		badImage.setOnClickListener(ratingClickListener);
		goodImage.setOnClickListener(ratingClickListener);
		submitButton.setOnClickListener(submitClickListener);

		Tracker tracker =  ((TweetApplication) getApplication()).getTracker();
		TrackHelper.track().screen("/Ratting").with(tracker);

		((TweetApplication) getApplication()).getTracker().setUserId(
				TweetPreferences.getValue(getApplicationContext(), "key_username"));
		tracker.setVisitCustomVariable(2, "App version",
				TRemoteConfig.getInstance().getString(TRemoteConfig.versionKey));
	}

	/**
	 * Shared by both images: the tapped one shows the check mark and the other is cleared to
	 * transparent, so only one choice is marked at a time.
	 */
	private final View.OnClickListener ratingClickListener = new View.OnClickListener() {
		@Override public void onClick(View view) {
			switch (view.getId()) {
			// A bad rating opens the form so stars and a review can be posted to the server.
			case R.id.imgBad:
				badImage.setImageResource(R.drawable.ic_right);
				setFormEnabled(true);
				goodImage.setImageResource(android.R.color.transparent);
				break;
			// A good rating keeps the form closed and sends the user to the store listing instead;
			// nothing is posted to the server on this path.
			case R.id.imgGood:
				goodImage.setImageResource(R.drawable.ic_right);
				badImage.setImageResource(android.R.color.transparent);
				setFormEnabled(false);
				// The market URI needs a store app; when no activity handles it,
				// ActivityNotFoundException falls back to the web listing.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.dialer")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.dialer")));
				}
				break;
			default:
				break;
			}
		}
	};

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow closes the screen; the item is still passed on to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Stays until OK is tapped, and OK always finishes the activity, so every submit outcome ends
	 * the screen once acknowledged.
	 */
	private void showDismissableMessage(String message) {
		Snackbar.make(submitButton, message, Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
			@Override public void onClick(final View v) {
				finish();
			}
		}).show();
	}

	/**
	 * Uses the clicked view's window token; a null view is ignored.
	 */
	private void hideKeyboard(View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Collects the form data and wraps it into a RattingModel
	 * @return RattingModel, or null when the rating or review is missing
	 */
	private RattingModel collectRatting() {
		// A rating of 0 means no star was set; that check comes first, so only one message shows
		// even when the review is blank too.
		RattingModel rattingModel = new RattingModel();
		float rate = ratingBar.getRating();
		String reviewStr = reviewInput.getText().toString();
		if (rate == 0) {
			showMessage(getString(R.string.msg_ratting_empty));
			rattingModel = null;
		} else if (TextUtils.isEmpty(reviewStr)) {
			showMessage(getString(R.string.msg_review_empty));
			rattingModel = null;
		}
		if (rattingModel != null) {
			// String.valueOf keeps the float form, so 4 stars is sent as "4.0" and a half step as
			// "3.5".
			rattingModel.setRating(String.valueOf(rate));
			rattingModel.setReview(reviewStr);
			String username = TweetPreferences.getValue(getApplicationContext(), "key_username");
			if (!TextUtils.isEmpty(username)) {
				rattingModel.setUsername(username);
			}
			rattingModel.setApplicationName(getString(R.string.app_name));
			rattingModel.setApplicationVersion("1.3");
			// For example, on SDK level 28 this is the device_os string followed by "_28".
			rattingModel.setDeviceOsType(getString(R.string.device_os) + "_" + Build.VERSION.SDK_INT);
			String deviceCompanyName = Build.MANUFACTURER;
			String deviceModelName = Build.MODEL;
			// Manufacturer, model, username and country are set only when non-empty, leaving those
			// fields at RattingModel's defaults otherwise.
			if (!TextUtils.isEmpty(deviceCompanyName)) {
				rattingModel.setDeviceCompanyName(deviceCompanyName);
			}
			if (!TextUtils.isEmpty(deviceModelName)) {
				rattingModel.setDeviceModelName(deviceModelName);
			}
			String country = TweetPreferences.getValue(getApplicationContext(), "country");
			if (!TextUtils.isEmpty(country)) {
				rattingModel.setCountry(country);
			}
		}
		return rattingModel;
	}

	private void showMessage(String message) {
		Snackbar.make(submitButton, message, Snackbar.LENGTH_SHORT).show();
	}

	/**
	 * Posts only when collectRatting returned a model; on invalid input its snackbar message has
	 * already been shown.
	 */
	private final View.OnClickListener submitClickListener = new View.OnClickListener() {
		@Override public void onClick(View view) {
			hideKeyboard(view);
			RattingModel rattingModel = collectRatting();
			if (rattingModel != null) {
				new SendRatting().execute(new String[]{RattingModel.getJson(rattingModel)});
			}
		}
	};

	/**
	 * Use for setting enabled false or true so that we can disable all form elements
	 * @param enabled
	 */
	private void setFormEnabled(boolean enabled) {
		// The two rating images are not part of the form and stay clickable whatever this sets.
		ratingBar.setEnabled(enabled);
		reviewInput.setEnabled(enabled);
		submitButton.setEnabled(enabled);
	}

	/**
	 * Async task for posting Ratting to the server
	 */
	private class SendRatting extends AsyncTask {
		/**
		 * Each task builds its own non-cancelable dialog in onPreExecute and dismisses it in
		 * handleResponse.
		 */
		ProgressDialog progressDialog;

		@Override protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(TweetRattingActivity.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getString(R.string.progress_loading));
			progressDialog.show();
		}

		/**
		 * execute was given a String[] as its varargs array, so objects is that same array and the
		 * cast holds; its first element is the JSON body.
		 */
		@Override protected Object doInBackground(Object[] objects) {
			return postRatting((String[]) objects);
		}

		@Override protected void onPostExecute(Object o) {
			handleResponse((String) o);
		}

		/**
		 * Runs on the background thread: posts the JSON to the add-rating URL and returns the
		 * reply body.
		 */
		protected String postRatting(String... params) {
			return new NetworkUtility().post(
					WebService.getInstance(getApplicationContext()).getAddRatingUrl(), params[0]);
		}

		protected void handleResponse(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			// Only a parsed reply whose response code is the string "200" counts as success; an
			// empty reply, an unparseable one or any other code all show the generic network
			// error.
			if (!TextUtils.isEmpty(result)) {
				Response response = Response.getObject(result);
				if (response != null) {
					if (response.getResponseCode().equals("200")) {
						// code for success, show success message and disable all form field
						setFormEnabled(false);
						// The form is disabled before the flag is stored, so the same screen
						// cannot submit a second rating.
						TweetPreferences.setValue(getApplicationContext(), TweetPreferences.rattingDoneKey,
								"1");
						// The server's own details text is preferred, with the built-in success
						// message when it is empty.
						if (!TextUtils.isEmpty(response.getResponsedetails())) {
							showDismissableMessage(response.getResponsedetails());
						} else {
							showDismissableMessage(getString(R.string.msg_ratting_success));
						}
					} else {
						showDismissableMessage(getString(R.string.network_error));
					}
				} else {
					showDismissableMessage(getString(R.string.network_error));
				}
			} else {
				showDismissableMessage(getString(R.string.network_error));
			}
		}
	}
}
