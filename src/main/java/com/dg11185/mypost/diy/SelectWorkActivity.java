/*
 * Inflates a grid layout that allows only pull-down refresh and registers this activity as its
 * refresh listener. No adapter is set, and both refresh callbacks are empty.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dg11185.mypost.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class SelectWorkActivity extends Activity implements View.OnClickListener, OnRefreshListener2<GridView> {

	private PullToRefreshGridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_mould);
		initView();
	}

	public void initView() {
		gridView = (PullToRefreshGridView) findViewById(R.id.gv_work);
		// Only pull-down is enabled, so onPullUpToRefresh is not triggered by a gesture.
		gridView.setMode(Mode.PULL_DOWN_TO_REFRESH);
		gridView.setOnRefreshListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closes the screen when the view with the btn_back id is clicked.
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

	}
}
