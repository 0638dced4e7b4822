/*
 * Receives C2DM callbacks and turns pushed messages into status-bar notifications. onRegistered
 * stores the registration ID in static fields here and on PushNotificationActivity. It then has
 * C2DMRegister upload the device details, which C2DMRegister reads back from these same statics.
 * onMessage routes extras that carry a payload key to NotifySys and all others to
 * NotifySysAsyncMP. Both build a custom RemoteViews layout whose resource IDs are looked up by
 * name at runtime, and both take notification IDs from the shared HELLO_ID counter.
 */
package com.nornelor.game;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.c2dm.C2DMBaseReceiver;
import com.nornelor.amazon.PushNotificationActivity;

import java.io.IOException;
import java.util.StringTokenizer;

// needs to declare a class which extends C2DMBaseReceiver 
public class C2DMReceiver extends C2DMBaseReceiver {
	
	/**
	 * Device details written by C2DMRegister.updateServerWithDeviceData and read back when it
	 * builds the upload URL; REGID is set in onRegistered before that call.
	 */
	static String IMEI = "";
	static String MANUF ="";
	static String MODEL ="";
	static String OSVER ="";
	static String SDKVER ="";
	static String REGID="";
	static String APPVER="";
	
	public C2DMReceiver() {
        super("dummy@google.com"); // your googles mail
    }	
	
	@Override 
    public void onRegistered(Context context, String registrationId) throws IOException { 
        Log.e("C2DM", "Registration ID arrived: Fantastic!!!"); // for debug usage only 
        
        REGID = registrationId;
        PushNotificationActivity.PN_REG_ID = registrationId;
        Log.e("C2DM", registrationId); //Display your registration ID as a debug log    
        
        //After Device is registered UPDATE this Information on SERVER 
        C2DMRegister.context = context.getApplicationContext();
        C2DMRegister.updateServerWithDeviceData();
        } 
	
		@Override 
		protected void onMessage(Context context, Intent intent) { 
	        Log.e("C2DM", "Message: Fantastic!!!"); // for debug usage only 
	        Bundle extras = intent.getExtras(); 
	        // Messages without extras are dropped without posting a notification.
	        if (extras != null){
	        	if(extras.containsKey("payload"))
	        	{
	        		System.out.println(extras.get("payload"));
	                NotifySys((String) extras.get("payload"));
	        	}
	        	else
	        	{
	        		System.out.println(" This is notification from Async Multiplayer : ");
	        		NotifySysAsyncMP(extras);
	        	}
	            
	    		    		
	        }
		} 
	
		@Override 
		public void onError(Context context, String errorId) { // you can do some error handling here 
		Log.e("C2DM", "Error occured!!!"); 
	}

		/**
		 * Notification ID for the next post; each post uses the current value and then increments
		 * it, so earlier notifications stay visible apart from the one NotifySys cancels.
		 */
		private static int HELLO_ID = 1;
		
	public void NotifySysAsyncMP(Bundle extras)
	{
		
		// The msg extra must be present, since compareToIgnoreCase is called on it; only the two
		// type strings below produce a notification, and any other value posts nothing.
		String type  = (String) extras.get("msg");
		System.out.println("NotifySysAsyncMP "+type);
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		System.out.println("NotifySysAsyncMP before ICON");
		
		// getIdentifier looks resources up by name in the app's package and returns 0 when no such
		// resource exists.
		int icon = getResources().getIdentifier("icon",
				"drawable", getPackageName());
		
		System.out.println("NotifySysAsyncMP after ICON");
		String pHeading = "";
		String pMessage = "";
		String pTickerText ="";
		boolean valid_notification = false;
		
		System.out.println("NotifySysAsyncMP before compare");
		
		if(type.compareToIgnoreCase("new_challenge")==0)
		{
			
			pHeading ="Real Steel Multiplayer";
			pMessage = "Your friend has sent you a new challenged in Multiplayer.";
			pTickerText="Real Steel Multiplayer";
			valid_notification = true;			
		}
		else if(type.compareToIgnoreCase("challenge_reply")==0)
		{
			pHeading =  "Real Steel Multiplayer";
			pMessage = "Your friend has replied to your challenge.";
			pTickerText="Real Steel Multiplayer";
			valid_notification = true;
		}		

		
		if(valid_notification)
		{
			System.out.println("NotifySysAsyncMP after compare");
		
		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, pTickerText,when);
		// Auto-cancel removes the notification when tapped; the LED blinks green, 300 ms on and
		// 1000 ms off.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300; // Set led blink
		notification.ledOffMS = 1000; // Set led blink
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // Show our lights
		
		

	// here's the part that makes it a custom notification

		RemoteViews contentView = new RemoteViews(getPackageName(),
			getResources().getIdentifier("custom_notification_layout",
					"layout", getPackageName()));
			contentView.setImageViewResource(
					getResources().getIdentifier("image", "id",
							getPackageName()), getResources()
							.getIdentifier("icon", "drawable",
									getPackageName()));

			contentView.setTextViewText(
					getResources().getIdentifier("text", "id",
							getPackageName()), pHeading);
			contentView.setTextViewText(getResources().getIdentifier("text1", "id",
							getPackageName()), pMessage);
			contentView.setTextColor(getResources().getIdentifier("text1", "id",
							getPackageName()), Color.WHITE);

			notification.contentView = contentView;

			// end of custom notification

			
			
			Intent notificationIntent = new Intent(getBaseContext(), PushNotificationActivity.class);
			
			// With SINGLE_TOP, a tap while the activity is already on top is delivered to its
			// onNewIntent instead of creating a new instance.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			// No payload extra is added, so PushNotificationActivity sees push set to true and
			// getStringExtra returns null for the payload.
			notificationIntent.putExtra("push",true);

			// FLAG_ONE_SHOT lets this pending intent be sent only once.
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent,PendingIntent.FLAG_ONE_SHOT);
			
