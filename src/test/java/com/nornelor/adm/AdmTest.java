/*
 * Robolectric tests that drive the ADM side of the app as the device would. Each ADM intent goes
 * through AmazonMessageHandler's receiver into the handler service. Results are read from three
 * places: the shadow NotificationManager, the log under the AmazonMessenger tag, and a local
 * PushServer whose recorded request lines the tests compare. Before each test the device's
 * ANDROID_ID is fixed and a server is started, and after it the server is stopped.
 * PushNotificationActivity's statics, such as PN_REG_ID, carry state from the handler to the
 * activity, so some tests register first and drain that request before the step they check.
 */
package com.nornelor.adm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nornelor.amazon.PushNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class AdmTest {
    /**
     * Request lines read from the push server are matched against this prefix, which is the method
     * plus the base address the app calls.
     */
    private static final String SERVER = "GET http://pn-server.example/pacificrim/";
    private static final String REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServer server;

    @Before
    public void startServer() throws Exception {
        // The app takes ANDROID_ID as its device id, so fixing it lets the tests expect device-7
        // in the URLs and from GetUDID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        server = PushServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** ADM broadcasts to the manifest's receiver, which starts the handler service. */
    private void deliver(Intent intent) {
        new AmazonMessageHandler.MessageAlertReceiver().onReceive(app, intent);
        // The receiver must start AmazonMessageHandler itself, and the test runs the service with
        // exactly the intent the receiver passed on.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AmazonMessageHandler.class.getName(), started.getComponent().getClassName());
        // In Robolectric, create followed by startCommand calls onStartCommand directly, so every
        // callback has run when deliver returns.
        Robolectric.buildService(AmazonMessageHandler.class, started).create().startCommand(0, 1);
    }

    private Notification deliverMessage(String message, String md5) {
        // These two extras, timeStamp 123 and the message, are the pairs that
        // checksumIsBase64Md5OfSortedPairs hashes, so a given md5 matches only one message.
        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE")
                .putExtra("message", message).putExtra("timeStamp", "123").putExtra("adm_message_md5", md5));
        List<Notification> posted =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // One notification is expected even after a second message in the same test, so a later
        // message replaces the earlier one instead of adding to it.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    private String text(Notification notification, String id) {
        // Inflates the RemoteViews into a throwaway parent and finds the TextView by resource
        // name, so ids such as text and text1 resolve in the app's package.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName())))
                .getText().toString();
    }

    private boolean checksumFailureLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AmazonMessenger")) {
            if (item.msg.contains("MD5 checksum verification failure")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startWithoutRegistrationAsksAdmAndSetsDeviceData() {
        // setup runs the activity through create to resume; with no stored ADM id it must start
        // the REGISTER service and record itself as the instance.
        PushNotificationActivity activity = Robolectric.buildActivity(PushNotificationActivity.class).setup().get();

        assertEquals("com.amazon.device.messaging.intent.REGISTER", shadowOf(app).getNextStartedService().getAction());
        assertEquals(activity, PushNotificationActivity.getInstance());
        assertEquals("device-7", activity.GetUDID());
        assertEquals("1.0", activity.GetVersion());
    }

    @Test
    public void admRegistrationReachesPushServer() throws Exception {
        deliver(new Intent(REGISTRATION).putExtra("registration_id", "adm-reg-1"));

        String line = server.nextRequest();
        // The dev value between the prefix and the reg part is left unchecked; only the app
        // version, the reg id, the device id and group id 1 are pinned.
        assertTrue(line, line.startsWith(SERVER + "enterDetailsAmazon.php?app=1.0&dev="));
        assertTrue(line, line.contains("&reg=adm-reg-1&imi=device-7&"));
        assertTrue(line, line.endsWith("&gid=1"));
        assertEquals("adm-reg-1", PushNotificationActivity.PN_REG_ID);
    }

    @Test
    public void startFromNotificationAcknowledgesItAndRegistersKnownId() throws Exception {
        // Registering first stores the id, and draining that request makes the next one read here
        // the request the notification start causes.
        deliver(new Intent(REGISTRATION).putExtra("registration_id", "adm-reg-2"));
        server.nextRequest();
        // The first *-separated field of the payload is the token, so 31*0*Ticker*Head*Hello must
        // be acknowledged with token=31.
        Intent fromNotification = new Intent(app, PushNotificationActivity.class)
                .putExtra("push", true).putExtra("payload", "31*0*Ticker*Head*Hello");

        Robolectric.buildActivity(PushNotificationActivity.class, fromNotification).setup();

        // The acknowledgement comes before a fresh details request that reuses the stored id.
        assertEquals(SERVER + "enterNotifyPushAmazon.php?imi=device-7&token=31", server.nextRequest());
        assertTrue(server.nextRequest().contains("enterDetailsAmazon.php?app=1.0&"));
    }

    @Test
    public void tappedNotificationWhileRunningIsAcknowledged() throws Exception {
        ActivityController<PushNotificationActivity> running =
                Robolectric.buildActivity(PushNotificationActivity.class).setup();
        // setup already started ADM's REGISTER service, so clearing it lets deliver's
        // getNextStartedService return the handler start.
        shadowOf(app).clearStartedServices();
        Notification notification = deliverMessage("55*0*Ticker*Head*Hello", "unchecked");

        // Passing the notification's saved intent to newIntent stands for a tap while the activity
        // is already running.
        running.newIntent(shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals(SERVER + "enterNotifyPushAmazon.php?imi=device-7&token=55", server.nextRequest());
    }

    @Test
    public void messagePostsNotificationAndLogsOnlyAChecksumMismatch() {
        Notification game = deliverMessage("1*0*Ticker*Head*Hello", "xoqazche9cc5Y2N8ieXP1Q==");
        assertEquals("Ticker", game.tickerText.toString());
        assertEquals("Head", text(game, "text"));
        assertEquals("Hello", text(game, "text1"));
        Intent toGame = shadowOf(game.contentIntent).getSavedIntent();
        assertEquals(PushNotificationActivity.class.getName(), toGame.getComponent().getClassName());
        assertEquals("1*0*Ticker*Head*Hello", toGame.getStringExtra("payload"));
        assertTrue(!checksumFailureLogged());

        // One changed letter no longer fits the checksum, yet the notification still shows the new
        // text; only the log line marks the mismatch.
        Notification damaged = deliverMessage("1*0*Ticker*Head*Hullo", "xoqazche9cc5Y2N8ieXP1Q==");
        assertEquals("Hullo", text(damaged, "text1"));
        assertTrue(checksumFailureLogged());
    }

    @Test
    public void malformedMessageKeepsDefaultsAndRawText() {
        // Text without * fields keeps the default ticker and heading and puts the whole text in
        // the body.
        Notification notification = deliverMessage("Come back and fight", "unchecked");

        assertEquals("Ticker", notification.tickerText.toString());
        assertEquals("Heading", text(notification, "text"));
        assertEquals("Come back and fight", text(notification, "text1"));

        // A RECEIVE intent with no message extra posts nothing new, so the count stays at the
        // single earlier notification.
        deliver(new Intent("com.amazon.device.messaging.intent.RECEIVE").putExtra("adm_message_md5", "unchecked"));
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void checksumIsBase64Md5OfSortedPairs() {
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("timeStamp", "123");
        extras.put("message", "1*0*Ticker*Head*Hello");

        // The TreeMap puts message before timeStamp, so the hashed text is
        // message:1*0*Ticker*Head*Hello,timeStamp:123.
        assertEquals("xoqazche9cc5Y2N8ieXP1Q==", new AmazonMD5ChecksumCalculator().calculateChecksum(extras));
    }

    @Test
    public void unregistrationTellsPushServer() throws Exception {
        // The unregistered extra makes the base handler remove the stored id and pass this id to
        // onUnregistered.
        deliver(new Intent(REGISTRATION).putExtra("unregistered", "adm-reg-3"));

        assertEquals(SERVER + "removeDetailsAmazon.php?reg=adm-reg-3&imi=device-7&gid=1", server.nextRequest());
    }

    @Test
    public void registrationErrorIsLogged() {
        deliver(new Intent(REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));

        // The error must be the first entry under AmazonMessenger, so nothing on this path logs
        // under that tag before it.
        assertEquals("AmazonMessageHandler:onRegistrationError SERVICE_NOT_AVAILABLE",
                ShadowLog.getLogsForTag("AmazonMessenger").get(0).msg);
    }
}
