/*
 * Shows a static read-display page whose only control, the back button, closes the activity.
 */
package com.dg11185.mypost.diy.calendar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;

public class ReadDisplayActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_show_page3);
		initViews();
	}

	private void initViews(){
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.read_display);
		findViewById(R.id.btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnBack:this.finish();break;
		}

	}

}
