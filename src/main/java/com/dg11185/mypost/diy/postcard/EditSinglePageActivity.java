/*
 * Lets the user edit one postcard page shown in a bridged WebView and save it as a page of the
 * current work. Once the format detail loads, editOption is serialized to the page script by
 * refreshPreview. Script events such as edit picture, message, receiver, postmark and flip come
 * back through bridge handlers that post codes to the Handler. The Handler opens picker, crop or
 * form screens, and their results land in onActivityResult and update editOption, formatDetail and
 * extras. On save, each replaced front picture is uploaded, the page is re-rendered in capture
 * mode and drawn to a bitmap, that bitmap is uploaded as the cover, and the page record is
 * submitted. currentPicIndex is shared state that tells each result and upload which slot it
 * belongs to.
 */
package com.dg11185.mypost.diy.postcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.CropImageActivity;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.FormatDetailBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.PostcardEntity;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.FormatDetailRequest;
import com.dg11185.mypost.poster.request.FormatDetailResponse;
import com.dg11185.mypost.poster.request.UploadImgRequest;
import com.dg11185.mypost.poster.request.UploadImgResponse;
import com.dg11185.mypost.works.request.SavePageResponse;
import com.dg11185.mypost.works.request.SavePageRequest;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class EditSinglePageActivity extends BaseActivity implements View.OnClickListener {
	BridgeWebView webView;
	WebViewEditOpition editOption;
	FormatDetailBean formatDetail;
	/**
	 * Front slots the user replaced with a cropped picture, in first-pick order; a slot is added
	 * only once, so the size equals the number of front uploads that uploadPic waits for before
	 * capture.
	 */
	List<Integer> selectedPicIndexes;// 被选中的index
	/**
	 * Maps a front slot to its cropped file on disk; a re-pick replaces the path, and
	 * uploadAllPics and onDestroy look up the path for every index in selectedPicIndexes.
	 */
	private HashMap<Integer, String> picPaths;// 临时保存图片路径，以备删除
	private String[] pickOptions = {"选择本地图片", "拍照"};
	/**
	 * Slot for the pending pick or upload: zero or more is a front picture, and -2 and -3 mark the
	 * two postmark flows; it is set before the screen whose result reads it is launched.
	 */
	int currentPicIndex = 0;
	int lastIndex = 0;
	/**
	 * Reset to zero by uploadAllPics and raised by each successful front upload.
	 */
	int uploadedCount = 0;// 已上传的图片数
	/**
	 * Extra receiver and postmark values that are sent as a JSON string in field4;
	 * checkReceiverInfo also requires its regionAddr key when the card has a back.
	 */
	JSONObject extras = new JSONObject();
	Intent pendingIntent = null;
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Runs bridge events on the main thread; msg.what selects the action: 1 edit picture, 5
	 * message, 6 receiver, 7 flip, 3 address postmark, 4 postmark, 65536 capture ready.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// The slot is stored before the permission request so the camera, gallery and
					// crop results know which picture they replace.
					currentPicIndex = msg.getData().getInt("picIndex");
					checkStoragePermission(1);
					break;
				case 6:
					Intent receiverIntent = new Intent(EditSinglePageActivity.this, EditReceiverInfoActivity.class);
					// Seeds the shared receiver with the current back values so the receiver form
					// opens prefilled; its result returns as request 309.
					AppState.receiver.clear();
					AppState.receiver.setId(formatDetail.id + "");
					AppState.receiver.setName(editOption.getBack().getReceiver().getName());
					AppState.receiver.setStamp(editOption.getBack().getPostNum());
					AppState.receiver.setAddr(editOption.getBack().getReceiver().getAddress());
					AppState.receiver.setAreaAddr(editOption.getBack().getReceiver().getAreaAddr());
					AppState.receiver.setDetailAddr(editOption.getBack().getReceiver().getDetailAddr());
					startActivityForResult(receiverIntent, 309);
					break;
				case 5:
					Intent msgIntent = new Intent(EditSinglePageActivity.this, EditPostCardMsgActivity.class);
					startActivityForResult(msgIntent, 301);
					break;
				case 7:
					// Only records the side in editOption so the next serialized preview keeps it;
					// no refresh is sent here.
					editOption.setShowSide((String) msg.getData().get("showSide"));
					break;
				case 65536:
					// Draws the WebView into a bitmap whose height follows the postcard aspect
					// ratio, e.g. width 1080 with ratio 0.7 gives 756, then halves both sides to
					// 540 by 378 and compresses at quality 70 before uploading it under the cover
					// slot -101.
					int wh = webView.getWidth();
					int hh = (int) (wh * AppSession.getAspectRatio(1));
					Bitmap bitmap = Bitmap.createBitmap(wh, hh, Bitmap.Config.RGB_565);
					Canvas canvas = new Canvas(bitmap);
					webView.draw(canvas);
					String imagePath = AppStorage.getInstance().getTempPhotoPath();
					ImageUtil.compressToFile(Bitmap.createScaledBitmap(bitmap, (int) (wh * 0.5), (int) (hh * 0.5), false), imagePath, 70);
					uploadPic(new File(AppStorage.getInstance().getTempPhotoPath()), -101);//上传儿图片
					break;
				case 3:
					currentPicIndex = -2;
					pendingIntent = new Intent(EditSinglePageActivity.this, SelectPostMarkActivity.class);
					pendingIntent.putExtra("flag", 107);
					startActivityForResult(pendingIntent, 107);
					break;
				case 4:
					checkStoragePermission(3);
					break;
			}
		}
	};

	/**
	 * Draws the date onto the postmark drawable: text size is an eighth of the height and the text
	 * starts a fifth of the height from the left, on a baseline at 0.55 of the height; for a
	 * height of 200 that is size 25 drawn at (40, 110).
	 */
	public Bitmap createTextBitmap(int postMarkId, String date) {
		Bitmap postMarkBit = BitmapFactory.decodeResource(getResources(), postMarkId);
		int width = postMarkBit.getWidth();
		int height = postMarkBit.getHeight();
		// 创建画布
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// 画邮戳样式图片
		canvas.drawBitmap(postMarkBit, 0, 0, null);
		// 画邮戳日期
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#00685C"));
		mPaint.setTextSize(height / 8);
		mPaint.setDither(true); // 获取跟清晰的图像采样
		mPaint.setFilterBitmap(true);// 过滤一些
		canvas.drawText(date, height / 5, height / 2 + height / 20, mPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return bitmap;
	}

	/**
	 * A cancelled result is dropped before the switch, so each case can assume the called screen
	 * finished: 106 and 107 are postmarks, 0 is the gallery and 1 the camera, both going on to
	 * crop as 2, 301 is the message, and 309 and 311 are the receiver.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		Intent intent = null;
		switch (requestCode) {
			case 106: {
				String path = data.getStringExtra("path");
				// The returned path gets the image host prefix both in extras and on the back so
				// the preview can load it; submitPostcard strips that prefix again before sending.
				extras.put("postmark", "http://img.photos.example/" + path);
				editOption.getBack().setPostmark("http://img.photos.example/" + path);
				refreshPreview();
			}
			break;
			case 107:
				int postMarkId = data.getIntExtra("resId", 0);
				// A zero resId means no postmark came back; otherwise the stamp gets today's date,
				// is saved to a temp file and is uploaded under currentPicIndex, which handler
				// case 3 set to -2.
				if (postMarkId != 0) {
					String date = getTodayDate();
					String filePath = ImageUtil.saveBitmap(createTextBitmap(postMarkId, date), AppUtils.getTempImagePath());
					uploadPic(new File(filePath), currentPicIndex);
				} else {
					AppUtils.showToast("获取图片出错，请重新选择");
				}
				break;
			case 1:
				intent = new Intent();
				intent.setClass(this, CropImageActivity.class);
				// Negative slots crop to a fixed 400 by 400; front slots use that slot's width and
				// height from the format's ratio list.
				intent.putExtra("size", currentPicIndex);
				intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(currentPicIndex));
				if (currentPicIndex < 0) {
					intent.putExtra("h", 400);
					intent.putExtra("w", 400);
				} else {
					intent.putExtra("h", formatDetail.ratioList.get(currentPicIndex).getH());
					intent.putExtra("w", formatDetail.ratioList.get(currentPicIndex).getW());
				}
				startActivityForResult(intent, 2);
				break;
			case 0:
				AppUtils.logDebug("选择图片");
				// The gallery file is only used for a size log; the returned intent itself is
				// reused to carry the picked image into the crop screen.
				File file = new File(data.getData().getPath());
				AppUtils.logDebug("size1:" + file.length());
				intent = data;
				intent.setClass(this, CropImageActivity.class);
				intent.putExtra("size", currentPicIndex);
				intent.putExtra("imagePath", AppUtils.getIndexedTempImagePath(currentPicIndex));
				if (currentPicIndex < 0) {
					intent.putExtra("h", 400);
					intent.putExtra("w", 400);
				} else {
					intent.putExtra("h", formatDetail.ratioList.get(currentPicIndex).getH());
					intent.putExtra("w", formatDetail.ratioList.get(currentPicIndex).getW());
				}
				startActivityForResult(intent, 2);
				break;
			case 2:
				if (data != null) {
					String imagePath = data.getStringExtra("imagePath");
					AppUtils.logDebug(imagePath);
					String base64Data = ImageUtil.toBase64(imagePath, "data:image/jpeg;base64,");

					// Only front slots are applied here. The base64 data lets the preview show the
					// crop before any upload. The first pick of a slot adds it to
					// selectedPicIndexes, while later picks only swap its path, so each slot is
					// uploaded once.
					if (currentPicIndex >= 0) {
						formatDetail.picsList.set(currentPicIndex, base64Data);
						if (!picPaths.containsKey(currentPicIndex)) {
							picPaths.put(currentPicIndex, imagePath);
							selectedPicIndexes.add(currentPicIndex);// 只发送被选取的index，其它保持原状
						} else {
							picPaths.remove(currentPicIndex);
							picPaths.put(currentPicIndex, imagePath);
						}
						webView.clearCache(false);
						refreshPreview();
					}
				}
				break;
			case 301:
				// Reads the composed message from the first shared postcard; with no message
				// bitmaps the text itself becomes the handwriting value, otherwise the rendered
				// bitmap is uploaded under -1 and set on success.
				PostcardEntity postcard = AppState.postcards.get(0);
				//纯文字
				if (postcard.getMsgBitmaps().size() == 0) {
					editOption.getBack().setHandwritingPic(postcard.getMsg());
					refreshPreview();
				} else if (postcard.getMsgBitmaps().size() > 0) {
					String filePath = ImageUtil.saveBitmap(postcard.bitmap, AppUtils.getTempImagePath());
					uploadPic(new File(filePath), -1);
				}
				break;
			case 309:
			case 311: {
				ReceiverEntity receiver = (ReceiverEntity) data.getSerializableExtra("receiver");
				// The shared receiver is updated before the null check. The back fields and the
				// areaNum, regionAddr and detailAddr extras change only for a non-null receiver,
				// and a missing tel falls back to the phone number.
				AppState.receiver.convert(receiver);
				if (receiver != null) {
					EditBackBean back = editOption.getBack();
					EditUserInfoBean userInfo = back.getReceiver();
					userInfo.setName(receiver.getName());
					userInfo.setAddress(receiver.getAddr());
					userInfo.setAreaAddr(receiver.getAreaAddr());
					userInfo.setDetailAddr(receiver.getDetailAddr());
					userInfo.setTel(receiver.getTel() != null ? receiver.getTel() : receiver.getPhone());
					back.setPostNum(receiver.getStamp());
				if (receiver.getAreaNum() != null) {
					if (extras.containsKey("areaNum")) {
						extras.remove("areaNum");
					}
					extras.put("areaNum", receiver.getAreaNum());
				}
				if (extras.containsKey("regionAddr")) {
					extras.remove("regionAddr");
				}
				if (extras.containsKey("detailAddr")) {
					extras.remove("detailAddr");
				}
				extras.put("regionAddr", receiver.getAreaAddr());
				extras.put("detailAddr", receiver.getDetailAddr());
				}
				refreshPreview();
			}
			break;
			default:
				break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_single_page);
		initViews();
	}

	/**
	 * Nothing is previewed until the format detail arrives, because initWebView needs it; a
	 * missing formatId extra loads id 0.
	 */
	public void initViews() {
		((TextView) findViewById(R.id.titleTextView)).setText(R.string.diy_post_card_title);
		TextView viewById = (TextView) findViewById(R.id.rightTextView);
		viewById.setVisibility(View.VISIBLE);
		viewById.setText("保存");
		viewById.setOnClickListener(this);
		findViewById(R.id.return_btn).setOnClickListener(this);
		selectedPicIndexes = new ArrayList<>();
		picPaths = new HashMap<>();
		webView = (BridgeWebView) findViewById(R.id.page_web_view);
		loadFormat(getIntent().getLongExtra("formatId", 0l));
	}

	public void initWebView() {
		// editOption must exist before the first preview below; the handlers registered next only
		// post codes to handler, so their work runs on the main thread.
		initEditOption();
		webView.setDefaultHandler(new DefaultHandler());
		webView.setWebViewClient(new BridgeWebViewClient(webView));
		webView.loadUrl("http://api.cards.example/html5/post-card.html");
		refreshPreview();

		//编辑图片
		webView.registerHandler("nt_postCardEditPic", new BridgeHandler() {
			@Override
			public void handler(String data, CallBackFunction function) {
				Message msg = new Message();
				Bundle b = new Bundle();
				// The script sends the front slot as picIndex; it becomes currentPicIndex in
				// handler case 1.
				JSONObject jsonObj = JSONObject.parseObject(data);
				b.putInt("picIndex", jsonObj.getIntValue("picIndex"));
				msg.what = 1;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		//编辑手写留言
		webView.registerHandler("nt_postCardEditHandWriting", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 5;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		//编辑收件人
		webView.registerHandler("nt_postCardEditReceiver", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 6;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		//翻转明信片
		webView.registerHandler("nt_postCardFlip", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				JSONObject jsonObj = JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("showSide", jsonObj.getString("showSide"));
				msg.what = 7;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		//编辑地址邮戳
		webView.registerHandler("nt_postCardEditAddressPostmark", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject jsonObj = JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("postcardIndex", jsonObj.getIntValue("postcardIndex"));
				msg.what = 3;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});
		//编辑邮戳
		webView.registerHandler("nt_postCardEditPostmark", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				AppUtils.logDebug(data);
				JSONObject jsonObj = JSONObject.parseObject(data);
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("postcardIndex", jsonObj.getIntValue("postcardIndex"));
				msg.what = 4;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});

	}

	//邮戳上的日期文字，格式如 yyyy.MM.dd
	public String getTodayDate() {
		// Calendar months start at zero, hence the +1; single digits get a leading zero, so month
		// 3 and day 5 give the suffix .03.05.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		String date = year + ".";
		if (month < 10) {
			date += "0" + month + ".";
		} else {
			date += month + ".";
		}
		if (day < 10) {
			date += "0" + day;
		} else {
			date += day;
		}
		return date;
	}

	// 修改完数据后刷新预览页面
	final void refreshPreview() {
		// Sends the whole editOption as JSON to the page script's preview handler, so changes to
		// editOption, its pictures or the edit and capture flags show only after this call.
		webView.callHandler("js_PostCardPreview", JSON.toJSONString(editOption), new CallBackFunction() {

			@Override
			public void onCallBack(String arg0) {
				AppUtils.logDebug("调用完成");
			}
		});
		AppUtils.logDebug(JSON.toJSONString(editOption));
	}

	private void initEditOption() {
		// Starts on the front in edit mode, with flipping allowed only when the shared state marks
		// the card as having a back; front pictures come from formatDetail.picsList and the back
		// starts with an empty receiver.
		editOption = new WebViewEditOpition();
		editOption.setEditMode(true);
		editOption.setShowSide("front");
		editOption.setStyle(formatDetail.style);
		if (AppState.hasBack == 1) {
			editOption.setShowFlip(true);
		} else {
			editOption.setShowFlip(false);
		}
		EditFrontBean front = new EditFrontBean();
		front.setPics(formatDetail.picsList);
		front.setTexts(new ArrayList<>());
		editOption.setFront(front);
		EditBackBean back = new EditBackBean();
		EditUserInfoBean userInfo = new EditUserInfoBean();
		back.setReceiver(userInfo);
		editOption.setBack(back);
		AppUtils.logDebug(JSON.toJSONString(editOption));
	}

	public void loadFormat(long id) {
		FormatDetailRequest request = new FormatDetailRequest(id);
		// On success the detail is stored and only then is the WebView built; on error a toast is
		// all that happens and the page stays empty.
		request.setListener(new ResponseListener<FormatDetailResponse>() {
			@Override
			public void onSuccess(FormatDetailResponse result) {
				formatDetail = result.detail;
				initWebView();
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}

	/**
	 * 点击事件
	 */

	@Override
	public void onPermissionGranted(int which) {
		// Runs after checkStoragePermission grants a request; the code given there picks the flow:
		// 1 picture chooser, 2 save, 3 postmark picker answered as request 106.
		switch (which) {
			case 1:
				showPicChooser();
				break;
			case 2:
				uploadAllPics();
				break;
			case 3:
				currentPicIndex = -3;
				pendingIntent = new Intent(this, SelectPostMarkActivity.class);
				pendingIntent.putExtra("flag", 106);
				startActivityForResult(pendingIntent, 106);
				break;
		}
	}

	public void showPicChooser() {
		// Item 0 opens the local gallery; item 1 starts the camera writing to the slot's indexed
		// temp file, which result 1 then sends to crop.
		new AlertDialog.Builder(this).setTitle("选择图片").setItems(pickOptions, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					AppUtils.startLocalImage(EditSinglePageActivity.this);
				} else {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(AppUtils.getIndexedTempImagePath(currentPicIndex)))), 1);
				}
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	// index >= 0 为正面图片位置，负数为背面及截图的特殊位置
	private void uploadPic(final File file, final int index) {
		UploadImgRequest uploadRequest = new UploadImgRequest(file);
		uploadRequest.setListener(new ResponseListener<UploadImgResponse>() {
			@Override
			public void onSuccess(UploadImgResponse result) {
				// Front slots store the bare server path in formatDetail and the prefixed path for
				// the preview, then count toward capture; -101 is the cover screenshot and leads
				// to submit; -1 is handwriting, -2 the address postmark, and -3 only refreshes.
				if (index >= 0) {
					formatDetail.picsList.set(index, result.getImgPath());
					editOption.getFront().getPics().set(index, "http://img.photos.example/" + result.getImgPath());
					refreshPreview();
					// 所有图片上传完成后开始截图
					if (++uploadedCount == selectedPicIndexes.size()) {
						startCapture();
					}
				} else if (index == -101) {
					// 明信片截图上传后提交
					formatDetail.cover = result.getImgPath();
					submitPostcard();
				} else {
					switch (index) {
						case -1:
							editOption.getBack().setHandwritingPic(result.getImgPath());
							refreshPreview();
							break;
						case -2:
							editOption.getBack().setPostmark("http://img.photos.example/" + result.getImgPath());
							refreshPreview();
							break;
						case -3:
							refreshPreview();
							break;
					}
				}
				file.deleteOnExit();
			}

			@Override
			public void onError(String error) {
				// A failed upload hides progress and shows the WebView again, which startCapture
				// may have hidden.
				dismissProgress();
				webView.setVisibility(View.VISIBLE);
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(uploadRequest);
	}

	public void submitPostcard() {
		// Builds the page record from formatDetail and the back; when the card has a back, a blank
		// receiver name or address stops with a toast and nothing is sent.
		PageBaseBean2 pageBase = new PageBaseBean2();
		pageBase.worksId = AppState.worksId;
		pageBase.formatId = formatDetail.id;
		// orderNum is the current page count, which places this page after the existing ones.
		pageBase.orderNum = AppState.worksDetail.pages.size();
		pageBase.style = formatDetail.style;
		pageBase.pics = formatDetail.picsList;
		pageBase.texts = formatDetail.textsList;
		pageBase.userId = new Long(AppSession.getInstance().getUser().getUserId());
		pageBase.userName = AppSession.getInstance().getUser().getUserName();
		pageBase.formatType = formatDetail.formatType;
		pageBase.cover = formatDetail.cover;
		//保存手写体
		if (editOption.getBack().getHandwritingPic() != null) {
			pageBase.field2 = editOption.getBack().getHandwritingPic();
		}
		//保存姓名
		if (editOption.getBack().getReceiver().getName() != null && !editOption.getBack().getReceiver().getName().equals("")) {
			pageBase.field3 = editOption.getBack().getReceiver().getName();
		} else if (AppState.hasBack == 1) {
			AppUtils.showToast("存在未填写寄递信息的明信片，请填写后再提交！");
			return;
		}
		//保存邮票和地址
		if (editOption.getBack().getReceiver().getAddress() != null && !editOption.getBack().getReceiver().getAddress().equals("")) {
			pageBase.field1 = editOption.getBack().getPostNum();
			pageBase.field5 = editOption.getBack().getReceiver().getAddress();
		} else if (AppState.hasBack == 1) {
			AppUtils.showToast("存在未填写寄递信息的明信片，请填写后再提交！");
			return;
		}
		//extras
		pageBase.field4 = extras.toString();
		// The prefix is stripped from the whole serialized record so the server receives bare
		// image paths.
		SavePageRequest request = new SavePageRequest(JSON.toJSONString(pageBase).replace("http://img.photos.example/", ""));
		request.setListener(new ResponseListener<SavePageResponse>() {
			@Override
			public void onSuccess(SavePageResponse result) {
				// After a successful save the shared postcards and work detail are cleared, and
				// the caller gets RESULT_OK.
				AppState.postcards.clear();
				AppUtils.showToast("保存成功");
				setResult(RESULT_OK);
				finish();
				AppState.worksDetail = null;
			}

			@Override
			public void onError(String error) {
				AppUtils.showToast(error);
			}
		});
		RequestSender.send(request);
	}

	/**
	 * 点击事件的具体实现
	 */

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.return_btn:
				AppState.postcards.clear();
				finish();
				break;
			case R.id.rightTextView:
				// Saving goes through permission code 2, which leads to uploadAllPics.
				checkStoragePermission(2);
				break;
		}
	}

	/**
	 * With no replaced pictures capture starts at once; otherwise each selected slot's cropped
	 * file is uploaded and the last success triggers startCapture.
	 */
	public void uploadAllPics() {
		AppState.postcards.clear();
		showProgress();
		uploadedCount = 0;
		if (selectedPicIndexes.size() > 0) {
			for (int i = 0; i < selectedPicIndexes.size(); i++) {
				uploadPic(new File(picPaths.get(selectedPicIndexes.get(i))), selectedPicIndexes.get(i));
			}
		} else {
			startCapture();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Marks each cropped file for deletion when the virtual machine exits.
		if (selectedPicIndexes.size() > 0) {
			for (int i = 0; i < selectedPicIndexes.size(); i++) {
				(new File(picPaths.get(selectedPicIndexes.get(i)))).deleteOnExit();
			}
		}

	}

	final void startCapture() {
		// A failed receiver check ends the save and hides the progress. Otherwise the WebView is
		// hidden, editOption switches to the front in capture mode with editing off, and
		// nt_captureReady is registered so the page can signal readiness. That signal reaches
		// handler case 65536, which draws and uploads the screenshot.
		if (!checkReceiverInfo()) {
			dismissProgress();
			return;
		}
		webView.setVisibility(View.GONE);
		editOption.setShowSide("front");
		editOption.setCaptureMode(true);
		editOption.setEditMode(false);

		webView.registerHandler("nt_captureReady", new BridgeHandler() {

			@Override
			public void handler(String arg0, CallBackFunction arg1) {
				Message msg = new Message();
				Bundle b = new Bundle();
				msg.what = 65536;
				msg.setData(b);
				handler.sendMessage(msg);
			}
		});

		refreshPreview();
	}

	private boolean checkReceiverInfo() {
		// Cards without a back always pass; with a back, name and address must be non-empty and
		// regionAddr must be in extras, which only the receiver result sets.
		boolean passed = false;
		EditUserInfoBean userInfo = editOption.getBack().getReceiver();
		if (AppState.hasBack == 1) {
			if (userInfo.getName() == null || userInfo.getName().equals("") || userInfo.getAddress() == null || userInfo.getAddress().equals("")) {
				AppUtils.showToast("存在未填写寄递信息的明信片，请填写后再提交！");

			} else if (!extras.containsKey("regionAddr")) {
				AppUtils.showToast("明信片的地址信息有误，请重新填写一次再提交");
			} else {
				passed = true;
			}
		} else {
			passed = true;
		}
		return passed;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean intercepted = false;
		// A first back press clears the shared postcards and closes, like the return button; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AppState.postcards.clear();
			finish();
			intercepted = true;
		} else {
			intercepted = super.onKeyDown(keyCode, event);
		}
		return intercepted;
	}

}
