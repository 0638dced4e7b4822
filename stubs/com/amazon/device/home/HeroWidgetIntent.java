// Stand-in for Amazon's home screen API: what the home screen does when a widget entry is tapped.
package com.amazon.device.home;

public class HeroWidgetIntent {
    private String data;

    public HeroWidgetIntent setData(String data) {
        this.data = data;
        return this;
    }

    public String getData() {
        return data;
    }
}
