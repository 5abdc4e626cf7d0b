/*
 * Checks the template picker and the personal page format picker under Robolectric against the
 * local TestBackend: what the grids list, which editor a tapped cell starts for a result, and that
 * an OK result is passed back. The loading hints are checked in their progress, empty and error
 * states. The error comes from pointing Java's HTTP proxy port at a server answering 503, and the
 * backend is restored afterwards.
 */
package com.dg11185.mypost.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import com.alibaba.fastjson.JSONArray;
import com.dg11185.mypost.R;
import com.dg11185.mypost.TestBackend;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.diy.photobook.EditPhotoBookFormatActivity;
import com.dg11185.mypost.diy.stamp.StampAlbumMouldActivity;
import com.dg11185.mypost.template.request.TemplateDetailResponse;
import com.dg11185.ui.LoadingHints;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Picking a template (SelectMouldActivity, with LoadingHints) and a personal page format (SelectSingleFormatActivity). */
@RunWith(RobolectricTestRunner.class)
public class TemplateTest {

    /**
     * PullToRefreshGridView holds the real GridView as a child, so its direct children are
     * searched; if none is a GridView the test fails with an AssertionError rather than a null.
     */
    static GridView grid(Activity a) {
        PullToRefreshGridView pull = (PullToRefreshGridView) a.findViewById(R.id.gridView);
        for (int i = 0; i < pull.getChildCount(); i++) {
            if (pull.getChildAt(i) instanceof GridView) return (GridView) pull.getChildAt(i);
        }
        throw new AssertionError("no grid");
    }

    /**
     * setup() runs create, start, resume and visible, so the screen is laid out and running when
     * returned.
     */
    static SelectMouldActivity moulds(int categoryId) {
        return Robolectric.buildActivity(SelectMouldActivity.class, new Intent().putExtra("categoryId", categoryId)).setup().get();
    }

    /** The templates of a category, as the stand-in lists them. */
    static JSONArray templates(int categoryId) {
        // Asks the backend with the same categoryId the screen sends, so the objs array is the
        // list the grid should show.
        return TestBackend.post("poster/getTemplateList.do", "categoryId", "" + categoryId).getJSONArray("objs");
    }

