package com.nornelor.adm;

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

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;
import com.nornelor.amazon.PushNotificationActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class AmazonMessageHandler extends ADMMessageHandlerBase{

	private static final String TAG = "AmazonMessenger";

	/**
	 *  * Notification ID to allow for future updates  
	 */

	private static int HELLO_ID = 1;

	public AmazonMessageHandler() {

		super(AmazonMessageHandler.class.getName());

	}

	public AmazonMessageHandler(final String className) {

		super(className);

	}

	/***
	 *  * This method is called when a new message is available for this app on
	 *  * this device
	 *  
	 */
	@Override
	protected void onMessage(final Intent intent) {

		Log.i(TAG, "AmazonMessageHandler:onMessage");       
		 final Bundle extras = intent.getExtras();
		
		 verifyMD5Checksum(extras);

		         final String msg = extras.getString("message");
        
		         final String time = extras.getString("timeStamp");

		         // Validate that the extras bundle contains the message and time keys that you expect
		         if (null == msg || null == time) {
		             Log.w(TAG, "AmazonMessageHandler:onMessage Unable to extract message data." +
		                            "Make sure that msgKey and timeKey values match data elements of your JSON message");
		             if (null == msg) {
		                 return;
		             }
		         }
		         postNotification(msg);
	}

	
	private void postNotification(final String msg){
    	Log.i(TAG,"postNotification: " + msg);
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);										
    	
    	// Find the icon from your drawable folder.
		int icon=getResources().getIdentifier("icon", "drawable", getPackageName());
	
		String pText="Ticker",pHead="Heading",pUrl="";
		int pToken=0;int pValue=0;
		String pMsg=msg;
		// Message format: token*value*ticker*heading*message[*url]
		StringTokenizer stoken = new StringTokenizer(msg, "*");
		try {
			pToken=Integer.parseInt(stoken.nextToken());
		
		   pValue=Integer.parseInt(stoken.nextToken());
		   pText=stoken.nextToken();
		   pHead=stoken.nextToken();
		   pMsg=stoken.nextToken();
		  if (pValue==1) {
			  if (stoken.hasMoreTokens()) {
				  System.out.println("gettting url to open in browser");
				  pUrl=stoken.nextToken();
			  }
			  
		  }
		} catch (Exception e) {
			Log.i(TAG, "Malformatted message");
		}

		Log.i(TAG,"postNotification Data PUSHED TOKEN " + pToken+ " Value "+pValue );

        // Use current time as the timestamp for the Status Bar.
		long when=System.currentTimeMillis();
      
		Notification notification = new Notification(icon, pText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 300;
	    notification.ledOffMS = 1000;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		
  		RemoteViews contentView = new RemoteViews(getPackageName(),
  				getResources().getIdentifier("custom_notification_layout","layout",getPackageName()));
  		contentView.setImageViewResource(getResources().getIdentifier("image","id",getPackageName()),
                  getResources().getIdentifier("icon","drawable",getPackageName()));

  		contentView.setTextViewText(getResources().getIdentifier("text","id",getPackageName()),
	                  pHead);
  		contentView.setTextViewText(getResources().getIdentifier("text1","id",getPackageName()),
	                  pMsg);
  		contentView.setTextColor(getResources().getIdentifier("text1","id",getPackageName()), Color.WHITE);
	  		
		notification.contentView = contentView;
		mNotificationManager.cancel(HELLO_ID-1); 
		// Set the info for the status bar and send the notification.				
		
		System.out.println("pValue>>>>>>>>>>>>>>>>>>"+pValue);
		PendingIntent contentIntent;
		if (pValue==0) {    	
       	 	PushNotificationActivity.isPushRecd=true;
    	    Intent notificationIntent = new Intent(getBaseContext(), PushNotificationActivity.class);
        	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        	notificationIntent.putExtra("push",true);  
        	// Pass the raw payload to the activity opened when the notification is clicked on.
        	notificationIntent.putExtra("payload", msg);  

        	// To be able to send different intents you need to set a different request code.					
    		 contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        	}
		else if (pValue==1) {
			System.out.println("pUrl>>"+pUrl);
			Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			notificationIntent.setData(Uri.parse(pUrl));
			contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
		}  
		else {
		contentIntent =PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
    	notification.contentIntent = contentIntent;
    	
		mNotificationManager.notify(HELLO_ID, notification);

		HELLO_ID++;
}

	/**
	 *  * Verify the MD5 checksum of the passed in extras bundle.
	 *  * Logs a warning when the checksum doesn't match.
	 *  
	 */
	private void verifyMD5Checksum(final Bundle extras) {
		final Set<String> extrasKeySet = extras.keySet();
		final Map<String, String> extrasHashMap = new HashMap<String, String>();
		String key;
		Iterator<String> keysIterator = extrasKeySet.iterator();

		// Skip the "adm_message_md5" and "consolidationKey" keys,
		// get the string value associated with each of the other keys and
		// add the key-value pair to a HashMap
		while (keysIterator.hasNext()) {
			key = keysIterator.next();
		
			if (!(key.equals("adm_message_md5") || key.equals("consolidationKey"))) {
				extrasHashMap.put(key, extras.getString(key));
			}
		}
		// Instantiate checksum helper object and get the MD5 checksum value
		AmazonMD5ChecksumCalculator checksumCalculator = new AmazonMD5ChecksumCalculator();
		String md5Value = checksumCalculator.calculateChecksum(extrasHashMap);
		Log.i(TAG, "AmazonMessageHandler:onMessage App md5: " + md5Value);

		// Get the MD5 value Amazon Device Messaging has added to the bundle's extras
		final String admMd5Value = extras.getString("adm_message_md5");
		Log.i(TAG, "AmazonMessageHandler:onMessage ADM md5: " + admMd5Value);

		// Compare the two MD5 checksum values
		if (!admMd5Value.trim().equals(md5Value.trim())) {
			Log.w(TAG,  "AmazonMessageHandler:onMessage MD5 checksum verification failure. Message received with errors");
		}
	}

	/**
	 *  * This method is called if needed, for handling errors while trying to
	 *  * register or unregister your app
	 *  
	 */
	@Override
	protected void onRegistrationError(final String errorId) {

		Log.e(TAG, "AmazonMessageHandler:onRegistrationError " + errorId);
	}

	/**
	 *  * This method calls upon successful registration or re-registration of
	 *  * the app instance on the device. The registrationId is unique to a
	 *  * specific app instance for the app on a device.
	 *  
	 */
	@Override
	protected void onRegistered(final String registrationId) {
		Log.i(TAG, "AmazonMessageHandler:onRegistered");
		
		ServerMsgHandler srv = new ServerMsgHandler();
		srv.registerAppInstance(getApplicationContext(), registrationId);

	}

	/**
	 *  * This method is called when your app has unregistered from ADM to tell
	 *  * the app instance that it will no longer receive any messages.
	 *  * Unregistration happens as a result of the app being uninstalled or the
	 *  * app calling ADM.startUnregister().
	 *  
	 */
	@Override
	protected void onUnregistered(final String registrationId) {
		Log.i(TAG, "AmazonMessageHandler:onUnregistered");
		
		ServerMsgHandler srv = new ServerMsgHandler();
		srv.unregisterAppInstance(getApplicationContext(), registrationId);
	}

	

	public static class MessageAlertReceiver extends ADMMessageReceiver {
		public MessageAlertReceiver() {
			super(AmazonMessageHandler.class);
		}
	}
}
