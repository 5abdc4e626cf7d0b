/*
 * Shows a shared postcard work and lets its author edit and save it. setupViews reads the work
 * from AppState. For each page after index 0 it builds a display option, then loads the work's web
 * page. Tapping the edit label swaps the web page for a pager of page views. Tapping it again
 * sends saveWorks, whose listener finishes the activity. PageDeleteHandler, PostCardPagerAdapter
 * and the page-change listener share the package-private fields below, so optionList, webViewList
 * and works.pages must change together.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.diy.bean.EditBackBean;
import com.dg11185.mypost.diy.bean.EditFrontBean;
import com.dg11185.mypost.diy.bean.EditUserInfoBean;
import com.dg11185.mypost.diy.bean.PageBaseBean2;
import com.dg11185.mypost.diy.bean.WebViewEditOpition;
import com.dg11185.mypost.diy.bean.WorksBaseBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.view.JazzyViewPager;
import com.dg11185.mypost.diy.view.JazzyViewPager.TransitionEffect;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.poster.request.SaveWorksRequest;
import com.dg11185.mypost.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.ArrayList;
import java.util.List;

public class SharedActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;
    private TextView editButton;
    JazzyViewPager pager;
    private String url;

    /**
     * The same object as AppState.worksDetail, so deleting pages here changes the global work as
     * well.
     */
    WorksDetailBean works;
    /**
     * Index into optionList and webViewList of the page on screen. PageDeleteHandler reads it to
     * decide what to delete.
     */
    int currentPage = 0;
    /**
     * One entry per work page from index 1 onward, so optionList[i] describes works.pages[i + 1].
     */
    List<WebViewEditOpition> optionList;
    List<BridgeWebView> webViewList;
    /**
     * Created on the first showEditPage call; a null value means the pager has not been set up
     * yet.
     */
    private PostCardPagerAdapter pagerAdapter;

    /**
     * Passed to WebViewHelper so that page actions can arrive as messages; message 8 deletes the
     * current page.
     */
    Handler handler = new PageDeleteHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_sharedpage);
        setupViews();
    }

    public void setupViews() {
        works = AppState.worksDetail;
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(R.string.title_shared);

        // Only the author gets the edit button. For anyone else editButton stays null and is never
        // registered for clicks.
        if (AppSession.getInstance().getUser().getUserId().equals("" + works.authorId)) {
            editButton = (TextView) findViewById(R.id.tv_edit);
            editButton.setVisibility(View.VISIBLE);
            editButton.setText("编辑");
            editButton.setOnClickListener(this);
        }

        pager = (JazzyViewPager) findViewById(R.id.pager);
        webViewList = new ArrayList<BridgeWebView>();
        optionList = new ArrayList<WebViewEditOpition>();

        AppUtils.logDebug("size" + works.pages.size());
        // Index 0 of works.pages is skipped here, in the same way as saveWorks and
        // PageDeleteHandler.
        for (int i = 1; i < works.pages.size(); i++) {
            addPageOption(i);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webview);

        loadWebView();
    }

    private void loadWebView() {
        Intent intent = getIntent();
        long id = intent.getLongExtra("worksId", 0);
        AppUtils.logDebug("" + id);
        // Without a worksId extra, the page for the id just saved in AppState is loaded. Otherwise
        // the page for the given id is loaded.
        if (id == 0) {
            url = "http://api.postcard.example/html5/post-cards.html?id=" + AppState.worksId;
        } else {
            url = "http://api.postcard.example/html5/post-card.html?id=" + id;
        }


        // Software rendering is forced for this view.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        //设置WebView属性，能够执行Javascript脚本
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The same directory under the app's files dir serves both the web database path and the
        // app cache path.
        String appCachePath = this.getFilesDir().getAbsolutePath() + "/webcache";
        webView.getSettings().setDatabasePath(appCachePath);
        webView.getSettings().setAppCachePath(appCachePath);
        // 开启应用缓存
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebChromeClient(new WebChromeClient());

        //设置WebViewClient类
        webView.setWebViewClient(new SharedWebViewClient(this));

        // The helper is exposed to page scripts as "androidApi". It is given the page-delete
        // handler, so page calls can post messages to it.
        WebViewHelper webViewHelper = new WebViewHelper(getApplicationContext(), webView, handler);
        //添加需要与js交互的java类，JS中可以通过androidApi.XXX（方法名）来调用此方法
        webView.addJavascriptInterface(webViewHelper, "androidApi");
        //加载需要显示的网页
        webView.loadUrl(url);
    }

    final void showEditPage(int pageIndex) {
        // On the first call the pager is set up with its transition, page listener, adapter and
        // margin. The adapter is attached before the current item is set, because the pager needs
        // an adapter to select a page.
        if (pagerAdapter == null) {
            pagerAdapter = new PostCardPagerAdapter(this);
            pager.setTransitionEffect(TransitionEffect.Tablet);
            pager.setOnPageChangeListener(new PageChangeListener(this));
            pager.setAdapter(pagerAdapter);
            pager.setPageMargin(30);
            pager.setCurrentItem(pageIndex);
        } else {
            // Later calls come after list changes, such as a page deletion, so the adapter must be
            // told the data changed before the pager moves.
            refreshPager(pageIndex);
        }
    }

    private void refreshPager(int pageIndex) {
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(pageIndex);
    }

    /**
     * Builds a read-only view option for works.pages[index]. It shows the front side with flip and
     * delete controls, the page's pics, no texts, and a back side filled from the page fields.
     */
    private void addPageOption(int index) {
        WebViewEditOpition option = new WebViewEditOpition();
        option.setEditMode(false);
        option.setShowSide("front");
        option.setShowFlip(true);
        option.setShowDel(true);

        option.setStyle(works.pages.get(index).style);

        EditFrontBean frontBean = new EditFrontBean();
        frontBean.setPics(works.pages.get(index).pics);
        // Texts are always set to an empty list, so saved page texts are not shown in this view.
        frontBean.setTexts(new ArrayList<>());
        option.setFront(frontBean);

        EditBackBean backBean = new EditBackBean();

        if (works.pages.get(index).field2 != null) {
            AppUtils.logDebug("作品" + works.pages.get(index).field2);
            backBean.setHandwritingPic(works.pages.get(index).field2);
        }
        if (works.pages.get(index).field1 != null) {
            backBean.setPostNum(works.pages.get(index).field1);
        }

        backBean.setReceiver(new EditUserInfoBean());
        // Concatenating with "" turns a null field3 or field5 into the text "null" instead of
        // leaving it empty.
        backBean.getReceiver().setName(works.pages.get(index).field3 + "");
        backBean.getReceiver().setAddress(works.pages.get(index).field5 + "");

        option.setBack(backBean);
        optionList.add(option);

        AppUtils.logDebug(com.alibaba.fastjson.JSON.toJSONString(option));
    }


    /**
     * Serialises the whole work with its current pages and sends it to the server;
     * SaveWorksListener then handles the reply.
     */
    public void saveWorks() {
        WorksBaseBean bean = new WorksBaseBean();
        bean.setId(works.id);
        bean.setName(works.name);
        bean.setUserId(works.authorId);
        bean.setPagesEffect(works.pagesEffect);

        bean.setCategoryId(works.categoryId);
        bean.setSizeId(works.sizeId);
        bean.setCover(works.cover);

        bean.setDescription(works.description);

        bean.setUserNum(works.userNum);

        List<PageBaseBean2> pages = new ArrayList<PageBaseBean2>();

        // Every page after index 0 is copied. Each page gets orderNum 1 and the logged-in user's
        // id and name.
        for (int i = 1; i < works.pages.size(); i++) {
            PageBaseBean2 pb = new PageBaseBean2();

            pb.formatId = works.pages.get(i).formatId;
            pb.orderNum = 1;
            pb.style = works.pages.get(i).style;
            pb.pics = works.pages.get(i).pics;
            pb.texts = works.pages.get(i).texts;
            // The session user id must be a numeric string, or this constructor throws
            // NumberFormatException.
            pb.userId = new Long(AppSession.getInstance().getUser().getUserId());
            pb.userName = AppSession.getInstance().getUser().getUserName();

            // Both a real null and the literal text "null" leave field2 unset on the saved page.
            if (works.pages.get(i).field2 != null && !works.pages.get(i).field2.equals("null")) {
                pb.field2 = works.pages.get(i).field2;
            }

            if (works.pages.get(i).field3 != null) {
                pb.field3 = works.pages.get(i).field3;
            }

            if (works.pages.get(i).field1 != null) {
                pb.field1 = works.pages.get(i).field1;
            }

            if (works.pages.get(i).field5 != null) {
                pb.field5 = works.pages.get(i).field5;
            }

            pages.add(pb);
        }

        bean.setPages(pages);
        AppUtils.logDebug("" + JSON.toJSONString(bean));

        String postWorks = JSON.toJSONString(bean);
        // The image host prefix is removed from every URL in the JSON, so picture paths are sent
        // relative to that host.
        postWorks = postWorks.replace("http://img.postcard.example/", "");

        SaveWorksRequest request = new SaveWorksRequest(postWorks);
        request.setListener(new SaveWorksListener(this));
        RequestSender.send(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_edit:
                // The button text stores the mode. The edit label switches from the web page to
                // the pager at page 0 and changes the label to the done label. The done label
                // saves the work.
                if (editButton.getText().toString().equals("编辑")) {
                    pager.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);

                    titleView.setText("编辑");
                    editButton.setText("完成");
                    showEditPage(0);
                }
                else if (editButton.getText().toString().equals("完成")) {
                    saveWorks();
                }
                break;
        }
    }
}
