/*
 * Uploads a works file for an order, then takes payment through the Alipay SDK, as a base activity
 * that subclasses finish. onCreate reads the works and order fields from the launching intent.
 * startUpload shows a progress ring and starts a PdfUploader whose listener is a
 * PayProgressListener bound to this activity. submitOrder fetches order info from the server, pay
 * runs the SDK's PayTask on a worker thread and posts the raw result to payHandler, and
 * handlePayResult parses it and calls the subclass's onPaySuccess or onPayFailure.
 * Storage-permission outcomes reach subclasses through onPermissionGranted and onPermissionDenied.
 */
package com.dg11185.mypost.diy;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dg11185.mypost.R;
import com.dg11185.mypost.alipay.PayResult;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.AlipayAppPayRequest;
import com.dg11185.mypost.poster.request.AlipayOrderResponse;
import com.dg11185.mypost.poster.request.PdfUploader;
import com.dg11185.mypost.util.AppStorage;
import com.dg11185.mypost.util.ScreenMetrics;
import com.dg11185.ui.CycleProgressView;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;

public abstract class ActivityWithPay extends Activity{
	/**
	 * All three are requested together when the write permission is missing, although only
	 * WRITE_EXTERNAL_STORAGE is checked first.
	 */
	private static String[] storagePermissions = { Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS };
	public Context context;
	public ProgressDialog progressDialog;
	public long worksId;				// 作品ID
	public String orderNum;			// 订单号
	public long orderId;				// 订单ID
	public double orderPrice;		// 订单金额
	public long printWayId;			// 配货方式ID
	protected int state;				// 订单状态

	/**
	 * Built in startUpload from the works directory, works ID, order ID and task type, so the same
	 * order and task always yield the same value.
	 */
	private String outTradeNo;
	/**
	 * Set in startUpload from payRequest.getTotalSize() after the source has been prepared.
	 */
	long requestId = 0;
	/**
	 * Reset to zero when a tap on the progress ring restarts the upload.
	 */
	long pollCount = 0;
	/**
	 * Reset to zero on each restart, whether from the ring or from the confirmation dialog.
	 */
	long progressValue = 0;
	/**
	 * The listeners that restart the upload dereference this field, so startUpload must have run
	 * before either of them fires.
	 */
	PdfUploader payRequest;
	CycleProgressView progressView;
	Dialog2 dialog;
	OnClickListener progressClickListener;
	String pendingOrderNo;	// 待支付的订单号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	// 保持屏幕常亮

