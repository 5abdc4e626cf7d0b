/*
 * Shows the print entry screen: a preview area sized to the screen width and a create button that
 * opens the picture picker for a result when the user is logged in, or the login screen otherwise.
 * onCreate calls initViews, which wires the click targets and sizes the preview before any click
 * can arrive. When the picker returns OK, onActivityResult stores its path list in selectedPaths
 * and logs each entry.
 */
package com.dg11185.mypost.diy.print;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.DiyShowActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.ScreenMetrics;

import java.util.ArrayList;

/**
 * 打印
 */
public class DiyPrintActivity extends Activity implements OnClickListener {
	/**
	 * Request code for the picture picker; onActivityResult matches it by the literal 10001, so
	 * the two must change together.
	 */
	private final int requestCode = 10001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_print);
		
		initViews();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks are ignored, so selectedPaths keeps its earlier value, which
		// is null before the first successful pick.
		if(resultCode != RESULT_OK){
			return;
		}
		switch (requestCode) {
		case 10001:
			// The picker's paths arrive under the select_result extra and replace any earlier
			// selection rather than adding to it.
			selectedPaths = data.getStringArrayListExtra("select_result");
			for(int i=0; i<selectedPaths.size(); i++) {
				Log.i("MainActivity", selectedPaths.get(i));
			}
			break;
		default:
			break;
		}
	}
	
	
	private ArrayList<String> selectedPaths;
	
	private Button createButton;
	
	private RelativeLayout previewLayout;
	private ImageView coverImage;
	
	public void initViews() {
		((TextView) findViewById(R.id.actionbar_tv_title)).setText(R.string.print);
		
		createButton = (Button)findViewById(R.id.diy_print_btn_create);
		createButton.setOnClickListener(this);
		// 按屏幕宽度调整预览区域大小
		previewLayout = (RelativeLayout) findViewById(R.id.diy_print_preview_layout);
		adjustLayoutSize(previewLayout);
		previewLayout.setOnClickListener(this);
		
		coverImage = (ImageView) findViewById(R.id.diy_print_iv_pic);
		
		findViewById(R.id.actionbar_img_back).setOnClickListener(this);
	}
	
	/**
	 * Sets the layout to the full screen width and a height of width × 420 / 750; for example, a
	 * 1080-pixel-wide screen gives 453600 / 750 = 604, because integer division drops the .8. The
	 * cast requires the layout's parent to be a LinearLayout.
	 */
	public void adjustLayoutSize(RelativeLayout layout) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
		params.width = ScreenMetrics.getInstance(DiyPrintActivity.this).getScreenWidth();
		params.height = params.width * 420 / 750;
		layout.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()) {
		case R.id.diy_stamp_album_advertisement:
			intent = new Intent(this, DiyShowActivity.class);
			intent.putExtra("categoryId", 5);
			startActivity(intent);
			break;
		case R.id.diy_print_btn_create:
			// Without a session only the login screen opens and the picker is not started, so the
			// user must tap create again after logging in.
			if(!AppSession.getInstance().isLoggedIn()) {
				startActivity(new Intent(DiyPrintActivity.this, StartLoginActivity.class));
			}else {
				intent = new Intent(DiyPrintActivity.this, PrintAddPictrueActivity.class);
				intent.putExtra("categoryId", 6);
				startActivityForResult(intent, requestCode);
			}
			break;
		case R.id.actionbar_img_back:
			finish();
			break;
		}
	}

}
