/*
 * Shows the personal stamp album screen: a banner sized to the screen width, a grid of existing
 * works for category 5 fetched from the server, and actions to pick a mould, open the showcase, or
 * set a password. Picking a mould and setting a password both require a logged-in session, or the
 * login screen opens instead. A tapped grid item hands its work id to the next screen through the
 * static BackgroundCategory.worksId. When the mould flow started with request code 130 returns
 * RESULT_OK, this screen also returns RESULT_OK and closes, so success moves up the activity
 * chain.
 */
package com.dg11185.mypost.diy.stamp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.DiyShowActivity;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.adapter.WorkAdapter;
import com.dg11185.mypost.diy.bean.WorkBean;
import com.dg11185.mypost.diy.view.MyGridView;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.GoodWorksRequest;
import com.dg11185.mypost.poster.request.GoodWorksResponse;
import com.dg11185.mypost.user.StartLoginActivity;
import com.dg11185.mypost.util.ScreenMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮票册个人定制
 *
 */
public class DiyStampAlbumActivity extends Activity implements View.OnClickListener {

	private Button selectMouldButton;
	private RelativeLayout showLayout;

	private MyGridView albumGrid;
	WorkAdapter adapter;
	/**
	 * This is the same list instance handed to the adapter, and onItemClick indexes into it by
	 * grid position, so the list and the adapter contents must stay in step.
	 */
	List<WorkBean> works;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_album);
		initView();
	}

	public void initView() {
		TextView titleText = (TextView) findViewById(R.id.title_name_text);
		titleText.setText(R.string.title_stampalbum_personal);

		TextView actionText = (TextView) findViewById(R.id.right_action_text);
		actionText.setVisibility(View.VISIBLE);
		actionText.setText(R.string.set_password_text);

		selectMouldButton = (Button) findViewById(R.id.select_mould_btn);
		selectMouldButton.setOnClickListener(this);

		showLayout = (RelativeLayout) findViewById(R.id.diy_show_layout);
		adjustLayoutHeight(showLayout);
		showLayout.setOnClickListener(this);

		albumGrid = (MyGridView) findViewById(R.id.diy_album_grid);
		works = new ArrayList<WorkBean>();
		adapter = new WorkAdapter(this, works);
		albumGrid.setAdapter(adapter);
		albumGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getApplicationContext(), StampAlbumWorksActivity.class);
				// The selected id goes through the shared static field, not as an Intent extra, so
				// it must be set before the activity is started.
				BackgroundCategory.worksId = works.get(position).id;
				// Request code 133 falls into the default branch of onActivityResult, so whatever
				// that screen returns is ignored here.
				startActivityForResult(intent, 133);
			}
		});

		actionText.setOnClickListener(this);
		findViewById(R.id.back_action_image).setOnClickListener(this);

		loadWorks();
	}

	public void adjustLayoutHeight(RelativeLayout relativeLayout) {
		// The cast only succeeds if the layout's parent is a LinearLayout; any other parent type
		// throws ClassCastException.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
		params.width = ScreenMetrics.getInstance(this).getScreenWidth();
		// Keeps a 750:420 aspect ratio with integer division, e.g. width 1080 gives 1080 * 420 /
		// 750 = 604 (604.8 truncated).
		params.height = params.width * 420 / 750;
		relativeLayout.setLayoutParams(params);
	}

	/**
	 * 加载作品列表
	 */
	public void loadWorks() {
		GoodWorksRequest request = new GoodWorksRequest();
		// Only the first page of at most 15 works is requested; nothing here asks for later pages.
		request.addParam("categoryId", 5, false);
		request.addParam("page.rowsPerPage", 15, false);
		request.setListener(new ResponseListener<GoodWorksResponse>() {
			@Override
			public void onSuccess(GoodWorksResponse response) {
				// On any other status, or on error, the list is left as it was. addAll appends, so
				// a second call to loadWorks would show the same works twice.
				if (response.status.equals("SUCCESS")) {
					works.addAll(response.works);
					adapter.setWorks(works);
				}
			}

			@Override
			public void onError(String error) {

			}
		});
		RequestSender.send(request);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// 130 is the code used when SelectMouldActivity is started from onClick.
				case 130:
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// This default Intent is only used by the password branch, which fills in its target with
		// setClass; the mould branch replaces it.
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.back_action_image:
				finish();
				break;
			case R.id.select_mould_btn:
				// Returns without launching the mould screen, so after logging in the user has to
				// tap the button again.
				if (!AppSession.getInstance().isLoggedIn()) {
					startActivity(new Intent(this, StartLoginActivity.class));
					return;
				}
				intent = new Intent(DiyStampAlbumActivity.this, SelectMouldActivity.class);
				intent.putExtra("categoryId", 5);
				startActivityForResult(intent, 130);
				break;
			case R.id.diy_show_layout:
				Intent intent2 = new Intent(this, DiyShowActivity.class);
				intent2.putExtra("categoryId", 5);
				startActivity(intent2);
				break;
			case R.id.right_action_text:
				if (!AppSession.getInstance().isLoggedIn()) {
					startActivity(new Intent(this, StartLoginActivity.class));
					return;
				}
				intent.setClass(this, DiyPasswordActivity.class);
				startActivity(intent);
				break;
		}
	}

}
