/*
 * Builds the two-tab home screen and runs the startup work it depends on. `onCreate` loads the
 * layout and calls `initView`, which starts `MyService`, registers the message-count receiver and
 * builds the pager and its sliding cursor. It then calls `addListener`, which needs the tab labels
 * that `initView` has just looked up. It may also offer an app update, registers a JPush alias and
 * reports it to the server, and fetches the printer page count. `setRed` keeps the tab colours,
 * dots and cursor in step with the current page. It relies on `currIndex` and `cursorOffset`,
 * which are set during view setup.
 */
package com.obbero.fastorder.homepage;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.baidu.mobstat.StatService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;
import com.obbero.fastorder.BaseFragmentActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.net.Http;
import com.obbero.fastorder.net.SimpleHttpCallback;
import com.obbero.fastorder.util.MD5;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.MyService;
import com.obbero.fastorder.util.Tools;
import com.obbero.fastorder.util.UpdateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：主页
 */
public class HomePageActivity extends BaseFragmentActivity {

	private ViewPager viewpager;
	private Fragment oneFragment;
	private Fragment twoFragment;
	private ArrayList<Fragment> fragments;
	private FragmentManager fm;
	private ImageView iv_point_one;
	private ImageView iv_point_two;
	private TextView textView1;
	private TextView textView2;

	private LinearLayout ll_four;
	private ImageView cursor;
	/**
	 * Horizontal gap in pixels between the screen edge or the other cursor and each cursor
	 * position; computed in `initView`.
	 */
	private int juliwidth;
	private DisplayMetrics displaysMetrics;
	private int width;
	private int cursourwidth;
	/**
	 * Distance in pixels the cursor slides between tab 0 and tab 1, used as the start or end x of
	 * the `TranslateAnimation` in `setRed`.
	 */
	private int cursorOffset;
	/**
	 * Index of the tab last passed to `setRed`; starts at 0, matching the cursor's initial layout
	 * position under the first tab.
	 */
	private int currIndex;
	private TextView message_number_tv;
	protected String downapkUrl;
	/**
	 * Registered in `initView` and unregistered in `onDestroy`, so the two calls must stay paired
	 * for each activity instance.
	 */
	private MyBroadcastReciver messageCountReceiver = new MyBroadcastReciver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Must run before `setContentView`, since the window feature can no longer be requested
		// once content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		fm = getSupportFragmentManager();// 必须是getSupportFragmentManager()
		setContentView(R.layout.home_page);

