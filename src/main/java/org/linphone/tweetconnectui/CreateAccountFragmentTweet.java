/*
 * Registers the user's phone number with a one-time password (OTP). The user picks a country and
 * language and confirms the number, and then GetOTP asks the server to send an OTP. Once that
 * request returns a non-empty response, the registration inputs are hidden. If
 * smsPermissionGranted is set, a one-minute countdown runs while smsReceiver waits for the OTP
 * SMS; otherwise the OTP field is shown for manual entry. Both the SMS path and the Submit button
 * end in registerNumber, which validates the OTP, stores the returned SIP credentials in
 * TweetPreferences and signs in through TweetAccount.
 */
package org.linphone.tweetconnectui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Telephony;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.R;
import org.linphone.core.LinphoneAddress;
import org.linphone.tweetaccount.TweetAccount;
import org.linphone.tweetconnectmodel.Country;
import org.linphone.tweetnetwork.NetworkGetAsync;
import org.linphone.tweetnetwork.NetworkListener;
import org.linphone.tweetnetwork.NetworkUtility;
import org.linphone.tweetnetwork.WebService;
import org.linphone.tweetutility.Logger;
import org.linphone.tweetutility.TweetPreferences;
import org.linphone.tweetutility.TweetUtils;

public class CreateAccountFragmentTweet extends Fragment implements View.OnClickListener{
	
	private EditText phoneInput,otpInput;
	private Button registerButton,submitButton;
	private TabLayout tabLayout;
	private ProgressBar progressBar;
	private CountDownTimer otpTimer;
	private Spinner countrySpinner,languageSpinner;
	private ArrayList<Country> countries;
	private TextView countryCodeView;
	private ImageView isoFlagView;
	private TextInputLayout phoneInputLayout,otpInputLayout;
	private ProgressBar loadingBar;
	private NetworkUtility networkUtility;
	/**
	 * Country codes with the extra rule in validatePhoneNumber that forbids typing the country
	 * code into the number; isSupportedCountryCode matches them exactly against Country.getCode(),
	 * "+" included.
	 */
	private final String countryCodes[] = {"+971","+966","+968","+974","+973"};
	/**
	 * Set by requestSmsPermissions and onRequestPermissionsResult; it is read only when the OTP
	 * request returns, to choose between automatic SMS capture and manual entry.
	 */
	private boolean smsPermissionGranted = false;
	/**
	 * Incremented once per timer tick and once on finish, and fed straight to progressBar; nothing
	 * in this class resets it.
	 */
	private int elapsedTicks = 0;
	
