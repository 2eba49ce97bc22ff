/*
 * Stand-in for com.android.viewerlib.clips.ClipsActivity, the clips screen of the separate reader
 * library (not served here): a plain screen that shows which volume ("v_id") it was opened for.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ClipsActivity extends Activity {
    public TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = new TextView(this);
        message.setText("Clips of volume " + getIntent().getStringExtra("v_id"));
        setContentView(message);
    }
}