		initView();
		addListener();
		// 更新app
		UserInfoBean.getUserInfo(this);
		// Once the user cancels the update dialog, this flag stays set, and later home-page
		// creations skip the update check entirely.
		if (!Global.alreadyCanceledVersionUpdate) {//只提示一次更新应用
			UpdateUtils uu = new UpdateUtils(this);
			uu.checkUpdate(new UpdateUtils.UpdateCallback() {
				
				@Override
				public void onNeedUpdate(boolean isNecessary, String versionName, String url) {
					// `isNecessary` and `versionName` are ignored. Clearing `updatefirst` means
					// the dialog appears at most once while these `Global` flags keep their
					// values.
					if (Global.isVersionOCT && Global.useVersionUpdate && Global.updatefirst) {// 是不是要屏蔽更新
						Global.updatefirst = false;
						downapkUrl= url;
						showConfirmDlg();
					}
				}
			});
		}
		// 1.注册APP到极光
		registAliaForJPush();
		//2.获取打印页面默认 可用 页数
		if (Global.isVersionOCT) {
			queryPrinterPageCount();
		}
		//3.设置是否跳转到消息页面
		if (MyConfig.getInstance().getpullmsg()>0) {
			setRed(1);
			viewpager.setCurrentItem(1);
			MyConfig.getInstance().setpullmsg(0);
		}
	}

	/**
	 * Reads the print page count with the user's token; the response body is parsed directly as an
	 * integer and stored in `MyConfig`. Failures and non-OK responses do nothing.
	 */
	private void queryPrinterPageCount() {
		UserInfoBean.getUserInfo(this);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token", UserInfoBean.token);
		Http.sendGet(params, "https://api.shop.example/api/merchant/read_printCount",new SimpleHttpCallback() {
			@Override
			public void onPre() {
				
			}

			@Override
			public void onOK(String json) {
				int c = Integer.parseInt(json);
				MyConfig.getInstance().setPrintPageCount(c);
			}

			@Override
			public void onException(Exception e) {
				
			}

			@Override
			public void onBad(int code, String msg) {

			}
		});
	}

	protected String oldAlias,regId;
	/**
	 * Derives this device's push alias, sets it in JPush and, once JPush confirms, reports it to
	 * the server along with the previously stored alias. The server's answer decides whether
	 * `MyService` keeps polling.
	 */
	public void registAliaForJPush() {
		UserInfoBean.getUserInfo(this);
		regId = MyConfig.getInstance().getJPushRegisterID();
		// A stored registration ID takes precedence; only an empty stored value falls back to
		// asking JPush directly.
		if (regId.equals("")) {
			regId = JPushInterface.getRegistrationID(this);
		}
		oldAlias = MyConfig.getInstance().getOldAlia();// 如果存有不变的oldAlia
		// The alias depends only on the fixed key `production`, the registration ID and the
		// merchant number, so the same device and account always hash to the same alias.
		final String newAlia = MD5.getMD5("production" + "-" + regId + "-" + UserInfoBean.merchantNo);
		System.out.println("...alia is old Alias: " + oldAlias);
		System.out.println("...alia is newAlia: " + newAlia);
		JPushInterface.setAliasAndTags(HomePageActivity.this,newAlia, null, new TagAliasCallback() {
			@Override
			public void gotResult(int responseCode, String arg1, Set<String> arg2) {
				System.out.println("alia极光返回responseCode" + responseCode);
				System.out.println("alia极光返回arg1" + arg1);
				// A code of 0 means JPush accepted the alias; any other code only logs a message
				// and leaves `MyService.needLoopQuery` unchanged.
				if (responseCode == 0) {// 走到这里时极光已经成功
					System.out.println("alia极光注册成功");
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("token", UserInfoBean.token);
					params.addQueryStringParameter("merchantNo",UserInfoBean.merchantNo);
					// The `oldAlias` field is read when the callback runs; a null value is sent as
					// an empty string.
					params.addQueryStringParameter("oldAlias",oldAlias == null ? "" : oldAlias);
					params.addQueryStringParameter("registrationId", regId);
					params.addQueryStringParameter("versionKey","production");
					params.addQueryStringParameter("os", "android");
					System.out.println("...alia is: " + params.toString());
					System.out.println("...regId is: " + regId);
					HttpUtils http = new HttpUtils();
					// Without a registration ID the server is not told about the alias, so
					// `needLoopQuery` keeps whatever value it had.
					if (regId != null && !regId.equals("")) {
						http.send(HttpRequest.HttpMethod.GET, "https://api.shop.example/api/merchant/update_alias",
								params, new RequestCallBack<String>() {
									@Override
									public void onSuccess(ResponseInfo<String> responseInfo) {
										String json = responseInfo.result;
										System.out.println("...alia is: " + json);
										System.out.println("alia" + newAlia);
										try {
											JSONObject jo = new JSONObject(json);
											// Only a JSON reply with `code` 0 records the new
											// alias as both old and current and stops the
											// service's polling.
											if (jo.getInt("code") == 0) {// 如果成功,注册成功,关闭轮循
												MyConfig.getInstance().setOldAlia(newAlia);
												MyConfig.getInstance().setAlia(newAlia);//本地标志哪个账号绑定了终端
												MyService.needLoopQuery = false;
											} else {
												// A non-zero code, a JSON parse error or a request
												// failure all re-enable polling in `MyService`.
												MyService.needLoopQuery = true;
											}
										} catch (JSONException e) {
											e.printStackTrace();
											MyService.needLoopQuery = true;
										}
									}
									@Override
									public void onFailure(HttpException error,String msg) {
										MyService.needLoopQuery = true;
										System.out.println(error.getMessage());
									}
								});
					}
				} else {
					System.out.println("alia极光注册失败");
				}
			}
		});
	}
	
	private void addListener() {
		textView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRed(0);
				viewpager.setCurrentItem(0);
			}
		});
		textView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRed(1);
				viewpager.setCurrentItem(1);
			}
		});
	}

	/**
	 * Also starts `MyService` and registers the badge receiver, so every creation of this activity
	 * starts the service again.
	 */
	private void initView() {
		// 消息推送未打印的订单
		Intent serviceUnPrint = new Intent(this, MyService.class);
		startService(serviceUnPrint);

		// 给小圆点右上角设置数字
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("message_count_brocast");
		registerReceiver(messageCountReceiver, intentFilter);

		displaysMetrics = Tools.getDisplayMetrics(this);
		width = displaysMetrics.widthPixels;
		cursourwidth = Tools.dip2px(this, 100);
		// Two cursors of `cursourwidth` leave four equal gaps. For example, with width 1080 and
		// cursor 300, the gap is (1080 − 600) / 4 = 120 and `cursorOffset` is 120 × 2 + 300 = 540.
		// The cursor then spans 120–420 under the first half and, once slid, 660–960 under the
		// second.
		juliwidth = (width - cursourwidth * 2) / 4;
		// cursor 宽度 + 2个间距宽度
		cursorOffset = juliwidth * 2 + cursourwidth;

		viewpager = (ViewPager) findViewById(R.id.vPager);
		iv_point_one = (ImageView) findViewById(R.id.iv_point_one);
		iv_point_two = (ImageView) findViewById(R.id.iv_point_two);
		message_number_tv = (TextView) findViewById(R.id.message_number_tv);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		ll_four = (LinearLayout) findViewById(R.id.ll_four);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				cursourwidth, Tools.dip2px(this, 4));
		// The left margin places the cursor under the first tab; moving it to the second tab is
		// done only by animation in `setRed`.
		lp.setMargins(juliwidth, 0, 0, 0);
		cursor = new ImageView(this);
		cursor.setBackgroundResource(R.color.titlered);
		cursor.setLayoutParams(lp);
		ll_four.addView(cursor);

		oneFragment = new HomePageSubOneFragment();
		twoFragment = new HomePageSubTwoFragment();

		fragments = new ArrayList<Fragment>();
		fragments.add(oneFragment);
		fragments.add(twoFragment);

		viewpager.setOnPageChangeListener(new MyPagerChangeLis());
		viewpager.setAdapter(new MyPagerAdapter(fm));
	}

	class MyPagerChangeLis implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			setRed(arg0);
		}
	}

	/**
	 * Returns the two fragment instances created in `initView` instead of creating new ones, so
	 * `getCount` is always 2.
	 */
	class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragments.get(arg0);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}

	/**
	 * Called from tab clicks, page changes and startup. It colours the selected label red and its
	 * dot as selected, and resets the other tab's label and dot.
	 */
	public void setRed(int position) {
		if (position == 0) {
			textView1.setTextColor(getResources().getColor(R.color.red));
			iv_point_one.setBackgroundResource(R.drawable.select_point);
			textView2.setTextColor(getResources().getColor(android.R.color.black));
			iv_point_two.setBackgroundResource(R.drawable.no_select_point);

			// The animation runs only when the tab actually changes, judged by `currIndex`, so a
			// repeated selection of the same tab does not move the cursor.
			if (currIndex == 1) {
				Animation animation = new TranslateAnimation(cursorOffset, 0, 0, 0);
				// `setFillAfter` keeps the cursor drawn at the end position, because its layout
				// margin never changes.
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		} else {
			textView1.setTextColor(getResources().getColor(android.R.color.black));
			iv_point_one.setBackgroundResource(R.drawable.no_select_point);
			textView2.setTextColor(getResources().getColor(R.color.red));
			iv_point_two.setBackgroundResource(R.drawable.select_point);
			if (currIndex == 0) {
				Animation animation = new TranslateAnimation(0, cursorOffset,0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}
		}
		currIndex = position;
	}

	/**
	 * Updates the unread badge from the `message_count` extra. The first non-zero count seen on a
	 * given calendar day also records the day and sends a `hasOrderToday` analytics event.
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("message_count_brocast")) {
				int message_count = intent.getIntExtra("message_count", 0);
				// A missing extra defaults to 0, which hides the badge.
				if (message_count == 0) {
					message_number_tv.setVisibility(View.GONE);
				} else {
					message_number_tv.setVisibility(View.VISIBLE);
					message_number_tv.setText(message_count + "");
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
					String today = sdf.format(new Date());
					// Today's `yyyy-MM-dd` string is compared with the stored date, so the
					// analytics event is sent at most once per day until the stored value changes.
					if (!today.equals(MyConfig.getInstance().getHasOrderToday())) {
						System.out.println(today + " == "+ MyConfig.getInstance().getHasOrderToday());
						MyConfig.getInstance().setHasOrderToday();//保存今天全新
						StatService.onEvent(HomePageActivity.this, "hasOrderToday",today, 1);//记录百度
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(messageCountReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses are caught so that a confirmation appears instead of the default finish.
		// Confirming calls `MyApplication.exit`; cancelling only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle("退出应用").setMessage("确认退出应用？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}})
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int whichButton) {
							dialog.dismiss();
							MyApplication.getInstance().exit();
						}}).show();
			// Returning true marks the back key as handled, so the activity is not finished behind
			// the dialog.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 更新APP的确认
	 */
	private void showConfirmDlg() {
		// Reuses the delete-confirmation layout, showing its normally hidden `tv_save` line and
		// replacing both texts with update wording.
		final MyDialog confirmSaveDlg = new MyDialog(this, 261, 157, R.layout.sure_delete,R.style.My_Theme_dialog);
		Button bt_cancelone = (Button) confirmSaveDlg.findViewById(R.id.bt_cancelone);
		Button bt_sureone = (Button) confirmSaveDlg.findViewById(R.id.bt_sureone);
		TextView tv = (TextView) confirmSaveDlg.findViewById(R.id.textView1);
		TextView tv_save = (TextView) confirmSaveDlg.findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv.setText("是否下载新版本？");
		tv_save.setText("美味点有新版本，请选择是否下载");
		bt_cancelone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmSaveDlg.dismiss();
				// Setting this flag makes later `onCreate` calls skip `checkUpdate` for the rest
				// of the run.
				Global.alreadyCanceledVersionUpdate = true;
			}
		});
		bt_sureone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmSaveDlg.dismiss();
				// The download starts only when the update callback supplied a non-empty URL;
				// otherwise confirming just closes the dialog.
				if (downapkUrl != null && !downapkUrl.equals("")) {
					Tools.download(getApplication(), downapkUrl);
				}
			}
		});
		confirmSaveDlg.show();
	}

}
