/*
 * Web page screen opened from the category list that changes how back navigation works. Both the
 * back icon and the hardware back key step back through the web view's history, and they close the
 * activity only when no earlier page remains. Edit, share and save clicks are handled here; any
 * other view id goes to the parent's onClick.
 */
package com.dg11185.mypost.home;

import android.view.KeyEvent;
import android.view.View;

import com.dg11185.mypost.R;

public class BridgeWebViewFromCategoryActivity extends BridgeWebViewActivity {

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (webView.canGoBack())
                    webView.goBack();
                else
                    finish();
                break;
            case R.id.tv_edit:
                toggleEditMode();
                break;
            case R.id.iv_share:
                if (shareEnabled)
                    showSharePopup(view);
                break;
            case R.id.tv_save:
                finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealt = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack())
                webView.goBack();
            else
                finish();
        } else {
            // Only keys other than back reach the parent. The back key always returns true, so the
            // system's default back handling does not also run.
            dealt = super.onKeyDown(keyCode, event);
        }

        return dealt;
    }
}
