/*
 * Edits the greeting message of one postcard page held in the shared AppState.postcards list,
 * either as typed text or as handwriting made of word bitmaps, line breaks and spaces. For
 * handwriting, postcard.typeList records the sequence (0 bitmap, 1 line break, 2 space) and
 * getMsgBitmaps holds one bitmap per 0 entry, in the same order; undo and restoration both walk
 * these two lists together. New strokes come from FingerPaintView as a handler message carrying a
 * bitmap, which is scaled and appended to BitmapEditText. Saving stores either the text with
 * message type 1, or a snapshot of the handwriting view with type 0. It then appends a newly
 * created postcard to the shared list and finishes with result 301.
 */
package com.dg11185.mypost.diy.postcard;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.bean.PostcardEntity;
import com.dg11185.mypost.diy.view.BitmapEditText;
import com.dg11185.mypost.diy.view.FingerPaintView;
import com.dg11185.mypost.diy.view.OnOutsideTouchListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.BitmapScaler;
import com.dg11185.mypost.util.PermissionAwareActivity;
import com.dg11185.mypost.util.PermissionCallback;
import com.dg11185.mypost.util.PermissionHelper;

public class EditPostCardMsgActivity extends Activity implements TextWatcher, View.OnClickListener,PermissionAwareActivity {
    private LinearLayout tabLayout;
    private TextView textTab;
    private TextView handwriteTab;
    EditText textInput;
    private TextView wordCount;
    private FingerPaintView paintView;
    BitmapEditText handwriteView;
    RelativeLayout handwritePanel;
    LinearLayout textPanel;

    /**
     * Indexed by the mode being switched to: 0 warns that handwriting will be cleared, 1 warns
     * that typed text will be cleared.
     */
    private String[] switchHints = {"切换键盘输入将清空原手写内容，是否切换？", "切换手写输入将清空原键盘输入内容，是否切换？"};

    /**
     * For an existing page this is the same object stored in AppState.postcards, so every setter
     * below changes the shared list directly.
     */
    PostcardEntity postcard; // 当前编辑的明信片实体
    private int pageIndex; // 当前页索引
    private boolean isNewPostcard = true; // 是否创建新明信片

