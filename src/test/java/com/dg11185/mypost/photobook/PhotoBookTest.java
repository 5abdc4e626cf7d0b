package com.dg11185.mypost.photobook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.SelectMouldActivity;
import com.dg11185.mypost.diy.photobook.DiyPhotoBookActivity;
import com.dg11185.mypost.diy.photobook.EditPhotoBookCoverActivity;
import com.dg11185.mypost.diy.photobook.PhotoBookWorksActivity;
import com.dg11185.mypost.diy.photobook.PhotobookMouldActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoBookTest {

    @Test
    public void entry() {
        Books.start(true);
        final DiyPhotoBookActivity a = Robolectric.buildActivity(DiyPhotoBookActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        Books.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        Books.layout(a);
        System.out.println("children " + list.getChildCount());
        Books.tagged(list, com.dg11185.mypost.diy.bean.WorkBean.class).performClick();
        System.out.println(shadowOf(a).getNextStartedActivityForResult().intent + " " + DataCache.worksId);
        a.findViewById(R.id.button_1).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        System.out.println(next);
    }

    @Test
    public void mouldAndCover() {
        final String uid = Books.start(true);
        Intent in = new Intent().putExtra("mouldId", 31L);
        final PhotobookMouldActivity a = Robolectric.buildActivity(PhotobookMouldActivity.class, in).setup().get();
        Books.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) a.findViewById(R.id.num_texetview)).getText().length() > 0;
            }
        });
        System.out.println(((TextView) a.findViewById(R.id.num_texetview)).getText());
        a.findViewById(R.id.add_cover_button).performClick();
        Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
        System.out.println(next.getExtras());
        final EditPhotoBookCoverActivity e = Robolectric.buildActivity(EditPhotoBookCoverActivity.class, next).setup().get();
        Books.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return e.findViewById(R.id.nav_tvRight).getVisibility() == View.VISIBLE;
            }
        });
        BridgeWebView web = (BridgeWebView) e.findViewById(R.id.web_view);
        System.out.println(Books.pageLoaded(web));
        e.findViewById(R.id.nav_tvRight).performClick();
        Books.layout(e);
        System.out.println("w " + web.getWidth() + " root " + e.getWindow().getDecorView().getWidth());
        web.handleMessage("nt_captureReady", "{}", "");
        System.out.println("w " + web.getWidth() + " root " + e.getWindow().getDecorView().getWidth());
        Books.advance(400);
        Books.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return e.isFinishing();
            }
        });
        System.out.println(shadowOf(e).getResultCode());
    }
}
