package com.nornelor.pacificrim;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.HeroWidgetActivityStarterIntent;
import com.amazon.device.home.HeroWidgetIntent;
import com.amazon.device.home.HomeManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a "More Games" grouped list hero widget through the HomeManager
 * and then starts the activity named in this activity's meta-data.
 */

public class HeroWidgetActivity extends Activity {      
    //Class Name
    private static final String CLASS_NAME = "activity_name_pn";

    private static final String TAG = "WRB HeroWidgetListActivity";
   private static final String FOLDER_ICONS = "IconsFolder";
    
	private HomeManager homeManager;

	//Grouped List Hero Widget
	private GroupedListHeroWidget heroWidget;
	private GroupedListHeroWidget.Group group;

	private enum MoreGames{
		AfterEarth,
		PacificRim,
		F1Challenge,
		RealSteel,
		HungerGames,
		IccCricket20133D,
		RealStealWRB
	};
	
    private MoreGames []moreGames = new MoreGames [] {
    		MoreGames.RealStealWRB,
    		MoreGames.AfterEarth,    		
    		MoreGames.RealSteel,    		
    		MoreGames.F1Challenge,
    		MoreGames.HungerGames,    		
    		MoreGames.IccCricket20133D
    };
	
	private String primaryText;
	private String secondaryText;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
       	super.onCreate(savedInstanceState);  

    	try {
            // The widget is built only on devices that report the Amazon home feature, and only
            // once per instance, because homeManager is set inside this block.
            if (getPackageManager().hasSystemFeature("com.amazon.software.home") && this.homeManager == null) {   	  
            	// Register an instance of HomeManager. 
            	homeManager = HomeManager.getInstance(this);	
            	
            	//Initialize Group List
            	createListGroup("More Games");
            	
            	//Create Grouped List 
            	createHeroWidgetList();
            }
        } catch(IllegalArgumentException e) {
            Log.e(TAG, "No HomeManager instance is available for this application", e);
        }
    	
