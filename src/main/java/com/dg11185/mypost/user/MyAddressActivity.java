/*
 * Lists the signed-in user's delivery addresses and either edits them or returns one to the
 * caller. The list is fetched on create, and again whenever an AddAddressActivity started from
 * here returns RESULT_OK. An empty list shows a hint with a button to add an address, and a failed
 * load shows a retry hint. Tapping an address opens it for editing when the intent extra
 * "isFromUser" is true; otherwise the activity finishes and hands the address back as the result.
 */
package com.dg11185.mypost.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.BaseActivity;
import com.dg11185.mypost.R;
import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.net.api.RecAddrListRequest;
import com.dg11185.mypost.net.api.RecAddrListResponse;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.ui.LoadingHints;

import java.util.ArrayList;

public class MyAddressActivity extends BaseActivity
    implements View.OnClickListener
{
    private RecyclerView recyclerView;
    LayoutInflater inflater;
    View addButton;
    ArrayList<RecAddrBean> addresses;
    MyAddressAdapter adapter;
    LoadingHints loadingHints;

    /**
     * True when the screen is opened to manage addresses rather than to choose one.
     */
    boolean fromUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        fromUser = getIntent().getBooleanExtra("isFromUser", false);

        setContentView(R.layout.activity_my_address);

        loadingHints = (LoadingHints) findViewById(R.id.loading_hints);
        loadingHints.setState(1);

        inflater = LayoutInflater.from(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                                LinearLayoutManager.VERTICAL,
                                    false));
        adapter = new MyAddressAdapter(this);
        recyclerView.setAdapter(adapter);

        loadAddressList();

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.my_address);

        findViewById(R.id.back_button).setOnClickListener(this);

        addButton = findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
    }

    /**
     * Each call replaces addresses with the server list and refreshes the adapter; the empty and
     * error branches switch the add button and the hint view.
     */
    final void loadAddressList()
    {
        // Hides any previous hint while the request is pending.
        loadingHints.setVisibility(View.GONE);
        RecAddrListRequest request = new RecAddrListRequest(
                AppSession.getInstance().getUser().getUserId());
        request.setListener(new ResponseListener<RecAddrListResponse>()
        {
            @Override
            public void onSuccess(RecAddrListResponse response)
            {
                dismissProgress();
                addresses = response.getRecAddrList();
                if (addresses == null
                        || addresses.size() == 0)
                {
                    // The add button is hidden while the hint's own action button offers adding
                    // instead.
                    addButton.setVisibility(View.GONE);
                    loadingHints.setState(2)
                            .setIconResource(R.drawable.ic_address_large)
                            .setVisibility(View.VISIBLE);
                    loadingHints.setActionButtonVisibility(View.VISIBLE)
                            .setActionButtonText("", new View.OnClickListener(){
                                @Override
                                public void onClick(View v)
                                {
                                    // Request code 0 still reaches onActivityResult, which reloads
                                    // on RESULT_OK.
                                    startActivityForResult(
                                            new Intent(getBaseContext(), AddAddressActivity.class), 0);
                                }
                            }).setMessageResource(R.string.address_list_empty);
                }
                else {
                    loadingHints.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onError(String errorMessage)
            {
                AppUtils.showToast(errorMessage);
                dismissProgress();
                loadingHints.setState(3)
                        .setIconResource(R.drawable.ic_error_large)
                        .setActionButton(R.string.retry, new View.OnClickListener(){
                            @Override
                            public void onClick(View view)
                            {
                                // Retry shows the progress dialog that onSuccess or onError
                                // dismisses again.
                                loadingHints.setVisibility(View.GONE);
                                showProgress();
                                loadAddressList();
                            }
                        }).setActionButtonVisibility(View.VISIBLE)
                        .setMessage(errorMessage)
                        .setVisibility(View.VISIBLE);
            }
        });
        RequestSender.send(request);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.back_button)
            finish();
        else if (v.getId() == R.id.add_button)
        {
            Intent intent = new Intent(this, AddAddressActivity.class);
            startActivityForResult(intent, 100);
        }
        else // 选中地址
        {
            // Any other clicked view must carry its RecAddrBean as its tag.
            RecAddrBean address = (RecAddrBean) v.getTag();
            // When choosing an address, this intent only carries the address back as the result;
            // its target class is never started.
            Intent intent = new Intent(this, AddAddressActivity.class);
            intent.putExtra("address", address);
            if (fromUser)
            {
                startActivityForResult(intent, 100);
            }
            else
            {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The request code is ignored. Adding, editing, deleting and the add action from the empty
        // hint all return RESULT_OK and trigger a fresh load.
        if (resultCode == RESULT_OK)
        {
            // The held list is emptied before the reload replaces it.
            if (addresses != null)
                addresses.clear();
            adapter.notifyDataSetChanged();

            // 刷新一遍地址
            showProgress();
            loadAddressList();
        }
    }

    @Override
    public void onPermissionGranted(int requestCode)
    {

    }
}
