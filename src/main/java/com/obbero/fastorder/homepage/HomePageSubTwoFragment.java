/*
 * Shows the second home page: a list of entries that each open a settings or information screen,
 * plus logout. On each resume it registers with the request manager, refreshes the bound phone
 * label from MyConfig and requests the unread message count. onRequestFinished matches that reply
 * by id and writes the count into the message label. The listener is removed in onPause, so
 * replies that arrive while paused are not shown.
 */
package com.obbero.fastorder.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseFragment;
import com.obbero.fastorder.R;
import com.obbero.fastorder.login.LoginActivity;
import com.obbero.fastorder.message.FoodMessageActivity;
import com.obbero.fastorder.restaurantinformation.RestaurantInformationActivity;
import com.obbero.fastorder.restaurantinformation.TwoDimensionalCodeActivity2;
import com.obbero.fastorder.setting.BindingPhoneActivity;
import com.obbero.fastorder.setting.EditPasswordActivity;
import com.obbero.fastorder.setting.EditPrinterIpActivity;
import com.obbero.fastorder.setting.FeedBackActivity;
import com.obbero.fastorder.setting.MyMessageActivity;
import com.obbero.fastorder.setting.PullswitchActivity;
import com.obbero.fastorder.util.MyConfig;

/**
 * 主页第二页：订单、打印机、饭店信息等各设置入口，以及退出登录
 */
public class HomePageSubTwoFragment extends BaseFragment implements View.OnClickListener, OnRequestFinishedListener {

	private View view;
	/**
	 * The two labels whose text is set in code: the bound phone number and the unread message
	 * count.
	 */
	private TextView tv_bindphone, tv_message;
	private PoCRequestManager mRequestManager;
	/**
	 * Id of the last unread count request, compared with the reply id in onRequestFinished.
	 */
	private int mUnReadId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.home_page_sub_two, null);
		mRequestManager = PoCRequestManager.from(getActivity());
		tv_bindphone = (TextView) view.findViewById(R.id.tv_bindphone);
		tv_message = (TextView) view.findViewById(R.id.tv_message);
		// Each id here gets this fragment as its click listener, and onClick has a case for each
		// one, so a new entry needs both an id here and a case there.
		int[] ids = { R.id.tv_order, R.id.tv_printer, R.id.tv_restaurant, R.id.tv_qrcode, R.id.tv_password,
				R.id.tv_bindphone, R.id.tv_feedback, R.id.tv_message, R.id.tv_pushswitch, R.id.tv_logout };
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		// 监听器是弱引用，本Fragment自己就是强引用
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
		// Read on every resume, so a number changed on another screen shows on return.
		tv_bindphone.setText("绑定手机  " + MyConfig.getInstance().getbindphone());
		// Called before UserInfoBean.token is read for the request.
		UserInfoBean.getUserInfo(getActivity());
		mUnReadId = mRequestManager.unRead(UserInfoBean.token);
	}

	@Override
	public void onPause() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// Every id registered in onCreateView sets target or, for logout, returns early, so the
		// shared startActivity below always gets a class.
		Class<?> target = null;
		switch (v.getId()) {
		case R.id.tv_order:
			target = FoodMessageActivity.class;
			break;
		case R.id.tv_printer:
			target = EditPrinterIpActivity.class;
			break;
		case R.id.tv_restaurant:
			target = RestaurantInformationActivity.class;
			break;
		case R.id.tv_qrcode:
			target = TwoDimensionalCodeActivity2.class;
			break;
		case R.id.tv_password:
			target = EditPasswordActivity.class;
			break;
		case R.id.tv_bindphone:
			target = BindingPhoneActivity.class;
			break;
		case R.id.tv_feedback:
			target = FeedBackActivity.class;
			break;
		case R.id.tv_message:
			target = MyMessageActivity.class;
			break;
		case R.id.tv_pushswitch:
			target = PullswitchActivity.class;
			break;
		case R.id.tv_logout:
			// 退出登录：清除保存的登录信息和绑定的手机，回到登录页
			UserInfoBean.userLogout(getActivity());
			MyConfig.getInstance().setbindphone("");
			startActivity(new Intent(getActivity(), LoginActivity.class));
			// Finishing the hosting activity keeps Back on the login screen from returning here.
			getActivity().finish();
			return;
		}
		// One startActivity call serves all the navigation cases above.
		startActivity(new Intent(getActivity(), target));
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// 只处理自己的未读数请求，失败时不显示数字
		if (requestId == mUnReadId && resultCode != -1 && payload.getInt("code") == 0) {
			// A count of 3 gives "系统消息  3"; a count of 0 or below shows the plain label.
			int count = payload.getInt("result");
			tv_message.setText(count > 0 ? "系统消息  " + count : "系统消息");
		}
	}
}
