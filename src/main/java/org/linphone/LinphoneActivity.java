/*
 * Hosts the main screen, where the selected tab picks which of three fragments fills
 * fragment_container and three buttons each start another activity. onCreate chooses the first
 * state from the stored "key_username". When that is empty or unset, it hides the tabs and
 * buttons, registers as a LinphoneCore registration listener and shows the account-creation
 * fragment; the later onRegistered call removes the listener and calls showMainScreen.
 * showMainScreen and the tab listener both go through showTab, which swaps the fragment in the
 * container.
 */
package org.linphone;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.tweetconnectui.CreateAccountFragmentTweet;
import org.linphone.tweetconnectui.NotificationHubActivity;
import org.linphone.tweetconnectui.TweetHistoryFragment;
import org.linphone.tweetconnectui.TweetLedgerFragment;
import org.linphone.tweetconnectui.TweetRattingActivity;
import org.linphone.tweetconnectui.TweetRechargeFragment;
import org.linphone.tweetconnectui.TweetSupportActivity;
import org.linphone.tweetutility.TweetPreferences;

/**
 * The main screen: History, Ledger and Recharge tabs, and ways to the notifications, support and
 * rating screens. While no account is saved it shows the account creation instead, until the
 * SIP account is signed in.
 */
public class LinphoneActivity extends AppCompatActivity implements LinphoneCore.RegistrationListener, View.OnClickListener {
    private TabLayout tabLayout;
    private View actionsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linphone);
        tabLayout = (TabLayout) findViewById(R.id.main_tabs);
        actionsView = findViewById(R.id.main_actions);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_history));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_ledger));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_recharge));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        findViewById(R.id.btn_notifications).setOnClickListener(this);
        findViewById(R.id.btn_support).setOnClickListener(this);
        findViewById(R.id.btn_rate).setOnClickListener(this);

        // TextUtils.isEmpty covers both a key that was never set, for which getValue returns null,
        // and an empty string.
        if (TextUtils.isEmpty(TweetPreferences.getValue(this, "key_username"))) {
            tabLayout.setVisibility(View.GONE);
            actionsView.setVisibility(View.GONE);
            // The listener is added only in this branch, so onRegistered can switch screens only
            // after account creation was shown.
            LinphoneCore.getInstance().addListener(this);
            showFragment(new CreateAccountFragmentTweet());
        } else {
            showMainScreen();
        }
    }

    @Override
    public void onRegistered(LinphoneAddress identity) {
        // Removing the listener first keeps any later registration from rebuilding the main screen
        // again.
        LinphoneCore.getInstance().removeListener(this);
        showMainScreen();
    }

    private void showMainScreen() {
        tabLayout.setVisibility(View.VISIBLE);
        actionsView.setVisibility(View.VISIBLE);
        // When coming from account creation no tab has been clicked, but TabLayout selects the
        // first tab added, so position 0 shows History.
        showTab(tabLayout.getSelectedTabPosition());
    }

    /**
     * Any position other than 0 or 1 falls through to Recharge, including -1 when no tab is
     * selected.
     */
    private void showTab(int position) {
        if (position == 0) {
            showFragment(new TweetHistoryFragment());
        } else if (position == 1) {
            showFragment(new TweetLedgerFragment());
        } else {
            showFragment(new TweetRechargeFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops the fragment already in the container, so every tab switch builds a new
        // instance. commit runs asynchronously, which is why tests pump the looper before calling
        // findFragmentById.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    @Override
    public void onClick(View view) {
        // Any view that is neither notifications nor support opens rating. Only the three buttons
        // wired in onCreate reach this method.
        Class<?> screen = view.getId() == R.id.btn_notifications ? NotificationHubActivity.class
                : view.getId() == R.id.btn_support ? TweetSupportActivity.class : TweetRattingActivity.class;
        startActivity(new Intent(this, screen));
    }

    @Override
    protected void onDestroy() {
        LinphoneCore.getInstance().removeListener(this);
        super.onDestroy();
    }
}
