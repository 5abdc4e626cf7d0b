/*
 * Static user-agreement screen: sets its title and closes when the back button is tapped.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

/**
 * Description:用户协议页面
 */
public class ProtocolActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.about_protocol);

        findViewById(R.id.back_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }
}
