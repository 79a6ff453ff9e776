/*
 * Shows the user's messages and marks one read when it is opened. initView shows a progress dialog
 * and sends the messageList request with the user's token, and its result fills both the adapter
 * and the messages list. Tapping a row hides the row's imageView1, sends a read request for that
 * message and opens MessageContentActivity with its title, content and publish time. Request ids
 * are kept in mMessageList and mRead so onRequestFinished can tell the two results apart.
 */
package com.obbero.fastorder.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.bean.MessageListBeen;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.MyMessageAdapter;
import com.obbero.fastorder.util.MyApplication;

import java.util.ArrayList;

public class MyMessageActivity extends BaseActivity implements
        View.OnClickListener, PoCRequestManager.OnRequestFinishedListener,
        AdapterView.OnItemClickListener {

    private Button back_btn;
    private ListView listview;
    private ArrayList list;
    private MyMessageAdapter adapter;
    private PoCRequestManager mRequestManager;
    /**
     * Request ids returned by PoCRequestManager, compared against requestId in onRequestFinished.
     */
    private int mMessageList;
    private int mRead;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.my_message);

        initView();
        setLinstener();
        // setData creates the adapter after the request is sent. The listener that fills the
        // adapter is only registered in onResume, which runs later.
        setData();
    }

    private void initView() {
        mRequestManager = PoCRequestManager.from(this);
        back_btn = (Button) findViewById(R.id.back_btn);
        listview = (ListView) findViewById(R.id.listView1);
        UserInfoBean.getUserInfo(this);
        showProgressDlg("数据加载中...");
        mMessageList = mRequestManager.messageList(UserInfoBean.token);
    }

    private void setData() {
        list = new ArrayList<String>();
        adapter = new MyMessageAdapter(this);
        listview.setAdapter(adapter);
    }

    private void setLinstener() {
        back_btn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        UserInfoBean.getUserInfo(this);
        // messages stays null until a list request succeeds, so taps before then do nothing. The
        // tap position indexes messages directly.
        if (messages != null && messages.size() > 0) {
            MessageListBeen message = messages.get(arg2);
            if (message != null) {
                // The row's imageView1 is hidden at once, before the server answers the read
                // request.
                View v = arg1.findViewById(R.id.imageView1);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }

                // Each tap overwrites mRead. If a second message is opened before the first read
                // returns, the first result matches neither id and is ignored.
                mRead = mRequestManager.read(UserInfoBean.token, message.getId());

                Intent intent = new Intent(this, MessageContentActivity.class);
                intent.putExtra("title", message.getTitle());
                intent.putExtra("content", message.getContent());
                intent.putExtra("time", message.getPubTime());
                startActivity(intent);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        mRequestManager.addOnRequestFinishedListener(this);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mRequestManager.removeOnRequestFinishedListener(this);
        super.onDestroy();
    }

    /**
     * Holds the last successful list result, which onItemClick reads.
     */
    ArrayList<MessageListBeen> messages;

    @Override
    public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
        // Runs for every finished request, including read results, not only the list load.
        dismissProgressDlg();
        if (resultCode == -1) {
            if (payload != null) {
                int errorType = payload.getInt("com.foxykeep.datadroid.extras.error", -1);
                NetworkErrorLog.networkErrorOperate(getApplicationContext(), errorType);
            } else {
                Toast.makeText(this, "服务器出错！", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (mMessageList == requestId) {
                int code = payload.getInt("code");
                if (code == 0) {
                    messages = payload.getParcelableArrayList("results");
                    if (messages != null && messages.size() > 0) {
                        adapter.addData(messages);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
                }
            } else if (mRead == requestId) {
                int code = payload.getInt("code");
                // A successful read is silent; only a nonzero code shows the server message.
                if (code != 0) {
                    Toast.makeText(this, payload.getString("message"), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

}
