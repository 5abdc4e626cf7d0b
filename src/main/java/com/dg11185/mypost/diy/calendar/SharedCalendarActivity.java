/*
 * Screen that shows a shared calendar work in a JS-bridge web view and offers either a share popup
 * or, for excellent works, a link to the DIY display screen. onCreate fills the share fields from
 * the intent, then setupViews shows one of two header buttons depending on the is_excellent_work
 * extra and loads the work page for AppData.worksId. onClick routes the back, share and
 * excellent-work buttons.
 */
package com.dg11185.mypost.diy.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.BaseShareActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.diy.DiyDisplayActivity;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.DefaultHandler;

public class SharedCalendarActivity extends BaseShareActivity {

    private BridgeWebView webView;

    private boolean excellentWork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.activity_shared_calendar);
        // Must be read before setupViews, which uses it to choose which header button to show.
        excellentWork = getIntent().getBooleanExtra("is_excellent_work", false);
        setupViews();
    }

    /**
     * Fills share fields inherited from BaseShareActivity; the share text is fixed, not taken from
     * the intent.
     */
    private void readIntentExtras() {
        shareUrl = getIntent().getStringExtra("share_url");
        shareImageUrl = getIntent().getStringExtra("cover_url");
        title = getIntent().getStringExtra("title");
        shareText = "做自己的台历，拾光教你怎么做！";
    }

    public void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.title);
        // Only the chosen button gets this activity as its click listener and is made visible
        // here.
        if(excellentWork) {
            TextView excellentTv = (TextView) findViewById(R.id.complete_mypost);
            excellentTv.setVisibility(View.VISIBLE);
            excellentTv.setText(R.string.go_to_be_excellent);
            excellentTv.setOnClickListener(this);
        } else {
            ImageView shareView = (ImageView) findViewById(R.id.main_menu);
            shareView.setOnClickListener(this);
            shareView.setImageResource(R.drawable.share_phone);
            // 10 dp is converted to pixels for the current screen density and used on all four
            // sides.
            int paddingValue = AppUtils.dpToPx(this, 10);
            shareView.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            shareView.setVisibility(View.VISIBLE);
        }
        titleView.setText(R.string.shared_my_station);
        findViewById(R.id.back).setOnClickListener(this);
        webView = (BridgeWebView) findViewById(R.id.web_view);
        webView.setDefaultHandler(new DefaultHandler());
        // The bridge client is built with this same web view so that bridge calls from the page
        // can be handled by it.
        webView.setWebViewClient(new BridgeWebViewClient(webView));
        // The "#share" fragment is part of the loaded URL, but the debug log below omits it.
        String url = "http://api.postcard-app.example/html5/calendar.html?id=" + AppData.worksId + "#share";
        webView.loadUrl(url);
        AppUtils.logDebug("http://api.postcard-app.example/html5/calendar.html?id=" + AppData.worksId);
    }

    /**
     * Left empty, so nothing runs at this hook.
     */
    @Override
    protected void beforeShare() {

    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch acts on this screen's own view
        // ids.
        super.onClick(view);
        switch(view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.main_menu:
                onShareClicked(view);
                break;
            case R.id.complete_mypost:
                Intent intent = new Intent(this, DiyDisplayActivity.class);
                intent.putExtra("categoryId", 4);
                // Started for a result under request code 141.
                startActivityForResult(intent, 141);
                break;
        }
    }

    protected void onShareClicked(View view) {
        // The clicked view is passed on to showSharePopup.
        showSharePopup(view);
    }

}
