/*
 * Reports this device's ADM registration state and notification acknowledgements to a remote
 * server as HTTP GET requests. Registering, unregistering and acknowledging each build a query
 * string from device identifiers and hand it to sendHttpRequest, which runs the request in the
 * background and only logs the response or any error. Every base URL embeds an app id read from
 * manifest meta-data and cached in a static field that all instances share. Registering also
 * stores the registration id in PushNotificationActivity.PN_REG_ID.
 */
package com.nornelor.adm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.nornelor.amazon.PushNotificationActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

public class ServerMsgHandler {
	private static final String TAG = "ADMMessenger";
	private static String APPID="";
	
	private void sendHttpRequest(String httpRequest) {
		Log.i(TAG, "Sending http request " + httpRequest);
		
		// The request runs on an AsyncTask, so this method returns before it finishes and callers
		// get no result or error back.
		new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                HttpURLConnection con = null;
                try {
                    URL serverUrl = new URL(httpRequest);

                    con = (HttpURLConnection) serverUrl.openConnection();

                    // A connect or read timeout of 30 seconds raises an IOException, which the
                    // catch below logs.
                    con.setConnectTimeout(30 * 1000);
                    con.setReadTimeout(30 * 1000);

                    con.setDoOutput(true);
                    con.setRequestMethod("GET");
                    con.connect();
                    
                    BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

                    StringBuilder strBuilder = new StringBuilder();
                    String tempStr;
                    // Each response line is re-terminated with '\n' so the whole body is logged as
                    // one multi-line entry.
                    while ((tempStr = reader.readLine()) != null)
                        strBuilder.append(tempStr + '\n');

                    reader.close();
                  
                    Log.i(TAG, strBuilder.toString());
                    
                } catch (MalformedURLException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                } catch (ProtocolException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage(), ex);
                } finally {
                    // Disconnects whether or not the request succeeded; con is still null if
                    // building the URL failed.
                    if (con != null) {
                        con.disconnect();
                    }
                }
                return null;
            }
        }.execute();
		
	}

	public void registerAppInstance(Context contextM, String registrationId) {
		
		  // The ANDROID_ID value is what is sent as the imi parameter.
		  String IMEI = Settings.Secure.getString(contextM.getContentResolver(), Settings.Secure.ANDROID_ID);
		  // Spaces become underscores because these values go into the query string as they are,
		  // e.g. "Fire HD" becomes "Fire_HD".
		  String MANUF  = Build.MANUFACTURER.replace(' ', '_') ; 
	      String MODEL = Build.MODEL.replace(' ', '_');
	      String OSVER = Build.VERSION.RELEASE; 
	      String SDKVER = Build.VERSION.SDK;
	      // If the lookup fails this is null and appears as the text "null" in the URL.
	      String APPVER = getVersionName(contextM, PushNotificationActivity.class);
	      String REGID=registrationId;
	      String baseUrl=getRegisterBaseURL(contextM);
	      
	      Log.i(TAG, "Device IMEI / MEID NO  :"+IMEI);
	      Log.i(TAG, "Device Manufacturer    :"+MANUF);
	      Log.i(TAG, "Device Model\t\t\t :"+MODEL);
	      Log.i(TAG, "Device AND OS Ver    :"+OSVER); 
	      Log.i(TAG, "Device SDK Ver\t\t\t :"+SDKVER);
	      Log.i(TAG, "Device APK Ver\t\t\t :"+APPVER);
	      Log.i(TAG, "Device Reg ID\t\t\t :"+REGID);
	      Log.i(TAG, " Locale "+Locale.getDefault());
	      
	      // Locale.getDefault() prints as language and country, e.g. "en_US"; gid is always 1.
	      String fullUrl=baseUrl+"app="+APPVER+"&dev="+MODEL+"&os="+OSVER+"&reg="+REGID+"&imi="+IMEI+"&manf="+MANUF+"&sdk="+SDKVER+"&lan="+Locale.getDefault()+"&gid=1";
	      		
	      // Set before the request is sent, so it holds the id whatever the server replies.
	      PushNotificationActivity.PN_REG_ID = registrationId;
	      Log.i(TAG, "Sending registration id to 3rd party server " + registrationId);
	      Log.i(TAG, fullUrl);
			sendHttpRequest(fullUrl);
		
	}

	public void unregisterAppInstance(Context contextM, String registrationId) {
		String IMEI = Settings.Secure.getString(contextM.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i(TAG, "Removing registration id from 3rd party server " + registrationId);
		sendHttpRequest(getUnregisterBaseURL(contextM)+"reg="+registrationId+"&imi="+IMEI+"&gid=1");
	}

	// json is the notification's payload; its first '*' field is the notification's token.
	public void notificationAck(Context contextM, String json) {
		if (json == null) {
			return;
		}
		String IMEI = Settings.Secure.getString(contextM.getContentResolver(), Settings.Secure.ANDROID_ID);
		// The token is the text before the first '*', e.g. "42*0*Tick*Head*Hi" gives "42"; with no
		// '*' the whole payload is sent.
		String token = json.split("\\*")[0];
		sendHttpRequest(getAckBaseURL(contextM)+"imi="+IMEI+"&token="+token);
	}

	public static String getVersionName(Context c,Class class_name) {
		  String version=null;
		try   
		  {   
		  // ComponentName takes its package from the Context, so this reads the version of the
		  // context's own package; any exception yields null.
		  ComponentName comp = new ComponentName(c, class_name);   
		  PackageInfo pinfo = c.getPackageManager().getPackageInfo(comp.getPackageName(), 0);   
		  version=pinfo.versionName;
		  }   
		 catch(Exception e)   
		  {   
		    Log.e(TAG, "getVersionName exception " + e);
		    version=null;   
		  }   
		  return version;  
	}
	
	
	private static String getAppID(Context c) {
		// Meta-data is read only while APPID is null or empty; if the key is absent APPID becomes
		// null and the next call looks it up again.
		if (APPID != null && !APPID.isEmpty())
			return APPID;
			else {
				try {
				    ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
				    APPID = ai.metaData.getString("com.nornelor.pn.AppId");
				
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
				} catch (NullPointerException e) {
					Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
				}
				
			}
		return APPID;
	}
	
	// Returns the Base URL for Registering the user
	private static String getRegisterBaseURL(Context c) {
		
			// Each base URL ends with '?' so callers append parameters without a separator.
			return "http://pn-server.example/"+getAppID(c)+"/enterDetailsAmazon.php?";
	}
	
	// Returns the Base URL for removing the user
	private static String getUnregisterBaseURL(Context c) {
		return "http://pn-server.example/"+getAppID(c)+"/removeDetailsAmazon.php?";
	}

	// Returns the Base URL for ACK'ing the Notifications
	private static String getAckBaseURL(Context c) {
		return "http://pn-server.example/"+getAppID(c)+"/enterNotifyPushAmazon.php?";
    }
}
