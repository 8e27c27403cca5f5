/*
 * Stand-in for the support SDK (not served): it keeps the custom params and which support view
 * was asked for so that a run can see them, shows nothing and talks to no server.
 */
package com.pentaloop.devcontact.api;

import android.content.Context;

import com.pentaloop.devcontact.model.bo.DCCustomParam;

import java.util.ArrayList;
import java.util.List;

public class DevContactAPI {
    private static final DevContactAPI instance = new DevContactAPI();
    private List<DCCustomParam> customParams = new ArrayList<>();
    private String shownView;

    public static DevContactAPI getInstance() {
        return instance;
    }

    public void setCustomParam(Context context, ArrayList<DCCustomParam> params) {
        customParams = new ArrayList<>(params);
    }

    /** The SDK would send the device's details to its server; the stand-in has none. */
    public void updateDeviceDetail(Context context) {
    }

    public void showFAQs(Context context) {
        shownView = "FAQ";
    }

    public void showAllSections(Context context) {
        shownView = "sections";
    }

    public void showConversation(Context context) {
        shownView = "conversation";
    }

    public List<DCCustomParam> getCustomParams() {
        return customParams;
    }

    public String getShownView() {
        return shownView;
    }
}
