package com.zalrodor.rajpurohitapp.Utility;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Holds the push sender id and the broadcast action and extra used to hand messages to the UI.
 */
public final class CommonUtilities {
    //Google project id
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID"; 
 
    /**
     * Tag used on log messages.
     */
    static final String TAG = "AndroidHive GCM";
 
    /**
     * Receivers must register for exactly this action string or they never see displayMessage
     * broadcasts.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.padooz.padoozproject.DISPLAY_MESSAGE";
 
    public static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    public static void displayMessage(Context context, String message) {
    	Log.d("Common utilities", "#@######## "+message);
        // The message travels in the EXTRA_MESSAGE extra, so receivers read it under that key.
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
