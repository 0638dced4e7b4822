/*
 * Static helpers that copy a stream into a file under external storage, read application
 * meta-data, store strings in named shared preferences, format timestamps, check connectivity,
 * write and read Java-serialized objects in the app's private files, and read a stream into text.
 * The stream-handling helpers close their streams through closeStream, which never throws. I/O and
 * lookup errors are caught and printed, not rethrown, so callers get null, partial or default
 * results instead of exceptions.
 */
package com.nornelor.pacificrim;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class UtilHeroWidget {

	public static final String TAG = "RGA";
	
	/**
	 * Save the stream's content to a file in the given folder of the external storage,
	 * replacing any existing file. Both streams are closed.
	 * @param folderName
	 * @param fileName
	 * @param inputStream
	 * @return absolute path of the file
	 */
	public static String saveFileInExternalStorage(final String folderName, final String fileName,
			final InputStream inputStream){		
		// The folder path is built the same way the activity's existence check builds it, so a
		// file saved here is found there on the next call; mkdirs creates missing parents, and its
		// result is ignored when the folder already exists.
		final String root = Environment.getExternalStorageDirectory().toString();
		final File myDir = new File(root +File.separator+ folderName);    
		myDir.mkdirs();	
		
		File tempFile = new File (myDir, fileName);
		if (tempFile.exists()){
			tempFile.delete();
		}	
		FileOutputStream fos = null;
		try{
			fos = new FileOutputStream(tempFile);
			// The buffer is sized by available() and filled by one read call, then written as one
			// block.
			byte [] bytesArray = new byte[inputStream.available()];
			inputStream.read(bytesArray);
			fos.write(bytesArray);
		} catch (IOException io){
			io.printStackTrace();
		} finally{
			closeStream(inputStream);
			closeStream(fos);
		} 
		// The path is returned even when writing failed, because the exception is only printed.
		return tempFile.getAbsolutePath();
	}

	
	public static String readValueFromMetaData(final Context context, final String tag){
		ApplicationInfo ai = null;		
		String value =null;
		try{
			// Reads the application-level meta-data, not an activity's, and turns any stored value
			// type into text with toString, so an integer value 5 comes back as "5".
			ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA );
			Bundle bundle = ai.metaData;			
			value = bundle.get(tag).toString();
		} catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}		
		return value;
	}
	
	/**
	 * Get String from the named Shared Preferences.
	 * @param context
	 * @param name
	 * @param tag
	 * @param defaultValue
	 * @return
	 */
	public static String getStringFromPrefrences(final Context context, final String name, 
			final String tag, final String defaultValue){		
		SharedPreferences pref = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);
		// A tag that was never stored yields defaultValue.
		return pref.getString(tag, defaultValue);		
	}
	
	/**
	 * Put String into the named Shared Preferences.
	 * @param context
	 * @param name
	 * @param tag
	 * @param value
	 */
	public static void putStringFromPrefrences(final Context context, final String name, 
			final String tag, final String value){		
		SharedPreferences pref = context.getSharedPreferences(
				name, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(tag, value);
		// commit writes synchronously, and its boolean result is dropped.
		editor.commit();
	}
	
	public static String getTimestamp(){
		// The pattern gives 14 fixed-width digits from year down to seconds, so strings from the
		// same time zone sort in time order; Locale.ENGLISH keeps the digits ASCII whatever the
		// device locale.
		SimpleDateFormat s = new SimpleDateFormat ("yyyyMMddHHmmss", Locale.ENGLISH);
		Calendar cal = Calendar.getInstance();
		return s.format(cal.getTime());
	}		
	
	/**
	 * Checks Network Connectivity.
	 * @param context
	 * @return
	 */
	public static boolean isNetworkConnected(final Context context){
		ConnectivityManager connectivityManager = (ConnectivityManager) 
				context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();         
        // No active network gives null, which counts as not connected.
        return (activeNetInfo != null)? activeNetInfo.isConnected(): false; 
	}
	
	public static boolean isStringValid(final String str){
		return str == null || str.length() == 0;
	}
	
	public static void serializeObject(Context context, Object objectToSerialize, 
			final String tag){
		ObjectOutputStream objectOutputStream = null;
		try {
			// The tag is used as the file name in app-private storage, and MODE_PRIVATE replaces
			// any earlier file with that name.
			objectOutputStream = new ObjectOutputStream(
					context.openFileOutput(tag, Context.MODE_PRIVATE));
			objectOutputStream.writeObject(objectToSerialize);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(objectOutputStream);
		}	
	}
	
	public static Object deserializeObject(Context context, final String tag) {
		Object readObject = null;
		ObjectInputStream inputStream = null;
		try {
			// Returns null when the file is missing or any read step fails; the caller casts the
			// result.
			inputStream = new ObjectInputStream(context.openFileInput(tag));
			readObject = inputStream.readObject();
		} catch (StreamCorruptedException e) {
			// unreadable file: return what was read so far
		} catch (FileNotFoundException e) {
			// nothing saved yet
		} catch (IOException e) {
			// read failed: return what was read so far
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			closeStream(inputStream);
		}
		return readObject;		
	}	
	
	public static String readDataFromInputStream(final InputStream inputStream){
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		StringBuilder sb = new StringBuilder();		
		String line;
		try {
			// readLine drops line terminators and lines are appended with no separator, so "a\nb"
			// becomes "ab".
			while ((line = bufferedReader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {			
			// Only the InputStream call here closes anything, since closeStream ignores the
			// BufferedReader passed next.
			closeStream(inputStream);
			closeStream(bufferedReader);			
		}		
	    return sb.toString();
	}	

	/**
	 * Null and any object that is neither an InputStream nor an OutputStream are ignored; output
	 * streams are flushed before closing.
	 */
	public static void closeStream(final Object object){
		if (object != null){
			if (object instanceof InputStream){
				InputStream inputStream = (InputStream) object;
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else if (object instanceof OutputStream){
				OutputStream outStream = (OutputStream) object;
				try {
					outStream.flush();
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
