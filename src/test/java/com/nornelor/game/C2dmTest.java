/*
 * Robolectric tests of the C2DM side, where intents are handed straight to the C2DMReceiver
 * service. The tests check three kinds of result: the registration request that reaches a local
 * PushServer, the device data and registration id left in static fields, and the notifications
 * that payload and msg messages post. A payload's second field picks what a tap opens: the game, a
 * browser view or nothing. msg messages post only for the challenge kinds the receiver knows.
 * There is no setup method; only the one test that needs a server starts one.
 */
package com.nornelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelor.amazon.PushNotificationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class C2dmTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;

    @After
    public void stopServer() {
        // Only registrationReachesPushServer starts a server, so in every other test the field is
        // still null here.
        if (server != null) {
            server.stop();
        }
    }

    /** C2DM delivers an intent to the app's C2DMReceiver service. */
    private void deliver(String action, Bundle extras) {
        Intent intent = new Intent(action).putExtras(extras);
        // startCommand calls onStartCommand directly, so the receiver's callbacks have finished
        // when deliver returns.
        Robolectric.buildService(C2DMReceiver.class, intent).create().startCommand(0, 1);
    }

    private void deliverMessage(String key, String value) {
        Bundle extras = new Bundle();
        extras.putString(key, value);
        deliver("com.google.android.c2dm.intent.RECEIVE", extras);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * payloadPostsNotificationWhoseIntentFollowsItsValue calls this after each of four messages,
     * so each payload replaces the previous notification.
     */
    private Notification onlyNotification() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    private String text(Notification notification, String id) {
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())))
                .getText().toString();
    }

    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void registrationReachesPushServer() throws Exception {
        server = PushServer.start();
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class).setup().get();

        // Constructing C2DMRegister starts registration; "rs" becomes the path segment of the
        // server address checked below.
        new C2DMRegister(activity, "rs");
        Intent request;
        // The activity's setup already started ADM's REGISTER service, so the loop skips ahead to
        // the C2DM request.
        do {
            request = shadowOf(app).getNextStartedService();
        } while (!"com.google.android.c2dm.intent.REGISTER".equals(request.getAction()));
        assertEquals("123456789012", request.getStringExtra("sender"));

        Bundle answer = new Bundle();
        answer.putString("registration_id", "c2dm-reg-1");
        deliver("com.google.android.c2dm.intent.REGISTRATION", answer);

        String line = server.nextRequest();
        // Compared with the ADM path, this request uses the Android script and group id 13; only
        // the registration id is pinned inside the line.
        assertTrue(line, line.startsWith("GET http://api.pushhost.example/rs/enterDetailsAndroid.php?app=1.0&dev="));
        assertTrue(line, line.contains("&reg=c2dm-reg-1&imi="));
        assertTrue(line, line.endsWith("&gid=13"));
        assertEquals("c2dm-reg-1", PushNotificationActivity.PN_REG_ID);
        assertEquals("c2dm-reg-1", activity.GetPNREGID());
    }

    @Test
    public void registrationInAProcessWithoutC2dmRegisterReadsDeviceData() {
        // A null context and an empty IP_URL stand for a process where C2DMRegister never ran, so
        // the receiver must read the device id by itself.
        C2DMRegister.context = null;
        C2DMRegister.IP_URL = "";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-9");
        Bundle answer = new Bundle();
        answer.putString("registration_id", "c2dm-reg-2");
        deliver("com.google.android.c2dm.intent.REGISTRATION", answer);

        // IMEI is filled from the ANDROID_ID set above.
        assertEquals("device-9", C2DMReceiver.IMEI);
        assertEquals("c2dm-reg-2", PushNotificationActivity.PN_REG_ID);
    }

    @Test
    public void payloadPostsNotificationWhoseIntentFollowsItsValue() {
        // Fields are token, type, ticker, heading and body; type 0 opens the game with push set
        // and the whole payload passed on.
        deliverMessage("payload", "42*0*New fight*Pacific Rim*Jaegers are ready");
        Notification game = onlyNotification();
        assertEquals("New fight", game.tickerText.toString());
        assertEquals("Pacific Rim", text(game, "text"));
        assertEquals("Jaegers are ready", text(game, "text1"));
        Intent toGame = opens(game);
        assertEquals(PushNotificationActivity.class.getName(), toGame.getComponent().getClassName());
        assertTrue(toGame.getBooleanExtra("push", false));
        assertEquals("42*0*New fight*Pacific Rim*Jaegers are ready", toGame.getStringExtra("payload"));
        assertTrue(PushNotificationActivity.isPushRecd);

        // Type 1 takes a sixth field, and an http address there gives an ACTION_VIEW intent on
        // that address.
        deliverMessage("payload", "43*1*Sale*Store*Half price*https://example.com/sale");
        Intent toBrowser = opens(onlyNotification());
        assertEquals(Intent.ACTION_VIEW, toBrowser.getAction());
        assertEquals(Uri.parse("https://example.com/sale"), toBrowser.getData());

        // The same type with a market: address yields an intent with neither action nor data, so
        // only the scheme decides.
        deliverMessage("payload", "44*1*Sale*Store*Half price*market://details");
        assertNull(opens(onlyNotification()).getAction());
        assertNull(opens(onlyNotification()).getData());

        // Type 2 gives an intent with no action and no component, so a tap opens nothing.
        deliverMessage("payload", "45*2*News*Store*Nothing to open");
        Intent empty = opens(onlyNotification());
        assertNull(empty.getAction());
        assertNull(empty.getComponent());
    }

    @Test
    public void multiplayerMessagePostsOnlyKnownChallenges() {
        // An unknown msg value posts no notification at all.
        deliverMessage("msg", "something_else");
        assertTrue(notifications().isEmpty());

        deliverMessage("msg", "NEW_CHALLENGE");
        Notification challenge = onlyNotification();
        assertEquals("Real Steel Multiplayer", challenge.tickerText.toString());
        assertEquals("Real Steel Multiplayer", text(challenge, "text"));
        assertEquals("Your friend has sent you a new challenged in Multiplayer.", text(challenge, "text1"));
        Intent toGame = opens(challenge);
        assertEquals(PushNotificationActivity.class.getName(), toGame.getComponent().getClassName());
        assertTrue(toGame.getBooleanExtra("push", false));
        // A challenge opens the game with push set but without any payload extra.
        assertFalse(toGame.hasExtra("payload"));

        deliverMessage("msg", "challenge_reply");
        // challenge_reply adds a second notification next to NEW_CHALLENGE instead of replacing
        // it.
        assertEquals(2, notifications().size());
    }

    @Test
    public void registrationErrorIsLogged() {
        Bundle error = new Bundle();
        error.putString("error", "SERVICE_NOT_AVAILABLE");
        deliver("com.google.android.c2dm.intent.REGISTRATION", error);

        // The error must be the first log under the C2DM tag.
        assertEquals("Error occured!!!", ShadowLog.getLogsForTag("C2DM").get(0).msg);
    }
}
