/*
 * Lists orders fetched from the request manager and opens a chosen one in
 * TheMenuUnSuccessActivity. Each resume clears results, shows a progress dialog and requests the
 * list with no query time. A pull-to-refresh sends the same request with the lastQueryTime from
 * the previous successful reply. onRequestFinished matches replies to mUnSuccessId, appends their
 * "results", and updates the refresh time and the hosting FoodMessageActivity's unread count.
 * onItemClick digs an order id out of the clicked entry and starts the detail activity.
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
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseFragment;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.UnSuccessMessageAdapter;
import com.obbero.fastorder.cropview.xlistview.XListView;
import com.obbero.fastorder.cropview.xlistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.HashMap;

public class UnSuccessMessageFragment extends BaseFragment implements
		OnItemClickListener, OnRequestFinishedListener {
	private View view;
	private PoCRequestManager mRequestManager;
	private XListView listview;
	private ArrayList results;
	/**
	 * Request id of the latest list request, replaced on each resume or refresh; replies with
	 * other ids are ignored.
	 */
	private int mUnSuccessId;
	private UnSuccessMessageAdapter adapter;
	/**
	 * Taken from each successful reply and sent with the next pull-to-refresh; it stays null until
	 * the first success.
	 */
	private String lastQueryTime;
	private boolean isRequesting;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.un_success_message, null);
		initView();
		setLinstener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Created after onCreateView but before onResume, which uses it; the refresh listener uses
		// it only when the user pulls.
		mRequestManager = PoCRequestManager.from(getActivity());
	}

	private void initView() {
		listview = (XListView) view.findViewById(R.id.listView1);
		results = new ArrayList();
		adapter = new UnSuccessMessageAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setPullRefreshEnable(true);
		// Pull-up loading stays off, and onLoadMore does nothing.
		listview.setPullLoadEnable(false);
		listview.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// The isRequesting flag keeps overlapping pulls from sending a second request. It
				// is reset when the matching reply arrives, failed or not, so a later pull asks
				// again.
				if (!isRequesting) {
					isRequesting = true;
					UserInfoBean.getUserInfo(getActivity());
					mUnSuccessId = mRequestManager.getOrderListCode(
							UserInfoBean.token, null, null, null, null,
							"false", null, lastQueryTime, null);
				}
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	private void setLinstener() {
		listview.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions are offset by one from results, so position 1 maps to results index 0.
		HashMap hash = (HashMap) results.get(position - 1);
		// The order id comes from the first order item of the first details entry when both exist,
		// and only then is the entry marked read with isRead "1". An empty details list falls back
		// to the entry's own "id". A first details entry without orderItems opens nothing.
		if (hash.containsKey("details")) {
			ArrayList list = (ArrayList) hash.get("details");
			if (list.size() > 0) {
				HashMap hashMap = (HashMap) list.get(0);
				if (hashMap.containsKey("orderItems")) {
					ArrayList arrayList = (ArrayList) hashMap.get("orderItems");
					if (arrayList.size() > 0) {
						HashMap hmap = (HashMap) arrayList.get(0);
						Intent intent = new Intent(getActivity(),
								TheMenuUnSuccessActivity.class);
						intent.putExtra("orderid", hmap.get("orderId")
								.toString());
						startActivity(intent);
						((HashMap) results.get(position - 1)).put("isRead", "1");
					}
				}
			}
			if (list.size() == 0) {
				if (hash.containsKey("id")) {
					Intent intent = new Intent(getActivity(),
							TheMenuUnSuccessActivity.class);
					intent.putExtra("orderid", hash.get("id").toString());
					startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onResume() {
		// The dialog is dismissed at the start of onRequestFinished, which runs for any finished
		// request.
		showProgressDlg("正在获取...");
		mRequestManager.addOnRequestFinishedListener(this);
		super.onResume();
		UserInfoBean.getUserInfo(getActivity());
		// Clearing first lets the reply rebuild the list instead of duplicating rows from the last
		// visit.
		results.clear();
		mUnSuccessId = mRequestManager.getOrderListCode(UserInfoBean.token,
				null, null, null, null, "false", null, null, null);
	}

	@Override
	public void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		dismissProgressDlg();
		// -1 signals a failed request
		if (resultCode == -1) {
			// Only the matching request clears isRequesting and stops the refresh animation, so a
			// failed pull does not block later pulls.
			if (mUnSuccessId == requestId) {
				isRequesting = false;
				listview.stopRefresh();
			}
			if (payload != null) {
				int error = payload
						.getInt("com.foxykeep.datadroid.extras.error", -1);
				NetworkErrorLog.networkErrorOperate(getActivity(), error);
			} else {
				Toast.makeText(getActivity(), "服务器出错！", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			if (mUnSuccessId == requestId) {
				int code = payload.getInt("code");
				isRequesting = false;
				// stop refresh
				listview.stopRefresh();
				if (code == 0) {
					lastQueryTime = payload.getString("lastQueryTime");
					listview.setRefreshTime(lastQueryTime);
					((FoodMessageActivity) getActivity())
							.setUnSuccessCount(payload.getInt("unreadCount"));
					// Reply rows are appended, so a refresh adds to the rows already loaded. The
					// whole results list is then passed to adapter.addData.
					results.addAll(payload.getParcelableArrayList("results"));
					if (results != null && results.size() >= 0) {
						adapter.addData(results);
						adapter.notifyDataSetChanged();
						Log.d("Log", results.toString());
					}
				} else {
					Toast.makeText(getActivity(),
							payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
}
