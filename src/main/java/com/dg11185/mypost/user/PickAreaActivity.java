/*
 * Picks an area by drilling down the hierarchy, one server request per level. Each tap either
 * returns the tapped area, once the depth reaches level, or loads its children. Before a non-empty
 * child list replaces areas, the current list is pushed onto upperLists and the parent onto
 * pickedAreas, so both stacks always grow and shrink together. Back pops both to restore the
 * previous list without a request, and a parent with no children is returned at once.
 */
package com.dg11185.mypost.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.net.api.AreaListResponse;
import com.dg11185.mypost.net.api.GetAreaRequest;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.user.bean.AreaBean;
import com.dg11185.ui.LoadingHints;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:省、市、区县选择页面
 * 传入 level（默认3）限定选择的层级：1省 2市 3区县；返回 RESULT_OK，带 "area" 与 "postNum"
 */
public class PickAreaActivity extends Activity implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * The list currently on screen, swapped as the user moves between levels.
     */
    List<AreaBean> areas;

    private int level;
    private ArrayList<AreaBean> pickedAreas = new ArrayList<>(); // 已选的上级地区
    private ArrayList<List<AreaBean>> upperLists = new ArrayList<>(); // 上级地区列表，返回时恢复
    private PickAreaAdapter adapter;
    private TextView titleText;
    private LoadingHints loadingHints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_area);
        // Without the extra, the default of 3 lets the user go down to county level.
        level = getIntent().getIntExtra("level", 3);
        inflater = LayoutInflater.from(this);

        titleText = (TextView) findViewById(R.id.title_text);
        findViewById(R.id.back_button).setOnClickListener(this);
        loadingHints = (LoadingHints) findViewById(R.id.loading_hints);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.area_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PickAreaAdapter(this);
        recyclerView.setAdapter(adapter);

        updateTitle();
        loadAreas(null);
    }

    /**
     * 加载下级地区，parent 为空时加载省份
     */
    final void loadAreas(final AreaBean parent) {
        // The hint is shown before each request and hidden on success or when going back.
        loadingHints.setState(1).setVisibility(View.VISIBLE);
        GetAreaRequest request = new GetAreaRequest(parent == null ? 0 : parent.id);
        request.setListener(new ResponseListener<AreaListResponse>() {
            @Override
            public void onSuccess(AreaListResponse response) {
                loadingHints.setVisibility(View.GONE);
                // A top-level load replaces the list without pushing, so both stacks stay empty at
                // the first level.
                if (parent == null) {
                    areas = response.getAreas();
                } else if (response.getAreas().size() == 0) {
                    // 没有下级地区时即选中该地区
                    finishWithArea(parent);
                    // Returns before updating the title because the activity is already finishing
                    // with the parent as the result.
                    return;
                } else {
                    // The old list is pushed before it is replaced so onBackPressed can restore
                    // it.
                    upperLists.add(areas);
                    pickedAreas.add(parent);
                    areas = response.getAreas();
                }
                updateTitle();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                // Retry calls again with the same parent; the stacks are unchanged because only a
                // successful load pushes.
                loadingHints.setState(3)
                        .setMessage(errorMessage)
                        .setActionButton(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadAreas(parent);
                            }
                        }).setVisibility(View.VISIBLE);
            }
        });
        RequestSender.send(request);
    }

    private void updateTitle() {
        if (pickedAreas.size() == 0) {
            titleText.setText(R.string.pick_area_title);
        } else {
            titleText.setText(pickedAreas.get(pickedAreas.size() - 1).name);
        }
    }

    private void finishWithArea(AreaBean area) {
        Intent intent = new Intent();
        intent.putExtra("area", area);
        intent.putExtra("postNum", area.postNum);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            onBackPressed();
            return;
        }
        // Any click other than back is taken to come from a row carrying its AreaBean as tag.
        AreaBean area = (AreaBean) v.getTag();
        // Depth check, e.g. with level 2: at provinces size 0 gives 1 < 2, so cities are loaded;
        // at cities size 1 gives 2 >= 2, so the tapped city is returned.
        if (pickedAreas.size() + 1 >= level) {
            finishWithArea(area);
        } else {
            loadAreas(area);
        }
    }

    @Override
    public void onBackPressed() {
        // 回到上一级地区
        if (pickedAreas.size() > 0) {
            // Pops both stacks together, keeping them the same size.
            pickedAreas.remove(pickedAreas.size() - 1);
            areas = upperLists.remove(upperLists.size() - 1);
            // Hides any loading or error hint left from this level.
            loadingHints.setVisibility(View.GONE);
            updateTitle();
            adapter.notifyDataSetChanged();
        } else {
            super.onBackPressed();
        }
    }
}
