/*
 * Shows a classmate page in a JS-bridged web view, either as a group layout (formatType 2) or a
 * personal one, and lets the page's owner replace pictures and edit the name, phone and message
 * before saving. Web-page taps arrive through registered bridge handlers, which post messages to
 * the main-thread handler. The handler opens pickers, the crop screen or editors, and
 * onActivityResult writes their results into page and re-sends the options JSON to the page.
 * Saving runs as a chain: uploadPicturesThenSave, then uploadPicture for each changed index, then
 * captureAndFinish. After that comes a capture-mode reload, a screenshot upload with index -101,
 * and finally saveCover.
 */
package com.dg11185.mypost.diy.classmate;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.EditTextActivity;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.RatioBean;
import com.dg11185.mypost.diy.bean.WebViewEditOpition3;
import com.dg11185.mypost.diy.bean.WebViewEditOpition4;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.works.request.SavePageRequest;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageUtil;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassmatePreviewActivity extends BaseActivity implements View.OnClickListener {

	PageBaseBean2 page;
	/**
	 * Copied from page.formatType in initViews. loadPreview treats 2 as the group layout and every
	 * other value as personal, but onActivityResult only applies a cropped picture when the value
	 * is 2 or 3.
	 */
	private int formatType = 0;// 总格式
	private boolean isAuthor;// 是否作者
	/**
	 * Both option objects are rebuilt on every loadGroupPreview or loadPersonalPreview call, then
	 * serialized with fastjson and pushed to the page.
	 */
	private WebViewEditOpition3 groupEditOptions;
	private WebViewEditOpition4 personalEditOptions;
	private TextView editButton;
	/**
	 * Maps a picture index to the local path of its latest cropped file. changedPicIndexes holds
	 * each replaced index once, in the order each was first replaced, and uploadPicturesThenSave
	 * walks it to upload.
	 */
	private HashMap<Integer, String> picPaths;
	List<Integer> changedPicIndexes;
	/**
	 * Filled asynchronously by loadRatioList and null until that request succeeds. It is indexed
	 * by picIndex to give the crop screen the slot's width and height.
	 */
	public List<RatioBean> ratioList;// 样式的所有格式信息
	/**
	 * Index of the picture being replaced. Handler case 1 sets it, and the dialog, camera and crop
	 * steps read it back later.
	 */
	int picIndex;
	BridgeWebView webView;

	/**
	 * Positions 0 and 1 are the which values handled in showPicDialog.
	 */
	private String[] pickerItems = new String[] { "选择本地图片", "拍照" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 0) {
			return;
		}

		switch (requestCode) {
		case 0:
			// Retargets the gallery result intent, which still carries the picked image, at the
			// crop screen. It adds the slot's ratio and the indexed temp path as output.
			data.setClass(this, CropImageActivity.class);
			data.putExtra("size", picIndex);
			data.putExtra("imagePath",
					AppUtils.getIndexedTempImagePath(picIndex));
			data.putExtra("h", ratioList.get(picIndex).getH());
			data.putExtra("w", ratioList.get(picIndex).getW());
			startActivityForResult(data, 2);
			break;
		case 1:
			// The camera already wrote to the indexed temp path passed as EXTRA_OUTPUT in
			// showPicDialog, so a fresh intent pointing at that same path is enough.
			Intent intent = new Intent();
			intent.setClass(this, CropImageActivity.class);
			intent.putExtra("size", picIndex);
			intent.putExtra("imagePath",
					AppUtils.getIndexedTempImagePath(picIndex));
			intent.putExtra("h", ratioList.get(picIndex).getH());
			intent.putExtra("w", ratioList.get(picIndex).getW());
			startActivityForResult(intent, 2);
			break;
		case 2:
			if (data != null) {
				String picPath = data.getStringExtra("imagePath");
				// The cropped file becomes a JPEG data URI stored in page, so the web view can
				// show it before any upload. The local path is kept for the upload at save time.
				String base64Pic = ImageUtil.toBase64(picPath, "data:image/jpeg;base64,");
				if (formatType == 2) {
					page.setPicsList(picIndex, base64Pic);
					// Only the first replacement of an index is added to changedPicIndexes; later
					// ones just swap the path. Replacing picture 1 twice and then picture 3 gives
					// [1, 3], so each index is uploaded once.
					if (!picPaths.containsKey(picIndex)) {
						picPaths.put(picIndex, picPath);
						changedPicIndexes.add(picIndex);
					} else {
						picPaths.remove(picIndex);
						picPaths.put(picIndex, picPath);
					}
					// 让web重载
					webView.clearCache(false);
					webView.callHandler("js_AlumniGroupPreview", JSON.toJSONString(groupEditOptions),
							new CallBackFunction() {
								@Override
								public void onCallBack(String data) {
									AppUtils.logDebug(data);
								}
							});
				} else if (formatType == 3) {
					page.setPicsList(picIndex, base64Pic);
					// The personal layout also takes the new picture through setPic on its options
					// before they are re-sent.
					personalEditOptions.setPic(base64Pic);
					if (!picPaths.containsKey(picIndex)) {
						picPaths.put(picIndex, picPath);
						changedPicIndexes.add(picIndex);
					} else {
						picPaths.remove(picIndex);
						picPaths.put(picIndex, picPath);
					}
					// 让web重载
					webView.clearCache(false);
					webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalEditOptions),
							new CallBackFunction() {
								@Override
								public void onCallBack(String data) {
									AppUtils.logDebug(data);
								}
							});
				}

			}
			break;
		case 5:
			// The editor returns both name and tel. They are mirrored into page.field1 and field2,
			// which loadPersonalPreview reads back on the capture-mode reload and saveCover
			// serializes.
			personalEditOptions.setName(data.getStringExtra("name"));
			personalEditOptions.setTel(data.getStringExtra("tel"));
			page.field1 = personalEditOptions.getName();
			page.field2 = personalEditOptions.getTel();
			webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalEditOptions),
					new CallBackFunction() {
						@Override
						public void onCallBack(String data) {
							AppUtils.logDebug("调用");
							AppUtils.logDebug(data);
						}
					});
			break;
		case 161:
			// The message lives in element 0 of page.texts. The list is created and appended on
			// the first edit and overwritten afterwards.
			personalEditOptions.setMsg(data.getStringExtra("msg"));
			if (page.texts == null) {
				page.texts = new ArrayList<String>();
			}
			if (page.texts.isEmpty()) {
				page.texts.add(personalEditOptions.getMsg());
			} else {
				page.texts.set(0, personalEditOptions.getMsg());
			}
			webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalEditOptions),
					new CallBackFunction() {
						@Override
						public void onCallBack(String data) {
							AppUtils.logDebug("调用");
							AppUtils.logDebug(data);
						}
					});
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classmate_preview);

		// Lets the caller force the edit button even when no logged-in user matches the page
		// owner.
		isAuthor = getIntent().getBooleanExtra("isAuthor", false);
		initViews();
		// Must follow initViews, which reads page from the intent. The ratio request completes
		// later, independently of the preview load.
		loadRatioList(page.formatId);

	}

	/**
	 * On success ratioList is replaced. An error only toasts and leaves the list null, so the next
	 * picture tap retries the request.
	 */
	public void loadRatioList(final long formatId) {
		FormatDetailRequest formatDetailRequest = new FormatDetailRequest(formatId);
		formatDetailRequest.setListener(new ResponseListener<FormatDetailResponse>() {

			@Override
			public void onSuccess(FormatDetailResponse response) {
				ratioList = response.detail.ratioList;
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(formatDetailRequest);
	}

	public void initViews() {
		// Every other method reads this page object, so it has to be set before anything else
		// here.
		page = (PageBaseBean2) getIntent().getSerializableExtra("data");
		TextView saveText = (TextView) findViewById(R.id.topbar_operate_view);
		saveText.setText(R.string.share);
		// 只有作者去预览发布页时显示
		if ((AppSession.getInstance().isLoggedIn()
				&& (AppSession.getInstance().getUser().getUserId().equals("" + page.userId))) || isAuthor) {
			// The button appears for a logged-in user whose id equals page.userId as a string, or
			// when isAuthor is set. Its text "完成" is what the load methods check to enable edit
			// mode, so when hidden the field stays null and the preview is read-only.
			editButton = (TextView) findViewById(R.id.topbar_editbnt_view);
			editButton.setVisibility(View.VISIBLE);
			editButton.setText("完成");
			editButton.setOnClickListener(this);
		}
		// Created before the preview loads because bridge callbacks and activity results write
		// into them.
		changedPicIndexes = new ArrayList<Integer>();
		picPaths = new HashMap<Integer, String>();
		findViewById(R.id.topbar_back_view).setOnClickListener(this);
		// 初始化控件及注册handler
		webView = (BridgeWebView) findViewById(R.id.classmate_webview);
		// Must be set before loadPreview chooses the layout.
		formatType = page.formatType;
		loadPreview(false);
	}

	/**
	 * captureMode true is used only by captureAndFinish, to re-render the page without edit
	 * controls for the screenshot.
	 */
	private void loadPreview(boolean captureMode) {
		if (formatType == 2) {
			loadGroupPreview(captureMode);
		} else {
			loadPersonalPreview(captureMode);
		}
	}

	/**
	 * Builds the options, registers the picture-tap handler, loads the group page, then sends the
	 * options through js_AlumniGroupPreview.
	 */
	public void loadGroupPreview(boolean captureMode) {
		groupEditOptions = new WebViewEditOpition3();
		groupEditOptions.setCaptureMode(captureMode);
		if (editButton != null && editButton.getText().equals("完成")) {
			groupEditOptions.setEditMode(true);
		} else {
			groupEditOptions.setEditMode(false);
		}
		// Capture mode overrides whatever the edit button implied.
		if (captureMode) {
			groupEditOptions.setEditMode(false);
		}
		groupEditOptions.setStyle(page.style);
		// The group layout is always sent an empty text list.
		List<String> texts = new ArrayList<String>();
		groupEditOptions.setPics(page.pics);
		groupEditOptions.setTexts(texts);
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		// A picture tap becomes message 1 carrying picIndex, handled on the main thread by
		// handler.
		webView.registerHandler("nt_alumniGroupEditPic", new BridgeHandler() {
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject json = JSONObject.parseObject(data);
				Message message = new Message();
				Bundle b = new Bundle();
				b.putInt("picIndex", json.getInteger("picIndex"));
				message.what = 1;
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		// getUrl is null before the first load. The page is only loaded when the URL differs, so a
		// capture-mode reload keeps the already loaded page and just re-sends options.
		if (webView.getUrl() == null
				|| !webView.getUrl().equalsIgnoreCase("http://h5.example/html5/alumni-group.html")) {
			webView.loadUrl("http://h5.example/html5/alumni-group.html");
		}
		webView.callHandler("js_AlumniGroupPreview", JSON.toJSONString(groupEditOptions), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				AppUtils.logDebug("调用");
				AppUtils.logDebug(data);
			}
		});
		AppUtils.logDebug(JSON.toJSONString(groupEditOptions));
	}

	public void loadPersonalPreview(boolean captureMode) {
		personalEditOptions = new WebViewEditOpition4();
		personalEditOptions.setCaptureMode(captureMode);
		if (editButton != null && editButton.getText().equals("完成")) {
			personalEditOptions.setEditMode(true);
		} else {
			personalEditOptions.setEditMode(false);
		}
		if (captureMode) {
			personalEditOptions.setEditMode(false);
		}
		personalEditOptions.setStyle(page.style);
		personalEditOptions.setPics(page.pics);
		// Stored values override the options only when non-blank, so blank fields keep whatever
		// defaults the options object has.
		if (page.texts != null && page.texts.size() > 0) {
			personalEditOptions.setMsg(page.texts.get(0));
		}
		if (page.field1 != null && page.field1.trim().length() > 0) {
			personalEditOptions.setName(page.field1);
		}
		if (page.field2 != null && page.field2.trim().length() > 0) {
			personalEditOptions.setTel(page.field2);
		}
		// The head image URL is the image host prefix plus the user's stored path, set only for a
		// logged-in user with a path.
		if (AppSession.getInstance().isLoggedIn() && AppSession.getInstance().getUser().getHeadImgPath() != null) {
			personalEditOptions.setHead("http://img.example/" + AppSession.getInstance().getUser().getHeadImgPath());
		}
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.registerHandler("nt_alumniPersonalEditPic", new BridgeHandler() {
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject json = JSONObject.parseObject(data);
				Message message = new Message();
				Bundle b = new Bundle();
				b.putInt("picIndex", json.getInteger("picIndex"));
				message.what = 1;
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		// Name and phone taps both become message 3, whose whole bundle is forwarded to
		// EditClassmateInfoActivity with request code 5.
		webView.registerHandler("nt_alumniPersonalEditName", new BridgeHandler() {
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject json = JSONObject.parseObject(data);
				Message message = new Message();
				Bundle b = new Bundle();
				b.putInt("alumniPersonalIndex", json.getInteger("alumniPersonalIndex"));
				b.putString("name", json.getString("name"));
				message.what = 3;
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		webView.registerHandler("nt_alumniPersonalEditTel", new BridgeHandler() {
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject json = JSONObject.parseObject(data);
				Message message = new Message();
				Bundle b = new Bundle();
				b.putString("tel", json.getString("tel"));
				b.putInt("alumniPersonalIndex", json.getInteger("alumniPersonalIndex"));
				message.what = 3;
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		// Message taps become message 4, which opens EditTextActivity with request code 161.
		webView.registerHandler("nt_alumniPersonalEditMsg", new BridgeHandler() {
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject json = JSONObject.parseObject(data);
				Message message = new Message();
				Bundle b = new Bundle();
				b.putString("msg", json.getString("msg"));
				b.putInt("alumniPersonalIndex", json.getInteger("alumniPersonalIndex"));
				message.what = 4;
				message.setData(b);
				handler.sendMessage(message);
			}
		});
		if (webView.getUrl() == null
				|| !webView.getUrl().equalsIgnoreCase("http://h5.example/html5/alumni-personal.html")) {
			webView.loadUrl("http://h5.example/html5/alumni-personal.html");
		}
		webView.callHandler("js_AlumniPersonalPreview", JSON.toJSONString(personalEditOptions), new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
				AppUtils.logDebug("调用");
				AppUtils.logDebug(data);
			}
		});
	}

	/**
	 * A picIndex of -101 marks the cover screenshot, which goes to saveCover. Any other index
	 * replaces that page picture with its hosted URL and bumps uploadedCount. With two changed
	 * pictures, the second success brings the count to 2 and starts captureAndFinish. A failure
	 * dismisses progress, so the count never reaches the size and the chain stops.
	 */
	final void uploadPicture(File pic, final int picIndex) {
		UploadImgRequest uploadRequest = new UploadImgRequest(pic);
		uploadRequest.setListener(new ResponseListener<UploadImgResponse>() {
			@Override
			public void onSuccess(UploadImgResponse response) {
				if (response.status.equals("SUCCESS")) {

					if (picIndex == -101) {
						// 设置封面
						page.cover = response.getImgUrl();
						saveCover();
					} else {
						// saveCover strips this prefix again before saving.
						page.setPicsList(picIndex, "http://img.photos.example/" + response.getImgPath());
						uploadedCount++;
						if (uploadedCount == changedPicIndexes.size()) {
							captureAndFinish();
						}

					}
				} else {
					dismissProgress();
					AppUtils.showToast("上传失败");
				}
			}

			@Override
			public void onError(String error) {
				dismissProgress();
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(uploadRequest);
	}

	/**
	 * Reset to 0 by uploadPicturesThenSave before each round of uploads.
	 */
	int uploadedCount = 0;
	/**
	 * Constructed with the activity, so its messages run on the main thread even when posted from
	 * bridge callbacks.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Cropping needs the slot's ratio, so without it the tap is dropped and the ratio
				// request is retried.
				if (ratioList == null) {
					AppUtils.showToast("数据加载中，请稍后重试");
					loadRatioList(page.formatId);
					break;
				}
				picIndex = msg.getData().getInt("picIndex");
				// Option 1 matches the onPermissionGranted case that opens the picture dialog.
				checkStoragePermission(1);
				break;
			case 3:
				Intent intent = new Intent(ClassmatePreviewActivity.this, EditClassmateInfoActivity.class);
				intent.putExtras(msg.getData());
				startActivityForResult(intent, 5);
				break;
			case 4:
				Intent intentEditText = new Intent(ClassmatePreviewActivity.this, EditTextActivity.class);
				intentEditText.putExtra("tag", 3);
				intentEditText.putExtra("msg", msg.getData().getString("msg"));
				startActivityForResult(intentEditText, 161);
				break;
			case 65536:
				// 截取网页作为封面
				int width = webView.getWidth();
				int height = (int) (width * AppSession.getAspectRatio(2));
				Bitmap screenShot = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
				Canvas canvas = new Canvas(screenShot);
				webView.draw(canvas);
				ImageUtil.compressToFile(Bitmap.createScaledBitmap(screenShot, (int) (width * 0.5),
						(int) (height * 0.5), false), AppStorage.getInstance()
						.getTempPhotoPath(), 70);
				// -101 routes the upload result to the cover branch.
				uploadPicture(new File(AppStorage.getInstance().getTempPhotoPath()), -101);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onPermissionGranted(int optionIndex) {
		switch (optionIndex) {
		case 1:
			showPicDialog();
			break;
		case 2:
			uploadPicturesThenSave();
			break;
		}
	}

	/**
	 * Choice 0 opens the gallery with request code 0. Choice 1 opens the camera writing to the
	 * indexed temp path, with request code 1.
	 */
	public void showPicDialog() {
		new AlertDialog.Builder(this).setTitle("选择图片").setItems(pickerItems, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				switch (which) {
				case 0:
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_PICK);
					intent.putExtra("tag", 0);
					startActivityForResult(intent, 0);
					break;
				case 1:
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(AppUtils.getIndexedTempImagePath(picIndex))));
					startActivityForResult(intent, 1);
					break;
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	/**
	 * Serializes the whole page and removes the photo-host prefix so picture fields hold only
	 * paths. On success it returns RESULT_OK and closes the screen.
	 */
	public void saveCover() {
		String pageStr = JSON.toJSONString(page);
		// 去除jsonData中多余的图片地址前缀
		pageStr = pageStr.replace("http://img.photos.example/", "");
		SavePageRequest saveRequest = new SavePageRequest(pageStr);
		saveRequest.setListener(new ResponseListener<SavePageResponse>() {
			@Override
			public void onSuccess(SavePageResponse response) {
				dismissProgress();
				AppUtils.showToast("保存成功");
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(String error) {
				dismissProgress();
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(saveRequest);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_back_view:
			finish();
			break;
		case R.id.topbar_editbnt_view:
			// Option 2 matches the onPermissionGranted case that starts uploadPicturesThenSave.
			checkStoragePermission(2);
			break;
		}
	}

	/**
	 * All uploads are sent at once. Completion order does not matter because only the count of
	 * successes is compared. With no changed pictures it goes straight to the capture step.
	 */
	public void uploadPicturesThenSave() {
		showProgress();
		uploadedCount = 0;

		if (changedPicIndexes.size() > 0) {
			for (int i = 0; i < changedPicIndexes.size(); i++) {
				uploadPicture(new File(picPaths.get(changedPicIndexes.get(i))), changedPicIndexes.get(i));
			}
		} else {
			captureAndFinish();
		}

	}

	/**
	 * Hides the web view, registers nt_captureReady and reloads the preview in capture mode. When
	 * the page signals ready, the screenshot message 65536 is posted after 300 ms.
	 */
	final void captureAndFinish() {
		webView.setVisibility(View.GONE);
		webView.registerHandler("nt_captureReady", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				handler.sendEmptyMessageDelayed(65536, 300);
			}
		});
		loadPreview(true);
	}
}
