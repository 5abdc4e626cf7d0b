package com.dg11185.mypost.diy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.MainActivity;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.user.UserInfo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiyProbeTest {
    @Before
    public void setUp() {
        TestBackend.start();
        AppSession.getInstance().setLoggedIn(false);
    }

    void tryStart(Class<? extends Activity> c, Intent i) {
        try {
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            TestBackend.waitFor(() -> true);
            for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
            System.out.println("PROBE OK " + c.getSimpleName());
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + c.getSimpleName() + " " + t);
            t.printStackTrace(System.out);
        }
    }

    Intent cat(int c) {
        return new Intent().putExtra("categoryId", c);
    }

    @Test
    public void probe() throws Exception {
        tryStart(DiyDisplayActivity.class, cat(1));
        tryStart(DiyDisplayActivity.class, cat(5));
        tryStart(DiyShowActivity.class, cat(3));
        tryStart(SelectMouldActivity.class, cat(3));
        tryStart(SelectSingleFormatActivity.class, cat(3));
        tryStart(DiyPasswordActivity.class, new Intent());
        tryStart(ShowSharedActivity.class, new Intent().putExtra("url", "http://api.x.example/html5/share.html"));
        tryStart(com.dg11185.mypost.diy.manage.WorksManageActivity.class, new Intent().putExtra("isExcellent", true));
        tryStart(com.dg11185.mypost.diy.calendar.DiyCalendarActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.photobook.DiyPhotoBookActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.print.DiyPrintActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.stamp.DiyStampAlbumActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.classmate.DiyClassmateActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.calendar.ReadDisplayActivity.class, new Intent());
        tryStart(com.dg11185.mypost.diy.postcard.DiyPostcardActivity.class, new Intent());
        tryStart(CropImageActivity.class, new Intent());
        tryStart(com.dg11185.imagepicker.MultiImageSelectorActivity.class, new Intent());
        try {
            MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
            m.setCurrentTab(1);
            m.getSupportFragmentManager().executePendingTransactions();
            System.out.println("PROBE OK diy tab " + m.getSupportFragmentManager().findFragmentByTag("diy"));
        } catch (Throwable t) {
            System.out.println("PROBE FAIL main " + t);
            t.printStackTrace(System.out);
        }
    }
}
