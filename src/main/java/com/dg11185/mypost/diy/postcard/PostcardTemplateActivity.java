/*
 * Lets the user pick a postcard template from four tabbed lists. A tapped template's FormatBean id
 * leads down one of three paths. If an "index" extra was given, the choice is returned at once. If
 * "add_page" is set, EditSinglePageActivity opens. Otherwise MakePostCardActivity opens. An OK
 * result from either editor (request 102) is passed back to the caller as RESULT_OK.
 */
package com.dg11185.mypost.diy.postcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.DiyPasswordActivity;
import com.dg11185.mypost.diy.bean.FormatBean;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class PostcardTemplateActivity extends BaseActivity implements View.OnClickListener {

    ViewPager pager;
    private TabLayout tabLayout;
    ArrayList<TemplateListFragment> fragments;
    /**
     * The four tab titles line up by position with the four fragments built in initFragments.
     */
    String[] tabTitles = {"旅行", "爱情", "亲子", "其他"};
    // 添加完模版后以及添加页面时需要的数据
    private boolean addPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set to true by PostCardWorksActivity when adding a page. It is forwarded to the editor
        // and picks which editor opens.
        addPage = getIntent().getBooleanExtra("add_page", false);

        setContentView(R.layout.diy_postcards_template);
        // The fragments must exist before the pager adapter is created.
        initFragments();

        pager = (ViewPager) findViewById(R.id.vp_template);
        // The ViewPager and TemplatePagerAdapter are support-library classes, and the adapter uses
        // the support fragment manager.
        pager.setAdapter(new TemplatePagerAdapter(this, getSupportFragmentManager()));

        pager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tabLayout = (TabLayout) findViewById(R.id.tablayout_postcard_template);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(pager);
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(pager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab jumps straight to its page without the sliding animation.
                pager.setCurrentItem(tab.getPosition(), false);
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.title_select_template);

        TextView action = (TextView) findViewById(R.id.btn_more);
        action.setVisibility(View.VISIBLE);
        action.setText(R.string.edit_back_card);
        action.setOnClickListener(this);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        fragments.add(TemplateListFragment.newInstance(101));
        fragments.add(TemplateListFragment.newInstance(102));
        fragments.add(TemplateListFragment.newInstance(103));
        fragments.add(TemplateListFragment.newInstance(104));
    }

    @Override
    public void onPermissionGranted(int position) {
    }

    @Override
    public void onClick(View v) {//单击事件
        // The header action opens DiyPasswordActivity. Every other view that reaches this listener
        // is treated as a template item.
        if (v.getId() == R.id.btn_more) {
            Intent intent = new Intent();
            intent.setClass(this, DiyPasswordActivity.class);
            startActivity(intent);
        } else {
            // A template view must carry a FormatBean tag, otherwise this cast fails.
            FormatBean bean = (FormatBean) v.getTag();
            Intent intent = new Intent(this, EditSinglePageActivity.class);
            intent.putExtra("formatId", bean.id);
            intent.putExtra("add_page", addPage);//加页信息

            // 传入了页码时直接返回所选模板
            if (getIntent().getIntExtra("index", -1) > -1) {
                // An index of 0 or more means the caller only wants the chosen template. The
                // Intent carrying formatId, add_page and index becomes the result.
                intent.putExtra("index", getIntent().getIntExtra("index", -1));
                setResult(RESULT_OK, intent);
                finish();
            } else if(addPage){
                // When adding a page, the same Intent opens EditSinglePageActivity with request
                // 102.
                startActivityForResult(intent, 102);
            } else{
                // Otherwise the Intent's target is changed to MakePostCardActivity while keeping
                // its extras.
                intent.setClass(getApplicationContext(), MakePostCardActivity.class);
                startActivityForResult(intent, 102);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102://加入或制作成功
                    // A successful add or make under request 102 is passed back as RESULT_OK
                    // without data, and this screen closes.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }
    }
}
