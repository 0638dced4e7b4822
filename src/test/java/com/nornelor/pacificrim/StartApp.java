package com.nornelor.pacificrim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.HeroWidgetActivityStarterIntent;
import com.amazon.device.home.HomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host, on a device with the Amazon home: Android creates the
 * launcher from the manifest's launch intent. Prints the widget the home screen got and the
 * activity the launcher started. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("com.amazon.software.home", true);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HeroWidgetActivity launcher = Robolectric.buildActivity(HeroWidgetActivity.class, launch).setup().get();

        for (GroupedListHeroWidget.Group group : HomeManager.getInstance(app).getWidget().getGroups()) {
            System.out.println("Group: " + group.getGroupName());
            for (GroupedListHeroWidget.ListEntry entry : group.getListEntries()) {
                HeroWidgetActivityStarterIntent tap = (HeroWidgetActivityStarterIntent) entry.getContentIntent();
                System.out.println("  " + entry.getPrimaryText() + " | " + entry.getSecondaryText()
                        + " | " + entry.getPrimaryIcon() + " | " + tap.getActivityClassName() + " " + tap.getData());
            }
        }
        System.out.println("Started: " + shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }
}
