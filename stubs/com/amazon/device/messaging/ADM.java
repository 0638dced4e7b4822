// Stand-in for Amazon's ADM client library: the app's view of the ADM service on the device.
// The registration id that ADM hands over is kept in the app's preferences.
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

public class ADM {
    static final String PREFERENCES = "com.amazon.device.messaging";
    static final String REGISTRATION_ID = "registration_id";
    public static final String REGISTER_INTENT = "com.amazon.device.messaging.intent.REGISTER";

    private final Context context;

    public ADM(Context context) {
        this.context = context;
    }

    public boolean isSupported() {
        return true;
    }

    public String getRegistrationId() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, null);
    }

    public void startRegister() {
        context.startService(new Intent(REGISTER_INTENT).setPackage("com.amazon.device.messaging")
                .putExtra("app", context.getPackageName()));
    }
}
