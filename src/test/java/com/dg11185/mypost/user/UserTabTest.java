/*
 * Tests the user tab, which is the UserFragment shown in MainActivity. setUp starts the backend,
 * logs out and clears the stored preferences, so every test starts signed out with nothing saved.
 * openTab builds a fresh MainActivity, switches to tab index 3 and finds the fragment by the tag
 * "user". The view, text and opens helpers read that fragment's views and the activity each click
 * starts. The tests check the entries signed out and signed in, log out, profile edits through
 * dialogs and an image pick, the cache size and clearing, and the update download.
 */
package com.dg11185.mypost.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.diy.manage.WorksManageActivity;
import com.dg11185.mypost.home.BridgeWebViewActivity;
import com.dg11185.mypost.util.AppStorage;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The user tab (UserFragment in MainActivity): its entries and log out, the profile, updates, the cache. */
@RunWith(RobolectricTestRunner.class)
public class UserTabTest {

    private BackendServer server;
    /**
     * main and tab are replaced on every openTab call, so a test that signs in opens the tab again
     * for the fragment to show the new user.
     */
    private MainActivity main;
    private UserFragment tab;

    @Before
    public void setUp() {
        server = TestBackend.start();
        TestBackend.logIn(null);
        // Clearing matters because AppSession.init reads the preferences, and the log-out test
        // relies on that read.
        AppSession.getInstance().getPreferences().edit().clear().commit();
    }

