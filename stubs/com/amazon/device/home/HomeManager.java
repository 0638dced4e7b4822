// Stand-in for Amazon's home screen API: the home screen keeps the widget each app gives it, so
// that a run can read it back.
package com.amazon.device.home;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;

public class HomeManager {
    private static final Map<Context, HomeManager> instances = new WeakHashMap<Context, HomeManager>();

    private GroupedListHeroWidget widget;

    public static synchronized HomeManager getInstance(Context context) {
        if (!context.getPackageManager().hasSystemFeature("com.amazon.software.home")) {
            throw new IllegalArgumentException("No Amazon home on this device");
        }
        HomeManager instance = instances.get(context.getApplicationContext());
        if (instance == null) {
            instance = new HomeManager();
            instances.put(context.getApplicationContext(), instance);
        }
        return instance;
    }

    public void updateWidget(GroupedListHeroWidget widget) {
        this.widget = widget;
    }

    public GroupedListHeroWidget getWidget() {
        return widget;
    }
}
