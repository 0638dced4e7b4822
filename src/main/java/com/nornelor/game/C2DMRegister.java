/*
 * Registers the app for C2DM and reports device details to the push server. The constructor has to
 * run first. It sets the server base URL from the game ID, stores the shared application context,
 * reads the sender project number from manifest meta-data and starts C2DM registration. Once
 * C2DMReceiver gets the registration ID, updateServerWithDeviceData collects device fields into
 * C2DMReceiver's statics. It sends them as query parameters in one GET request and logs the reply.
 */
package com.nornelor.game;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.android.c2dm.C2DMessaging;
import com.nornelor.amazon.PushNotificationActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

public class C2DMRegister {
	/**
	 * Application context used by updateServerWithDeviceData; set in the constructor and again by
	 * C2DMReceiver.onRegistered.
	 */
	static Context context;
	public static String IP_URL = "";
	public static final String baseUrl = "enterDetailsAndroid.php?";
	
	// creating an instance registers the device with C2DM
	public C2DMRegister(Context contextActivity, String gameId) {

		IP_URL = "http://api.pushhost.example/"+gameId+"/";
		context = contextActivity.getApplicationContext();
		// We use meta-data defined in the Manifest file to get project number
		String projectNumber = "";
		try {
			ApplicationInfo ai = contextActivity.getPackageManager().getApplicationInfo(contextActivity.getPackageName(), PackageManager.GET_META_DATA);
		    // If the app has no meta-data bundle, metaData is null and the NullPointerException is
		    // caught, leaving projectNumber empty; a missing key yields null from getString.
		    projectNumber = ai.metaData.getString("com.nornelor.pn.projectNum");
		} catch (PackageManager.NameNotFoundException e) {
		    Log.e("C2DMRegister", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		} catch (NullPointerException e) {
		    Log.e("C2DMRegister", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		Log.i("C2DMRegister", "Project Number " + projectNumber);
		
		// register the context with the project number from the manifest
		C2DMessaging.register(contextActivity, projectNumber);
	}

	public static void updateServerWithDeviceData() {

	C2DMReceiver.IMEI  = Settings.Secure.getString(context.getContentResolver(),
	              Settings.Secure.ANDROID_ID);    

	// Spaces become underscores so the values fit in the query string, for example a model "Model
	// X 2" becomes "Model_X_2".
	C2DMReceiver.MANUF  = (Build.MANUFACTURER).replace(' ', '_');    
	C2DMReceiver.MODEL  = (Build.MODEL).replace(' ', '_');    
	C2DMReceiver.OSVER  = (Build.VERSION.RELEASE);    
	C2DMReceiver.SDKVER  = (Build.VERSION.SDK);
	// Uses the current activity instance, so this relies on PushNotificationActivity having been
	// created; if the lookup fails the version is null.
	C2DMReceiver.APPVER  = getVersionName(PushNotificationActivity.getInstance(),PushNotificationActivity.class);   

	Log.i("C2DMRegister","Device IMEI / MEID NO  :"+C2DMReceiver.IMEI);    
	Log.i("C2DMRegister","Device Manufacturer    :"+C2DMReceiver.MANUF );    
	Log.i("C2DMRegister","Device Model\t\t\t :"+C2DMReceiver.MODEL );    
	Log.i("C2DMRegister","Device AND OS Ver    :"+C2DMReceiver.OSVER );    
	Log.i("C2DMRegister","Device SDK Ver\t\t\t :"+C2DMReceiver.SDKVER );    
	Log.i("C2DMRegister","Device APK Ver\t\t\t :"+C2DMReceiver.APPVER );  
	Log.i("C2DMRegister","Device Reg ID\t\t\t :"+C2DMReceiver.REGID);  
	Log.i("C2DMRegister"," Locale " + Locale.getDefault());
	
	String path = IP_URL
			+ baseUrl
			+ "app="
			+ C2DMReceiver.APPVER
			+ "&dev="
			+ C2DMReceiver.MODEL
			+ "&os="
			+ C2DMReceiver.OSVER + "&reg="
			+ C2DMReceiver.REGID
			+ "&imi="+C2DMReceiver.IMEI
			+"&manf="
			+ C2DMReceiver.MANUF
			+ "&sdk="
			+ C2DMReceiver.SDKVER
			+ "&lan="
			+ Locale.getDefault()
			+ "&gid="
			+13;
	Log.i("C2DMRegister", "PATH : " + path);

	HttpURLConnection urlConnection = null;
	try {
		URL url = new URL(path);
		 urlConnection = (HttpURLConnection) url.openConnection();
		 // Both the connect and read timeouts are 30 seconds.
		 urlConnection.setConnectTimeout(30000);
		 urlConnection.setReadTimeout(30000);
		 urlConnection.setRequestMethod("GET");
		 urlConnection.setDoOutput(true);
         urlConnection.connect();
		 // The response code is only logged; for an error status getInputStream throws an
		 // IOException, which the catch below logs.
		 int response = urlConnection.getResponseCode();
        Log.i("C2DMRegister ", " Response code of Connection "+response);
        
        InputStream inputStream = urlConnection.getInputStream();

		byte[] buffer = new byte[3072];

		// A single read fills at most 3072 bytes, so only the first chunk of a longer reply is
		// logged; the unused trailing bytes stay zero and are removed by trim.
		inputStream.read(buffer);
        
		String temp = (new String(buffer)).trim();
		Log.i("Buffer ", "" + temp);
		inputStream.close();
         
	} catch (MalformedURLException e) {
	
		Log.i("C2DMRegister","MalformedURLException" + e);
		e.printStackTrace();
	} catch (IOException e) {
	
		Log.i("C2DMRegister","IOException" + e);
		e.printStackTrace();
	} finally {
		// Releases the connection whether the request succeeded or threw.
		if (urlConnection != null) {
			urlConnection.disconnect();
		}
	}
	}
	
	
	
	/**
	 * Looks up versionName for the package of the given class; any exception, such as one from a
	 * null context, is logged and null is returned.
	 */
	private static String getVersionName(Context context, Class class_name) {
		String version_name = null;
		try {
			ComponentName comp = new ComponentName(context, class_name);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					comp.getPackageName(), 0);
			version_name = pinfo.versionName;

		} catch (Exception e) {
			Log.i("C2DMRegister", "getVersionName " + e);

		}
		return version_name;
	}
}