    private void openTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentTab(3);
        // A fragment transaction is committed asynchronously, so without this call the lookup
        // below could find no fragment.
        main.getSupportFragmentManager().executePendingTransactions();
        tab = (UserFragment) main.getSupportFragmentManager().findFragmentByTag("user");
    }

    private View view(int id) {
        return tab.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what the last
     * click started. If the click started nothing, the next line throws.
     */
    private String opens(int id) {
        view(id).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void entriesAskForLoginThenOpenTheirScreensAndLogoutForgetsTheUser() {
        openTab();
        assertEquals(main.getString(R.string.user_click_login), text(R.id.login_name));
        assertEquals(View.GONE, view(R.id.logout_button).getVisibility());
        // Signed out, each of these six entries leads to StartLoginActivity, while feedback and
        // about us open without a login.
        for (int id : new int[]{R.id.user_layout, R.id.user_works, R.id.user_order, R.id.user_collection,
                R.id.user_address, R.id.user_coupon}) {
            assertEquals(StartLoginActivity.class.getName(), opens(id));
        }
        assertEquals(FeedbackActivity.class.getName(), opens(R.id.feedback));
        assertEquals(AboutUsActivity.class.getName(), opens(R.id.about_us));

        UserInfo user = AccountTest.signIn(server);
        // A new MainActivity and tab are built after signing in.
        openTab();
        assertEquals(user.getUserName(), text(R.id.login_name));
        assertEquals(user.getMobilePhone(), text(R.id.mobilephone_text));
        assertEquals(WorksManageActivity.class.getName(), opens(R.id.user_works));
        assertEquals(MyCouponActivity.class.getName(), opens(R.id.user_coupon));
        // Orders and collections open BridgeWebViewActivity, each with its own webViewMode. The
        // address entry opens MyAddressActivity with isFromUser set and no mode; i == 2 selects
        // that case.
        int[] ids = {R.id.user_order, R.id.user_collection, R.id.user_address};
        String[] extras = {"WEBVIEW_USER_ORDER", "WEBVIEW_USER_COLLECTION", null};
        for (int i = 0; i < ids.length; i++) {
            view(ids[i]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(extras[i], next.getStringExtra("webViewMode"));
            assertEquals(i == 2, next.getBooleanExtra("isFromUser", false));
            assertEquals(i < 2 ? BridgeWebViewActivity.class.getName() : MyAddressActivity.class.getName(),
                    next.getComponent().getClassName());
        }

        // log out: the user is gone, also for the next start (AppSession.init reads the preferences)
        view(R.id.logout_button).performClick();
        assertFalse(AppSession.getInstance().isLoggedIn());
        assertEquals(View.GONE, view(R.id.head).getVisibility());
        assertEquals(main.getString(R.string.user_click_login), text(R.id.login_name));
        // Rebuilding the session from the preferences still finds no user, so log out also cleared
        // the stored one.
        AppSession.getInstance().init(0);
        assertNull(AppSession.getInstance().getUser());
    }

    @Test
    public void profileNameSexAndAvatarAreSavedOnTheServer() throws Exception {
        AccountTest.signIn(server);
        openTab();
        view(R.id.modify_username).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("小邮");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.waitFor(() -> "小邮".equals(text(R.id.username_text)));
        assertEquals("小邮", text(R.id.login_name));
        // Besides the screen, the new name is written to the preferences under PRE_KEY_USER_NAME.
        assertEquals("小邮", AppSession.getInstance().getPreferences().getString("PRE_KEY_USER_NAME", null));

        view(R.id.modify_sex).performClick();
        // Item 1 of the sex dialog sets the text to 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        TestBackend.waitFor(() -> "女".equals(text(R.id.sex_text)));

        File picture = new File(TestBackend.photo("avatar-source.png", 40, 40));
        view(R.id.modify_img).performClick();
        // The avatar tap starts an ACTION_PICK for a result. The picked file is handed back as a
        // file Uri in the result data.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        String prefix = "http://img.app.example/";
        // Waits until the user's head image path starts with the image prefix plus "user/". The
        // part after the prefix is the key server.file looks up.
        TestBackend.waitFor(() -> AppSession.getInstance().getUser().getHeadImgUrl().startsWith(prefix + "user/"));
        String path = AppSession.getInstance().getUser().getHeadImgUrl().substring(prefix.length());
        assertEquals((byte) 0xFF, server.file(path)[0]); // the JPEG itself was uploaded
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        File cached = new File(AppStorage.getInstance().getCacheDir(), "page.bin");
        // A 1 MiB file in the app storage cache and a 512 KiB file in the application cache add up
        // to 1.5 MiB, so the shown size must reach 1.5 once the "M" is stripped.
        Files.write(cached.toPath(), new byte[1024 * 1024]);
        File webCache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.bin");
        Files.write(webCache.toPath(), new byte[512 * 1024]);
        cached.setLastModified(System.currentTimeMillis() - 60000);
        webCache.setLastModified(System.currentTimeMillis() - 60000);
        openTab();
        assertTrue(Double.parseDouble(text(R.id.cache_size).replace("M", "")) >= 1.5);
        view(R.id.clear).performClick();
        // After clearing, the size reads 0.00 with two decimals, and both files are gone.
        assertEquals("0.00M", text(R.id.cache_size));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists() || webCache.exists());
    }

    /** Ends at the download: the install step after it hands over to the system and exits the process. */
    @Test
    public void updateCheckOffersTheNewVersionAndDownloadsIt() throws Exception {
        openTab();
        // The installed version reads 1.0, and the backend offers 1.1.0, so an update dialog is
        // expected.
        assertEquals("1.0", text(R.id.version_name));
        view(R.id.cur_version).performClick();
        // The check runs asynchronously, so the test waits for the dialog to appear.
        TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("存在新版本 1.1.0", shadowOf(offer).getTitle().toString());
        TextView content = (TextView) shadowOf(offer).getView().findViewById(R.id.tv_update_content);
        assertEquals("1. 明信片、同学录、照片书等在线制作\n2. 支付宝支付", content.getText().toString());

        File downloads = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File apk = new File(downloads, "mypost-1.1.0.apk");
        // Any earlier file is removed, so the byte comparison at the end can only pass on this
        // download.
        apk.delete();
        // the download runs at once on this thread; its result (the install hand-over) stays queued on the
        // main looper, which this test no longer runs
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the dialog delivers the click through the looper
        // storage is asked for first; MainActivity hands the granted result on to the download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The system's reply is delivered by calling the callback directly. The permission is
        // granted on the application's shadow first, so a later check also passes.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // The progress dialog must still be showing while the file on disk already holds exactly
        // the backend's bytes.
        assertArrayEquals(server.file("download/mypost-1.1.0.apk"), Files.readAllBytes(apk.toPath()));
    }
}
