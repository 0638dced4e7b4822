// Stand-in for Amazon's ADM client library: the service that hands ADM's intents (registration,
// unregistration, errors and messages) to the app's callbacks.
package com.amazon.device.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

public abstract class ADMMessageHandlerBase extends Service {
    public static final String REGISTRATION_INTENT = "com.amazon.device.messaging.intent.REGISTRATION";
    public static final String RECEIVE_INTENT = "com.amazon.device.messaging.intent.RECEIVE";

    /** className names the handler, as a worker thread's name. */
    protected ADMMessageHandlerBase(String className) {
    }

    protected abstract void onMessage(Intent intent);

    protected abstract void onRegistrationError(String errorId);

    protected abstract void onRegistered(String registrationId);

    protected abstract void onUnregistered(String registrationId);

    /**
     * Intents are handled at once on the calling thread and the constructor's name is dropped; the
     * library's handler is an IntentService that queues intents for a worker thread with that
     * name.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences preferences = getSharedPreferences(ADM.PREFERENCES, Context.MODE_PRIVATE);
        if (REGISTRATION_INTENT.equals(intent.getAction())) {
            if (intent.hasExtra("error")) {
                onRegistrationError(intent.getStringExtra("error"));
            } else if (intent.hasExtra("unregistered")) {
                preferences.edit().remove(ADM.REGISTRATION_ID).commit();
                onUnregistered(intent.getStringExtra("unregistered"));
            } else {
                String registrationId = intent.getStringExtra(ADM.REGISTRATION_ID);
                preferences.edit().putString(ADM.REGISTRATION_ID, registrationId).commit();
                onRegistered(registrationId);
            }
        } else if (RECEIVE_INTENT.equals(intent.getAction())) {
            onMessage(intent);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
