/*
 * Collects several local images for a print order, uploads them one after another and saves them
 * as a one-page works. paths holds a placeholder at index 0 followed by the selected files.
 * Tapping the placeholder opens the multi-select picker preloaded with the current selection, and
 * its result replaces everything after the placeholder. The done button starts uploadNext, which
 * chains itself through each upload callback and calls saveWorks once uploadedPaths has one entry
 * per image. The result intent returns those server paths.
 */
package com.dg11185.mypost.diy.print;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dg11185.imagepicker.MultiImageSelectorActivity;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.adapter.LocalImageAdapter;
import com.dg11185.mypost.diy.poster.AddPictureActivity;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.poster.request.SaveWorksResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;

/**
 * 照片冲印选图（extra "categoryId" 6）：首格添加图片（多选），"完成" 逐张压缩上传，
 * 所有图片作为一页保存为新作品，返回 RESULT_OK 与 "select_result"（上传后的图片路径）
 */
public class PrintAddPictrueActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code for the picker, compared in onActivityResult.
	 */
	private final int requestCode = 10001;

	// 首项是添加格的占位，其余为所选图片
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> uploadedPaths = new ArrayList<String>();
	private LocalImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_add_pictrue);

		// The empty string fills position 0, the add cell that onItemClick responds to.
		paths.add("");
		adapter = new LocalImageAdapter(this, paths);
		GridView gridView = (GridView) findViewById(R.id.diy_print_gridview);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		findViewById(R.id.diy_print_make).setOnClickListener(this);
		findViewById(R.id.nav_llBack).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			checkStoragePermission(1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_llBack:
			finish();
			break;
		case R.id.diy_print_make:
			// A size of 1 means only the placeholder is present, so no image has been chosen.
			if (paths.size() == 1) {
				AppUtils.showToast(getString(R.string.diy_pick_first));
				return;
			}
			checkStoragePermission(2);
			break;
		}
	}

	@Override
	public void onPermissionGranted(int code) {
		switch (code) {
		case 1:
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
			intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
					new ArrayList<String>(paths.subList(1, paths.size())));
			startActivityForResult(intent, requestCode);
			break;
		case 2:
			showProgress();
			// Each save starts from an empty list, so a retry after an error uploads every image
			// again.
			uploadedPaths.clear();
			uploadNext();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == this.requestCode) {
			// Clearing the subList removes everything after the placeholder before the new
			// selection is added.
			paths.subList(1, paths.size()).clear();
			paths.addAll(data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT));
			adapter.notifyDataSetChanged();
		}
	}

	// 压缩图片共用一个临时文件，所以一张传完再传下一张
	private void uploadNext() {
		// With three images, paths has size 4, so saving starts when uploadedPaths reaches 3. The
		// next file is at uploadedPaths.size() + 1.
		if (uploadedPaths.size() == paths.size() - 1) {
			saveWorks();
			return;
		}
		UploadImgRequest request = new UploadImgRequest(AppUtils.compressImageToFile(paths.get(uploadedPaths.size() + 1)));
		request.setListener(new ResponseListener<UploadImgResponse>() {
			@Override
			public void onSuccess(UploadImgResponse response) {
				if ("SUCCESS".equals(response.status)) {
					uploadedPaths.add(response.getImgPath());
					uploadNext();
				} else {
					onError(getString(R.string.diy_save_failed));
				}
			}

			@Override
			public void onError(String error) {
				dismissProgress();
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}

	// 冲印尺寸 6（117×155 毫米）
	private void saveWorks() {
		// Category defaults to 6, and the size id is always 6.
		SaveWorksRequest request = new SaveWorksRequest(AddPictureActivity.newWorks(getString(R.string.print),
				getIntent().getIntExtra("categoryId", 6), 6, uploadedPaths));
		request.setListener(new ResponseListener<SaveWorksResponse>() {
			@Override
			public void onSuccess(SaveWorksResponse response) {
				if (!"SUCCESS".equals(response.status)) {
					onError(getString(R.string.diy_save_failed));
					return;
				}
				dismissProgress();
				AppUtils.showToast(getString(R.string.diy_save_success));
				// The server paths are returned under the picker's result key.
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, uploadedPaths));
				finish();
			}

			@Override
			public void onError(String error) {
				dismissProgress();
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}
}
