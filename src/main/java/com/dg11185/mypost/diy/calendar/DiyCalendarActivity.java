/*
 * Lists the desk-calendar templates of category 4 in a grid, below a banner scaled to the screen
 * width. Tapping the banner opens the sample display for category 4. Tapping a template sends a
 * logged-in user to MonthSelectorActivity with that template's id, and anyone else to the login
 * screen. The list is fetched once in onCreate and appended to mouldList, which the adapter also
 * holds.
 */
package com.dg11185.mypost.diy.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.DiyShowActivity;
import com.dg11185.mypost.diy.adapter.MouldListAdapter;
import com.dg11185.mypost.diy.bean.MouldBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateListRequest;
import com.dg11185.mypost.template.request.TemplateListResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

public class DiyCalendarActivity extends Activity implements View.OnClickListener{
	ScrollViewExtend scrollView;
	private RelativeLayout coverLayout;
	MouldListAdapter adapter;
	private MyGridView gridView;
	// 模板集合
	List<MouldBean> mouldList = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_calendar);
		initViews();

		loadMoulds();
	}

	public void initViews(){
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.diy_desk_calendar);
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView actionView = (TextView)findViewById(R.id.btnAction);
		actionView.setVisibility(View.GONE);
		// The action view stays hidden on this screen, and no click listener is set on it.
		actionView.setText(R.string.user_center);

		coverLayout = (RelativeLayout) findViewById(R.id.rlCover);
		resizeCoverLayout(coverLayout);
		coverLayout.setOnClickListener(this);

		scrollView = (ScrollViewExtend) findViewById(R.id.svContent);
		scrollView.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					//判断SrcollView是否到底部
					if(scrollView.getHeight()+scrollView.getScrollY() >= (scrollView.getComputeVerticalScrollRange())){

					}
					break;
				default:
					break;
				}
				// Returning false leaves the touch to the scroll view, so scrolling is not
				// affected.
				return false;
			}

		});

		// 模板列表初始化
		gridView = (MyGridView) findViewById(R.id.gvMoulds);
		mouldList = new ArrayList<MouldBean>();
		adapter = new MouldListAdapter(this, mouldList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(AppSession.getInstance().isLoggedIn()){
					Intent intent = new Intent(DiyCalendarActivity.this, MonthSelectorActivity.class);
					// Only the template id is passed on; MonthSelectorActivity loads the full
					// template itself.
					intent.putExtra("mouldId", mouldList.get(position).id);
					startActivity(intent);
				}else{
					startActivity(new Intent(DiyCalendarActivity.this, StartLoginActivity.class));
				}
			}
		});
	}

	public void resizeCoverLayout(RelativeLayout layout) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
		lp.width = ScreenMetrics.getInstance(this).getScreenWidth();
		// The banner keeps a 750:420 ratio; a 1080px-wide screen gives a height of 1080 * 420 /
		// 750 = 604px after integer division.
		lp.height = (lp.width * 420) / 750;
		layout.setLayoutParams(lp);
	}

	private void loadMoulds() {
		TemplateListRequest request = new TemplateListRequest();
		request.addParam("categoryId", Integer.valueOf(4), false);
		request.setListener(new ResponseListener<TemplateListResponse>() {
			@Override
			public void onSuccess(TemplateListResponse response) {
				// Any status other than SUCCESS leaves the list unchanged.
				if (response.status.equals("SUCCESS")) {
					mouldList.addAll(response.moulds);
					adapter.setMoulds(mouldList);
				}
			}

			@Override
			public void onError(String msg) {
				adapter = new MouldListAdapter(getApplicationContext(), null);
			}
		});

		RequestSender.send(request);
	}

	/**
	 * Results from started activities are ignored here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onClick(View v) {
		// One intent serves every case; each case sets its own target class.
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.btnBack:this.finish();break;
		case R.id.rlCover:  // 观看个人日历示例
			intent.setClass(this, DiyShowActivity.class);
			intent.putExtra("categoryId", 4);
			startActivity(intent);
			break;
		case R.id.btnAction:
			intent.setClass(this, DiyPasswordActivity.class);
			startActivity(intent);
			break;
		}
	}

}
