/*
 * Unity activity that records the device's Android ID and app version, acknowledges notification
 * payloads through ServerMsgHandler, and registers with ADM when that library is available. A tap
 * on a push notification is acknowledged in onCreate for a fresh launch. For a running instance it
 * is acknowledged in onNewIntent, but only while the static isPushRecd flag raised by C2DMReceiver
 * is set. Static fields expose the instance and the registration ID to code outside the activity.
 */
package com.nornelor.amazon;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.amazon.device.messaging.ADM;
import com.nornelor.adm.ServerMsgHandler;
import com.unity3d.player.UnityPlayerActivity;

public class PushNotificationActivity extends UnityPlayerActivity {
	/**
	 * Raised by C2DMReceiver.NotifySys when it posts a payload notification, and cleared here once
	 * a push has been handled.
	 */
	public static boolean isPushRecd = false;
	/**
	 * Set in onCreate; getInstance returns null until the first instance is created.
	 */
	public static PushNotificationActivity mainActivity;
	static String appId="";
	public static String PN_REG_ID = "";
	String ackURL = "";
	String UDID = "UDID not set";
	String VERSION= "versionNotSet";
	
   public void onCreate(Bundle savedInstanceState) {

    	super.onCreate(savedInstanceState);
    	
    	System.out.println("here in  PushNotificationActivity for push notification.........");

    	mainActivity = this;
    	UDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    	VERSION = ServerMsgHandler.getVersionName(this, PushNotificationActivity.class);
    	
				Intent intent = getIntent();
				
				System.out.println("here in oncreate................."+intent.getBooleanExtra("push", false));
				System.out.println("payload>>"+intent.getStringExtra("payload"));

				
      			if(intent.getBooleanExtra("push", false))
      			{
      					String payload = intent.getStringExtra("payload");
       					ServerMsgHandler srv = new ServerMsgHandler();
           				srv.notificationAck(getApplicationContext(),payload);	
						// Storing the intent back with push set to false means later getIntent
						// calls no longer see a pending push.
						intent.putExtra("push", false);
						setIntent(intent);
					    isPushRecd = false;
      			}
      			
      			register();
    }
    
    protected void onNewIntent(Intent intent)
    {
    
    	super.onNewIntent(intent);
    	
       System.out.println("onNewIntent -- Pn clicked................."+isPushRecd);
     
       // Notifications that carry the push flag without a payload, as posted by NotifySysAsyncMP,
       // leave this false, so no acknowledgement is sent for them here.
       if(isPushRecd)
       {
       		isPushRecd = false;
       		String payload = intent.getStringExtra("payload");
			intent.putExtra("push", false);
			setIntent(intent);
			if(payload !=null)
			{
				setIntent(new Intent());
   				ServerMsgHandler srv = new ServerMsgHandler();
       			srv.notificationAck(getApplicationContext(),payload);
			}
       }
    }
 
 	public String GetUDID()
 	{
 		return UDID;
 	}
    
    public String GetPNREGID()
 	{
 		return PN_REG_ID;
 	}
 
 	public String GetVersion()
 	{
 		return VERSION;
 	}

 	public static PushNotificationActivity getInstance() {
 		
 		return mainActivity; 
 	}
 	
 	 private void register() 
 	 {
 		try {
 		      // Probes for the ADM class at runtime; when it is absent the ClassNotFoundException
 		      // is swallowed and no registration happens.
 		      Class.forName("com.amazon.device.messaging.ADM");
      		  ADM adm = new ADM(this);
 		      if(adm.isSupported()) {
 		    	  if (adm.getRegistrationId() == null){
 		    		  System.out.println("Start ADM Registration");
 		    		  adm.startRegister();
 		    	  }else
 		    	  {
 		    		  ServerMsgHandler srv = new ServerMsgHandler();
 			    		srv.registerAppInstance(getApplicationContext(),adm.getRegistrationId());
 		    	  }
 		    	  }
 		    } catch(ClassNotFoundException e) { 
 		    } 			
		 
 	}
}