		// Start the activity named in the meta-data.
         Intent i = new Intent();
         // The target activity is started whether or not the widget was set up, including when
         // setup threw.
         System.out.println("Hello "+getClassNameFromMetaData(HeroWidgetActivity.this));
         i.setClassName(this, getClassNameFromMetaData(HeroWidgetActivity.this));
         startActivity(i);	
    }
    
    // Cache the new intent.
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// Keeps getIntent() returning the newest intent rather than the one that first created
    	// this activity.
    	setIntent(intent);
    }

    /**
     * Creates the GroupedListHeroWidget.Group with the given name if it
     * does not exist yet, and returns it.
     * 
     * @param groupName
     * @return Group
     * 
     */
    private GroupedListHeroWidget.Group createListGroup(String groupName){
        // The group is created once and reused, so a later call keeps the first name.
        if(group == null) {
        	group = new GroupedListHeroWidget.Group();
            group.setGroupName(groupName);
        }
    
        return group;
    }
    
    /**
     * Creates GroupedList Hero Widget
     */
    private void createHeroWidgetList(){
        try {
            heroWidget = new GroupedListHeroWidget();
            List<GroupedListHeroWidget.Group> groups = new ArrayList<GroupedListHeroWidget.Group>();
            // The widget always holds exactly this one group.
            groups.add(createSampleGroup());
            heroWidget.setGroups(groups);   
            homeManager.updateWidget(heroWidget);

        } catch (IllegalArgumentException e) {
        	e.printStackTrace();
        }
    }
    
    /** 
     * Fills the group with one ListEntry per game, each with its icon,
     * texts and an intent to the game's store page.
     * 
     */
    private GroupedListHeroWidget.Group createSampleGroup(){           
        // Entries follow the moreGames array order, not the enum order; PacificRim is not in the
        // array, so it never gets an entry.
        List <GroupedListHeroWidget.ListEntry> listEntries = new ArrayList<GroupedListHeroWidget.ListEntry>();
        for (int i=0; i < moreGames.length; i++) {
        	// Must run before createListEntry: it sets the primaryText and secondaryText fields
        	// read as arguments just below.
        	HeroWidgetIntent heroWidgetIntent = setIntentData(moreGames[i]);
            GroupedListHeroWidget.ListEntry gameEntry = createListEntry(
                        GroupedListHeroWidget.VisualStyle.SHOPPING,
                        getIconUri(moreGames[i]),
                        primaryText,
                        secondaryText,
                        i);
            gameEntry.setContentIntent(heroWidgetIntent);
            listEntries.add(gameEntry);
        }
        group.setListEntries(listEntries);
        return group;
    }
    
    /**
     * Sets primaryText and secondaryText for the specified game and returns
     * an intent whose data is the game's store page.
     * 
     * @param game the game
     * @return HeroWidgetIntent
     * 
     */
    private HeroWidgetIntent setIntentData(MoreGames game){
        // Tapping an entry starts WidgetTargetActivity with the game's store URL as its data.
        HeroWidgetIntent heroWidgetIntent = new HeroWidgetActivityStarterIntent(WidgetTargetActivity.class.getName());
        // Each case appends a package name, e.g. AfterEarth gives this prefix followed by
        // "com.nornelor.afterearth".
        String baseUrl = "http://www.amazon.com/gp/mas/dl/android?p="; 
        
        // Every constant has a case; a new constant without one would keep the previous game's
        // texts and get no data.
        switch (game) {            
	        case AfterEarth:
	            primaryText = "After Earth";
	            secondaryText = "Danger is Real. Fear is a Choice"; 
	            heroWidgetIntent.setData(baseUrl+"com.nornelor.afterearth");	 
	            break;	            
	        case PacificRim:
	            primaryText = "Pacific Rim";
	            secondaryText = "Epic Robots vs. Aliens battles!";	
	            heroWidgetIntent.setData(baseUrl+"com.nornelor.pacificrim");	            
	            break;	    
	        case F1Challenge:
	            primaryText = "F1 Challenge";
	            secondaryText = "Take the F1 challenge"; 
	            heroWidgetIntent.setData(baseUrl+"com.reliancegames.f1challenge");  
	            break;	  
	        case RealSteel:
	            primaryText = "Real Steel";
	            secondaryText = "Robot Tag Team Action!"; 	 
	            heroWidgetIntent.setData(baseUrl+"com.nornelor.RealSteel");	
	            break;	      
	        case HungerGames:
	            primaryText = "Hunger Games: Catching Fire \u2013 Panem Run";
	            secondaryText = "Unite the hope, ignite the rebellion"; 		           
	            heroWidgetIntent.setData(baseUrl+"com.reliancegames.hgpanemrun");
	            break;	 
	        case IccCricket20133D:
	            primaryText = "ICC Champions Trophy 2013 3D";
	            secondaryText = "The Official Game"; 	
	            heroWidgetIntent.setData(baseUrl+"com.nornelor.icc3dcricketamz");	            
	            break;	
	        case RealStealWRB:
	            primaryText = "Real Steel World Robot Boxing";
	            secondaryText = "#1 Robot Boxing Game"; 	
	            heroWidgetIntent.setData(baseUrl+"com.reliancegames.rswrb");	            
	            break;	        
        }	     
        return heroWidgetIntent;
    }
    
    /**
     * Return a file Uri for the specified icon, copying it from the assets
     * to external storage first if it is not there yet.
     * @param icon
     * @return Uri
     */
    private Uri getIconUri(final String icon){        
    	// Icons are cached under IconsFolder on external storage; the asset is copied only when no
    	// file exists yet, so an existing file is reused as is.
    	String filePath = isFileExists(FOLDER_ICONS, icon);
    	if (filePath == null){
    		try {
    			// Assets are read from "more_games_icons/<icon>".
    			InputStream inStream = getAssets().open("more_games_icons"+File.separator+icon);
    			filePath = UtilHeroWidget.saveFileInExternalStorage(FOLDER_ICONS, icon, inStream);
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    		
    	}
    	return Uri.fromFile(new File(filePath));    	
    }    
    
    private Uri getIconUri(MoreGames moreGames){
    	// Every constant has a case below, so this default is never returned as things stand.
    	String iconStr = "after_earth.png";
    	switch (moreGames) {
	        case AfterEarth:
	        	iconStr = "after_earth.png";	            
	            break;	            
	        case PacificRim:
	        	iconStr = "pacific_rim.png";
	            break;	    
	        case F1Challenge:	        	
	        	iconStr = "f1_challenge.png";
	            break;	  
	        case RealSteel:
	        	iconStr = "real_steel.png";
	            break;	      
	        case HungerGames:
	        	iconStr = "hunger_games.png";
	            break;	 
	        case IccCricket20133D:
	        	iconStr = "icc_cricket_2013.png";
	            break;	
	        case RealStealWRB:
	        	iconStr = "real_steel_wrb.png";
	            break;	
    	}
    	return getIconUri(iconStr);
    }  
    
	/**
	 * Returns the absolute path when the file exists, otherwise null; creates the folder as a side
	 * effect.
	 */
	private String isFileExists(final String folder, final String file){	
		final String root = Environment.getExternalStorageDirectory().toString();
		final File myDir = new File(root +File.separator+ folder);    
		myDir.mkdirs();		
		File tempFile = new File (myDir, file);	
		if (tempFile.exists()){
			return tempFile.getAbsolutePath();
		}
		return null;
	}
    
    /**
     * Creates ListEntry for GroupedListHeroWidget per the designated style, icon, primary text,
     * secondary text, and id.
     * 
     * @param style
     * @param icon
     * @param primaryText
     * @param secondaryText
     * @param itemId
     * @return ListEntry
     */
    private GroupedListHeroWidget.ListEntry createListEntry(GroupedListHeroWidget.VisualStyle style, Uri icon, String primaryText, String secondaryText, int itemId) {          
        // Every entry is highlighted, whatever its style.
        GroupedListHeroWidget.ListEntry entry = (new GroupedListHeroWidget.ListEntry(this))
                .setVisualStyle(style)
                .setPrimaryText(primaryText)
                .setPrimaryIcon(icon)
                .setHighlight(true)
                .setSecondaryText(secondaryText);         	
        return entry;        
    }
    
    /**
     * Reads the "activity_name_pn" key from this activity's own manifest meta-data; returns null
     * when the activity info cannot be found.
     */
    public static String getClassNameFromMetaData(Activity activity){
		ActivityInfo ai;
		String className = null;
		try {
			ai = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA | PackageManager.GET_ACTIVITIES);
			
			Bundle aBundle = ai.metaData;
			className = aBundle.getString(CLASS_NAME);	
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}		
		return className;
	}
}
