package com.nornelor.pacificrim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Started by the home screen when a "More Games" entry is tapped; opens the
 * game's store page given as the intent's data.
 */
public class WidgetTargetActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, getIntent().getData()));
        }
        finish();
    }
}
