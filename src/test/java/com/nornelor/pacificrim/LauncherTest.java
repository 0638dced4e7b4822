/*
 * Robolectric tests of the launcher HeroWidgetActivity, started with the manifest's launch intent.
 * With the Amazon home feature on, it must publish one More Games group of six highlighted
 * shopping entries. Each entry carries a title, a subtitle, an icon file copied from the app's
 * assets, and a tap intent that names WidgetTargetActivity and holds STORE plus a package name.
 * With the feature off it publishes nothing. Either way it starts PushNotificationActivity, and a
 * last test replays a tap to check the store page is opened.
 */
package com.nornelor.pacificrim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.amazon.device.home.GroupedListHeroWidget;
import com.amazon.device.home.HeroWidgetActivityStarterIntent;
import com.amazon.device.home.HomeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Each entry's tap data is this prefix followed by the game's package name.
     */
    private static final String STORE = "http://www.amazon.com/gp/mas/dl/android?p=";

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent launch(boolean amazonHome) {
        // The HomeManager stub throws without this feature, so false stands for a device with no
        // Amazon home.
        shadowOf(app.getPackageManager()).setSystemFeature("com.amazon.software.home", amazonHome);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HeroWidgetActivity launcher = Robolectric.buildActivity(HeroWidgetActivity.class, launch).setup().get();
        // The activity the launcher started, read from its shadow, is what each test checks last.
        return shadowOf(launcher).getNextStartedActivity();
    }

    private List<GroupedListHeroWidget.ListEntry> publishedEntries() {
        List<GroupedListHeroWidget.Group> groups = HomeManager.getInstance(app).getWidget().getGroups();
        assertEquals(1, groups.size());
        assertEquals("More Games", groups.get(0).getGroupName());
        return groups.get(0).getListEntries();
    }

    @Test
    public void launchOnAmazonHomePublishesMoreGamesThenStartsPlayer() throws Exception {
        Intent started = launch(true);

        // Rows are in published order: title, subtitle, icon file name, and the package appended
        // to STORE.
        String[][] expected = {
            {"Real Steel World Robot Boxing", "#1 Robot Boxing Game", "real_steel_wrb.png", "com.reliancegames.rswrb"},
            {"After Earth", "Danger is Real. Fear is a Choice", "after_earth.png", "com.nornelor.afterearth"},
            {"Real Steel", "Robot Tag Team Action!", "real_steel.png", "com.nornelor.RealSteel"},
            {"F1 Challenge", "Take the F1 challenge", "f1_challenge.png", "com.reliancegames.f1challenge"},
            {"Hunger Games: Catching Fire \u2013 Panem Run", "Unite the hope, ignite the rebellion",
                "hunger_games.png", "com.reliancegames.hgpanemrun"},
            {"ICC Champions Trophy 2013 3D", "The Official Game", "icc_cricket_2013.png", "com.nornelor.icc3dcricketamz"},
        };
        List<GroupedListHeroWidget.ListEntry> entries = publishedEntries();
        assertEquals(expected.length, entries.size());
        for (int i = 0; i < expected.length; i++) {
            GroupedListHeroWidget.ListEntry entry = entries.get(i);
            assertEquals(GroupedListHeroWidget.VisualStyle.SHOPPING, entry.getVisualStyle());
            assertTrue(entry.isHighlight());
            assertEquals(expected[i][0], entry.getPrimaryText());
            assertEquals(expected[i][1], entry.getSecondaryText());
            // The icon URI must point at a file in a folder named IconsFolder whose bytes equal
            // the asset under more_games_icons, so the launcher copies each asset out before
            // publishing.
            File icon = new File(entry.getPrimaryIcon().getPath());
            assertEquals("IconsFolder", icon.getParentFile().getName());
            assertEquals(expected[i][2], icon.getName());
            try (InputStream asset = app.getAssets().open("more_games_icons/" + expected[i][2])) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(icon.toPath()));
            }
            HeroWidgetActivityStarterIntent tap = (HeroWidgetActivityStarterIntent) entry.getContentIntent();
            assertEquals(WidgetTargetActivity.class.getName(), tap.getActivityClassName());
            assertEquals(STORE + expected[i][3], tap.getData());
        }
        // The player starts after the widget is published.
        assertEquals("com.nornelor.amazon.PushNotificationActivity", started.getComponent().getClassName());
    }

    @Test
    public void launchWithoutAmazonHomePublishesNothingAndStillStartsPlayer() {
        Intent started = launch(false);

        assertEquals("com.nornelor.amazon.PushNotificationActivity", started.getComponent().getClassName());
        // The feature is switched on only now so that getInstance does not throw; a null widget
        // then shows nothing was published during the launch without it.
        shadowOf(app.getPackageManager()).setSystemFeature("com.amazon.software.home", true);
        assertNull(HomeManager.getInstance(app).getWidget());
    }

    @Test
    public void tappedEntryOpensTheGamesStorePage() {
        launch(true);
        // Index 1 is the second published row, whose package the store address below ends with.
        HeroWidgetActivityStarterIntent tap = (HeroWidgetActivityStarterIntent) publishedEntries().get(1).getContentIntent();
        // Rebuilds what the home screen sends on a tap: the named class, with the entry's data
        // parsed as the intent URI.
        Intent home = new Intent().setClassName(app, tap.getActivityClassName()).setData(Uri.parse(tap.getData()));

        WidgetTargetActivity target = Robolectric.buildActivity(WidgetTargetActivity.class, home).setup().get();

        Intent opened = shadowOf(target).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(STORE + "com.nornelor.afterearth"), opened.getData());
        // The activity finishes right after forwarding, so it leaves no screen of its own.
        assertTrue(target.isFinishing());
    }
}
