/*
 * Confirms an order for one works item: it loads the user's receiving address, then the print ways
 * offered for the works, then a price quote, and shows goods total, express fee, coupon discount
 * and amount due before the order is created. The requests are chained, so loadDefaultAddr's
 * success calls loadPrintWays, and its success builds the print-way adapter and calls
 * loadOrderPrice. Later changes to quantity, print way, address or coupon go through refreshOrder,
 * which requotes only once that adapter exists. The selected print-way index, selectedAddr,
 * couponId and worksNum are shared by the quote and the final order request. After the order is
 * created, an upload screen picked by category is started, and returning from it clears the coupon
 * choice and requotes.
 */
package com.dg11185.mypost.diy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.util.text.check.StringUtil;
import com.dg11185.mypost.AppSession;
import com.dg11185.mypost.R;
import com.dg11185.mypost.data.AppData;
import com.dg11185.mypost.data.AppState;
import com.dg11185.mypost.data.AppState2;
import com.dg11185.mypost.data.BackgroundCategory;
import com.dg11185.mypost.data.ClassmateCache;
import com.dg11185.mypost.data.DataCache;
import com.dg11185.mypost.db.bean.Coupon;
import com.dg11185.mypost.diy.adapter.PrintWayAdapter;
import com.dg11185.mypost.diy.bean.OrderPriceBean;
import com.dg11185.mypost.diy.bean.PrintWayBean;
import com.dg11185.mypost.diy.bean.RecAddrBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;
import com.dg11185.mypost.diy.calendar.UploadCalendarActivity;
import com.dg11185.mypost.diy.classmate.UploadClassmateActivity;
import com.dg11185.mypost.diy.photobook.UploadPhotoBookActivity;
import com.dg11185.mypost.diy.postcard.UploadPostCardActivity;
import com.dg11185.mypost.diy.poster.UploadDecorationActivity;
import com.dg11185.mypost.diy.poster.UploadPosterActivity;
import com.dg11185.mypost.diy.print.UploadPrintActivity;
import com.dg11185.mypost.diy.view.ScrollListView;
import com.dg11185.mypost.diy.view.ScrollViewExtend;
import com.dg11185.mypost.request.RequestSender;
import com.dg11185.mypost.request.ResponseListener;
import com.dg11185.mypost.poster.request.AddOrderByWorksRequest;
import com.dg11185.mypost.poster.request.GetRecAddrListRequest;
import com.dg11185.mypost.poster.request.OrderBatchResponse;
import com.dg11185.mypost.poster.request.OrderPriceRequest;
import com.dg11185.mypost.poster.request.OrderPriceResponse;
import com.dg11185.mypost.poster.request.PrintWayRequest;
import com.dg11185.mypost.poster.request.PrintWayResponse;
import com.dg11185.mypost.poster.request.RecAddrListResponse;
import com.dg11185.mypost.user.ChooseCouponActivity;
import com.dg11185.mypost.user.MyAddressActivity;
import com.dg11185.mypost.user.AddAddressActivity;
import com.dg11185.mypost.util.AppUtils;
import com.dg11185.ui.Dialog2;
import com.dg11185.ui.DialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class FirmOrderActivity extends BaseWorksActivity implements OnClickListener {

    /**
     * Id of a chosen receiving address; 0 means none. loadDefaultAddr sends it only when nonzero,
     * and an address result sets it from the returned address.
     */
    private long recAddrId = 0;

    private TextView tvGoodsTotal;
    private TextView tvExpressFee;
    private TextView tvOrderPrice;
    private TextView tvRealMoney;
    private TextView tvGoodsCount;
    TextView tvReceiverName;
    TextView tvReceiverTel;
    TextView tvAddress;
    TextView tvWorksNum;
    private TextView tvCoupon;

    private TextView btnMinus;
    private TextView btnPlus;
    FrameLayout addrLayout;
    ScrollListView printWayList;
    ScrollViewExtend addrScrollView;

    /**
     * Works detail read from a static holder chosen by categoryId in onCreate; it stays null for
     * categories outside 1 to 8. Categories 2 and 3 read its page and photo counts to filter print
     * ways.
     */
    WorksDetailBean works = null;
    List<PrintWayBean> printWays;
    PrintWayAdapter printWayAdapter;
    RecAddrBean selectedAddr;
    OrderPriceBean priceInfo;

    /**
     * Quantity ordered. The minus and plus buttons keep it between 1 and 99999, and the quantity
     * text watcher writes it from the shown text.
     */
    int worksNum = 1;
    /**
     * Drives which works holder is read, how print ways are filtered, whether a missing address
     * blocks the screen, and which upload screen follows the order.
     */
    int categoryId = 0;
    /**
     * Id of the applied coupon; -1 means none. Any other value is sent with both the price quote
     * and the order request.
     */
    long couponId = -1;
    /**
     * Set once the coupon screen returns a choice; while false, loadOrderPrice applies the first
     * usable coupon by itself.
     */
    boolean couponChosen = false;

    /**
     * Network warning dialog, built on first use and then reused; onResume dismisses it when the
     * screen comes back.
     */
    Dialog2 waitDialog;
    AlertDialog noAddrDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values come from the launching Intent and default to 0 when absent.
        categoryId = getIntent().getIntExtra("categoryId", 0);
        worksId = getIntent().getLongExtra("worksId", 0);
        // Each category keeps its works detail in a different static holder; categories 6, 7 and 8
        // share AppState2.
        switch (categoryId) {
            case 1:
                works = AppState.worksDetail;
                break;
            case 2:
                works = ClassmateCache.worksDetail;
                break;
            case 3:
                works = DataCache.worksDetail;
                break;
            case 4:
                works = AppData.worksDetail;
                break;
            case 5:
                works = BackgroundCategory.worksDetail;
                break;
            case 6:
            case 7:
            case 8:
                works = AppState2.worksDetail;
            default:
                break;
        }
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.activity_firm_order);
        // The progress indicator stays up until the loading chain reaches a price quote or one of
        // its requests fails.
        showProgress();
        ((TextView) findViewById(R.id.txt_title)).setText("确认订单");

        addrScrollView = (ScrollViewExtend) findViewById(R.id.sv_firm_order);
        printWayList = (ScrollListView) findViewById(R.id.lis_firm_order_pay_way);
        tvGoodsTotal = (TextView) findViewById(R.id.txt_firm_order_goods_total);
        tvExpressFee = (TextView) findViewById(R.id.txt_firm_order_express_fee);
        tvOrderPrice = (TextView) findViewById(R.id.txt_firm_order_order_price);
        tvRealMoney = (TextView) findViewById(R.id.txt_firm_order_real_money);
        tvGoodsCount = (TextView) findViewById(R.id.txt_firm_order_goods_count);

        addrLayout = (FrameLayout) findViewById(R.id.lay_firm_order_addr);
        tvReceiverName = (TextView) findViewById(R.id.txt_firm_order_addr_receiver_name);
        tvReceiverTel = (TextView) findViewById(R.id.txt_firm_order_addr_receiver_tel);
        tvAddress = (TextView) findViewById(R.id.txt_firm_order_addr_info);
        tvWorksNum = (TextView) findViewById(R.id.txt_firm_order_works_num);

        btnMinus = (TextView) findViewById(R.id.btn_firm_order_works_num_minus);
        btnPlus = (TextView) findViewById(R.id.btn_firm_order_works_num_plus);
        findViewById(R.id.btn_firm_order_ic).setOnClickListener(this);
        tvCoupon = (TextView) findViewById(R.id.txt_firm_order_coupon);

        // Every change to the quantity text parses it into worksNum and requotes, so the plus and
        // minus buttons only need to set the text. Clearing the text puts "1" back, which fires
        // this watcher again and sets worksNum to 1.
        tvWorksNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() != 0) {
                    // Typing "12" sets worksNum to 12; refreshOrder then does nothing if print
                    // ways have not loaded yet.
                    worksNum = Integer.parseInt(s.toString());
                    refreshOrder();
                } else {
                    tvWorksNum.setText("1");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        btnMinus.setOnClickListener(this);
        btnPlus.setOnClickListener(this);
        addrLayout.setOnClickListener(this);
        findViewById(R.id.btn_next_submit).setOnClickListener(this);
        findViewById(R.id.lay_return).setOnClickListener(this);
        // Starts the loading chain; print ways and the first quote follow from this request's
        // callback.
        loadDefaultAddr();
    }

    /**
     * Fetches the print ways for worksId, builds the list adapter whose selected index later
     * decides price, address use and the order, and then requests the first quote.
     */
    final void loadPrintWays() {
        PrintWayRequest request = new PrintWayRequest(worksId);
        request.setListener(new ResponseListener<PrintWayResponse>() {
            @Override
            public void onSuccess(PrintWayResponse response) {
                // Every category except 2 and 3 takes the server's print ways unfiltered.
                switch (categoryId) {
                    case 1:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        printWays = response.printWays;
                        break;
                    // Categories 2 and 3 keep only the print ways whose limitPage equals pageNum
                    // plus photoNum. If none match, the list is empty, and loading stops there.
                    case 2:
                    case 3:
                        printWays = new ArrayList<PrintWayBean>();
                        for (int i = 0; i < response.printWays.size(); i++) {
                            // For example, pageNum 20 and photoNum 4 keep only print ways with
                            // limitPage 24.
                            if (response.printWays.get(i).limitPage == works.pageNum + works.photoNum) {
                                printWays.add(response.printWays.get(i));
                            }
                        }
                        if (printWays.isEmpty()) {
                            // Returning here leaves printWayAdapter null, so refreshOrder and
                            // submitOrder do nothing afterwards.
                            dismissProgress();
                            return;
                        }
                        break;
                }
                printWayAdapter = new PrintWayAdapter(FirmOrderActivity.this, printWays);
                printWayList.setAdapter(printWayAdapter);
                printWayList.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The old selection is compared before it is overwritten, so tapping the
                        // row that is already selected does not send a new quote.
                        boolean change = false;
                        if (printWayAdapter.getSelectedIndex() != position) {
                            change = true;
                        }
                        printWayAdapter.setSelectedIndex(position);
                        // print ways 101 and 102 need no delivery address
                        if (printWays.get(position).id == 101 || printWays.get(position).id == 102) {
                            addrLayout.setVisibility(View.GONE);
                        } else {
                            // With no address selected the layout keeps whatever visibility it
                            // had.
                            if (selectedAddr != null)
                                addrLayout.setVisibility(View.VISIBLE);
                        }

                        if (change)
                            refreshOrder();
                    }
                });
                // Sets the address visibility for the adapter's initial selection before the first
                // quote is requested.
                updateAddrVisibility();
                loadOrderPrice();
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Requests the user's receiving addresses and takes the first one as selectedAddr, filling the
     * receiver name, phone and address fields. loadPrintWays follows whether or not an address was
     * found, so the no-address dialog does not stop the price from loading.
     */
    private void loadDefaultAddr() {
        GetRecAddrListRequest request = new GetRecAddrListRequest();
        request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        // Optional filter, sent only when a specific address id is known.
        if (recAddrId != 0)
            request.addParam("recAddrId", recAddrId, false);
        request.setListener(new ResponseListener<RecAddrListResponse>() {
            @Override
            public void onSuccess(RecAddrListResponse response) {
                if (response.addresses != null && response.addresses.size() > 0) {
                    addrScrollView.setVisibility(View.VISIBLE);

                    // The first entry of the returned list becomes the default address.
                    selectedAddr = response.addresses.get(0);
                    tvReceiverName.setText(selectedAddr.receiverName);
                    tvReceiverTel.setText(selectedAddr.receiverTel);
                    tvAddress.setText(selectedAddr.provinceName + " " + selectedAddr.cityName + " "
                            + selectedAddr.completeAddr);
                    updateAddrVisibility();
                } else {

                    // Category 1 continues without an address and just shows the form; every other
                    // category gets the non-cancelable dialog asking the user to add an address.
                    if (categoryId == 1) {
                        addrScrollView.setVisibility(View.VISIBLE);
                    } else {
                        showNoAddressDialog();
                    }
                }
                loadPrintWays();
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Does nothing before the adapter exists. Print ways 101 and 102 hide the address; any other
     * print way shows it only when an address is selected and, unlike the list's click handler,
     * hides it when none is.
     */
    final void updateAddrVisibility() {
        if (printWayAdapter != null) {

            if (printWays.get(printWayAdapter.getSelectedIndex()).id == 101
                    || printWays.get(printWayAdapter.getSelectedIndex()).id == 102) {
                addrLayout.setVisibility(View.GONE);
            } else {
                if (selectedAddr != null)
                    addrLayout.setVisibility(View.VISIBLE);
                else
                    addrLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the quote from the current quantity, print way, address and coupon. It reads the
     * adapter's selected index, so it must only run after loadPrintWays has created the adapter,
     * as refreshOrder's null check ensures.
     */
    final void loadOrderPrice() {
        OrderPriceRequest request = new OrderPriceRequest();
        request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        request.addParam("ordPriceWay", "works", true);
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        request.addParam("worksId", worksId, false);
        request.addParam("worksNum", worksNum, false);
        request.addParam("printWayId", printWays.get(printWayAdapter.getSelectedIndex()).id, false);
        // The address id is sent only for print ways that deliver and only when an address is
        // selected.
        if (printWays.get(printWayAdapter.getSelectedIndex()).id != 101 && printWays.get(printWayAdapter.getSelectedIndex()).id != 102 && selectedAddr != null) {
            request.addParam("recAddrId", selectedAddr.id, false);
        }
        if (couponId != -1)
            request.addParam("couponId", couponId, false);
        request.setListener(new ResponseListener<OrderPriceResponse>() {
            @Override
            public void onSuccess(OrderPriceResponse response) {
                dismissProgress();
                // Only the first price entry of the response is used.
                priceInfo = response.prices.get(0);
                // While the user has not chosen a coupon, the first usable one is applied
                // automatically. For example, couponId -1 and a first usable coupon 55 give
                // couponId 55 and a second quote; its response finds the same id and falls through
                // to fill the screen, so the discounted figures are the ones shown.
                if (!couponChosen && priceInfo.usableCouponList.size() > 0) {
                    Coupon nextCoupon = priceInfo.usableCouponList.get(0);
                    if (couponId != nextCoupon.id) {
                        couponId = nextCoupon.id;
                        refreshOrder();
                        return;
                    }
                }
                fillShareInfo();
            }

            @Override
            public void onError(String message) {
                dismissProgress();
                AppUtils.showToast(message);
            }
        });
        RequestSender.send(request);
    }

    /**
     * Writes the latest quote into the views; it needs priceInfo to be set by a successful quote
     * first.
     */
    public void fillShareInfo() {
        tvGoodsCount.setText("共" + worksNum + "件商品，合计:");
        tvGoodsTotal.setText("¥ " + priceInfo.goodsTotalPrice);
        tvExpressFee.setText("¥ " + priceInfo.expressFee);
        // A coupon in use shows its discount; otherwise the text says whether any usable coupon
        // exists.
        if (couponId != -1) {
            tvCoupon.setText("-¥ " + priceInfo.discountAmount);
        } else {
            if (priceInfo.usableCouponList.size() == 0) {
                tvCoupon.setText("您没有可用的优惠券");
            } else {
                tvCoupon.setText("您还没有选择优惠券");
            }
        }
        tvOrderPrice.setText("¥ " + priceInfo.orderPrice);
        // The amount due is shown as a bare number, without the currency prefix the other fields
        // use.
        tvRealMoney.setText(priceInfo.realMoney + "");
    }

    /**
     * Does nothing before print ways load. Only a Wi-Fi result (1) creates the order at once;
     * mobile data and no network both show the warning dialog, from which the user can still
     * continue.
     */
    private void submitOrder() {
        if (printWayAdapter == null)
            return;
        if (getNetworkType() != 1) {
            showNetworkDialog();
        } else {
            createOrder();
        }
    }

    @Override
    protected void onResume() {
        // Closes the network warning when the user comes back, for example from the Wi-Fi settings
        // screen it can open.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onResume();
    }

    /**
     * The continue button creates the order and then closes the dialog; the cancel button only
     * closes it.
     */
    private void showNetworkDialog() {
        if (waitDialog == null) {
            waitDialog = new DialogBuilder(this)
                    .setPositiveButton(getString(R.string.cont_nt_dialog_con),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    createOrder();
                                    waitDialog.dismiss();
                                }
                            })
                    .setNegativeButton(getString(R.string.cont_nt_dialog_cancel),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    waitDialog.dismiss();
                                }
                            })
                    .setNeutralButton(getString(R.string.cont_nt_dialog_to_settings),
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the system Wi-Fi settings and leaves the dialog
                                    // showing; onResume closes it on return.
                                    startActivity(new Intent(
                                            Settings.ACTION_WIFI_SETTINGS));
                                }
                            }).setBackground(R.drawable.pop_bottom)
                    .setMessage(getString(R.string.cont_nt_dialog_message))
                    .setNote(getString(R.string.cont_nt_dialog_note)).create();
        }
        waitDialog.show();
    }

    /**
     * Builds a new non-cancelable dialog on each call and keeps it in noAddrDialog. Cancel
     * finishes this screen; add opens the add-address screen with request code 1, and its result
     * closes the dialog in onActivityResult.
     */
    final void showNoAddressDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View v = inflater.inflate(R.layout.dialog_custom, null);
        Button btnCancel = (Button) v.findViewById(R.id.btn_custom_dialog_cancel);
        Button btnAdd = (Button) v.findViewById(R.id.btn_custom_dialog_add);
        builder.setView(v);
        builder.setCancelable(false);
        noAddrDialog = builder.create();
        btnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                noAddrDialog.cancel();
            }
        });
        btnAdd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(FirmOrderActivity.this, AddAddressActivity.class);
                startActivityForResult(i, 1);
            }
        });
        noAddrDialog.show();
    }

    /**
     * Sends the order with the same quantity, print way, address and coupon used for the quote. If
     * the chosen print way delivers and no address is selected, it shows the no-address dialog and
     * sends nothing.
     */
    final void createOrder() {
        AddOrderByWorksRequest request = new AddOrderByWorksRequest();
        request.addParam("channel", "ANDROID", true);
        request.addParam("userId", AppSession.getInstance().getUser().getUserId(), true);
        request.addParam("worksId", worksId, true);
        request.addParam("worksNum", worksNum, true);
        request.addParam("printWayId", printWays.get(printWayAdapter.getSelectedIndex()).id, true);
        request.addParam("timestamp", AppSession.getInstance().getTimestamp(), true);
        if (printWays.get(printWayAdapter.getSelectedIndex()).id != 101 && printWays.get(printWayAdapter.getSelectedIndex()).id != 102 && selectedAddr != null) {
            request.addParam("recAddrId", selectedAddr.id, false);
        } else if (printWays.get(printWayAdapter.getSelectedIndex()).id != 101
                && printWays.get(printWayAdapter.getSelectedIndex()).id != 102
                && selectedAddr == null) {
            showNoAddressDialog();
            return;
        }

        if (couponId != -1)
            request.addParam("couponId", couponId, false);
        showProgress();
        request.setListener(new ResponseListener<OrderBatchResponse>() {
            @Override
            public void onSuccess(OrderBatchResponse response) {
                // The coupon is cleared after a successful order; the requote after the upload
                // screen returns then starts with no coupon and may auto-apply the first usable
                // one again.
                couponId = -1;
                dismissProgress();
                // The batch number is turned into a String by concatenation before being passed
                // on.
                openUploadActivity(worksId, response.order.id, response.orderBatch.batchNo + "",
                        printWays.get(printWayAdapter.getSelectedIndex()).id,
                        response.orderBatch.realAmount, response.orderBatch.state);
            }

            @Override
            public void onError(String message) {
                AppUtils.showToast(message);
                dismissProgress();
            }
        });
        RequestSender.send(request);
    }

    /**
     * Packs the order's ids, print way, price and state as extras and chooses the upload screen
     * class from categoryId.
     */
    final void openUploadActivity(final long worksId, final long orderId,
                                  final String orderNum, final long printWayId, final double orderPrice,
                                  final int state
    ) {
        Intent i = new Intent();
        i.putExtra("worksId", worksId);
        i.putExtra("orderId", orderId);
        i.putExtra("orderNum", orderNum);
        i.putExtra("printWayId", printWayId);
        i.putExtra("orderPrice", orderPrice);
        i.putExtra("state", state);

        AppUtils.logDebug("categoryId" + categoryId);
        switch (categoryId) {
            case 1:
                i.setClass(this, UploadPostCardActivity.class);
                break;
            case 2:
                i.setClass(this, UploadClassmateActivity.class);
                break;
            case 3:
                i.setClass(this, UploadPhotoBookActivity.class);
                break;
            case 4:
                i.setClass(this, UploadCalendarActivity.class);
                break;
            case 6:
                i.setClass(this, UploadPrintActivity.class);
                break;
            case 7:
                // Category 7 also forwards the sizeId from this screen's own launching Intent,
                // defaulting to 0.
                i.putExtra("sizeId", getIntent().getIntExtra("sizeId", 0));
                i.setClass(this, UploadDecorationActivity.class);
                break;
            case 8:
                i.setClass(this, UploadPosterActivity.class);
                break;
        }
        // Request code 4 makes onActivityResult reset the coupon choice and reprice when the
        // upload screen returns. Category 5 has no upload screen, so nothing is started for it.
        if (i.getComponent() != null)
            startActivityForResult(i, 4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next_submit:
                submitOrder();
                break;
            case R.id.btn_firm_order_works_num_minus:
                // Quantity cannot drop below 1; reaching 1 swaps the minus button's background.
                // The text change triggers the requote.
                if (worksNum != 1) {
                    worksNum--;
                    tvWorksNum.setText(worksNum + "");
                    if (worksNum == 1) {
                        btnMinus.setBackgroundResource(R.drawable.sj_pro_ic_minus);
                    }
                }
                break;
            case R.id.btn_firm_order_works_num_plus:
                // Quantity is capped at 99999.
                if (worksNum < 99999) {
                    worksNum++;
                    tvWorksNum.setText(worksNum + "");
                    if (worksNum == 1) {
                    } else {
                        // Any quantity above 1 gives the minus button the other background.
                        btnMinus.setBackgroundResource(R.drawable.ic_addto_shopcart);
                    }
                }
                break;
            case R.id.lay_firm_order_addr:
                // The address list screen shares request code 1 with the add-address screen, so
                // both results are read from the same "address" extra.
                Intent i = new Intent(this, MyAddressActivity.class);
                startActivityForResult(i, 1);
                break;
            case R.id.btn_firm_order_ic:

                // The coupon screen receives the current coupon, price figures and usable coupon
                // list; it reports back with result code 3 for request code 2.
                if (priceInfo.usableCouponList.size() == 0) {
                    AppUtils.showToast("您没有可用的优惠券");
                } else {
                    Intent j = new Intent(FirmOrderActivity.this, ChooseCouponActivity.class);
                    j.putExtra("couponId", couponId);
                    j.putExtra("worksId", worksId);
                    j.putExtra("orderPrice", priceInfo.orderPrice);
                    j.putExtra("expressFee", priceInfo.expressFee);
                    j.putExtra("coupons", priceInfo.usableCouponList);
                    startActivityForResult(j, 2);
                }
                break;
            case R.id.lay_return:
                finish();
                break;
        }
    }

    final void refreshOrder() {
        // Does nothing until print ways have loaded; otherwise the progress shown here is
        // dismissed by the quote's response.
        if (printWayAdapter == null)
            return;
        showProgress();
        loadOrderPrice();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancelled for request code 1 carries a parcelable address, whose
        // id then replaces recAddrId.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case 1:
                    addrScrollView.setVisibility(View.VISIBLE);
                    recAddrId = data.getLongExtra("receiverId", 0);
                    selectedAddr = data.getParcelableExtra("address");
                    recAddrId = selectedAddr.id;
                    tvReceiverName.setText(selectedAddr.receiverName);
                    tvReceiverTel.setText(selectedAddr.receiverTel);
                    tvAddress.setText(selectedAddr.provinceName + " " + selectedAddr.cityName + " "
                            + selectedAddr.completeAddr);
                    // Closes the no-address dialog when the address came from its add button.
                    if (noAddrDialog != null)
                        noAddrDialog.dismiss();
                    updateAddrVisibility();
                    refreshOrder();
                    break;
            }
        }

        // The coupon screen uses its own result code 3. A missing id reads as -1, meaning no
        // coupon, and couponChosen stops auto-selection from replacing the user's choice, even a
        // choice of none.
        if (resultCode == 3) { // coupon
            switch (requestCode) {
                case 2:
                    couponId = data.getLongExtra("couponId", -1);
                    couponChosen = true;
                    refreshOrder();
                    break;
            }
        }
        // Request code 4 is handled for any result code, including cancel.
        if (requestCode == 4) {
            couponChosen = false;
            refreshOrder();
        }
    }

    // 0: no network, 1: wifi, 2: mobile, 3: mobile via cmnet
    private int getNetworkType() {
        // Stays 0 when there is no active network, for mobile networks with empty extra info, and
        // for types other than mobile and Wi-Fi.
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = networkInfo.getExtraInfo();
            if (!StringUtil.isEmpty(extraInfo)) {
                // The extra info is lowercased first, so "CMNET" also gives 3.
                if (extraInfo.toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 2;
                }
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }
        return netType;
    }
}
