/*
 * Lets the user pick the start month of a calendar built from the template named by the mouldId
 * extra. It shows the chosen month and an end month one year and two months later. The template is
 * loaded into AppData.currentTemplate while the page opens. The finish button either retries a
 * failed load or passes the same intent, plus the date, to EditCalendarCoverActivity. A RESULT_OK
 * return from that editor closes this screen with RESULT_OK too.
 */
package com.dg11185.mypost.diy.calendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.ui.MonthPickListener;
import com.dg11185.ui.MonthPickerPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonthSelectorActivity extends Activity implements View.OnClickListener {
	TextView monthView;
	TextView rangeView;

	MonthPickerPopup monthPicker;

	/**
	 * Set when the template load fails; the next tap on finish reloads instead of moving on.
	 */
	boolean mouldFailed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_pick_month);

		// The request is asynchronous and its callbacks touch only AppData and mouldFailed, so it
		// can start before the views are set up.
		loadMould(getIntent().getLongExtra("mouldId", 0));
		initViews();
		initDefaultMonth();
	}

	// 在起始月份上加一年零两个月，返回结束月份
	private String computeEndMonth(String content) {
		String re = "";
		// Expects text like "Y年M月"; text without both characters makes substring or parseInt
		// throw.
		String year = content.substring(0, content.indexOf("年"));
		String month = content.substring(content.indexOf("年")+1, content.indexOf("月"));
		int y = Integer.parseInt(year);
		int m = Integer.parseInt(month);
		// Months up to 10 stay within the next year; for example, month 1 of year Y becomes month
		// 3 of year Y+1, and month 11 becomes month 1 of year Y+2.
		if (12 - m >= 2) {
			y++;
		} else {
			y += 2;
		}
		m += 2;
		m = (m > 12 ? m%12 : m);
		re = y + "年" + m + "月";
		return re;
	}

	private void initDefaultMonth() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String date = sdf.format(new Date());
		String[] parts = date.split("-");
		int year = Integer.parseInt(parts[0]);
		// From July on, the default is January of the next year; otherwise it is January of the
		// current year.
		if (Integer.parseInt(parts[1]) > 6) {
			year++;
		}
		monthView.setText(year + "年1月");
		rangeView.setText(String.format(getString(R.string.calendar_range), monthView.getText().toString(), computeEndMonth(monthView.getText().toString())));
	}

	private void initViews(){
		((TextView)findViewById(R.id.tvTitle)).setText(R.string.select_pick_start_month);
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView actionView = (TextView)findViewById(R.id.btnAction);
		actionView.setVisibility(View.VISIBLE);
		actionView.setText(R.string.finished);
		actionView.setOnClickListener(this);

		monthView = (TextView)findViewById(R.id.dpPicker);
		monthView.setOnClickListener(this);
		rangeView = (TextView)findViewById(R.id.tvDateRanage);

		// 设置monthView的向下箭头
		Drawable downDrawable = getResources().getDrawable(R.drawable.ic_arrow_darken_down);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to 40 by 40
		// pixels first.
		downDrawable.setBounds(0, 0, 40, 40);
		monthView.setCompoundDrawables(null, null, downDrawable, null);
	}

	private void loadMould(long id) {
		TemplateDetailRequest request = new TemplateDetailRequest(id);

		request.setListener(new ResponseListener<TemplateDetailResponse>() {

			@Override
			public void onSuccess(TemplateDetailResponse response) {
				AppData.currentTemplate = response.template;
			}

			@Override
			public void onError(String msg) {
				mouldFailed = true;
				AppUtils.showToast(msg);
			}
		});

		RequestSender.send(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.dpPicker:

			if (monthPicker == null) {
				// Created on first tap, sized to monthView's size at that moment, and then reused.
				monthPicker = new MonthPickerPopup(this, monthView.getWidth(), monthView.getHeight());
				monthPicker.setListener(new MonthPickListener() {
					@Override
					public void onMonthPicked(String date) {
						monthView.setText(date);
						rangeView.setText(String.format(getString(R.string.calendar_range), date, computeEndMonth(date)));
						monthPicker.dismiss();
					}
				});
			}
			monthPicker.showAsDropDown(monthView, 0, -4);
			break;
		case R.id.btnAction:  // 跳转至编辑日历封面
			if (mouldFailed) {
				mouldFailed = false;
				loadMould(getIntent().getLongExtra("mouldId", 0));
				break;
			}
			// Reuses the incoming intent, so the mouldId extra travels on with the chosen date.
			Intent intent = getIntent();
			intent.setClass(this, EditCalendarCoverActivity.class);
			intent.putExtra("date", monthView.getText().toString());
			startActivityForResult(intent, 164);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 164:
				// Request 164 is the cover editor; its success ends this step of the flow.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// While the picker is open, any touch only closes it and is consumed.
		if (monthPicker != null && monthPicker.isShowing()) {
			monthPicker.dismiss();
			return true;
		} else {
			return super.dispatchTouchEvent(event);
		}
	}
}
