/*
 * Lists background images for one category and lets a logged-in user go on to choose a mould. The
 * categoryId extra, default 3, picks one of three hard-coded drawable lists built by loadIcons,
 * and a BackgroundAdapter shows that list. The title-bar button sends users who are not logged in
 * to the login screen, while the rest go to SelectMouldActivity for a result. A successful result
 * closes this screen with RESULT_OK as well.
 */
package com.dg11185.mypost.diy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.user.StartLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class DiyShowActivity extends Activity implements View.OnClickListener {

    private ListView listView;

    private int categoryId;
    private BackgroundAdapter adapter;

    private List<Integer> firstIcons;
    private List<Integer> secondIcons;
    private List<Integer> thirdIcons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_diy_show);
        setupView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; 162 is the request code used in onClick, so when
        // the mould screen finishes OK this screen also reports OK to its own caller and closes,
        // passing the success back through both screens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 162:
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }

    public void setupView() {
        categoryId = getIntent().getIntExtra("categoryId", 3);

        ((TextView) findViewById(R.id.top_title)).setText(R.string.title_diy_show);
        TextView right_view = (TextView) findViewById(R.id.top_right_view);
        right_view.setVisibility(View.VISIBLE);
        right_view.setText(R.string.diy_show_make);
        right_view.setOnClickListener(this);

        findViewById(R.id.top_back).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list_view);

        // The icon lists must exist before the switch below picks one of them.
        loadIcons();

        // Category ids 3, 4 and 5 map to the first, second and third icon list.
        switch (categoryId) {
            case 3:
                adapter = new BackgroundAdapter(this, firstIcons);
                break;
            case 4:
                adapter = new BackgroundAdapter(this, secondIcons);
                break;
            case 5:
                adapter = new BackgroundAdapter(this, thirdIcons);
                break;
        }

        listView.setAdapter(adapter);
    }

    public void loadIcons() {
        // Three fixed lists of drawable ids, with five, three and eight entries.
        firstIcons = new ArrayList<Integer>();
        firstIcons.add(R.drawable.diy_cartoon_back1);
        firstIcons.add(R.drawable.diy_cartoon_back2);
        firstIcons.add(R.drawable.diy_cartoon_back3);
        firstIcons.add(R.drawable.diy_cartoon_back4);
        firstIcons.add(R.drawable.diy_cartoon_back5);

        secondIcons = new ArrayList<Integer>();
        secondIcons.add(R.drawable.diy_creative_back1);
        secondIcons.add(R.drawable.diy_creative_back2);
        secondIcons.add(R.drawable.diy_creative_back3);

        thirdIcons = new ArrayList<Integer>();
        thirdIcons.add(R.drawable.diy_diversified_back1);
        thirdIcons.add(R.drawable.diy_diversified_back2);
        thirdIcons.add(R.drawable.diy_diversified_back3);
        thirdIcons.add(R.drawable.diy_diversified_back4);
        thirdIcons.add(R.drawable.diy_diversified_back5);
        thirdIcons.add(R.drawable.diy_diversified_back6);
        thirdIcons.add(R.drawable.diy_diversified_back7);
        thirdIcons.add(R.drawable.diy_diversified_back8);
    }

    @Override
    public void onClick(View v) {
        // The launching intent is reused instead of a new one, so its extras, categoryId among
        // them, go on to SelectMouldActivity.
        Intent intent = getIntent();
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            // 制作按钮
            case R.id.top_right_view:
                if (! AppSession.getInstance().isLoggedIn()) {
                    // The login screen is started without a result, so coming back from it does
                    // not close this screen and the user taps the button again.
                    startActivity(new Intent(this, StartLoginActivity.class));
                } else {
                    intent.setClass(this, SelectMouldActivity.class);
                    startActivityForResult(intent, 162);
                }
                break;
        }
    }
}
