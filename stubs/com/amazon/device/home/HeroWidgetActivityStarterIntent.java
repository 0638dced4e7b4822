// Stand-in for Amazon's home screen API: a tap starts the named activity with the intent's data.
package com.amazon.device.home;

public class HeroWidgetActivityStarterIntent extends HeroWidgetIntent {
    private final String activityClassName;

    public HeroWidgetActivityStarterIntent(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public String getActivityClassName() {
        return activityClassName;
    }
}
