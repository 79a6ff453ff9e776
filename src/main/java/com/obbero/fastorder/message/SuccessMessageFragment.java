/*
 * Shows a list of orders inside a FoodMessageActivity and reloads it from the server each time the
 * fragment resumes. onActivityCreated sets up the request manager and user info, onResume
 * registers for results and calls getOrderListCode1 with its fifth filter "true", and
 * onRequestFinished puts the returned rows into the adapter and passes unreadCount to the host
 * activity. Tapping a row opens TheMenuSuccessActivity with the orderId from that row's first
 * detail's first order item.
 */
package com.obbero.fastorder.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseFragment;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.SuccessMessageAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SuccessMessageFragment extends BaseFragment implements
		OnItemClickListener, OnRequestFinishedListener {

	private View view;
	private ListView listview;
	/**
	 * Empty list given to the adapter at creation; responses replace the rows through addData.
	 */
	private ArrayList list;
	private SuccessMessageAdapter adapter;
	private PoCRequestManager mRequestManager;
	private int mSuccessId;
	/**
	 * Rows of the last successful response, read by position on a tap; while it is null or empty,
	 * taps do nothing.
	 */
	private ArrayList results;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.success_message, null);
		initView();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// onActivityCreated runs before onResume, so the manager and token exist when the first
		// request is sent.
		mRequestManager = PoCRequestManager.from(getActivity());
		UserInfoBean.getUserInfo(getActivity());
	}

	private void initView() {
		listview = (ListView) view.findViewById(R.id.listView1);
		listview.setOnItemClickListener(this);
		list = new ArrayList();
		adapter = new SuccessMessageAdapter(getActivity(), list);
		listview.setAdapter(adapter);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		// A missing key or an empty details or orderItems list ends the tap without opening
		// anything.
		if (results != null && results.size() > 0) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> hashMap = (HashMap<String, Object>) results
					.get(position);
			if (hashMap.containsKey("details")) {
				ArrayList arrayList = (ArrayList) hashMap.get("details");
				if (arrayList.size() > 0) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> hashMap2 = (HashMap<String, Object>) arrayList
							.get(0);
					if (hashMap2.containsKey("orderItems")) {
						ArrayList arrayList2 = (ArrayList) hashMap2
								.get("orderItems");
						if (arrayList2.size() > 0) {
							@SuppressWarnings("unchecked")
							HashMap<String, Object> hashMap3 = (HashMap<String, Object>) arrayList2
									.get(0);
							Intent intent = new Intent(getActivity(),
									TheMenuSuccessActivity.class);
							intent.putExtra("orderid", hashMap3.get("orderId")
									.toString());
							startActivity(intent);
						}
					}
				}

			}
		}
	}

	@Override
	public void onResume() {
		// The listener is registered before the request so its response is delivered; repeating
		// the request on each resume refreshes the list when returning from the detail screen.
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
		mSuccessId = mRequestManager.getOrderListCode1(UserInfoBean.token,
				null, null, null, null, "true", null, null, null);

	}

	@Override
	public void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		if (resultCode == -1) {
			if (payload != null) {
				int errorType = payload.getInt(
						"com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getActivity(), errorType);
			} else {
				Toast.makeText(getActivity(), "服务器出错！", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		// Only the latest list request is handled; responses to other requests are ignored here.
		if (mSuccessId == requestId) {
			int code = payload.getInt("code");
			if (code == 0) {
				((FoodMessageActivity) getActivity()).setUnSuccessCount(payload.getInt("unreadCount"));
				results = payload.getParcelableArrayList("results");
				adapter.addData(results);
				System.out.println("-----" + results.size());
				adapter.notifyDataSetChanged();
				Log.d("Log", results.toString());
			} else {
				Toast.makeText(getActivity(), payload.getString("message"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