		// Kept so anonymous listeners can build toasts and dialogs against the activity.
		context = this;
		Intent intent = getIntent();
		// Missing extras fall back to 0, orderNum to null, and state to -2.
		worksId = intent.getLongExtra("worksId", 0);
		orderNum = intent.getStringExtra("orderNum");
		orderId = intent.getLongExtra("orderId", 0);
		printWayId = intent.getLongExtra("printWayId", 0);
		orderPrice = intent.getDoubleExtra("orderPrice", 0);
		state = intent.getIntExtra("state", -2);
	}

	/**
	 * The progress ring is set up before the uploader is created and started, and the
	 * cancel-confirmation dialog is built afterwards against the same uploader.
	 */
	public void startUpload(String sourcePath, int taskType) {
		// 显示进度
		setupProgressView();
		// With getWorksDir() returning D, worksId 12, orderId 34 and taskType 2, this gives D
		// followed by "12_34_2".
		outTradeNo = AppStorage.getInstance().getWorksDir() + worksId + "_" + orderId + "_" + taskType;
		payRequest = new PdfUploader(worksId, orderId, outTradeNo, taskType);
		payRequest.setListener(new PayProgressListener(this));
		payRequest.prepareFromSource(sourcePath);
		// Read only after prepareFromSource has processed the source path.
		requestId = payRequest.getTotalSize();
		payRequest.startUpload();

		progressView = (CycleProgressView) findViewById(R.id.progressView_pay);
		// The dialog is only created here; nothing in this method shows it.
		dialog = new DialogBuilder(this).setIcon(R.drawable.icon_warm).setMessage(R.string.pay_upload_cancle_sure)
				.setNegativeButton(R.string.cancle, new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}).setPositiveButton(R.string.sure, new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming restarts the same uploader from zero progress and restores
						// the ring's label.
						progressValue = 0;
						payRequest.startUpload();
						progressView.setContentText("上传");
						dialog.dismiss();
					}
				}).create();
	}

	/** 设置进度圆环视图 */
	public void setupProgressView() {
		// 隐藏“立即保存 分享”一行
		View parent = (View) findViewById(R.id.ll_save).getParent();
		// Hiding the parent removes the whole row containing ll_save; the layout must contain
		// ll_save, since getParent is called on it without a null check.
		if (parent != null) {
			parent.setVisibility(View.GONE);
		}
		// 隐藏“分享按钮”
		View view = findViewById(R.id.tv_share);
		if (view != null) {
			view.setVisibility(View.GONE);
		}

		progressView = (CycleProgressView) findViewById(R.id.progressView_pay);
		// Centring: with a 1080 px screen and a 300 px circle, x is (1080 - 300) / 2 = 390.
		int width = ScreenMetrics.getInstance(this).getScreenWidth();
		ViewGroup.LayoutParams params = progressView.getLayoutParams();
		params.width = this.getResources().getDimensionPixelSize(R.dimen.circle_size);
		// Height copies width so the ring stays square.
		params.height = params.width;
		progressView.setLayoutParams(params);
		progressView.setVisibility(View.VISIBLE);
		progressView.setX((width - params.width) / 2);
		progressView.setY(this.getResources().getDimensionPixelSize(R.dimen.top_distance));
		progressView.setContentText("上传");
		// The tap handler first removes itself, so further taps do nothing until a listener is set
		// again, then resets the counters and restarts the upload.
		progressClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				progressView.setOnClickListener(null);
				pollCount = 0;
				progressValue = 0;
				payRequest.startUpload();
				progressView.setContentText("上传");
			}
		};
		progressView.setOnClickListener(progressClickListener);
	}

	/**
	 * Called from handlePayResult on the thread that owns payHandler.
	 */
	public abstract void onPaySuccess();
	public abstract void onPayFailure();

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity; only
	 * what == 1, carrying the SDK result string, is handled, and other messages are ignored.
	 */
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					handlePayResult((String) msg.obj);
					break;
			}
		}
	};

	/**
	 * Status 9000 toasts and calls onPaySuccess; 8000 only toasts; 4000, 6001 and 6002 toast, call
	 * onPayFailure and show a retry dialog with the pay_failure message; 6004 toasts and calls
	 * onPayFailure without a dialog; any other status shows the dialog with its initial message
	 * and calls neither callback.
	 */
	private void handlePayResult(String result) {
		PayResult payResult = new PayResult(result);

		payResult.parse(); // 首先调用parse()解析结果，要不然后面get不到任何内容
		// 判断resultStatus 为9000则代表支付成功
		String resultStatus = payResult.getResultStatus();

		if (TextUtils.equals(resultStatus, "9000")) {
			Toast.makeText(this, R.string.pay_success, Toast.LENGTH_SHORT).show();
			onPaySuccess();
		} else {
			// Built for every non-9000 status but shown only by the branches that reach
			// builder.create below.
			DialogBuilder builder = new DialogBuilder(this).setIcon(R.drawable.icon_tip)
					.setMessage(R.string.pay_upload_cancle_sure)
					.setNegativeButton(R.string.pay_pay_current, new OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					}).setPositiveButton(R.string.pay_pay_again, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Retry resends pendingOrderNo, the order number from the most recent
							// submitOrder call.
							submitOrder(pendingOrderNo);
							dialog.dismiss();
						}
					});

			// “8000”只提示，不弹出窗口
			if (TextUtils.equals(resultStatus, "8000")) {
				Toast.makeText(context, R.string.pay_result_confirming, Toast.LENGTH_SHORT).show();
			} else {
				if (TextUtils.equals(resultStatus, "4000")) {
					Toast.makeText(context, R.string.pay_failure, Toast.LENGTH_SHORT).show();
					builder.setMessage(R.string.pay_failure);
					onPayFailure();
				} else if (TextUtils.equals(resultStatus, "6001")) {
					Toast.makeText(context, R.string.pay_cancle, Toast.LENGTH_SHORT).show();
					builder.setMessage(R.string.pay_failure);
					onPayFailure();
				} else if (TextUtils.equals(resultStatus, "6002")) {
					Toast.makeText(context, R.string.pay_cancle_or_network_error, Toast.LENGTH_SHORT).show();
					builder.setMessage(R.string.pay_failure);
					onPayFailure();
				} else if (TextUtils.equals(resultStatus, "6004")) {
					Toast.makeText(context, R.string.pay_result_unknown, Toast.LENGTH_SHORT).show();
					onPayFailure();
					return;	// 此情况不弹出窗口
				}
				// Overwrites the shared dialog field, so later dismiss calls act on this dialog.
				dialog = builder.create();
				dialog.show();
			}
		}
	}

	/** 支付宝支付 */
	public void pay(final String orderInfo) {
		// The SDK call returns only when the payment flow ends, so it runs on a new thread and
		// hands its result back through payHandler for the UI work.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(ActivityWithPay.this);
				String result = alipay.pay(orderInfo, true);
				Message msg = new Message();
				// Matches the only case payHandler handles.
				msg.what = 1;
				msg.obj = result;
				payHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/** 提交订单 */
	public void submitOrder(String orderNo) {
		showProgress();
		// Stored before sending so the retry buttons here and in handlePayResult resend the same
		// order.
		pendingOrderNo = orderNo;
		AlipayAppPayRequest request = new AlipayAppPayRequest(orderNo);
		request.setListener(new ResponseListener<AlipayOrderResponse>() {
			@Override
			public void onSuccess(AlipayOrderResponse response) {
				dismissProgress();
				pay(response.orderInfo);
			}

			@Override
			public void onError(String error) {
				dismissProgress();
				DialogBuilder builder = new DialogBuilder(context).setIcon(R.drawable.icon_warm)
						.setMessage(error)
						.setNegativeButton(R.string.cancle, new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.sure, new OnClickListener() {
							@Override
							public void onClick(View v) {
								submitOrder(pendingOrderNo);
								dialog.dismiss();
							}
						});
				dialog = builder.create();
				dialog.show();
			}
		});
		RequestSender.send(request);
	}

	/** 显示进度条 */
	public void showProgress() {
		// Created lazily on first use and reused afterwards; an outside touch does not dismiss it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.loading_2));
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Prevents calling show on a dialog that is already visible.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/** 隐藏进度条 */
	public void dismissProgress() {
		// Does nothing if the dialog was never created or is already hidden.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	/** 检查读写存储权限，无权限则请求 */
	public void checkStoragePermission() {
		int permission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Request code 1; onRequestPermissionsResult does not look at requestCode, so every
			// permission result for this activity is handled the same way.
			ActivityCompat.requestPermissions(this, storagePermissions, 1);
		} else {
			onPermissionGranted();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only the first grant result decides which callback runs.
		if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			onPermissionGranted();
		} else {
			onPermissionDenied();
		}
	}

	/**
	 * Runs either at once from checkStoragePermission or after the user answers the permission
	 * prompt.
	 */
	public abstract void onPermissionGranted();
	public abstract void onPermissionDenied();

}
