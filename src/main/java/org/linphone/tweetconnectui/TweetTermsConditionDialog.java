/*
 * Shows the terms-and-conditions layout in a dialog with no title bar that fills the screen; it is
 * created through newInstance and sized once it starts.
 */
package org.linphone.tweetconnectui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.linphone.R;

public class TweetTermsConditionDialog extends DialogFragment {

    public TweetTermsConditionDialog() {
        // Required empty public constructor
    }

    public static TweetTermsConditionDialog newInstance(Bundle bundle) {
        TweetTermsConditionDialog fragment = new TweetTermsConditionDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog's content is set, which
        // happens after this method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_dialog_term_and_condition, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is not shown as a dialog; by the time
        // super.onStart returns, the dialog window exists and is showing, so it can be resized.
        if (dialog != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

}
