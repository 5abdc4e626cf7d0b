/*
 * Builds the Me tab: it shows the logged-in user's profile or a login prompt, and routes taps to
 * profile edits, works, orders, favourites, addresses, coupons, feedback, about, update checks,
 * cache clearing and logout. onResume redraws the user from AppSession on every return, so changes
 * made on other screens, such as logging in, appear without extra wiring. Profile edits send a
 * request and, on success, save the user through LoginActivity.saveUser before calling showUser
 * again. Logout clears the session and its stored preferences before the same redraw. Taps on
 * personal sections first pass a login gate that opens StartLoginActivity instead.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.manage.WorksManageActivity;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.dg11185.mypost.net.api.AppVersionResponse;
import com.dg11185.mypost.net.api.GetAppVersionRequest;
import com.dg11185.mypost.net.api.ModifyUserImgRequest;
import com.dg11185.mypost.net.api.ModifyUserImgResponse;
import com.dg11185.mypost.net.api.ModifyUserInfoRequest;
import com.dg11185.mypost.net.api.ModifyUserInfoResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.mypost.util.ImageOptionsHolder;
import com.dg11185.mypost.util.UpdateManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Description:“我的”页面：用户信息与资料修改、作品、订单、收藏、地址、优惠券、反馈、关于、检查更新、清除缓存、退出登录
 */
