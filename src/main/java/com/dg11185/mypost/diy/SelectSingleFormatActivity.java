/*
 * Shows a grid of formats taken from templates already held in memory, DataCache.template for
 * category 3 and BackgroundCategory.template for category 5, picked by the "categoryId" extra; no
 * request is made here. Tapping a format opens the matching edit screen with the category and the
 * format id. An OK result under 0x007d or 0x0087 makes this screen report OK and close. Pull
 * gestures only end the refresh animation.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.adapter.ClassDetailAdapter;
import com.dg11185.mypost.diy.bean.ClassDetailForamtBean;
import com.dg11185.mypost.diy.photobook.EditPhotoBookFormatActivity;
import com.dg11185.mypost.diy.stamp.EditStampAlbumFormatActivity;
import com.dg11185.mypost.util.AppUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class SelectSingleFormatActivity extends Activity implements View.OnClickListener, OnRefreshListener2<GridView> {
	private PullToRefreshGridView gridView;
	private ClassDetailAdapter formatAdapter;
	/**
	 * Points straight at the cached template's personFormats list, so it is the same list object
	 * the cache holds.
	 */
	List<ClassDetailForamtBean> formatList = null;

	private int page = 1;
	private int retryCount = 0;
	int formatCategoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_attach);
		initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both edit screens' request codes are treated alike, and any other code or a non-OK
		// result leaves this screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0x007d:
			case 0x0087:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
		}
	}

	public void initView() {
		TextView tv_title = (TextView) findViewById(R.id.main_title);
		findViewById(R.id.btn_back).setOnClickListener(this);

		gridView = (PullToRefreshGridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// id is cast to int and used as the index into formatList. Categories other than 3
				// and 5 ignore the tap.
				switch (formatCategoryId) {
				case 3:
					Intent intentphotobook = new Intent(SelectSingleFormatActivity.this, EditPhotoBookFormatActivity.class);
					intentphotobook.putExtra("categoryId", formatCategoryId);
					intentphotobook.putExtra("id", formatList.get((int) id).id);
					startActivityForResult(intentphotobook, 0x007d);
					break;
				case 5:
					Intent intent = new Intent(SelectSingleFormatActivity.this, EditStampAlbumFormatActivity.class);
					intent.putExtra("categoryId", formatCategoryId);
					intent.putExtra("id", formatList.get((int) id).id);
					startActivityForResult(intent, 0x0087);
					break;
				default:
					break;
				}
			}
		});
		gridView.setMode(Mode.BOTH);
		gridView.setOnRefreshListener(this);

		// Read after the listener is attached; this works because the listener only reads the
		// field when the user taps. The default 0 matches no case, which leaves the title unset
		// and the grid without an adapter.
		formatCategoryId = getIntent().getIntExtra("categoryId", 0);
		switch (formatCategoryId) {
		case 3:
			tv_title.setText(R.string.photobook);
			// When no template is cached, a toast is shown and no adapter is set, so the grid
			// stays empty.
			if (loadPersonFormatsFromFile()) {
				formatAdapter = new ClassDetailAdapter(this, formatList);
				gridView.setAdapter(formatAdapter);
			}
			break;
		case 5:
			tv_title.setText(R.string.stamp_album);
			if (loadPersonFormatsFromHolder()) {
				formatAdapter = new ClassDetailAdapter(this, formatList);
				gridView.setAdapter(formatAdapter);
			}
			break;
		default:
			break;
		}
		ILoadingLayout refreshLayout = gridView.getLoadingLayoutProxy(false, true);
		refreshLayout.setPullLabel("上拉加载");
		refreshLayout.setRefreshingLabel("正在加载...");
		refreshLayout.setReleaseLabel("松开加载数据");
	}

	/**
	 * Returns false with a network-failure toast when BackgroundCategory.template is null;
	 * otherwise it points formatList at its personFormats.
	 */
	public boolean loadPersonFormatsFromHolder() {
		if (BackgroundCategory.template == null) {
			AppUtils.showToast("获取网络数据失败，请查看网络连接");
			return false;
		} else {
			formatList = BackgroundCategory.template.personFormats;
		}
		return true;
	}

	/**
	 * Same as the holder variant, but reads DataCache.template.
	 */
	public boolean loadPersonFormatsFromFile() {
		if (DataCache.template == null) {
			AppUtils.showToast("获取网络数据失败，请查看网络连接");
			return false;
		} else {
			formatList = DataCache.template.personFormats;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Nothing is reloaded; onRefreshComplete just clears the indicator the gesture started.
		page = 1;
		gridView.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		gridView.onRefreshComplete();
	}
}
