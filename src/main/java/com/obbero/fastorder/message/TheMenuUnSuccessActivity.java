/*
 * Shows one not-yet-completed order and lets staff change it: adjust item quantities, delete items
 * or the whole order, edit the remark, add dishes, and print a receipt on a network printer. The
 * order id comes from a JPush notification's extra JSON or from an "orderid" extra. onCreate sends
 * the mark-as-read request and onStart fetches the order details through PoCRequestManager. Every
 * request stores its id in one of the m-prefixed int fields, and onRequestFinished matches the
 * returned requestId against them to pick the handling. setData flattens the loaded details into
 * one row list for the adapter, while result and totalAmount track the running total and dish
 * count locally; printing connects through WifiCommunication, and mHandler then builds the text
 * with getStr, sends it, marks the order printed and closes the screen.
 */
package com.obbero.fastorder.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.TheMenuUnSuccessAdapter;
import com.obbero.fastorder.interfac.ListItemClickHelp;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.setting.EditPrinterIpActivity;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.Tools;
import com.zj.wfsdk.WifiCommunication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点菜未成交Activity
 */
public class TheMenuUnSuccessActivity extends BaseActivity implements
        OnClickListener, ListItemClickHelp,
        OnRequestFinishedListener {

    /**
     * Each holds the id PoCRequestManager returned for the latest request of its kind.
     * onRequestFinished compares the finished requestId with them in separate if blocks, not an
     * else-if chain. All start at 0 until their first request is made.
     */
    private int mOrderId, mPrint, mIsRead, mDelete, mDeleteOrder, mModifyCount, mModifyRemark;// 标志请求
    private ListView listview;
    private Button back_btn;
    private TextView add_btn;
    private Intent intent;
    private PopupWindow popupWindow;
    private PopupWindow dlpopupWindow;
    private View view, dlorder_view;

    private View footer, header;
    private TextView tv_diningTable, tv_orderNo, tv_orderTime, tv_headerremark;
    private TextView tv_foodCount, tv_totalMoney;
    private RelativeLayout addfoodly;
    private RelativeLayout remarksly;
    private EditText avoidfoodEd;
    private Button button1;

    /**
     * Raw detail groups from the last successful details answer: each entry is a HashMap with an
     * optional "categoryName" and an optional "orderItems" list. setData flattens them into list,
     * and getStr walks them directly to print.
     */
    private ArrayList results;//订单详情数据
    private DisplayMetrics dm;
    private PoCRequestManager mRequestManager;
    private Button bt_cancelone;
    private Button bt_sureone;
    private Button bt_canceltwo;
    private Button bt_suretwo;
    private MyDialog myDialogone, myDialogtwo;
    private TextView diaologTitle;
    private LayoutInflater inflater;
    /**
     * Flattened adapter rows: one map per category heading, followed by that category's item maps.
     * The positions passed to onClick(int, ...) are used as indexes into this list.
     */
    private ArrayList list;
    private TheMenuUnSuccessAdapter adapter;
    /**
     * Index in list of the row last acted on. The delete popup (row callback 2) and updateallmoney
     * set it; the delete and quantity-confirm branches and the re-fetch after an item change read
     * it.
     */
    private int position1;
    /**
     * Quantity of the row at position1 as read by updateallmoney; the bt_sure branch writes it
     * into that row as the confirmed amount.
     */
    private int intnumber;
    /**
     * One flag per row of list, toggled by row callback 0 and handed to the adapter; setData
     * rebuilds it with every entry false whenever rows are reloaded.
     */
    private ArrayList<Boolean> visibile_list;
    /**
     * Number of category heading rows added by the last setData, so list.size() minus this is the
     * number of item rows.
     */
    private int countCategoryName = 0;
    private int connFlag = 0;
    /**
     * Running order total as a float. It is set from totalFee when details load, moved by one unit
     * price per +/- tap or by the quantity difference on bt_sure, sent to the server as text, and
     * passed to AddFoodActivity as "resultfirst".
     */
    float result = 0;
    /**
     * True after setData finds no item rows; it makes the next delete confirmation remove the
     * whole order, and that branch resets it.
     */
    private boolean isDelete = false;
    private WifiCommunication wfComm = null;
    /**
     * Set by the remark watcher and cleared when the remark-saving request answers; leaving the
     * screen sends the remark only while this is true.
     */
    private boolean isremarkchanged;
    private String avoidcontent = "";
    /**
     * Empty until onCreate fills it from the notification JSON or the "orderid" extra; every
     * request about this order sends it.
     */
    private String orderID = "";
    /**
     * Receives the status messages of the WifiCommunication that setLinstener builds with this
     * handler: what 0 leads to sending the receipt, and 2 and 5 both report a connection timeout.
     */
    private final Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    connFlag = 0;
                    String msgPrint = "";
                    // getStr is called once per configured page, so one send repeats the same
                    // receipt text that many times; a page count of 0 sends an empty string.
                    for (int i = 0; i < MyConfig.getInstance().getPrintPageCount(); i++) {
                        msgPrint += getStr();
                    }
                    wfComm.sendMsg(msgPrint,
                            "gbk");
                    // After sending, the order is marked printed on the server and all JPush
                    // notifications are cleared; finish() then closes the screen without waiting
                    // for that request's answer.
                    mPrint = mRequestManager.modifyPrintCode(
                            UserInfoBean.token, orderID);// 修改打印状态
                    Toast.makeText(getApplicationContext(), "打印成功", Toast.LENGTH_SHORT).show();
                    JPushInterface.clearAllNotifications(TheMenuUnSuccessActivity.this);

                    finish();
                    break;
                case 2:
                    connFlag = 0;
                    Toast.makeText(
                            getApplicationContext(),
                            "连接打印机超时，请检查您输入的ip地址是否正确或网络环境是否良好。",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    connFlag = 0;
                    Toast.makeText(
                            getApplicationContext(),
                            "连接打印机超时，请检查您输入的ip地址是否正确或网络环境是否良好。",
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Both hold numbers as text. totalFee is only read when printing, while totalAmount is parsed
     * with Integer.valueOf on every +/- tap and passed to AddFoodActivity, so it must always hold
     * a whole number.
     */
    private String totalFee = "0";
    private String totalAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);

        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.the_menu_unsuccess);

        // initView must run before the rest of onCreate because it creates mRequestManager, the
        // header, footer and list view used below.
        initView();

        UserInfoBean.getUserInfo(TheMenuUnSuccessActivity.this);
        intent = this.getIntent();
        // A launch from a JPush notification carries a JSON string in EXTRA_EXTRA whose "orderId"
        // is used; other launches read the plain "orderid" extra. If neither is present, orderID
        // stays empty.
        if (getIntent().hasExtra(JPushInterface.EXTRA_EXTRA)) {
            String string = getIntent().getStringExtra(JPushInterface.EXTRA_EXTRA);
            System.out.println("[MyReceiver]:XXX-- -" + string);
            try {
                JSONObject object = new JSONObject(string);
                // getString throws JSONException when "orderId" is missing; it is caught below,
                // and orderID keeps its previous empty value.
                orderID = object.getString("orderId");
                // A JSON value of null comes back as the literal text "null", so it has to be
                // replaced here. Otherwise "null" would be sent as an order id; with no id the
                // server finds no order and the screen closes.
                if (orderID.equals("null")) {
                    orderID = "";
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (intent.hasExtra("orderid")) {
                orderID = intent.getStringExtra("orderid");
            }
        }


        list = new ArrayList();
        visibile_list = new ArrayList();
        for (int i = 0; i < list.size(); i++) {
            visibile_list.add(false);
        }
        // The adapter starts with no rows; setData fills it once the details request answers.
        adapter = new TheMenuUnSuccessAdapter(TheMenuUnSuccessActivity.this, TheMenuUnSuccessActivity.this);

        // Header and footer are added before setAdapter, which ListView requires on older Android
        // versions. After this, onCreate shows a progress dialog, which the first finished request
        // of any kind dismisses, and sends the mark-as-read request.
        listview.addHeaderView(header);
        listview.addFooterView(footer);

        listview.setAdapter(adapter);

        // 加载。。。
        showProgressDlg("正在获取...");

        // 修改为已读状态
        mIsRead = mRequestManager.getIsReadCode(UserInfoBean.token,
                orderID);

    }

    private void initView() {
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Created here so the request manager exists before onStart sends the details request and
        // onResume registers the listener.
        mRequestManager = PoCRequestManager.from(this);
        addfoodly = (RelativeLayout) findViewById(R.id.addfoodly);
        TextView addfoodtv = (TextView) findViewById(R.id.addfoodtv);
        remarksly = (RelativeLayout) findViewById(R.id.remarksly);
        addfoodtv.setOnClickListener(this);
        inflater = (LayoutInflater) TheMenuUnSuccessActivity.this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header and footer are inflated with no parent; their TextViews are looked up now and
        // filled in onRequestFinished.
        header = inflater.inflate(R.layout.the_menu_un_success_list_header,
                null);
        tv_diningTable = (TextView) header.findViewById(R.id.textView2);
        tv_orderNo = (TextView) header.findViewById(R.id.textView4);
        tv_orderTime = (TextView) header.findViewById(R.id.textView6);
        tv_headerremark = (TextView) header.findViewById(R.id.textView26);

        footer = inflater.inflate(R.layout.the_menu_un_success_list_footer,
                null);
        tv_foodCount = (TextView) footer.findViewById(R.id.textView1);
        tv_totalMoney = (TextView) footer.findViewById(R.id.textView2);
        avoidfoodEd = (EditText) footer.findViewById(R.id.avoidfoodedt);
        setEditlistener();
        back_btn = (Button) findViewById(R.id.back_btn);
        add_btn = (TextView) findViewById(R.id.add_btn);
        listview = (ListView) findViewById(R.id.listView1);
        button1 = (Button) findViewById(R.id.button1);
        /**
         * view是PopupWindow布局的根布局
         */
        view = LayoutInflater.from(this).inflate(R.layout.food_delete_category,
                null);

        /**
         * 确定删除该菜品
         */
        Button btn_delete = (Button) view.findViewById(R.id.btn_delete);
        Button btn_cancle = (Button) view.findViewById(R.id.cancel);
        btn_delete.setOnClickListener(this);
        btn_cancle.setOnClickListener(this);
        TextView inftTv = (TextView) view.findViewById(R.id.tv_info);
        inftTv.setText("是否确认删除该菜品？");

        // A second copy of the same layout, inflated separately so the order-delete popup has its
        // own buttons and text.
        dlorder_view = LayoutInflater.from(this).inflate(
                R.layout.food_delete_category, null);

        /**
         * 确认删除该订单
         */
        Button btn_delete_order = (Button) dlorder_view
                .findViewById(R.id.btn_delete);
        Button btn_cancle_order = (Button) dlorder_view
                .findViewById(R.id.cancel);
        TextView inftTvOrder = (TextView) dlorder_view
                .findViewById(R.id.tv_info);
        inftTvOrder.setText("是否删除该订单？");
        // Uses the same rule as the btn_delete case in onClick. A row index above 0 with isDelete
        // false deletes that row's item by its "id"; otherwise the whole order is deleted and
        // isDelete is cleared. For example, position1 = 3 deletes the item map at list index 3,
        // while an order left with no items (isDelete true) is deleted outright.
        btn_delete_order.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position1 > 0 && !isDelete) {
                    mDelete = mRequestManager.deleteOrderItemCode(
                            UserInfoBean.token,
                            orderID,
                            ((HashMap) list.get(position1)).get("id")
                                    .toString());
                } else {
                    isDelete = false;
                    mDeleteOrder = mRequestManager.getDeleteOrderCode(
                            UserInfoBean.token,
                            orderID);
                }
                Tools.dissPopw(dlpopupWindow);
            }
        });
        btn_cancle_order.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Tools.dissPopw(dlpopupWindow);
            }
        });

        // Both popups fill the screen and are later shown with Gravity.FILL at offset (0, 0).
        popupWindow = Tools.getPopupWindow(this, view,
                0x55000000);
        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        dlpopupWindow = Tools.getPopupWindow(this, dlorder_view,
                0x55000000);
        dlpopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        dlpopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        /***
         *
         * dialog按钮初始化
         */
        myDialogone = new MyDialog(this, 261, 157, R.layout.sure_delete,
                R.style.My_Theme_dialog);
        diaologTitle = (TextView) myDialogone.findViewById(R.id.textView1);
        bt_cancelone = (Button) myDialogone.findViewById(R.id.bt_cancelone);
        bt_sureone = (Button) myDialogone.findViewById(R.id.bt_sureone);

        // bt_sureone runs the deletion branch and bt_suretwo the printing branch in onClick(View);
        // both cancel buttons only dismiss their dialog.
        myDialogtwo = new MyDialog(this, 261, 157, R.layout.sure_print,
                R.style.My_Theme_dialog);
        bt_canceltwo = (Button) myDialogtwo.findViewById(R.id.bt_canceltwo);
        bt_suretwo = (Button) myDialogtwo.findViewById(R.id.bt_suretwo);

        setLinstener();
    }

    /**
     * Copies the footer EditText into the header's remark text on each change. It also records the
     * latest text in avoidcontent and sets isremarkchanged, so the remark is saved when the screen
     * is left.
     */
    private void setEditlistener() {

        avoidfoodEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
                tv_headerremark.setText(avoidfoodEd.getEditableText().toString());
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                isremarkchanged = true;
                avoidcontent = avoidfoodEd.getEditableText().toString();

            }
        });

    }

    /**
     * Saves a changed remark before closing; the request is only sent, and the screen finishes
     * without waiting for its answer.
     */
    @Override
    public void onBackPressed() {
        if (isremarkchanged) {
            mModifyRemark = mRequestManager.getModifyRemark(
                    UserInfoBean.token, orderID,
                    avoidcontent);
        }
        finish();
    }

    private void setLinstener() {
        back_btn.setOnClickListener(this);
        add_btn.setOnClickListener(this);
        bt_cancelone.setOnClickListener(this);
        bt_sureone.setOnClickListener(this);
        bt_canceltwo.setOnClickListener(this);
        bt_suretwo.setOnClickListener(this);
        button1.setOnClickListener(this);
        // wfComm gets mHandler here, so its connection and send results reach handleMessage on the
        // main thread.
        wfComm = new WifiCommunication(mHandler);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back_btn:// 返回键
                if (isremarkchanged) {
                    mModifyRemark = mRequestManager.getModifyRemark(
                            UserInfoBean.token, orderID,
                            avoidcontent);
                }

                this.finish();
                break;
            case R.id.cancel:// 取消
                Tools.dissPopw(popupWindow);

                break;
            case R.id.btn_delete:// 删除菜品
                Tools.dissPopw(popupWindow);
                // Same deletion rule as the order-delete popup's confirm button, run after the
                // item popup closes.
                if (position1 > 0 && !isDelete) {
                    mDelete = mRequestManager.deleteOrderItemCode(
                            UserInfoBean.token,
                            orderID,
                            ((HashMap) list.get(position1)).get("id")
                                    .toString());
                } else {
                    isDelete = false;
                    mDeleteOrder = mRequestManager.getDeleteOrderCode(
                            UserInfoBean.token,
                            orderID);
                }

                break;
            case R.id.bt_cancelone:// 取消
                Tools.dissDialog(myDialogone);

                break;
            case R.id.bt_sureone:// 确定

                if (position1 > 0 && !isDelete) {
                    mDelete = mRequestManager.deleteOrderItemCode(
                            UserInfoBean.token,
                            orderID,
                            ((HashMap) list.get(position1)).get("id")
                                    .toString());
                } else {
                    isDelete = false;
                    mDeleteOrder = mRequestManager.getDeleteOrderCode(
                            UserInfoBean.token,
                            orderID);
                }
                Tools.dissDialog(myDialogone);

                break;
            case R.id.bt_cancel:// 取消

                Tools.dissPopw(popupWindow);
                break;
            case R.id.bt_sure:// 确定

                /**
                 * 确定修改数量
                 */
                Tools.dissPopw(popupWindow);
                UserInfoBean.getUserInfo(TheMenuUnSuccessActivity.this);
                String itemId = null;
                float price = 0;
                int amount = 0;
                // Row values are read only when position1 lies inside the list. Otherwise itemId
                // stays null and price and amount stay 0, so result moves by intnumber times 0,
                // which is no change.
                if (list != null && list.size() > position1) {
                    HashMap map = (HashMap) list.get(position1);
                    if (map != null && map.containsKey("id")) {
                        itemId = map.get("id").toString();
                    }
                    if (map != null && map.containsKey("price")) {
                        price = Float.parseFloat((map.get("price").toString()));
                    }
                    if (map != null && map.containsKey("amount")) {
                        amount = Integer.parseInt(map.get("amount").toString());
                        // The row map is changed in place, so the adapter sees the new amount
                        // after setData; total becomes the new quantity times the unit price.
                        map.put("amount", intnumber);

                    }
                    if (map != null && map.containsKey("total")) {
                        map.put("total", intnumber * price);
                    }
                }
                // result moves by the quantity difference times the unit price: old amount 2, new
                // intnumber 5 and price 10.0 give +30.0.
                result = result + (intnumber - amount) * price;

                tv_totalMoney.setText(result + "");
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                // The server gets the new running total, the item id and the new quantity, all as
                // text.
                mModifyCount = mRequestManager.modityCode(UserInfoBean.token,
                        result + "", itemId, intnumber + "");
                break;
            case R.id.bt_canceltwo:// 取消
                Tools.dissDialog(myDialogtwo);
                break;
            case R.id.bt_suretwo:// 确定
                Tools.dissDialog(myDialogtwo);

                // 打印

                String ip = MyConfig.getInstance().getPrinterIP();
                // With no printer IP saved, a dialog offers to open EditPrinterIpActivity instead
                // of printing. Otherwise initSocket connects to the saved IP on port 9100, and
                // printing continues when mHandler receives the connection's message.
                if (ip.equals("")) {
                    final MyDialog myDialog = new MyDialog(this, 261, 157,
                            R.layout.tip_set_print, R.style.My_Theme_dialog);

                    Button bt_cancel = (Button) myDialog
                            .findViewById(R.id.bt_canceltwo);
                    Button bt_sure = (Button) myDialog
                            .findViewById(R.id.bt_suretwo);
                    bt_cancel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tools.dissDialog(myDialog);
                        }
                    });
                    bt_sure.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tools.dissDialog(myDialog);
                            intent = new Intent(TheMenuUnSuccessActivity.this,
                                    EditPrinterIpActivity.class);
                            startActivity(intent);
                        }
                    });
                    myDialog.show();
                } else {
                    wfComm.initSocket(ip, 9100);
                }
                break;

            case R.id.button1:
                myDialogtwo.show();
                break;
            // A changed remark is sent first because the add screen opens next; AddFoodActivity
            // gets the order id, the running total and the dish count.
            case R.id.add_btn:// 跳转添加菜品
                if (isremarkchanged) {
                    mModifyRemark = mRequestManager.getModifyRemark(
                            UserInfoBean.token, orderID,
                            avoidcontent);
                }
                Intent intent = new Intent(this, AddFoodActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("orderid", orderID);
                bundle2.putFloat("resultfirst", result);
                bundle2.putString("totalAmount", totalAmount);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;
            case R.id.addfoodtv:// 跳转添加菜品
                intent = new Intent(this, AddFoodActivity.class);
                bundle2 = new Bundle();
                bundle2.putString("orderid", orderID);
                bundle2.putFloat("resultfirst", result);
                bundle2.putString("totalAmount", totalAmount);
                intent.putExtras(bundle2);
                startActivity(intent);
                break;

            default:
                break;

        }
    }

    /**
     * Row callback from the adapter. Id 0 toggles the row's flag in visibile_list, and 2 opens the
     * delete-item popup for that row. Ids 1 and 3 first lower or raise the dish count by one, then
     * let updateallmoney adjust the total.
     */
    @Override
    public void onClick(int position, int id, TextView tv, TextView tv2) {
        switch (id) {
            case 0:
                boolean buttonvalue = visibile_list.get(position);
                visibile_list.set(position, !buttonvalue);
                adapter.notifyDataSetChanged(visibile_list);
                break;

            case 1:
                // totalAmount must be a whole-number string here, or Integer.valueOf throws
                // NumberFormatException.
                totalAmount = String.valueOf(Integer.valueOf(totalAmount) - 1);
                updateallmoney(position, id);
                break;
            case 2:
                popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
                position1 = position;
                break;
            case 3:
                totalAmount = String.valueOf(Integer.valueOf(totalAmount) + 1);
                updateallmoney(position, id);
                break;
            default:
                break;

        }

    }

    //当number加减按钮时，计算总金额
    private void updateallmoney(int position, int id) {
        // The row's current "amount" is taken as its quantity. A quantity of 0 or less is not
        // sent: the amount is raised back by one, totalAmount is raised by one to undo a minus
        // tap's decrement, and the delete-item popup opens instead. Otherwise result moves by one
        // unit price: with result 30.0 and price 12.5, a plus tap (id 3) gives 42.5 and a minus
        // tap (id 1) gives 17.5, and the total and quantity then go to the server.
        position1 = position;
        String itemId = null;
        float price = 0;
        if (list != null && list.size() > position1) {
            HashMap map = (HashMap) list.get(position1);
            if (map != null && map.containsKey("id")) {
                itemId = map.get("id").toString();
            }
            if (map != null && map.containsKey("price")) {
                price = Float.parseFloat((map.get("price").toString()));
            }
            if (map != null && map.containsKey("amount")) {
                intnumber = Integer.parseInt(map.get("amount").toString());
                if (intnumber <= 0) {
                    intnumber = Integer.parseInt(map.get("amount").toString()) + 1;
                    popupWindow.showAtLocation(view, Gravity.FILL, 0, 0);
                    totalAmount = String.valueOf(Integer.valueOf(totalAmount) + 1);
                    map.put("amount", intnumber);
                    return;
                } else {
                    if (id == 1) {
                        result = result - price;
                    } else if (id == 3) {
                        result = result + price;
                    }
                    mModifyCount = mRequestManager.modityCode(
                            UserInfoBean.token, result + "", itemId, intnumber + "");
                }

            }
        }

        // Both footer texts are refreshed except on the early return above. The total is written
        // as the bare float, without the ￥ prefix used when details load.
        tv_totalMoney.setText(result + "");
        tv_foodCount.setText(totalAmount + "道菜");
    }

    @Override
    protected void onStart() {
        // Runs on every start, so returning to this screen from another activity reloads the
        // order.
        mOrderId = mRequestManager.getOrderMessageCode(UserInfoBean.token,
                orderID);
        super.onStart();

    }

    @Override
    protected void onResume() {
        tv_headerremark.setText(avoidcontent);
        // Registered in onResume but removed only in onDestroy, so answers keep arriving while the
        // screen is paused or stopped.
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mRequestManager.removeOnRequestFinishedListener(this);
        wfComm.close();
        MyConfig.getInstance().setpullmsg(0);
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onRequestFinished(int requestId, int resultCode,
                                  final Bundle payload) {

        // Any finished request, whatever its id, closes the progress dialog.
        dismissProgressDlg();
        // A resultCode of -1 marks a failed request. The error code from the payload goes to
        // NetworkErrorLog; with no payload, a generic server-error toast is shown.
        if (resultCode == -1) {
            // 错误处理
            if (payload != null) {
                int errorCode = payload.getInt(
                        "com.foxykeep.datadroid.extras.error",
                        -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(),
                        errorCode);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }

        } else {
            // In the details answer, a "code" of 0 fills the header and footer and rebuilds the
            // rows; any other code means the order is gone, and the screen closes. Bundle.getInt
            // returns 0 for a missing key, so a payload without "code" counts as success.
            if (mOrderId == requestId) {
                int code = payload.getInt("code");

                if (code == 0) {
                    // Fields are filled only when "details" is present.
                    if (payload.containsKey("details")) {
                        if (payload.containsKey("diningTable")) {
                            tv_diningTable.setText(payload.get("diningTable")
                                    .toString());
                        }
                        if (payload.containsKey("orderNo")) {
                            tv_orderNo.setText(payload.get("orderNo")
                                    .toString());
                        }
                        if (payload.containsKey("orderTime")) {
                            tv_orderTime.setText(payload.get("orderTime")
                                    .toString());
                        }
                        if (payload.containsKey("remark")) {
                            // Setting the loaded remark fires the EditText watcher, which copies
                            // it to the header, stores it in avoidcontent and sets
                            // isremarkchanged.
                            avoidfoodEd.setText(payload.get("remark")
                                    .toString());
                            tv_headerremark.setText(payload.get("remark").toString());

                        }
                        if (payload.containsKey("totalAmount")) {
                            tv_foodCount.setText(payload.get("totalAmount")
                                    .toString() + "道菜");
                        }
                        if (payload.containsKey("totalFee")) {
                            tv_totalMoney.setText("￥"
                                    + payload.get("totalFee").toString());
                            // result is reset to the server's total here, dropping any local
                            // adjustments made since the last load.
                            result = Float.parseFloat(payload.get("totalFee")
                                    .toString());
                        }

                        if (payload.containsKey("details")) {
                            results = payload.getParcelableArrayList("details");
                        }

                        if (payload.containsKey("totalFee")) {
                            // The same key is read again as a double for the printed receipt, so
                            // 56.0 becomes the text "56.0".
                            totalFee = payload.getDouble("totalFee") + "";
                        }

                        if (payload.containsKey("totalAmount")) {
                            totalAmount = payload.getInt("totalAmount") + "";
                        }

                        if (results != null && results.size() >= 0) {
                            setData();
                        }
                        Log.d("Log", "results;;;" + results.toString());

                    }

                } else {

                    Toast.makeText(this, "该订单已在其它终端上删除", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            // After a quantity change or item deletion succeeds, the details are fetched again
            // with the "orderId" stored in the row at position1, and mOrderId now tracks that new
            // request.
            if (mModifyCount == requestId || mDelete == requestId) {
                int code = payload.getInt("code");

                if (code == 0) {
                    mOrderId = mRequestManager.getOrderMessageCode(
                            UserInfoBean.token, ((HashMap) list
                                    .get(position1)).get("orderId")
                                    .toString());
                } else {

                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Mark-as-read and mark-printed answers are reported only when they fail.
            if (mIsRead == requestId || mPrint == requestId) {
                int code = payload.getInt("code");

                if (code != 0) {
                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // A successful order deletion closes the screen; a refusal shows the server's message.
            if (mDeleteOrder == requestId) {
                int code = payload.getInt("code");

                if (code == 0) {

                    this.finish();

                } else {

                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT)
                            .show();
                }
            }
            // Any answer to the remark save that is not a failure clears the flag, whatever its
            // code, so the remark is not sent again on the next exit.
            if (mModifyRemark == requestId) {
                isremarkchanged = false;
            }
        }
    }

    /**
     * True only for a non-empty string in which every char passes Character.isDigit: "305" gives
     * true, while "3a", "" and null give false.
     */
    public boolean isDigit(String string) {
        boolean isDigit = false;

        if (string == null || string.length() == 0)
            return isDigit;

        for (int i = 0; i < string.length(); i++) {
            if (!Character.isDigit(string.charAt(i))) {
                return isDigit;
            }
        }
        return true;
    }

    /**
     * 处理备注字符串，按打印宽度将其分割成行
     */
    private String formartRemarkString(String remark) {

        // Breaks the remark into lines of at most 40 print columns, counting Chinese characters as
        // 2. For example, 25 Chinese characters (50 columns) become a line of 20 characters and a
        // line of 5. Each line gets three leading spaces and a newline before it, except the
        // first. An empty remark still yields one line of three spaces.
        int remL = 0;
        StringBuilder result = new StringBuilder();
        String subStr;
        int subStrLen;
        StringBuilder tempStr = new StringBuilder();
        ArrayList<StringBuilder> tempString = new ArrayList<StringBuilder>();
        // k runs one past the last index so that the final, partly filled line is stored before
        // the loop ends.
        for (int k = 0; k <= remark.length(); k++) {
            if (k == remark.length()) {
                tempString.add(tempStr);
                break;
            }
            subStr = remark.substring(k, k + 1);
            if (isChinese(subStr)) {
                subStrLen = 2;
                System.out.println();
            } else {
                subStrLen = 1;
            }
            remL += subStrLen;
            // A character that would push the line past 40 columns starts the next line instead,
            // so a two-column character never straddles two lines.
            if (remL > 40) {
                tempString.add(tempStr);
                tempStr = new StringBuilder(subStr);
                remL = subStrLen;
            } else {
                tempStr.append(subStr);
            }
        }

        for (StringBuilder s : tempString) {
            // Reassigning s only builds the text to append and leaves the stored lines unchanged.
            // The newline goes before every line but the first because result is empty only then.
            s = new StringBuilder((result.length() > 0 ? "\n" : "") + "   " + s);
            result.append(s);
        }

        return result.toString();

    }

    /**
     * body 的适配器数据
     */
    private void setData() {
        // Rebuilds the adapter rows from results. For each group it adds a map holding only its
        // "categoryName" (when present), then the group's item maps themselves. For example,
        // groups with 3 and 0 items give 2 heading rows and 3 item rows, 5 rows in all.
        list.clear();
        countCategoryName = 0;
        HashMap detail = null;
        for (int i = 0; i < results.size(); i++) {
            detail = (HashMap) results.get(i);
            if (detail.containsKey("categoryName")) {
                HashMap map2 = new HashMap();
                map2.put("categoryName", detail.get("categoryName"));
                list.add(map2);
                countCategoryName += 1;
            }
            if (detail.containsKey("orderItems")) {
                list.addAll((ArrayList) detail.get("orderItems"));
            }
        }
        visibile_list.clear();
        for (int i = 0; i < list.size(); i++) {
            visibile_list.add(false);
        }
        adapter.setData(list);
        adapter.notifyDataSetChanged(visibile_list);
        // When there are no item rows (only headings, or nothing at all), the order is flagged for
        // deletion, the delete-order popup opens, the footer is dropped, and the add-food and
        // remark layouts are shown instead.
        if (list.size() - countCategoryName <= 0) {
            isDelete = true;
            dlpopupWindow.showAtLocation(dlorder_view, Gravity.FILL, 0, 0);
            listview.removeFooterView(footer);
            addfoodly.setVisibility(View.VISIBLE);
            remarksly.setVisibility(View.VISIBLE);
        } else {
            // Removing before adding keeps the footer from being added twice when the details
            // reload.
            listview.removeFooterView(footer);
            listview.addFooterView(footer);
            addfoodly.setVisibility(View.GONE);
            remarksly.setVisibility(View.GONE);
        }
        Log.d("Log", list.toString());
    }

    // 填充空格
    private String addSpace(String src, int len) {
        return addSpace(src, len, " ");
    }

    // 填充某种字符
    private String addSpace(String src, int len, String add) {
        // Appends len copies of add; a len of 0 or less returns src unchanged, which getStr relies
        // on when a field is too long to pad.
        for (int i = 0; i < len; i++) {
            src += add;
        }
        return src;
    }

    /**
     * Builds one receipt as plain text lines with a three-space indent. It holds the shop name,
     * table and serial number, time, a column header, each category with its items, the total, the
     * wrapped remark, two closing lines and the cut command. Item line widths come from
     * stringLenth, which counts a Chinese character as two columns.
     */
    private String getStr() {
        String ret;
        int len = 38;
        String start = "   ";

        UserInfoBean.getUserInfo(TheMenuUnSuccessActivity.this);
        String shopName = UserInfoBean.merchantName;
        // Without a merchant name, the receipt starts with two blank lines.
        if (shopName != null) {
            ret = start + shopName + "\n\n";// 店家名称
        } else {
            ret = "" + "\n\n";// 店家名称
        }
        try {
            String diningTable = tv_diningTable.getText().toString();
            ret += start + "桌号：" + diningTable;
            String orderNo = tv_orderNo.getText().toString();
            // Pads between table and serial number using String.length() counts. With table "A1"
            // and serial "12345", 38 − 2 − 5 − 4 − 3 − 5 gives 19 spaces.
            ret = addSpace(ret, len - diningTable.length() - orderNo.length()
                    - "流水号：".length() - "桌号：".length() - 5);
            ret += "流水号：" + orderNo + "\n";
            String orderTime = tv_orderTime.getText().toString();
            ret += start + "时间：" + orderTime + "\n\n";// 账单头结束!

            ret += start + "名称                    数量        金额" + "\n";
            ret += start + "----------------------------------------";
            ret += "\n";
            if (results != null) {
                for (int i = 0; i < results.size(); i++) {
                    HashMap detail = (HashMap) results.get(i);

                    // The first category line follows the dashes directly; later ones get a blank
                    // line before them.
                    if (i == 0) {
                        if (detail.containsKey("categoryName")) {
                            String categoryName = (String) detail
                                    .get("categoryName");
                            ret = ret + start + "分类：" + categoryName + "\n";
                        }
                    } else {
                        if (detail.containsKey("categoryName")) {
                            String categoryName = (String) detail
                                    .get("categoryName");
                            ret = ret + "\n" + start + "分类：" + categoryName
                                    + "\n";
                        }
                    }

                    if (detail.containsKey("orderItems")) {
                        ArrayList listItem = (ArrayList) detail
                                .get("orderItems");
                        for (int j = 0; j < listItem.size(); j++) {
                            HashMap map = (HashMap) listItem.get(j);

                            // A missing key prints as "null" because each value is concatenated
                            // onto an empty string.
                            String name = "" + map.get("productName");
                            String amount = "" + map.get("amount");
                            String price = "" + map.get("price");

                            int nameLength = stringLenth(name);
                            int amountLength = stringLenth(amount);
                            int priceLength = stringLenth(price);

                            // 名称 数量 价格 格式
                            ret = ret + "   ";
                            ret += name;
                            // The first gap is 29 − 3 minus the name and amount widths; the second
                            // fills the line to 40 columns after the two-column "份" and the price.
                            // For "宫保鸡丁" (8), amount "2" (1) and price "28.0" (4), the first gap
                            // is 17 and the second 40 − 8 − 17 − 1 − 2 − 4 = 8, and 8 + 17 + 1 + 2
                            // + 8 + 4 = 40.
                            int space = 29 - nameLength - amountLength - 3;
                            for (int k = 0; k < space; k++) {
                                ret = ret + " ";
                            }
                            ret += amount;
                            ret += "份";
                            // A negative first gap adds no spaces, so Math.max counts it as 0
                            // here.
                            space = 40 - nameLength - Math.max(space, 0) - amountLength - 2
                                    - priceLength;
                            for (int k = 0; k < space; k++) {
                                ret = ret + " ";
                            }
                            ret += price;
                            ret += "\n";
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the header or items stops the body at that point, but the total, remark
            // and closing lines below are still appended.
            e.printStackTrace();
        }

        ret += start + "----------------------------------------";

        ret += "\n";

        ret += start + "共计";

        // Pads by 38 − 2 − totalFee.length(): a totalFee of "56.0" gives 32 spaces.
        ret = addSpace(ret, 38 - "共计".length() - totalFee.length());
        ret += totalFee + "\n";

        String beizhu = avoidfoodEd.getEditableText().toString();
        if (beizhu.equals("")) {
            beizhu = "备注：无忌口";
        } else {
            beizhu = "备注：" + beizhu;
        }

        // Line breaks typed into the remark are removed, so formartRemarkString alone decides
        // where lines break.
        beizhu = beizhu.replace("\n", "");
        String beizhuStr = formartRemarkString(beizhu);
        ret += beizhuStr;
        ret += "\n\n\n";

        ret += start + "点的好才能吃得好，美味点祝您用餐愉快！！" + "\n";// 账单尾
        ret += start + "让生活更美好，让商务更美好！" + "\n\n\n";// 账单尾

        // 切纸指令
        byte[] cut = new byte[11];
        cut[0] = 0x1D;
        cut[1] = 0x56;
        cut[2] = 66;

        // new String(cut) converts all 11 bytes, so the eight unset zero bytes follow the three
        // set ones; the conversion uses the platform's default charset.
        ret += new String(cut);

        return ret;
    }

    /**
     * @param sender
     *            传进来的字符串
     * @return int 返回打印的长度
     *
     *         英文字母、数字每个长度为1；中文字符每个长度为2
     */
    private static int stringLenth(String sender) {
        // Returns print width: 2 for each character isChinese(char) accepts and 1 for any other,
        // so "鸡2份" gives 2 + 1 + 2 = 5.
        int length = 0;

        for (int i = 0; i < sender.length(); i++) {
            char str = sender.charAt(i);
            if (isChinese(str)) {

                length += 2;
            } else {

                length += 1;
            }

        }
        return length;
    }

    // 根据Unicode编码判断中文汉字和符号
    private static boolean isChinese(char c) {
        // Fullwidth forms, CJK symbols and general punctuation also count, so a fullwidth comma or
        // an em dash is treated as double width.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
            return true;
        }
        return false;
    }

    // 判断字符串中是否含有中文汉字或符号
    public static boolean isChinese(String strName) {
        // Returns true as soon as one character passes isChinese(char); an empty string gives
        // false. formartRemarkString calls it with single-character strings.
        char[] ch = strName.toCharArray();
        for (int i = 0; i < ch.length; i++) {
            char c = ch[i];
            if (isChinese(c)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 只能判断部分CJK字符（CJK统一汉字）
     */
    public static boolean isChineseByREG(String str) {
        if (str == null) {
            return false;
        }
        // find() looks for at least one character from U+4E00 to U+9FBF anywhere in the trimmed
        // string, so "abc中" gives true.
        Pattern pattern = Pattern.compile("[\\u4E00-\\u9FBF]+");
        return pattern.matcher(str.trim()).find();
    }

    /**
     * 只能判断部分CJK字符（CJK统一汉字）
     */
    public static boolean isChineseByName(String str) {
        if (str == null) {
            return false;
        }
        // 大小写不同：\\p 表示包含，\\P 表示不包含
        // \\p{Cn} 的意思为 Unicode 中未被定义字符的编码，\\P{Cn} 就表示 Unicode中已经被定义字符的编码
        String reg = "[\\p{InCJK Unified Ideographs}&&\\P{Cn}]";
        // Matches when any character of the trimmed string lies in the CJK Unified Ideographs
        // block as the Java runtime defines it, rather than in the fixed range isChineseByREG
        // uses.
        Pattern pattern = Pattern.compile(reg);
        return pattern.matcher(str.trim()).find();
    }
}