			notification.contentIntent = contentIntent;

			mNotificationManager.notify(HELLO_ID, notification);

			HELLO_ID++;
		} 
		
	}
	  
	public void NotifySys(String payload) { 
		System.out.println("NotifySys 1");
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

		System.out.println("NotifySys 2");
		int icon = getResources().getIdentifier("icon",
				"drawable", getPackageName());
		System.out.println("NotifySys 3");
	
		// payload fields are separated by '*': token, value, ticker, heading, message[, url]
		StringTokenizer stoken = new StringTokenizer(payload, "*"); 
		System.out.println("NotifySys 4");
		// Throws if the payload has fewer than five fields or the first two are not integers;
		// StringTokenizer merges consecutive '*' characters, so an empty field is skipped rather
		// than counted. Example: "7*0*Tick*Head*Body" gives pToken 7, pValue 0, ticker Tick,
		// heading Head and message Body.
		int pToken = Integer.parseInt(stoken.nextToken());
		int pValue = Integer.parseInt(stoken.nextToken());
		System.out.println("NotifySys 5");
		String pTickerText = stoken.nextToken();
		String pHeading = stoken.nextToken();
		String pMessage = stoken.nextToken();
		
		String pUrl ="";
		
		System.out.println("NotifySys 6");
		
		// A sixth field is read only for pValue 1, and only up to the next '*', so the URL itself
		// cannot contain that character.
		if(pValue==1)
		{ 
			if (stoken.hasMoreTokens())
			{
				System.out.println("gettting url to open in browser");
				pUrl = stoken.nextToken();
			}
			}
				
			System.out.println("NotifySys 7");

		// pToken is only logged here; nothing else uses it.
		Log.i("C2DMReceiver ","ON NEWInetent Data " +"PUSHED TOKEN "+pToken +" Value "+pValue);
		
		long when = System.currentTimeMillis();
		
		
		 
 
		Notification notification = new Notification(icon, pTickerText,when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300; // Set led blink
		notification.ledOffMS = 1000; // Set led blink
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // Show our lights
		
		

	// here's the part that makes it a custom notification

		RemoteViews contentView = new RemoteViews(getPackageName(),
			getResources().getIdentifier("custom_notification_layout",
					"layout", getPackageName()));
			contentView.setImageViewResource(
					getResources().getIdentifier("image", "id",
							getPackageName()), getResources()
							.getIdentifier("icon", "drawable",
									getPackageName()));

			contentView.setTextViewText(
					getResources().getIdentifier("text", "id",
							getPackageName()), pHeading);
			contentView.setTextViewText(getResources().getIdentifier("text1", "id",
							getPackageName()), pMessage);
			contentView.setTextColor(getResources().getIdentifier("text1", "id",
							getPackageName()), Color.WHITE);

			notification.contentView = contentView;

			// end of custom notification

			
			PendingIntent contentIntent;
			// Removes the notification posted just before this one. Example: after two earlier
			// posts HELLO_ID is 3, so ID 2 is cancelled, this one is posted as 3, and HELLO_ID
			// ends at 4. The previous post may come from either notify method, since both share
			// the counter.
			mNotificationManager.cancel(HELLO_ID-1);
			System.out.println("pValue>>>>>>>>>>>>>>>>>>"+pValue);
			// pValue picks the tap action: 0 opens the game activity with the payload, 1 opens a
			// web address, and any other value attaches an empty intent.
			if(pValue==0)
			{
			// Raised so that onNewIntent in an already running activity will acknowledge this
			// payload.
			PushNotificationActivity.isPushRecd = true;
			Intent notificationIntent = new Intent(getBaseContext(), PushNotificationActivity.class);
			
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			
			notificationIntent.putExtra("push",true);
			notificationIntent.putExtra("payload",payload);

			 // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
			 // extras, so every such notification still showing delivers the most recent payload
			 // when tapped.
			 contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			}
			
			else if(pValue==1)
			{
				System.out.println("pUrl>>"+pUrl);
				Uri uri = Uri.parse(pUrl);
				String scheme = uri.getScheme();
				Intent notificationIntent;
				// Only http and https addresses become a browser view intent; any other scheme, or
				// the empty URL left when the sixth field is missing, falls back to an empty
				// intent.
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				{
					notificationIntent = new Intent(Intent.ACTION_VIEW);
					notificationIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					notificationIntent.setData(uri);
				}
				else
				{
					notificationIntent = new Intent();
				}

				 contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
				
			}
			
			else
			{
				Intent notificationIntent = new Intent();
				 contentIntent = PendingIntent.getActivity(this, 0,
						notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
			}
			notification.contentIntent = contentIntent;

			mNotificationManager.notify(HELLO_ID, notification);

			HELLO_ID++;
		 	
  } 
}
