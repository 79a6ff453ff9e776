/*
 * Shows a list of categories fetched from the server and returns the one the user taps to the
 * calling activity. Each time the screen resumes, it reads the stored token and username and, when
 * both are present, asks the request manager for the category list. The manager later calls
 * onRequestFinished, which, for a successful reply to that same request, keeps the results and
 * builds the list adapter from them. Tapping a row puts that row's id and name into the result
 * intent and closes the screen. The manage link opens ClassManagerActivity instead.
 */
package com.obbero.fastorder.foodmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.ClassSelectAdapter;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassSelectActivity extends BaseActivity implements
        OnClickListener, OnRequestFinishedListener {
    private ListView lv_content;
    private TextView tv_manager;
    private Button back_btn;
    private ClassSelectAdapter adapter;
    /**
     * Category maps from the last successful reply; row positions index into it, and it stays null
     * until a list arrives.
     */
    private ArrayList arrayList;
    private PoCRequestManager mRequestManager;
    /**
     * Id of the latest category request; only a success reply carrying this id updates the list.
     */
    private int mRequestId;
    private String token;// 身份验证
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.class_select);
        initView();
        addLisenter();

    }

    private void initView() {
        mRequestManager = PoCRequestManager.from(this);
        lv_content = (ListView) findViewById(R.id.lv_content);
        back_btn = (Button) findViewById(R.id.back_btn);
        tv_manager = (TextView) findViewById(R.id.tv_manager);
    }

    @Override
    protected void onResume() {
        // Registered before the request is sent so its reply can reach this activity.
        mRequestManager.addOnRequestFinishedListener(this);
        UserInfoBean.getUserInfo(this);
        token = UserInfoBean.token;
        name = UserInfoBean.username;
        // With no token or username no request is sent and the list stays empty; because this runs
        // on every resume, coming back from the manage screen reloads the list.
        if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(name)) {
            mRequestId = mRequestManager.categoryList(token, name);
        }
        super.onResume();
    }

    // 注册监听器
    private void addLisenter() {
        lv_content.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from this same list, so the tapped position matches the
                // map's index here.
                HashMap hashMap = (HashMap) arrayList.get(position);
                Intent data = new Intent();
                // A missing "id" or "name" key simply leaves that extra out of the result.
                if (hashMap.containsKey("id")) {
                    String categoryId = hashMap.get("id").toString();
                    data.putExtra("categoryId", categoryId);
                }
                if (hashMap.containsKey("name")) {
                    String categoryName = hashMap.get("name").toString();
                    data.putExtra("categoryName", categoryName);
                }
                // The caller receives result code 3 with whatever extras were added.
                ClassSelectActivity.this.setResult(3, data);
                ClassSelectActivity.this.finish();
            }
        });
        tv_manager.setOnClickListener(this);
        back_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.tv_manager:
                Intent ione = new Intent(this, ClassManagerActivity.class);
                startActivity(ione);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener that onResume added, so replies stop arriving once the activity
        // is gone.
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }

    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // A result code of -1 is handled as a failure: the error type read from the payload (or -1
        // if absent) goes to NetworkErrorLog, and a missing payload shows a generic server-error
        // toast.
        if (resultCode == -1) {
            if (payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mRequestId == requestId) {
                int code = payload.getInt("code");
                // Code 0 replaces the list and rebuilds the adapter; any other code shows the
                // server's message and keeps the current list.
                if (code == 0) {
                    arrayList = payload.getParcelableArrayList("results");
                    adapter = new ClassSelectAdapter(this, arrayList);
                    lv_content.setAdapter(adapter);
                } else {
                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
