/*
 * Placeholder screen that inflates activity_stub, sets the found title and wires only the back
 * button, which finishes the activity. The two stub initialisers have empty bodies.
 */
package com.dg11185.mypost.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class DemoActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stub);

        // 标题
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.found);

        initStubA();
        initStubB();
        bindClick();
    }

    private void initStubA() {
    }

    private void initStubB() {
    }

    private void bindClick() {
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so no other id arrives here.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }
}