    boolean layoutDone = false; // 已有内容已恢复到编辑框
    boolean drawing = false; // 绘画未完成
    /**
     * Factor applied to both width and height of every incoming handwriting bitmap in
     * addBitmapMsg.
     */
    private static float scaleRatio = 0.17699115f;
    private PermissionCallback permissionCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_postcard_msg);
        loadPostcard();
    }

    /**
     * 加载当前页数据
     */
    private void loadPostcard() {
        Intent intent = this.getIntent();
        // Pages are addressed by position in AppState.postcards; a missing extra means page 0.
        pageIndex = intent.getIntExtra("pageIndex", 0);
        if (AppState.postcards.size() > pageIndex) {
            postcard = AppState.postcards.get(pageIndex);
            isNewPostcard = false;
        } else {
            isNewPostcard = true;
            postcard = new PostcardEntity();
            // 新建的明信片追加后要落在 pageIndex 上，前面缺的页先补空
            while (AppState.postcards.size() < pageIndex) {
                // E.g. with size 1 and pageIndex 3, two blank entries are added so size becomes 3,
                // and the later add puts this postcard at index 3.
                AppState.postcards.add(new PostcardEntity());
            }
        }
        initViews();
    }

    private void initViews() {
        initTitleBar();
        handwriteView = (BitmapEditText) findViewById(R.id.bitmapEditText);
        textInput = (EditText) findViewById(R.id.et_msg_input);
        paintView = (FingerPaintView) findViewById(R.id.fingerPaintView);
        handwritePanel = (RelativeLayout) findViewById(R.id.layout_handwrite);
        textPanel = (LinearLayout) findViewById(R.id.layout_text);
        tabLayout = (LinearLayout) findViewById(R.id.layout_tab);
        textTab = (TextView) findViewById(R.id.tv_text);
        handwriteTab = (TextView) findViewById(R.id.tv_handwrite);
        wordCount = (TextView) findViewById(R.id.tv_word_count);
        textTab.setOnClickListener(this);
        handwriteTab.setOnClickListener(this);
        textInput.addTextChangedListener(this);
        findViewById(R.id.btn_line_wrap).setOnClickListener(this);
        findViewById(R.id.btn_space).setOnClickListener(this);
        findViewById(R.id.btn_undo).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        switchTab(0);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑祝福语");

        paintView.setOutsideHandler(handler);
        paintView.setOutsideOnTouchListener(new OnOutsideTouchListener() {
            @Override
            public void onOutsideTouch() {
                drawing = true;
            }
        });
        // Saved handwriting entries select the handwriting panel; the text check further down runs
        // later and overrides this when a message string is also present.
        if (postcard.typeList.size() > 0) {
            switchTab(1);
            handwritePanel.setVisibility(View.VISIBLE);
            textPanel.setVisibility(View.GONE);
        }
        // Restoring bitmaps into BitmapEditText waits until the view has been laid out; global
        // layout fires repeatedly, so layoutDone limits the replay to the first pass.
        handwriteView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                // drawing stays true while the replay runs, which keeps the save button from
                // snapshotting a half-restored view.
                drawing = true;
                if (!layoutDone) {
                    if (postcard.typeList.size() > 0) {
                        // index advances only on bitmap entries, e.g. typeList [0,1,0] places
                        // bitmap 0, a line break, then bitmap 1.
                        int index = 0;
                        for (int i = 0; i < postcard.typeList.size(); i++) {
                            if (postcard.typeList.get(i) == 0) {
                                // false keeps replayed bitmaps from being appended to msgBitmaps
                                // and typeList a second time.
                                addBitmapToView(postcard.getMsgBitmaps().get(index), false);
                                index++;
                            } else if (postcard.typeList.get(i) == 1) {
                                handwriteView.addLineBreak();
                            } else {
                                handwriteView.addSpace();
                            }
                        }
                    }
                    layoutDone = true;
                }
                drawing = false;
            }
        });
        if (postcard.getMsg() != null) {
            switchTab(0);
            textInput.append(postcard.getMsg());
            handwritePanel.setVisibility(View.GONE);
            textPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * UI初始化
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.tv_right);
        title.setText(R.string.label_save);
        title.setVisibility(View.VISIBLE);
        title.setOnClickListener(this);
    }

    private void addBitmapMsg(Bitmap bitmap) {
        // Both sides are scaled and truncated by the int cast, e.g. 400x200 becomes 70x35.
        bitmap = new BitmapScaler(bitmap).scale((int) (bitmap.getWidth() * scaleRatio),
                (int) (bitmap.getHeight() * scaleRatio));
        addBitmapToView(bitmap, true);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back still appends a new postcard so the page slot at pageIndex is filled, but
                // no message is stored and no result is set.
                if (isNewPostcard) {
                    AppState.postcards.add(postcard);
                }
                finish();
                break;

            // 标题栏的确定
            case R.id.tv_right:
                // 保存祝福语
                if (textPanel.isShown()) {
                    postcard.setMsgType(1);
                    postcard.setMsg(textInput.getText().toString());
                } else {
                    // drawing is set by a touch outside the paint view and cleared when the
                    // resulting bitmap is added, so saving now would miss that stroke.
                    if (drawing) {
                        AppUtils.showToast("别急，刚写的字还没保存呢~");
                        return;
                    }
                    postcard.setMsgType(0);
                    handwriteView.commit();
                    // The drawing cache belongs to the view and is dropped when caching is
                    // disabled, so a mutable copy is kept on the postcard before turning it off.
                    handwriteView.setDrawingCacheEnabled(true);
                    Bitmap photo = handwriteView.getDrawingCache();
                    postcard.bitmap = photo.copy(photo.getConfig(), true);
                    handwriteView.setDrawingCacheEnabled(false);
                }
                if (isNewPostcard) {
                    AppState.postcards.add(postcard);
                }
                // 301 tells the caller the message was saved; leaving through the back button
                // gives the default cancelled result.
                setResult(301);
                finish();
                break;

            case R.id.tv_text:
                if (!textPanel.isShown()) {
                    showSwitchDialog(0);
                } else {
                    AppUtils.showToast("已经是输入模式");
                }
                break;

            case R.id.tv_handwrite:
                if (textPanel.isShown()) {

                    // Switching to handwriting first needs storage write permission; the
                    // confirmation dialog appears only from onGranted.
                    PermissionHelper.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            showSwitchDialog(1);
                        }

                        @Override
                        public void onDenied() {
                            AppUtils.showToast("不获取权限使用不了手写模块");
                        }
                    }, "保存手写图片");

                } else {
                    AppUtils.showToast("已经是手写模式");
                }
                break;
            case R.id.btn_line_wrap:
                // The entry is recorded in typeList only when the view had room for it, so the
                // view and the list stay aligned for undo.
                if (handwriteView.addLineBreak()) {
                    postcard.typeList.add(1);
                } else {
                    AppUtils.showToast("超出范围");
                }
                break;
            case R.id.btn_space:
                if (handwriteView.addSpace()) {
                    postcard.typeList.add(2);
                } else {
                    AppUtils.showToast("超出范围");
                }
                break;
            case R.id.btn_undo:
                undo();
                break;
        }
    }

    /**
     * 切换手写/输入模式，清除对应模块源数据并显示隐藏对应的布局
     * 注意：向切换对话框传递的参数mode，是为即将切换到的模式！！！
     */
    private void showSwitchDialog(final int mode) {
        new AlertDialog.Builder(this).setTitle("切换输入方式").setMessage(switchHints[mode])
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @SuppressWarnings("deprecation")
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mode == 0) { // 手写 -> 键盘
                            handwritePanel.setVisibility(View.GONE);
                            textPanel.setVisibility(View.VISIBLE);
                            handwriteView.clearAll();
                            postcard.clearBitmaps();
                            switchTab(0);
                        } else if (mode == 1) { // 键盘 -> 手写
                            switchTab(1);
                            textPanel.setVisibility(View.GONE);
                            handwritePanel.setVisibility(View.VISIBLE);
                            textInput.setText("");
                            postcard.getSignBitmaps().clear();
                            postcard.setMsg(null);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    final void addBitmapToView(Bitmap bitmap, boolean newBitmap) {
        if (handwriteView != null) {
            // A bitmap the view rejects is never recorded; the bookkeeping below only runs for new
            // bitmaps the view accepted.
            if (!handwriteView.addBitmap(bitmap)) {
                AppUtils.showToast("超出范围");
            } else {
                if (newBitmap) {
                    postcard.getMsgBitmaps().add(bitmap);
                    postcard.typeList.add(0);
                }
            }
        }
        // Any new bitmap ends the pending-stroke state, even when the view rejected it for lack of
        // room.
        if(newBitmap) {
            drawing = false;
        }
    }

    /**
     * 撤销上一次编辑：1、去除view或区间上添加的一部分 2、逐一恢复
     */
    private void undo() {
        // Skipped while the view reports it is busy or when nothing has been entered; each call
        // removes exactly one typeList entry.
        if (!handwriteView.isBusy() && postcard.typeList.size() != 0) {
            boolean spaceIsNext = false;
            int type = (int) postcard.typeList.get(postcard.typeList.size() - 1);
            if (type == 0) {
                Bitmap bitmap = postcard.getMsgBitmaps().get(postcard.getMsgBitmaps().size() - 1);
                if (postcard.typeList.size() > 1) {
                    // E.g. typeList [0,2,0]: the last bitmap sits right after a space, so
                    // spaceIsNext is true and typeList becomes [0,2] below.
                    type = (int) postcard.typeList.get(postcard.typeList.size() - 2);
                    if (type == 2) {
                        spaceIsNext = true;
                    }
                }
                // The view removes the bitmap by its width; the matching bitmap is then dropped
                // from the end of msgBitmaps to keep both lists aligned.
                handwriteView.removeBitmap(bitmap.getWidth(), spaceIsNext);
                postcard.getMsgBitmaps().remove(postcard.getMsgBitmaps().size() - 1);
            } else if (type == 1) {
                handwriteView.removeLineBreak();
            } else if (type == 2) {
                handwriteView.removeSpace();
            }
            postcard.typeList.remove(postcard.typeList.size() - 1);
        }
    }

    /**
     * Created with the activity, so messages from the paint view are handled on the main thread;
     * what 1 carries the finished stroke under the "bitmap" key.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: // 收到的手写图片Bitmap传到该方法处理
                    Bundle data = new Bundle();
                    data = msg.getData();
                    Bitmap bitmap = (Bitmap) data.getParcelable("bitmap");
                    if (bitmap != null) {
                        // After onDestroy, handwriteView is null, so addBitmapToView ignores the
                        // scaled bitmap.
                        addBitmapMsg(bitmap);
                    }
                    break;
            }
        }

        ;
    };

    /**
     * 切换明信片输入框
     *
     * @param index 0：键盘； 1：手写
     */
    final void switchTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView v = (TextView) tabLayout.getChildAt(i);
            // Each tab's tag must be a numeric string equal to its mode index (0 keyboard, 1
            // handwriting); a non-numeric tag throws here.
            if (Integer.parseInt(v.getTag().toString()) == index) {
                // 按下样式
                v.setBackgroundColor(getResources().getColor(R.color.divider_line));
                v.setTextColor(getResources().getColor(R.color.white));
            } else {
                // 默认样式
                v.setBackgroundColor(getResources().getColor(R.color.white));
                v.setTextColor(getResources().getColor(R.color.divider_line));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > 0) {
            // Shows the characters left out of 50, e.g. 12 typed gives "38".
            wordCount.setText(String.valueOf(50 - s.length()));
        } else {
            wordCount.setText("50");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handwriteView = null;
        textInput = null;
        paintView = null;
    }

    @Override
    public void setPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback = permissionCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 is dispatched to the stored callback; one denied entry calls
        // onDenied, while an empty result array reaches onGranted.
        if (requestCode == 1 && permissionCallback != null) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionCallback.onDenied();
                    return;
                }
            }
            permissionCallback.onGranted();
        }
    }
}
