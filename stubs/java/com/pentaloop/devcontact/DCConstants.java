/*
 * Stand-in for the support SDK's account settings (the SDK is not served).
 */
package com.pentaloop.devcontact;

public class DCConstants {
    public static String APP_ID;
    public static String APP_KEY;
    public static String SENDER_ID;
}
