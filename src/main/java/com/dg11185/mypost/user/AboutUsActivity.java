/*
 * Shows the about screen in the shared feedback/about layout with a fixed title and handles its
 * two buttons: back closes the activity, and the protocol button opens ProtocolActivity on top of
 * it.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class AboutUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_or_about_us);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.about_my_post);

        findViewById(R.id.back_button).setOnClickListener(this);

        findViewById(R.id.protocol_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two registered buttons reach this switch; any other view id falls through and
        // does nothing.
        switch(v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.protocol_button:
                Intent intent = new Intent(this, ProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }
}
