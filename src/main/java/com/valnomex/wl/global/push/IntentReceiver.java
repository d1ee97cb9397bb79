/*
 * Reacts to push library events. Registration results are only logged. Opening a notification
 * brings the main activity forward in a way chosen by MainActivityBase.State, and a push that
 * arrives while that activity is visible has its notification removed at once. Action, dismissal
 * and background events do nothing.
 */
package com.valnomex.wl.global.push;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valnomex.wl.global.MainActivityBase;
import com.valnomex.wl.global.StLog;
import com.urbanairship.push.BaseIntentReceiver;
import com.urbanairship.push.PushMessage;

public class IntentReceiver extends BaseIntentReceiver {
	
	private static final String TAG = "com.example.serviceTest.IntentReceiver";
	
    @Override
    protected void onChannelRegistrationSucceeded(Context context, String channelId) {
        Log.i(TAG, "Channel registration updated. Channel Id:" + channelId + ".");
    }

    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.e(TAG, "Urban Airship: Channel registration failed.");
    }
    
    @Override
    protected boolean onNotificationOpened(Context context, PushMessage message, int notificationId) {
        Log.i(TAG, "User clicked notification. Alert: " + message.getAlert());
        StLog.assertLog("State: "+MainActivityBase.State);
        Intent i = new Intent(context, MainActivityBase.class);
    	// INVISIBLE reuses the existing activity, clearing whatever sits above it without creating
    	// a second copy; DEAD starts it fresh; VISIBLE starts nothing. NEW_TASK is set in both
    	// starting cases because the receiver's context is not an activity.
    	switch(MainActivityBase.State){
    		case INVISIBLE:
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				context.startActivity(i);
    			break;
    		case VISIBLE:
    			// Already in front, nothing to open.
    			break;
    		case DEAD:
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
    			break;
    	}
        // True is returned in every state, including VISIBLE, where no activity is started.
        return true;
    }
    
    @Override
    protected boolean onNotificationActionOpened(Context context, PushMessage message, int notificationId, String notificationAction, boolean isForegroundAction) {
    	return true;
    }
    
    @Override
    protected void onNotificationDismissed(Context context, PushMessage message, int notificationId) {
    }
    
    @Override
    protected void onPushReceived(Context context, PushMessage message, int notificationId) {
		// A user already looking at the app gets no tray entry: the notification with the given id
		// is cancelled.
		if (MainActivityBase.State == MainActivityBase.AppState.VISIBLE){
			final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			mgr.cancel(notificationId);
    	}
    }

    @Override
    protected void onBackgroundPushReceived(Context context, PushMessage message) {
    	
    }
}
