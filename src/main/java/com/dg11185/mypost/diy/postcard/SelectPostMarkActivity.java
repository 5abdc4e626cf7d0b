/*
 * Shows a grid of postmarks for the caller to pick from and returns the choice as the activity
 * result. The integer intent extra "flag" picks the source once, in onCreate: 106 fetches image
 * paths from the server, 107 uses three bundled drawables, and any other value leaves the grid
 * empty. Tapping a cell returns RESULT_OK with a "path" extra for server images or a "resId" extra
 * for bundled ones.
 */
package com.dg11185.mypost.diy.postcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.adapter.RemoteImageAdapter;
import com.dg11185.mypost.diy.adapter.ResourceIdAdapter;
import com.dg11185.mypost.poster.request.PostMarkRequest;
import com.dg11185.mypost.poster.request.PostMarkResponse;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class SelectPostMarkActivity extends Activity implements View.OnClickListener{

    /**
     * Source selector read from the intent; it stays 0 when the extra is absent, and 0 matches
     * neither case in setupViews.
     */
    private int requestFlag = 0;
    GridView gridView;
    List<String> markPaths;
    List<Integer> markResIds;
    BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select);
        requestFlag = getIntent().getIntExtra("flag", 0);

        setupViews();
    }

    public void setupViews(){
        TextView tvTitle = (TextView) findViewById(R.id.my_works_action_bar_title);
        tvTitle.setText(R.string.select_post_mark);

        gridView = (GridView) findViewById(R.id.my_works_gridview);

        findViewById(R.id.my_works_return).setOnClickListener(this);

        switch (requestFlag){
            case 106:
                loadRemoteMarks();
                break;
            case 107:
                loadLocalMarks();
                break;
        }
    }

    public void loadRemoteMarks(){
        PostMarkRequest request = new PostMarkRequest();
        request.setListener(new ResponseListener<PostMarkResponse>() {
            @Override
            public void onSuccess(PostMarkResponse result) {
                // The grid is filled only when the response status is exactly "SUCCESS"; any other
                // status, and onError, leave the grid without an adapter and show no message.
                if(result.status.equals("SUCCESS")) {
                    // The click listener below indexes markPaths by grid position, so this list
                    // must be the same one the adapter is built from.
                    markPaths = result.imageUris;
                    adapter = new RemoteImageAdapter(SelectPostMarkActivity.this, markPaths);
                    gridView.setAdapter(adapter);
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("path", markPaths.get(position));
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

        RequestSender.send(request);
    }

    public void loadLocalMarks(){
        // Grid position i maps to list index i, so the order of these adds is both the order shown
        // and the id returned for each cell.
        markResIds = new ArrayList<>();
        markResIds.add(R.drawable.post_mark_1);
        markResIds.add(R.drawable.post_mark_2);
        markResIds.add(R.drawable.post_mark_3);
        adapter = new ResourceIdAdapter(this, markResIds);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("resId", markResIds.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.my_works_return:
                // Leaving here skips setResult, so the caller receives the default cancelled
                // result and no extra.
                finish();
                break;
        }
    }
}
