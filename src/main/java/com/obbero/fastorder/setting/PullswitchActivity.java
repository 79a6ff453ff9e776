/*
 * Shows and toggles whether push notifications through JPush are on, keeping the choice in
 * MyConfig. The saved flag decides the switch image and text when the screen opens. Each tap flips
 * the flag, updates the view, saves it with setpull and then resumes or stops JPush.
 */
package com.obbero.fastorder.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;

public class PullswitchActivity extends BaseActivity {
    private ImageView pullswitch;
    /**
     * Read once when the activity object is built, before onCreate. Later changes are kept here
     * and saved through setpull.
     */
    private boolean ispull = MyConfig.getInstance().getpull();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pullswitchactivity);
        initView();
    }

    private void initView() {
        Button back_btn = (Button) findViewById(R.id.back_btn);
        final TextView contentTv = (TextView) findViewById(R.id.content);
        pullswitch = (ImageView) findViewById(R.id.switch1);

        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (ispull) {
            pullswitch.setImageResource(R.drawable.switch_on);
            contentTv.setText("推送消息已开启，您可以随时收到来自应用的新消息通知。");
        } else {
            pullswitch.setImageResource(R.drawable.switch_off);
            contentTv.setText("推送已关闭，不能收到来自应用的新消息通知，推荐开启。");
            // Opening the screen while push is disabled stops it again. When push is enabled, it
            // is resumed only by a tap, not on open.
            JPushInterface.stopPush(getApplicationContext());
        }

        pullswitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is flipped and saved to MyConfig before the JPush call, so the stored
                // setting matches the switch shown.
                if (!ispull) {
                    ispull = true;
                    contentTv.setText("推送消息已开启，您可以随时收到来自应用的新消息通知。");
                    pullswitch.setImageResource(R.drawable.switch_on);
                    MyConfig.getInstance().setpull(ispull);
                    JPushInterface.resumePush(PullswitchActivity.this);
                } else {
                    ispull = false;
                    contentTv.setText("推送已关闭，不能收到来自应用的新消息通知，推荐开启。");
                    pullswitch.setImageResource(R.drawable.switch_off);
                    MyConfig.getInstance().setpull(ispull);
                    JPushInterface.stopPush(PullswitchActivity.this);
                }
            }
        });


    }

    @Override
    public void onBackPressed() {
        // Back behaves like the back button: it only finishes the screen.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