    /**
     * Both the hints container and the child must be VISIBLE, since a VISIBLE child inside a GONE
     * container is not on screen.
     */
    static boolean shown(View hints, int id) {
        return hints.getVisibility() == View.VISIBLE && hints.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void templatesOfTheCategoryOpenTheirEditorAndPullingUpAsksForTheNextPage() throws Exception {
        TestBackend.start(true);
        final SelectMouldActivity a = moulds(5);
        final LoadingHints hints = (LoadingHints) a.findViewById(R.id.loadingHints);
        final int count = templates(5).size();
        TestBackend.waitFor(() -> grid(a).getCount() == count);
        assertEquals(View.GONE, hints.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_operate).getVisibility());

        // 上拉加载下一页：第 2 页没有模板，提示没有更多，已列出的模板不变
        ((PullToRefreshGridView) a.findViewById(R.id.gridView)).startRefresh(false);
        TestBackend.waitFor(() -> a.getString(R.string.loading_no_more).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, a.page);
        assertEquals(count, grid(a).getCount());

        grid(a).performItemClick(null, 0, 0);
        Intent mould = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(StampAlbumMouldActivity.class.getName(), mould.getComponent().getClassName());
        // mouldId must be the id of the first template in the backend's list; getLongExtra gives 0
        // when the extra is absent.
        assertEquals(templates(5).getJSONObject(0).getLongValue("id"), mould.getLongExtra("mouldId", 0));
        // An OK result from the editor must become the picker's own result code.
        shadowOf(a).receiveResult(mould, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        a.findViewById(R.id.btn_operate).performClick();
        TestBackend.started(a, DiyPasswordActivity.class);
        // A category 4 picker is built only to check that it hides the operate button that
        // category 5 shows.
        assertEquals(View.GONE, moulds(4).findViewById(R.id.btn_operate).getVisibility());
    }

    @Test
    public void loadingHintsShowEmptyAndErrorWithARetryThatLoads() throws Exception {
        TestBackend.start(true);
        // Built with create() alone and read at once, so progress is asserted before any answer is
        // handled.
        Activity loading = Robolectric.buildActivity(SelectMouldActivity.class, new Intent().putExtra("categoryId", 6)).create().get();
        assertTrue(shown(loading.findViewById(R.id.loadingHints), R.id.loading_hints_progress));
        // Category 6 is expected to list nothing, so the hints end on the icon and the empty
        // message, with neither retry nor progress.
        final SelectMouldActivity empty = moulds(6);
        final LoadingHints emptyHints = (LoadingHints) empty.findViewById(R.id.loadingHints);
        TestBackend.waitFor(() -> shown(emptyHints, R.id.loading_hints_icon));
        assertEquals(empty.getString(R.string.loading_empty), ((TextView) emptyHints.findViewById(R.id.loading_hints_message)).getText().toString());
        assertEquals(View.GONE, emptyHints.findViewById(R.id.loading_hints_action).getVisibility());
        assertEquals(View.GONE, emptyHints.findViewById(R.id.loading_hints_progress).getVisibility());

        // 服务器出错：错误提示带重试按钮，重试后列出模板
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every request here gets 503 with no body (length -1), so the template load fails.
        broken.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        broken.start();
        // The app reaches its server through Java's http.proxyHost/http.proxyPort settings, so
        // swapping the port sends the next requests to the 503 server.
        System.setProperty("http.proxyPort", String.valueOf(broken.getAddress().getPort()));
        final SelectMouldActivity a = moulds(3);
        final LoadingHints hints = (LoadingHints) a.findViewById(R.id.loadingHints);
        try {
            TestBackend.waitFor(() -> shown(hints, R.id.loading_hints_action));
        } finally {
            // This is in finally so the normal backend is started again even when the wait fails.
            TestBackend.start();
            broken.stop(0);
        }
        assertEquals(View.GONE, hints.findViewById(R.id.loading_hints_progress).getVisibility());
        assertEquals(a.getString(R.string.loading_retry), ((TextView) hints.findViewById(R.id.loading_hints_action)).getText().toString());
        hints.findViewById(R.id.loading_hints_action).performClick();
        // The hints hide as soon as retry is clicked, before any answer arrives; the grid fills
        // afterwards.
        assertEquals(View.GONE, hints.getVisibility());
        TestBackend.waitFor(() -> grid(a).getCount() > 0);
    }

    @Test
    public void personalFormatsOfTheWorksTemplateOpenThePageEditor() throws Exception {
        TestBackend.start(true);
        // With no template in DataCache the screen shows the network failure toast and sets no
        // grid adapter.
        DataCache.template = null;
        Activity none = Robolectric.buildActivity(SelectSingleFormatActivity.class, new Intent().putExtra("categoryId", 3)).setup().get();
        assertEquals("获取网络数据失败，请查看网络连接", ShadowToast.getTextOfLatestToast());
        assertNull(grid(none).getAdapter());

        TemplateDetailResponse detail = new TemplateDetailResponse();
        // The fastjson answer for template 31 is turned into text and parsed again as an org.json
        // object, the type that parse takes.
        detail.parse(new org.json.JSONObject(TestBackend.post("poster/getTemplateDetail.do", "templateId", "31").toJSONString()));
        DataCache.template = detail.template;
        Activity a = Robolectric.buildActivity(SelectSingleFormatActivity.class, new Intent().putExtra("categoryId", 3)).setup().get();
        assertEquals(a.getString(R.string.photobook), ((TextView) a.findViewById(R.id.main_title)).getText().toString());
        assertEquals(detail.template.personFormats.size(), grid(a).getCount());
        grid(a).performItemClick(null, 0, 0);
        Intent editor = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditPhotoBookFormatActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(3, editor.getIntExtra("categoryId", 0));
        // The editor gets the categoryId the screen was opened with and the id of the first
        // personal format.
        assertEquals(detail.template.personFormats.get(0).id, editor.getLongExtra("id", 0));
        shadowOf(a).receiveResult(editor, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
