/*
 * Shows a product detail page in a bridged web view, picked by the "categoryId" extra, and opens
 * that product's editing flow when a button is tapped. Users who are not logged in are sent to the
 * login screen instead. onCreate calls setupViews, which picks the page, the title and which
 * buttons to show. onClick then starts the next activity for a result, onActivityResult records
 * any RESULT_OK, and leaving the screen passes result code 991919 back when that flag is set.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.postcard.PostcardTemplateActivity;
import com.dg11185.mypost.diy.poster.AddPictureActivity;
import com.dg11185.mypost.diy.print.PrintAddPictrueActivity;
import com.dg11185.mypost.user.StartLoginActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class DiyDisplayActivity extends Activity implements View.OnClickListener{
	private LinearLayout sizeButtonLayout;
	private Button primaryButton, sizeButtonSeven, sizeButtonNine;
	private BridgeWebView webView;
	/**
	 * Read once in setupViews; both the page shown and the activity started on click depend on it.
	 */
	private int categoryId;
	/**
	 * Set by onActivityResult and never cleared, so a single successful flow marks the whole
	 * visit.
	 */
	private boolean resultOk = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_display);
		setupViews();
	}
	
	public void setupViews() {
		// A missing extra falls back to 3, which shows the photo book page.
		categoryId = getIntent().getIntExtra("categoryId", 3);
		TextView productNameText = (TextView) findViewById(R.id.tv_topbar_title);
		webView = (BridgeWebView) findViewById(R.id.webview_activity_diy_display);
		primaryButton = (Button) findViewById(R.id.btn_activity_diy_display_primary);
		sizeButtonSeven = (Button) findViewById(R.id.btn_activity_diy_display_subs);
		sizeButtonNine = (Button) findViewById(R.id.btn_activity_diy_display_subn);
		sizeButtonLayout = (LinearLayout) findViewById(R.id.linearlayout_activity_diy_display);
		primaryButton.setOnClickListener(this);
		sizeButtonSeven.setOnClickListener(this);
		sizeButtonNine.setOnClickListener(this);
		
		findViewById(R.id.iv_topbar_return).setOnClickListener(this);
		
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		// Each known category makes the primary button visible, except 7, which shows the size
		// button row instead. Category 5 sets only the title and loads no page, and any other
		// value leaves the views as the layout defines them.
		switch(categoryId) {
		case 3:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/photobook-detail.html");
			productNameText.setText(R.string.photo_book_title);
			break;
		case 1:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/post-card-detail.html");
			productNameText.setText(R.string.post_card_title);
			break;
		case 4:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/calendar-detail.html");
			productNameText.setText(R.string.indeed_title);
			break;
		case 7:
			sizeButtonLayout.setVisibility(View.VISIBLE);
			// The two buttons choose between the square seven-inch and landscape nine-inch
			// decoration sizes handled in onClick.
			sizeButtonSeven.setText("七寸方款");
			sizeButtonNine.setText("九寸横款");
			webView.loadUrl("http://content.example/html5/decoration-detail.html");
			productNameText.setText(R.string.decoration_title);
			break;
		case 8:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/poster-detail.html");
			productNameText.setText(R.string.poster_title);
			break;
		case 2:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/alumni-detail.html");
			productNameText.setText(R.string.alumni_title);
			break;
		case 6:
		    primaryButton.setVisibility(View.VISIBLE);
			webView.loadUrl("http://content.example/html5/photoprint-detail.html");
			productNameText.setText(R.string.photo_print_title);
			break;
		case 5:
		    primaryButton.setVisibility(View.VISIBLE);
			productNameText.setText(R.string.stamp_album);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The incoming intent is reused, so its extras, including categoryId, reach the next
		// activity. putExtra below also changes this activity's own intent.
		Intent intent = getIntent();
	    switch (v.getId()) {
	    
	    case R.id.btn_activity_diy_display_primary:
	        // The login screen is started without a request code, so returning from it never sets
	        // resultOk.
	        if(!AppSession.getInstance().isLoggedIn()) {
                startActivity(new Intent(this, StartLoginActivity.class));
            } else {
            	switch(categoryId) {
                case 1:
                    // Only the postcard path sets this shared static before starting its flow.
                    AppState.diyCategory = 1;
                    intent.setClass(this, PostcardTemplateActivity.class);
    				// Every flow uses request code 162, and onActivityResult does not check the
    				// code.
    				startActivityForResult(intent, 162);
                    break;
                case 3:
                case 4:
                case 2:
                case 5:
                	intent.setClass(this, SelectMouldActivity.class);
    				startActivityForResult(intent, 162);
    				break;
                case 8:
                	// Posters go to the same picture activity as decorations but with sizeId 801,
                	// whereas category 7 sends 701 or 702.
                	intent.putExtra("sizeId", 801);
                	intent.setClass(this, AddPictureActivity.class);
    				startActivityForResult(intent, 162);
                	break;
                case 6:
                	intent.setClass(this, PrintAddPictrueActivity.class);
    				startActivityForResult(intent, 162);
                	break;
                }
            }
	        break;
	        
	    case R.id.btn_activity_diy_display_subs:
	    	if(!AppSession.getInstance().isLoggedIn()) {
	    		DiyDisplayActivity.this.startActivity(new Intent(this, StartLoginActivity.class));
	    	} else {
		        // For a logged-in user, this button acts only for category 7; any other category
		        // does nothing.
		        switch(categoryId) {
		        case 7:
		        	intent.putExtra("sizeId", 701);
		        	intent.setClass(this, AddPictureActivity.class);
					startActivityForResult(intent, 162);
		            break;
		        }
	    	}
	        break;
	        
	    case R.id.btn_activity_diy_display_subn:
	    	if(!AppSession.getInstance().isLoggedIn()) {
	    		DiyDisplayActivity.this.startActivity(new Intent(this, StartLoginActivity.class));
	    	} else {
		        switch(categoryId) {
		        case 7:
		        	intent.putExtra("sizeId", 702);
		        	intent.setClass(this, AddPictureActivity.class);
					startActivityForResult(intent, 162);
		            break;
		        }
	    	}
	        break;
	        
	    case R.id.iv_topbar_return:
	    	// The top bar return icon behaves the same as onBackPressed.
	    	if(resultOk)
	    		DiyDisplayActivity.this.setResult(991919);
	    	finish();
	    	break;
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any result code other than RESULT_OK leaves the flag unchanged, including cancels.
	    super.onActivityResult(requestCode, resultCode, data);
	    // Remember that a started flow returned RESULT_OK so it can be passed on when leaving
	    if(resultCode == RESULT_OK)
	    	resultOk = true;
	}
	
	@Override
	public void onBackPressed() {
		// 991919 is returned instead of RESULT_OK; without a successful flow, no result is set and
		// the caller gets the default canceled result.
		if(resultOk)
    		DiyDisplayActivity.this.setResult(991919);
		finish();
	}
}
