/*
 * Loads one template by the id passed as the "mouldId" extra, shows a progress indicator until the
 * request answers, and on success fills the cover, texts and two format grids from it. The loaded
 * template is kept both in a field and in ClassmateCache.template so later screens can reach it.
 * The buy button is ignored until a template has loaded; after that it opens
 * EditClassmateCoverActivity with the template, cover-format and back-format ids. When that screen
 * comes back with RESULT_OK under the same request code, this activity passes RESULT_OK on and
 * finishes.
 */
package com.dg11185.mypost.diy.classmate;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.diy.adapter.ClassDetailAdapter;
import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.template.request.TemplateDetailRequest;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ScreenMetrics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClassmateMouldActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Holds the loaded template; it stays null until the success callback in loadMould runs, which
	 * is why onClick checks it before opening the editor.
	 */
	TemplateBean template;
	private MyGridView groupGrid;
	private MyGridView personGrid;
	
	private ClassDetailAdapter groupAdapter;
	private ClassDetailAdapter personAdapter;
	
	private ImageView coverImage;
	private TextView titleText;
	private TextView descriptionText;
	private TextView detailText;
	private TextView groupFormatCountText;
	private TextView personFormatHintText;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_mold);
		initViews();
		// A missing extra yields 0, and that 0 is still sent to the server as the template id.
		long mouldId=getIntent().getLongExtra("mouldId", 0);
		// The indicator is shown before the request starts and is dismissed by both the success
		// and the error callback.
		showProgress();
		loadMould(mouldId);
	}
	/**
	 * 初始化控件
	 */
	public void initViews() {
		TextView tv = (TextView) findViewById(R.id.header_text);
		tv.setText(R.string.diy_class_mold);
		
		coverImage=(ImageView)findViewById(R.id.moulditem_coverimage);
		titleText=(TextView)findViewById(R.id.moulditem_titletext);
		descriptionText=(TextView)findViewById(R.id.moulditem_descriptiontext);
		detailText=(TextView)findViewById(R.id.moulditem_detailtext);
		groupFormatCountText=(TextView)findViewById(R.id.moulditem_detail_groupformat_counttext);
		personFormatHintText=(TextView)findViewById(R.id.moulditem_detail_personformat_hinttext);
		
		groupGrid = (MyGridView) findViewById(R.id.moulditem_group_formatgrid);
		groupGrid.setFocusable(false);
		personGrid = (MyGridView) findViewById(R.id.moulditem_detail_personformatgird);
		personGrid.setFocusable(false);
		
		findViewById(R.id.moulditem_bottombuybtn).setOnClickListener(this);
		findViewById(R.id.header_back_button).setOnClickListener(this);
	}
	/**
	 * 显示数据
	 */
	public void bindData() {
		
		// bindData runs only from the success callback, so the image options and loader are first
		// set up here rather than in initViews.
		imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().build();
		imageLoader = ImageLoader.getInstance();
		// The template's cover path is appended to a fixed image-host prefix to form the full
		// image URL.
		imageLoader.displayImage("http://img.app.example/" + template.cover, coverImage, imageOptions);
		
		// The view is resized straight away, without waiting for the image to finish loading, so
		// the space is reserved at the final size.
		fitCoverSize(coverImage);
		
		titleText.setText(template.title);
		descriptionText.setText(template.description);
		
		// Both counts are the sizes of the template's two format lists, so an empty list shows 0.
		groupFormatCountText.setText("可上传合照,共"+template.groupFormats.size()+"个版式");
		personFormatHintText.setText("可编辑个人页，共"+template.personFormats.size()+"个版式，可重复选择");
		detailText.setText(template.detail);
		
		// Each grid gets its own adapter over the matching list of the loaded template.
		groupAdapter = new ClassDetailAdapter(this, template.groupFormats);
		personAdapter = new ClassDetailAdapter(this, template.personFormats);
		groupGrid.setAdapter(groupAdapter);
		personGrid.setAdapter(personAdapter);
	}
	
	/**
	 * 适配高度
	 * @param ivCover
	 */
	public void fitCoverSize(ImageView ivCover) {
		// The cast only works while the cover's parent is a LinearLayout; any other parent makes
		// it throw ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ivCover.getLayoutParams();
		//适应屏幕宽度
		lp.width = ScreenMetrics.getInstance(this).getScreenWidth();
		//高度等比例缩放
		lp.height = lp.width * 270/600;
		// On a 1080-pixel-wide screen the height is 1080*270/600 = 486; multiplying before
		// dividing keeps integer division from losing precision.
		ivCover.setLayoutParams(lp);
	}

	/**
	 * 查询版式
	 * @param mouldId
	 */
	private void loadMould(long mouldId){
		TemplateDetailRequest request=new TemplateDetailRequest(mouldId);
		request.setListener(new ResponseListener<TemplateDetailResponse>() {
			
			@Override
			public void onSuccess(TemplateDetailResponse response) {
				// The order matters: the template is stored and cached first, because bindData
				// reads the field and the dialog is dismissed only after the views are filled.
				template=response.template;
				ClassmateCache.template=template;
				bindData();
				dismissProgress();
			}
			
			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
				dismissProgress();
			}
		});
		RequestSender.send(request);
	}
	@Override
	public void onPermissionGranted(int mark) {}
	/**
	 * 选择完版式后回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is the value of Activity.RESULT_OK; only the request code used by the buy button
		// passes the result up and closes this screen.
		if (resultCode == -1) {
			switch (requestCode) {
			case 0xa4:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moulditem_bottombuybtn:// 立即购买
			// template is null until loadMould succeeds, so a tap before then, or after a failed
			// load, is ignored here.
			if (template == null) {
				break;
			}
			// The cover editor gets the template id and the ids of its cover and back formats;
			// both formats must be present, or the dereference throws.
			Intent it=new Intent(this, EditClassmateCoverActivity.class);
			it.putExtra("templateId",template.id);
			it.putExtra("id", template.coverFormat.id);
			it.putExtra("id2", template.backFormat.id);
			startActivityForResult(it,0xa4);
			break;
		case R.id.header_back_button:// 返回按钮
			finish();
			break;
		}
	}
	
	
}