public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id must exist in fragment_user, since onCreateView sets the listener without a null
     * check.
     */
    private static final int[] CLICKABLE_IDS = {R.id.user_layout, R.id.modify_img, R.id.modify_username,
            R.id.modify_sex, R.id.user_works, R.id.user_order, R.id.user_collection, R.id.user_address,
            R.id.user_coupon, R.id.feedback, R.id.about_us, R.id.cur_version, R.id.clear, R.id.logout_button};

    private View profileLayout; // 个人资料，登录后显示
    private View logoutButton;
    private ImageView userImg;
    private TextView loginName, usernameText, sexText, mobilephoneText, cacheSize;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, container, false);
        for (int id : CLICKABLE_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
        profileLayout = view.findViewById(R.id.head);
        logoutButton = view.findViewById(R.id.logout_button);
        userImg = (ImageView) view.findViewById(R.id.user_img);
        loginName = (TextView) view.findViewById(R.id.login_name);
        usernameText = (TextView) view.findViewById(R.id.username_text);
        sexText = (TextView) view.findViewById(R.id.sex_text);
        mobilephoneText = (TextView) view.findViewById(R.id.mobilephone_text);
        cacheSize = (TextView) view.findViewById(R.id.cache_size);
        TextView versionName = (TextView) view.findViewById(R.id.version_name);
        // The installed version name is set once here and is not refreshed in onResume.
        versionName.setText(UpdateManager.getInstance(getActivity()).getCurrentVersionName());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showUser();
        // The cache size is recomputed on each resume and shown with an M suffix after
        // AppUtils.formatSize.
        cacheSize.setText(AppUtils.formatSize(AppUtils.getCacheSize()) + "M");
    }

    final void showUser() {
        UserInfo user = AppSession.getInstance().getUser();
        // Both the login flag and a non-null user are needed. Otherwise the login prompt and
        // default portrait are shown and the profile and logout button are hidden, while the
        // profile text fields keep their old values.
        if (AppSession.getInstance().isLoggedIn() && user != null) {
            loginName.setText(user.getUserName());
            usernameText.setText(user.getUserName());
            sexText.setText(user.getSex());
            mobilephoneText.setText(user.getMobilePhone());
            // The portrait is loaded by Universal Image Loader with display options taken from
            // ImageOptionsHolder.
            ImageLoader.getInstance().displayImage(user.getHeadImgUrl(), userImg,
                    ImageOptionsHolder.getInstance(1).getOptions());
            profileLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            loginName.setText(R.string.user_click_login);
            userImg.setImageResource(R.drawable.user_default_portrait);
            profileLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // 以下功能需要先登录
        switch (v.getId()) {
            // user_layout has no case in the second switch, so for a logged-in user the tap ends
            // after the gate.
            case R.id.user_layout:
            case R.id.user_works:
            case R.id.user_order:
            case R.id.user_collection:
            case R.id.user_address:
            case R.id.user_coupon:
                if (!AppSession.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getActivity(), StartLoginActivity.class));
                    return;
                }
                break;
        }
        switch (v.getId()) {
            // Request code 1 is matched in onActivityResult to upload the picked image.
            case R.id.modify_img:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
            case R.id.modify_username:
                showNameDialog();
                break;
            case R.id.modify_sex:
                showSexDialog();
                break;
            case R.id.user_works:
                startActivity(new Intent(getActivity(), WorksManageActivity.class));
                break;
            case R.id.user_order:
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                // BridgeWebViewActivity receives the page mode, its URL and a title as extras;
                // orders and favourites differ only in these values.
                intent.putExtra("webViewMode", "WEBVIEW_USER_ORDER");
                intent.putExtra("action_url", "http://shop-api.example/html5/order-list.html");
                intent.putExtra("title", getString(R.string.user_order_title));
                startActivity(intent);
                break;
            case R.id.user_collection:
                intent = new Intent(getActivity(), BridgeWebViewActivity.class);
                intent.putExtra("webViewMode", "WEBVIEW_USER_COLLECTION");
                intent.putExtra("action_url", "http://shop-api.example/html5/favor-list.html");
                intent.putExtra("title", getString(R.string.user_collection_title));
                startActivity(intent);
                break;
            case R.id.user_address:
                intent = new Intent(getActivity(), MyAddressActivity.class);
                intent.putExtra("isFromUser", true);
                startActivity(intent);
                break;
            case R.id.user_coupon:
                startActivity(new Intent(getActivity(), MyCouponActivity.class));
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.about_us:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.cur_version:
                checkVersion();
                break;
            case R.id.clear:
                // The size label is refreshed right after clearing, since onResume does not run
                // while the page stays in front.
                AppUtils.clearCache();
                cacheSize.setText(AppUtils.formatSize(AppUtils.getCacheSize()) + "M");
                AppUtils.showToast("缓存已清除");
                break;
            case R.id.logout_button:
                logout();
                break;
        }
    }

    private void showNameDialog() {
        final EditText editText = new EditText(getActivity());
        // This assumes a user is in the session, and the dialog starts with the current name.
        editText.setText(AppSession.getInstance().getUser().getUserName());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.user_modify_username)
                .setView(editText)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the user id and the edited field are filled in the fresh UserInfo
                        // sent to the server.
                        UserInfo info = new UserInfo();
                        info.setUserId(AppSession.getInstance().getUser().getUserId());
                        // The name is trimmed but not checked, so empty text is sent as it is.
                        info.setUserName(editText.getText().toString().trim());
                        modifyUserInfo(new ModifyUserInfoRequest(info, false, false, true, false, false));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void showSexDialog() {
        final String[] sexes = {"男", "女"};
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.user_modify_sex)
                .setItems(sexes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserInfo info = new UserInfo();
                        info.setUserId(AppSession.getInstance().getUser().getUserId());
                        // which is the index of the tapped item, so the labels in sexes are sent
                        // exactly as they appear.
                        info.setSex(sexes[which]);
                        modifyUserInfo(new ModifyUserInfoRequest(info, false, false, false, true, false));
                    }
                })
                .show();
    }

    private void modifyUserInfo(ModifyUserInfoRequest request) {
        // Name and sex edits share this listener, and request errors are shown as a toast.
        request.setListener(new ResponseListener<ModifyUserInfoResponse>() {
            @Override
            public void onSuccess(ModifyUserInfoResponse response) {
                // Putting the constant first in equals tolerates a null status, and a success
                // without a returned user still counts as a failure.
                if ("SUCCESS".equals(response.getStatus()) && response.getUser() != null) {
                    // The server's copy of the user is saved through LoginActivity.saveUser, then
                    // showUser redraws from AppSession.
                    LoginActivity.saveUser(response.getUser());
                    showUser();
                } else {
                    AppUtils.showToast("修改失败");
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picks from the gallery request started in onClick are handled, and cancelled picks
        // are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String path = AppUtils.getFilePathFromUri(getActivity(), data.getData());
            // A path that cannot be resolved and a failed compression both end in the same
            // read-failure toast.
            File file = path == null ? null : AppUtils.compressImageToFile(path);
            if (file == null) {
                AppUtils.showToast("图片读取失败");
                return;
            }
            // The compressed file, not the original picture, is uploaded for the current user.
            ModifyUserImgRequest request = new ModifyUserImgRequest(file, AppSession.getInstance().getUser().getUserId());
            request.setListener(new ResponseListener<ModifyUserImgResponse>() {
                @Override
                public void onSuccess(ModifyUserImgResponse response) {
                    if ("SUCCESS".equals(response.getStatus())) {
                        UserInfo user = AppSession.getInstance().getUser();
                        // The session's own user object is updated in place with the new image URL
                        // and saved, so its other fields stay as they were.
                        user.setHeadImgUrl(response.getImgUrl());
                        LoginActivity.saveUser(user);
                        showUser();
                    } else {
                        AppUtils.showToast("头像上传失败");
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    AppUtils.showToast(errorMessage);
                }
            });
            RequestSender.send(request);
        }
    }

    private void checkVersion() {
        GetAppVersionRequest request = new GetAppVersionRequest();
        request.setListener(new ResponseListener<AppVersionResponse>() {
            @Override
            public void onSuccess(AppVersionResponse response) {
                // Without version data the server's message is shown and nothing is stored.
                if (response.getBean() == null) {
                    AppUtils.showToast(response.getMessage());
                    return;
                }
                UpdateManager manager = UpdateManager.getInstance(getActivity());
                manager.applyRemoteVersion(response.getBean());
                // The remote version is applied and saved before any comparison, so the checks
                // below use it.
                manager.saveSettings();
                // Falling below the minimum takes priority over an ordinary update offer, and only
                // when neither holds is the user told they are on the latest version.
                if (manager.isBelowMinVersion()) {
                    manager.showTargetVersionDialog();
                } else if (manager.hasNewerVersion()) {
                    manager.showUpdateDialog();
                } else {
                    AppUtils.showToast("当前已是最新版本");
                }
            }

            @Override
            public void onError(String errorMessage) {
                AppUtils.showToast(errorMessage);
            }
        });
        RequestSender.send(request);
    }

    /**
     * 退出登录：清除 AppSession 的用户和 PRE_KEY_* 偏好设置
     */
    private void logout() {
        // Session state is cleared first, then the stored copies, and showUser at the end switches
        // the page to its logged-out look.
        AppSession.getInstance().setLoggedIn(false);
        AppSession.getInstance().setUserInfo(null);
        AppSession.getInstance().setTimestamp(null);
        SharedPreferences.Editor editor = AppSession.getInstance().getPreferences().edit();
        editor.remove("PRE_KEY_USER_ID");
        editor.remove("PRE_KEY_USER_NAME");
        editor.remove("PRE_KEY_USER_HEADIMG");
        editor.remove("PRE_KEY_MOBILEPHONE");
        editor.remove("PRE_KEY_USER_EMAIL");
        editor.remove("PRE_KEY_USER_SEX");
        // commit writes synchronously, so the keys are gone before the page is redrawn.
        editor.commit();
        showUser();
    }
}
