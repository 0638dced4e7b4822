// Stand-in for Google's C2DM client library: the service that hands the intents C2DM delivers
// (a registration answer or a message) to the app's callbacks.
package com.google.android.c2dm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public abstract class C2DMBaseReceiver extends Service {
    public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
    public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";

    private final String senderId;

    public C2DMBaseReceiver(String senderId) {
        this.senderId = senderId;
    }

    public abstract void onRegistered(Context context, String registrationId) throws IOException;

    protected abstract void onMessage(Context context, Intent intent);

    public abstract void onError(Context context, String errorId);

    /**
     * Intents are handled at once on the thread that starts the service, while the library's
     * receiver is an IntentService working on its own thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
            String error = intent.getStringExtra("error");
            if (error != null) {
                onError(this, error);
            } else {
                try {
                    onRegistered(this, intent.getStringExtra("registration_id"));
                } catch (IOException e) {
                    Log.e("C2DM", "registration for " + senderId + " not handled", e);
                }
            }
        } else if (C2DM_INTENT.equals(intent.getAction())) {
            onMessage(this, intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