	/**
	 * Registered only while an OTP countdown runs. Each incoming SMS is checked for a sender
	 * containing "TKUPON" or a body containing "Vivagold" before its body is parsed.
	 */
	BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent){
			final Bundle bundle = intent.getExtras();
			if (bundle != null) {

				try
				{
		 			// The "pdus" array only bounds the loop; each message is taken by index from
		 			// getMessagesFromIntent. A missing extra makes pdusObj null, and the resulting
		 			// exception is caught below.
		 			final Object[] pdusObj = (Object[]) bundle.get("pdus");

		 		for (int i = 0; i < pdusObj.length; i++) {

	 				SmsMessage currentMessage = Telephony.Sms.Intents.getMessagesFromIntent(intent)[i];
		 		    String senderNum = currentMessage.getDisplayOriginatingAddress();
		 		    String message = currentMessage.getDisplayMessageBody();

		 		   if(senderNum.contains("TKUPON") || message.contains("Vivagold")){
					  String result = parseOtpMessage(message);

					  // Without an OTP in the SMS the countdown runs on and then shows the OTP field.
					  if (!TextUtils.isEmpty(result) && result.contains("_")) {
						  // Example: "A12_4821" splits into ["A12", "4821"] and is accepted.
						  // "A12_" splits into ["A12"] because String.split drops trailing empty
						  // strings, so an SMS without a password fails the length check.
						  String[] idAndOtp = result.split("_");
						  if(idAndOtp != null && idAndOtp.length == 2){
							  // Cancelling means onFinish never runs, so the receiver stays
							  // registered until onDestroy and the manual OTP field stays hidden.
							  otpTimer.cancel();
							  progressBar.setVisibility(View.GONE);
							  String password = idAndOtp[1];
							  Country country = (Country) countrySpinner.getSelectedItem();
							  // The number sent is the country code's digits followed by the typed
							  // number; "+971" with "501234567" gives "971501234567", the same
							  // form the Submit path builds in onClick.
							  String code = country.getCode().replace("+", "");
							  registerNumber(code + phoneInput.getText().toString() , password);
						  }
					  }
		 		   }
		 	    }
		 	 } catch (Exception e) {
		 		 // Any failure while parsing, including a malformed OTP token, is only logged, and
		 		 // the countdown keeps running.
		 		 Logger.logMessage("Exception smsReceiver" +e);
			  }
			}
		}
	};
	
	private boolean receiverRegistered = false;

	
	@Override
	public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ){
		return inflater.inflate(R.layout.assistant_account_creation_tweet_connect, container, false);
       }
	
	 @Override
     public void onViewCreated(View view, Bundle savedInstanceState){
            super.onViewCreated(view, savedInstanceState);
            // populateCountries returns early on a null or empty list, so the list must be loaded
            // before it is called.
            countries = TweetUtils.readCountryCodes(getActivity());

            phoneInput = (EditText) view.findViewById(R.id.textPhoneNo);
            otpInput = (EditText) view.findViewById(R.id.textOtp);
            registerButton = (Button) view.findViewById(R.id.btnRegister);
            submitButton = (Button) view.findViewById(R.id.btnSubmit);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
            countrySpinner = (Spinner) view.findViewById(R.id.comboConuntry);
            languageSpinner = (Spinner) view.findViewById(R.id.comboLang);
            tabLayout = (TabLayout) view.findViewById(R.id.tablayout);
            countryCodeView = (TextView) view.findViewById(R.id.textCountyCode);
            isoFlagView = (ImageView) view.findViewById(R.id.ISOCode);
            phoneInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_PhoneNo);
            otpInputLayout = (TextInputLayout) view.findViewById(R.id.input_layout_textOtp);
            loadingBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            
            // selectTab ignores positions at or above the current tab count, so setupTabs has to
            // add its tabs first.
            setupTabs();
            selectTab(3);
            populateCountries();
            
            countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            	
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                	Country country = (Country) countrySpinner.getSelectedItem();
                	// "do" gets the drawable "do1" because "do" is a Java keyword and cannot be an
                	// Android resource name. Other countries use their lowercased ISO code;
                	// getIdentifier returns 0 when no drawable has that name.
                	if(country.getISOCode().toLowerCase().equalsIgnoreCase("do")){
                		isoFlagView.setImageResource(getActivity().getResources().getIdentifier("drawable/" + country.getISOCode().toLowerCase() + "1" , null , getActivity().getPackageName () ) );
                	}else{
                		isoFlagView.setImageResource(getActivity().getResources().getIdentifier("drawable/" + country.getISOCode().toLowerCase() , null , getActivity().getPackageName () ) );
                	}
                	
                	// The trailing space keeps the displayed code apart from the number typed
                	// beside it.
                	countryCodeView.setText(country.getCode() + " ");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            registerButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);
            // The permission prompts start once the view is ready; smsPermissionGranted must be
            // settled before the OTP response arrives.
            requestSmsPermissions();
     }
	 
	 private void selectTab(int position) {
         // Guards against a missing layout and out-of-range positions; getTabAt is only reached
         // with a valid index.
         if (tabLayout != null && tabLayout.getTabCount() > position) {
             TabLayout.Tab tab = tabLayout.getTabAt(position);
             tab.select();
         }
     }
	 
	 private void setupTabs() {
            tabLayout.addTab(tabLayout.newTab().setText("REGISTER"));
            tabLayout.addTab(tabLayout.newTab().setText("OTP"));
            // The cast relies on TabLayout's first child being the LinearLayout that holds one
            // view per tab.
            LinearLayout tabStrip = ((LinearLayout)tabLayout.getChildAt(0));
            // Tabs are switched only from code; touches on them are consumed
            for(int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setOnTouchListener(
                        new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
            }
     }
	 
	 @Override
     public void onResume() {
            super.onResume();
           // A new NetworkUtility is made on every resume; GetOTP uses it from its background
           // thread, so the OTP request depends on onResume having run.
           networkUtility = new NetworkUtility();
     }
	 
	 private void populateCountries() {
            // With no countries the spinner gets no adapter, so getSelectedItem returns null;
            // onClick and validatePhoneNumber check for that null.
            if( countries == null || countries.size() <= 0)
                   return;

            ArrayAdapter<Country> dataAdapter = new ArrayAdapter<Country>(getActivity(),
                   android.R.layout.simple_spinner_item, countries);
            countrySpinner.setAdapter(dataAdapter);

            // The device's zip code is compared with the code minus "+", so "966" selects "+966".
            // The first match wins; with no match the spinner stays on its first item.
            String currentCountry = TweetUtils.getCountryZipCode(getActivity().getApplicationContext());
           int i=0;
           for( Country country : countries) {
        	   String code = country.getCode();
        	   String ISOName = country.getISOCode();
	               if (code.replace("+", "").equals(currentCountry)) {
	                      countrySpinner.setSelection(i);
	                      isoFlagView.setImageResource(getActivity().getResources().getIdentifier("drawable/" + ISOName.toLowerCase(), null , getActivity().getPackageName ()));
	                      break;
	               }
	               i++;
           }
    }
	 
	 /**
	  * Rules are applied in order and the first failure sets the error and focus. The number must
	  * not be empty and must have at least 8 characters. For the supported codes it must not start
	  * with the country code or "0"; for others only a leading "0" is rejected. Example with
	  * "+971": "971501234567" fails, "0501234567" fails, "501234567" passes.
	  */
	 private boolean validatePhoneNumber(){
            boolean flag = true;
            String strPhone = phoneInput.getText().toString();

            if( strPhone == null || strPhone.isEmpty() ) {
                   flag = false;
                   phoneInput.setError("Enter mobile number");
                   phoneInput.requestFocus();
            } else if ( strPhone.length() < 8 ) {
                   flag = false;
                   phoneInput.setError("Mobile number min lenght is 8 digit");
                   phoneInput.requestFocus();
            }  else if (isSupportedCountryCode()) {
                Country country = (Country)countrySpinner.getSelectedItem();
                String phone = phoneInput.getText().toString();
                if (country != null) {
                    String countryCode = country.getCode();
                    if(!TextUtils.isEmpty(countryCode)) {
                        phone = phone.replace("+", "");
                        countryCode = countryCode.replace("+", "");
                        if (phone.startsWith(countryCode)) {
                            flag = false;
                            phoneInput.setError("Please remove country code from phone number.");
                            phoneInput.requestFocus();
                        } else if (phone.startsWith("0")) {
                            flag = false;
                            phoneInput.setError("Please remove '0' from phone number.");
                            phoneInput.requestFocus();
                        }
                    }
                }
            } else if (phoneInput.getText().toString().replace("+", "").startsWith("0")) {
                flag = false;
                phoneInput.setError("Please remove '0' from phone number.");
                phoneInput.requestFocus();
            }
            return flag;
    }
	 
	 private void registerSmsReceiver(){
		 // The receiver is registered at runtime for SMS_RECEIVED with the highest priority a
		 // filter may request.
		 IntentFilter filter = new IntentFilter();
		 filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		 filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		 try{
			 // The flag tells onFinish and onDestroy that an unregister is due; each clears it so
			 // the receiver is unregistered once.
			 receiverRegistered = true;
			 getActivity().registerReceiver(smsReceiver, filter);
		 }catch(Exception e){
			 e.printStackTrace();
		 }
	 }
	 
	 // Returns "<id>_<otp>" taken from the words of the SMS body
	 private String parseOtpMessage(String message){
		 // Words are split on single spaces. A word containing "Id" and "=" makes the next word
		 // the id; a word containing "Id" without "=" is skipped. The first word containing "OTP"
		 // and "=" supplies the text after its first "=" as the password and ends the scan.
		 // Example: "Your Id= A12 OTP=4821" returns "A12_4821". A bare "OTP=" has no second part
		 // and throws, which smsReceiver catches.
		 String[] parts = message.split(" ");
		 String id = "";
		 String password = "";
		 boolean isId = false;
		 for(String token : parts){
			 if(token.contains("Id")){
				 if(token.contains("=")){
					 isId =true;
				 }
			 }else if(isId){
				 id = token;
				 isId = false;
			 }else if(token.contains("OTP") && token.contains("=")){
				 password = token.split("=")[1];
				 break;
			 }
		 }
		 // Either part may be empty, e.g. "_4821" when no id word was found.
		 return id + "_" + password;
	 }

	 @Override
     public void onClick(View v){
            // Submit sends the typed OTP and stays disabled; registerNumber re-enables it on every
            // failure path. Any other click, from registerButton, validates the number and asks
            // for confirmation.
            if (v.getId() == R.id.btnSubmit) {
            	if (!TextUtils.isEmpty(otpInput.getText().toString())) {
                       Country country = (Country) countrySpinner.getSelectedItem();
                       if (country != null && !TextUtils.isEmpty(country.getCode())) {
                          String code = country.getCode().replace("+", "");
                          registerNumber(code + phoneInput.getText().toString(), otpInput.getText().toString());
                          submitButton.setEnabled(false);
                       }
                } else {
                       Toast.makeText(getActivity(), "Please enter OTP First", Toast.LENGTH_LONG).show();
                }
           } else {
                 if (validatePhoneNumber()) {
                        Country country = (Country) countrySpinner.getSelectedItem();
                        if (country != null && !TextUtils.isEmpty(country.getCode())) {
                           String strLang = (String) languageSpinner.getSelectedItem();
                               // The dialog shows the code with "+", e.g. "+971501234567", while
                               // registerNumber later sends the digits without it.
                               showConfirmDialog(country.getCode() + phoneInput.getText().toString(), strLang, country.getCode());
                         } else {
                                     Toast.makeText(getActivity(), "Please select Country code.", Toast.LENGTH_LONG).show();
                         }
                 }
           }

            // The keyboard is hidden after either button, whatever the outcome.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(submitButton.getApplicationWindowToken(), 0);
     }
	 
	 
	 private void requestSmsPermissions() {
            // Runtime permission checks exist only from Android M; earlier versions grant at
            // install, so the flag is set directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                   int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS );
                   if( permissionCheck != PackageManager.PERMISSION_GRANTED) {
                          if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_SMS)) {
                                  // Both branches ask for READ_SMS with request code 11, the code
                                  // onRequestPermissionsResult handles.
                                  ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.READ_SMS  },
                                                       11);

                            } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_SMS ) != PackageManager.PERMISSION_GRANTED) {
                                         requestPermissions(new String[] { Manifest.permission.READ_SMS  }, 11);
                             }
                   } else {
                       smsPermissionGranted = true;
                   }

                 // READ_CONTACTS uses request code 208, which onRequestPermissionsResult does not
                 // handle, so its outcome is not recorded here.
                 if( ContextCompat.checkSelfPermission( getActivity() , Manifest.permission.READ_CONTACTS ) != PackageManager.PERMISSION_GRANTED )
                        requestPermissions( new String[]{ Manifest.permission.READ_CONTACTS  } , 208 );

          } else {
                   smsPermissionGranted = true;
          }
   }


	 @Override
	 public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
     switch (requestCode) {
             case 11: {
                            // Empty results, which can come from an interrupted request, count as
                            // a denial and fall back to manual OTP entry.
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                  smsPermissionGranted = true;
                            } else {
                                  smsPermissionGranted = false;
                                  Toast.makeText(getActivity(), "You have enter manually OTP.", Toast.LENGTH_LONG).show();
                            }
                            break;
                  }
           }
    }
	
	 private void startOtpCountdown(){
		 // One minute at one-second intervals gives about 60 onTick calls plus one more step in
		 // onFinish.
		 otpTimer = new CountDownTimer(DateUtils.MINUTE_IN_MILLIS, DateUtils.SECOND_IN_MILLIS) {
			 public void onTick(long millisUntilFinished) { 
		    	 elapsedTicks++;
				 progressBar.setProgress(elapsedTicks);
			 }
		     public void onFinish() {
		    	// Only unregisters if the receiver is still registered, then reveals the OTP field
		    	// and Submit so the code can be typed in.
		    	if(receiverRegistered){
		    		receiverRegistered = false;
		    		try{
			    		getActivity().unregisterReceiver(smsReceiver);
			    	}catch(Exception e){
			    		e.printStackTrace();
			    	}
		    	}
		    	elapsedTicks++;
		    	progressBar.setProgress(elapsedTicks);
			    progressBar.setVisibility(View.GONE);
		    	otpInput.setEnabled(true);
		    	otpInput.setVisibility(View.VISIBLE);
		    	submitButton.setVisibility(View.VISIBLE);
		     }
		  };
		  otpTimer.start();
	 }
	 
	 private void signIn(String username, String password) {
            // Always uses TLS. Sign-in happens only when a "sip_server" preference exists;
            // otherwise nothing is done here and the stored credentials stay unused.
            LinphoneAddress.TransportType transport = LinphoneAddress.TransportType.LinphoneTransportTls;
			if (TweetPreferences.getValue(getActivity(), "sip_server") != null) {
				Logger.logMessage("DOMAIN_NAME=" + TweetPreferences.getValue(getActivity(), "sip_server"));
				TweetAccount tweetAccount = new TweetAccount();
				tweetAccount.signIn(username, password, username, TweetPreferences.getValue(getActivity(), "sip_server"), transport);
			}
	 }
	 
	 /**
	  * Expects a single String URL and returns the response body as a String. The ProgressDialog
	  * is built when the task is constructed, so the task must be created while the fragment is
	  * attached.
	  */
	 private class GetOTP extends AsyncTask {
			final ProgressDialog progressDialog = new ProgressDialog ( getActivity() );
			private String requestPhone  = "";
			@Override
			protected Object doInBackground(Object[] objects) {
				return fetchResponse((String[])objects);
			}

			@Override
			protected void onPostExecute(Object o) {
				 showResponse((String)o);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}

			protected String fetchResponse(String... params) {
              requestPhone = params[0];
			  return networkUtility.getResponse(params[0]);
			}

			protected void showResponse(String response) {
				super.onPostExecute( response );
				if(progressDialog != null && progressDialog.isShowing()){
					progressDialog.dismiss();
				}

				// Any non-empty response counts as success; its content is not parsed. An empty
				// response dismisses the dialog and leaves the registration form visible.
				if( !TextUtils.isEmpty(response)) {
                    Logger.logMessage( "response=" + response);

					try {
						if(!TextUtils.isEmpty(response)) {
                           registerButton.setVisibility(View.GONE);
                           phoneInputLayout.setVisibility(View.GONE);
                           countrySpinner.setVisibility(View.GONE);
                           languageSpinner.setVisibility(View.GONE);
                           countryCodeView.setVisibility(View.GONE);
                           isoFlagView.setVisibility(View.GONE);
                           if( smsPermissionGranted ) {
								progressBar.setVisibility(View.VISIBLE);
								otpInput.setVisibility(View.GONE);
								submitButton.setVisibility(View.GONE);
								progressBar.setProgress(elapsedTicks);
								// The timer is created before the receiver is registered because
								// smsReceiver cancels otpTimer, which must already exist when an
								// SMS arrives.
								startOtpCountdown();
								registerSmsReceiver();
                           } else {
                        	    // Manual mode shows the OTP layout, field and Submit straight
                        	    // away; there is no countdown.
                        	    otpInputLayout.setVisibility(View.VISIBLE);
	                        	otpInput.setVisibility(View.VISIBLE);
								submitButton.setVisibility(View.VISIBLE);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
	 }
	 
	 /**
	  * phoneNumber and language are only displayed. OK rebuilds the request from the current
	  * phoneInput text and countryCode, "+" included.
	  */
	 private void showConfirmDialog(String phoneNumber,String language,final String countryCode){
     	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		String confirmMessage = getString(R.string.confirm_message);
		builder.setMessage(confirmMessage + "\n\nPhone No : " + phoneNumber + "\nLanguage : " + language);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Moves to the "OTP" tab added by setupTabs.
					selectTab(1);
					
					GetOTP getOtp = new GetOTP();
					
					// THREAD_POOL_EXECUTOR runs the request in parallel rather than queued behind
					// other AsyncTasks on the default serial executor.
					getOtp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR , new String[]{ WebService.getInstance( getActivity() ).getOtpSendUrl(phoneInput.getText().toString(),countryCode)}) ;
				}
			}).setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
            	dialog.dismiss();
				}
				
			});
		    builder.create();
		// Not cancelable, so the dialog closes only through OK or Cancel.
		builder.setCancelable(false);
		builder.show();
     }
	 
	 @Override
     public void onDestroy() {
            super.onDestroy();
            // Unregisters only if the countdown did not already do so.
            if (receiverRegistered) {
                 receiverRegistered = false;
                 try {
                        getActivity().unregisterReceiver(smsReceiver);
                 }catch ( Exception e) {
                     e.printStackTrace();
                 }
            }
     }
	 
	 /**
	  * Matches the exact string, so "+971" matches and "971" would not; a null selection returns
	  * false.
	  */
	 private boolean isSupportedCountryCode(){
            boolean flag = false;
            Country country = (Country) countrySpinner.getSelectedItem();
            if (country != null) {
                for (String valCode : countryCodes) {
                    if (valCode.equals(country.getCode())) {
                        return true;
                    }
                }
            }
            return flag;
       }
	 
	 private void showAlert(String message){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	    	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                 dialog.dismiss();
	            }
	        });
	    	builder.setMessage(message);
	    	AlertDialog alertDialog = builder.create();
	    	alertDialog.show();
	    }
	 	    
	    /**
	     * Sends number and OTP to the validation URL. A "ResponseCode" of "200" (case-insensitive)
	     * with non-empty "SipPass" and "UserId" stores the username, password, consumer id and
	     * country name, shows the loading bar and signs in. Any other outcome re-enables Submit. A
	     * non-200 code shows "Responsedetails" when present; bad JSON or an empty response shows
	     * the network error.
	     */
	    private void registerNumber(String number,String otp){
	    	NetworkGetAsync  networkGetAsync = new NetworkGetAsync(new NetworkListener() {
	    	ProgressDialog progressDialog;
				@Override
				public void onPreExecute() {
					progressDialog = new ProgressDialog(getActivity());
			    	progressDialog.setCancelable(false);
			    	progressDialog.setMessage(getString(R.string.progress_loading));
			    	progressDialog.show();
				}
				
				@Override
				public void onPostExecute(String response) {
					if( progressDialog != null && progressDialog.isShowing() ) {
	            		progressDialog.dismiss();
	            	}
					
					if(!TextUtils.isEmpty(response)){
						Logger.logMessage("Response received");
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject != null){
								String responseCode = jsonObject.optString("ResponseCode");
								if(!TextUtils.isEmpty(responseCode) && responseCode.equalsIgnoreCase("200")){
									String sipPass = jsonObject.optString("SipPass");
									String consumer_id = jsonObject.optString("UserId");
									if(!TextUtils.isEmpty(sipPass) && !TextUtils.isEmpty(consumer_id)){
										Country country = (Country) countrySpinner.getSelectedItem();
										// The stored username is the full number with the country
										// digits, e.g. "971501234567", and signIn uses it as-is.
										TweetPreferences.setValue(getActivity().getApplicationContext(), "key_username", number);
										TweetPreferences.setValue(getActivity().getApplicationContext(), "key_password", sipPass);
										TweetPreferences.setValue(getActivity().getApplicationContext(), "consumer_id", consumer_id);
										TweetPreferences.setValue(getActivity().getApplicationContext(), "country", country.getName());
										showLoadingBar();
										signIn(number, sipPass);
									} else {
										submitButton.setEnabled(true);
									}
								}else {
								   String responseDetails = jsonObject.optString("Responsedetails");
                                   if(!TextUtils.isEmpty(responseDetails)) {
									  showAlert(responseDetails);
							       }
								   submitButton.setEnabled(true);
								}
                            }
						} catch (JSONException e) {
							e.printStackTrace();
							showAlert(getString(R.string.network_error));
							submitButton.setEnabled(true);
						}
					}else{
						showAlert(getString(R.string.network_error));
						submitButton.setEnabled(true);
					}
				}
			});
	    	
	    	networkGetAsync.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR , new String[]{ WebService.getInstance( getActivity() ).getOtpValidationUrl( number , otp )});
	    }
	    
	    @Override
		public void onDestroyView() {
			super.onDestroyView();
			// The loading bar shown before sign-in is hidden when the view is torn down.
			hideLoadingBar();
		}
	    
	    private void hideLoadingBar() {
			loadingBar.setVisibility(View.GONE);
		}
	    
	    private void showLoadingBar() {
			loadingBar.setVisibility(View.VISIBLE);
	    }
}
