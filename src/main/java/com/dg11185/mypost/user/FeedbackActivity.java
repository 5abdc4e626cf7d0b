/*
 * Sends a short text suggestion in one of three categories, one per pager page. Each page has its
 * own text box and remaining-character counter, which are created on first display and cached in
 * three parallel lists indexed by page. currentPage, counted from 1, tracks the selected page. The
 * shared text watcher and the submit button both work on that page's box, and its number is sent
 * as the category. The submit button is enabled only while the current page's box has text.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.net.api.AddSuggestRequest;
import com.dg11185.mypost.net.api.AddSuggestResponse;
import com.dg11185.mypost.util.AppUtils;

import java.util.ArrayList;

// 提交意见反馈页面
public class FeedbackActivity extends Activity
        implements TextWatcher, View.OnClickListener
{
    /**
     * Its length fixes the page count and the initial capacity of the cached lists.
     */
    String[] pageTitles = new String[]{"", "", ""};
    ArrayList<EditText> editTexts;
    ArrayList<TextView> countTexts;
    ArrayList<LinearLayout> pageLayouts;
    ViewPager pager;
    Button submitButton; // 提交按钮
    /**
     * Counted from 1 so it can be sent as the category directly; list lookups subtract one.
     */
    int currentPage = 1;

    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_submit);
        initViews();
        setupPager();
    }

    private void initViews()
    {
        submitButton = (Button) findViewById(R.id.submit_button);
        findViewById(R.id.back_button).setOnClickListener(this);
        pager = (ViewPager) findViewById(R.id.view_pager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
    }

    private void setupPager()
    {
        setTitle();
        editTexts = new ArrayList<>(pageTitles.length);
        countTexts = new ArrayList<>(pageTitles.length);
        pageLayouts = new ArrayList<>(pageTitles.length);
        pager.setAdapter(new PagerAdapter()
        {
            @Override
            public int getCount()
            {
                return pageTitles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o)
            {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // The view is only detached from the pager; it stays in pageLayouts for reuse.
                container.removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                LinearLayout layout;
                // A page not yet cached is inflated and appended. Later calls reuse the cached
                // layout, so text typed on a page survives the page being destroyed and recreated.
                if (editTexts.size() <= position)
                {
                    layout = (LinearLayout) getLayoutInflater()
                        .inflate(R.layout.page_feedback_or_consultation, pager, false);
                    EditText editText = (EditText) layout.findViewById(R.id.feedback_edit);
                    TextView countText = (TextView) layout.findViewById(R.id.char_count_text);
                    // One watcher serves every page's box, and it updates the counter of the
                    // current page.
                    editText.addTextChangedListener(FeedbackActivity.this);
                    editTexts.add(editText);
                    countTexts.add(countText);
                    pageLayouts.add(layout);
                }
                else
                    layout = pageLayouts.get(position);

                container.addView(layout);
                return layout;
            }

            @Override
            public CharSequence getPageTitle(int position)
            {
                return pageTitles[position];
            }
        });

        tabLayout.setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Re-evaluates the submit button for the newly shown page; for example, moving
                // from a filled page to an empty one disables it.
                currentPage = position + 1;
                if (editTexts.get(position).getText().length() == 0)
                    submitButton.setEnabled(false);
                else
                    submitButton.setEnabled(true);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });

        submitButton.setOnClickListener(this);
    }

    private void setTitle()
    {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.feedback);
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.back_button:
                finish();
                break;
            case R.id.submit_button:
                EditText editText = editTexts.get(currentPage - 1);
                AddSuggestRequest request = new AddSuggestRequest(
                        "" + currentPage, editText.getText().toString());
                // userId is attached only for a logged-in user, so anonymous feedback is sent
                // without it.
                if (AppSession.getInstance().isLoggedIn())
                    request.addParam("userId", AppSession.getInstance().getUser().getUserId(), false);
                request.setListener(new ResponseListener<AddSuggestResponse>(){
                    @Override
                    public void onSuccess(AddSuggestResponse response)
                    {
                        // The screen stays open after sending, and only a toast reports the
                        // outcome. The server message is shown unless the status is "SUCCESS".
                        if ("SUCCESS".equals(response.getStatus()))
                            AppUtils.showToast("");
                        else
                            AppUtils.showToast(response.getMessage());
                    }
                    @Override
                    public void onError(String errorMessage)
                    {
                        AppUtils.showToast(errorMessage);
                    }
                });
                RequestSender.send(request);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        // The counter counts down from 50; with 12 characters it reads 38.
        if (s.length() > 0)
        {
            submitButton.setEnabled(true);
            TextView countText = countTexts.get(currentPage - 1);
            if (countText != null)
                countText.setText("" + (50 - s.length()));
            AppUtils.logDebug("" + s.length());
        }
        else
        {
            // Emptying the box disables submit and resets the counter to the full 50.
            submitButton.setEnabled(false);
            TextView countText = countTexts.get(currentPage - 1);
            if (countText != null)
                countText.setText("50");
        }
    }
}
