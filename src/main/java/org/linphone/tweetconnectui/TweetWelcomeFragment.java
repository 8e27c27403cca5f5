/*
 * Drives the welcome screen. The user must tick the terms checkbox before accepting, which records
 * acceptance in preferences and opens the Linphone launcher. Declining asks for confirmation and
 * then finishes the host activity, and the terms link opens the full-screen terms dialog. Views
 * are looked up in onViewCreated, after the layout is inflated, and this fragment is the click
 * listener for all three clickable views, dispatching by view id.
 */
package org.linphone.tweetconnectui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import org.linphone.LinphoneLauncherActivity;
import org.linphone.R;
import org.linphone.tweetutility.TweetPreferences;

public class TweetWelcomeFragment extends Fragment implements View.OnClickListener {

    private TextView termsTextView;
    private Button  acceptButton,declineButton;
    /**
     * Only read when Accept is pressed; it has no click listener of its own.
     */
    private CheckBox termsCheckBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tweet_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These ids must exist in the inflated layout, otherwise findViewById returns null and
        // setting the listeners below throws.
        termsTextView=(TextView)view.findViewById(R.id.termsCondition);
        acceptButton=(Button)view.findViewById(R.id.accept);
        declineButton=(Button)view.findViewById(R.id.tweet_decline);
        termsCheckBox=(CheckBox)view.findViewById(R.id.checkBox);

        acceptButton.setOnClickListener(this);
        declineButton.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.accept:
                if(termsCheckBox.isChecked()){
                    // Stores the string "1" under acceptTermsKey before launching; this activity
                    // is not finished here, so Back returns to the welcome screen.
                    TweetPreferences.setValue(getActivity(),TweetPreferences.acceptTermsKey,"1");
                    startActivity(new Intent(getActivity(),LinphoneLauncherActivity.class));
                }
                else
                {
                    // With the box unticked nothing is stored, and a non-cancelable alert asks the
                    // user to accept first.
                    AlertDialog.Builder alertBuilder=new AlertDialog.Builder(getActivity());
                    alertBuilder.setMessage("Please accept terms and condition first.");
                    alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.create();
                    alertBuilder.setCancelable(false);
                    alertBuilder.show();
                }
                break;
            case R.id.tweet_decline:
                AlertDialog.Builder alertBuilder=new AlertDialog.Builder(getActivity());
                alertBuilder.setMessage("Are you sure you want to exit?");
                alertBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Finishing the host activity closes the welcome screen; Cancel only
                        // dismisses the alert.
                        getActivity().finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertBuilder.create();
                alertBuilder.setCancelable(false);
                alertBuilder.show();
                break;
            case R.id.termsCondition:
                // A null bundle leaves the dialog with no arguments; the tag "dialog" names it in
                // the fragment manager.
                TweetTermsConditionDialog.newInstance(null).show(getFragmentManager().beginTransaction(), "dialog");
                break;
        }

    }
}
