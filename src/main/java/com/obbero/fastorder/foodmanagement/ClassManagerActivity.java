/*
 * Lets the user list, add, reorder and delete food categories, check whether a name already
 * exists, and save the categories to the server in one batch. Each row is a HashMap in arrayList
 * that is shown by ClassManagerAdapter and carries id, name, orderNo and an operate code. The
 * operate code is 1 for rows added here, 2 for rows loaded from the server, and 3 for rows queued
 * in remove_list for deletion. Requests go through PoCRequestManager, and onRequestFinished routes
 * each result by comparing its id with the stored request ids. Leaving with changes recorded by
 * ismodify or by the adapter's own flag first asks whether to save.
 */
package com.obbero.fastorder.foodmanagement;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.UserInfoBean;
import com.obbero.datadroid.manager.NetworkErrorLog;
import com.obbero.datadroid.manager.PoCRequestManager;
import com.obbero.datadroid.manager.PoCRequestManager.OnRequestFinishedListener;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.ClassManagerAdapter;
import com.obbero.fastorder.adapter.ClassManagerAdapter.MyClicker;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.StringUtil;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the adapter's row-button callback (myClick), the click handler for the back, save and
 * icon add buttons, and the listener for request results.
 */
public class ClassManagerActivity extends BaseActivity implements MyClicker,
		OnClickListener, OnRequestFinishedListener {

	private DragSortListView class_listview;
	private RelativeLayout iv_empty;
	private TextView tv_add, commit_btn;
	private Button back_btn;
	private ClassManagerAdapter class_adapter;
	/**
	 * Ids returned by the last list, save and name-check requests; onRequestFinished compares each
	 * finished request against these to choose its handler.
	 */
	private int mRequestId, mSaveRequestId, mExistNameRequestId;
	private PoCRequestManager mRequestManager;
	//保存是否进行了修改操作
	private boolean ismodify;
	// 保存删除的list
	private ArrayList remove_list;
	private ArrayList arrayList;
	/**
	 * token and name hold the signed-in user's token and user name; jsondata is the last JSON
	 * array built for saving; class_id is the id of the row whose name was last checked.
	 */
	private String token, name, jsondata, class_id;
	private MyDialog dlgAddCategory;
	
	/**
	 * Count is refreshed on load, add and delete. A delete of a row with an empty id (added and
	 * not saved yet) is dropped locally and never sent to the server.
	 */
	private int count;

	private String class_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.class_manager);
		initView();
		addLisenter();
	}

	/**
	 * 首次进入时显示引导
	 */
	private void guidance() {
		// Runs after each successful list load, but the guide appears only when rows exist and the
		// first-visit flag is still set; clearing the flag makes it show once.
		if (arrayList != null && arrayList.size() > 0) {
			// 判断是否第一次进入
			if (MyConfig.getInstance().getfirstclass()) {
				new GuidanceDialog(ClassManagerActivity.this, 1).show();
				MyConfig.getInstance().setfirstclass(false);
			}
		}
	}

	private void initView() {
		mRequestManager = PoCRequestManager.from(this);
		back_btn = (Button) findViewById(R.id.back_btn);
		commit_btn = (TextView) findViewById(R.id.tv_manager);
		tv_add = (TextView) findViewById(R.id.tv_add);
		class_listview = (DragSortListView) findViewById(R.id.class_listview);
		iv_empty = (RelativeLayout) findViewById(R.id.iv_empty);
		arrayList = new ArrayList();
		remove_list = new ArrayList();

		ImageView iv_add = (ImageView) findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);

		class_adapter = new ClassManagerAdapter(arrayList, this, this);

		class_listview.setAdapter(class_adapter);
		// 获取token
		UserInfoBean.getUserInfo(this);
		// The static token and username are read right after getUserInfo; if either is empty, no
		// list request or progress dialog is started and the screen keeps its initial layout.
		token = UserInfoBean.token;
		name = UserInfoBean.username;
		if (!StringUtil.isEmpty(token)&& !StringUtil.isEmpty(name)) {
			showProgressDlg("正在获取...");
			mRequestId = mRequestManager.categoryList(token,name);
		}
	}

	private void addOneCategory(String categoryName) {
		//修改标志位
		ismodify=true;
		HashMap map = new HashMap();
		// An empty id marks a row that exists only here; orderNo is the current size, so with
		// three rows the new one gets "3" and goes at the end.
		map.put("id", "");
		map.put("name", categoryName);
		map.put("orderNo", arrayList.size()+"");
		//新增操作
		map.put("operate", "1");
		arrayList.add(map);
		// Count now includes the new entry; its empty id keeps a delete of it out of remove_list.
		count=arrayList.size();
		if (count > 0) {
			iv_empty.setVisibility(View.GONE);
			((View) iv_empty.getParent()).setBackgroundResource(R.color.all_back);
			class_listview.setVisibility(View.VISIBLE);
			class_adapter.notifyDataSetChanged();
		} else {
			iv_empty.setVisibility(View.VISIBLE);
			((View) iv_empty.getParent()).setBackgroundColor(Color.WHITE);
			class_listview.setVisibility(View.GONE);
		}
	}

	private void addLisenter() {
		class_listview.setDropListener(onDrop);
		class_listview.setDragScrollProfile(ssProfile);
		back_btn.setOnClickListener(this);
		commit_btn.setOnClickListener(this);
		tv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 添加分类
				showAddDlg();
			}
		});
	}
	
	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Leaves at once only when neither this screen nor the adapter has recorded a change;
		// otherwise the save prompt decides.
		if(!ismodify&&!class_adapter.ismodify){
			finish();
		}else{
			showdialogs();
		}
	}

	/**
	 * 询问用户是否保存对分类的修改
	 */
	private void showdialogs() {
		// Save clears isJustDelete so that a successful save finishes the screen; the other button
		// finishes without sending, so unsaved adds, reorders and queued deletions are not sent.
		MyDialog confirmSaveDlg = new MyDialog(this, 261, 157,
				R.layout.sure_delete, R.style.My_Theme_dialog);
		Button bt_cancelone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_cancelone);
		Button bt_sureone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_sureone);
		TextView tv= (TextView) confirmSaveDlg.findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);
		tv.setText("确认保存");
		TextView tv_save = (TextView) confirmSaveDlg.findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText("分类信息已修改，是否保存此次操作？");
		bt_sureone.setText("保存");
		bt_sureone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isJustDelete=false;
				commitData();
				// The save callback finishes; a failed save leaves the screen open.
				confirmSaveDlg.dismiss();
			}
		});
		bt_cancelone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		confirmSaveDlg.show();
		
	}

	/**
	 * 显示添加分类的Dialog
	 */
	private void showAddDlg() {
		dlgAddCategory = new MyDialog(this, 261, 230,
				R.layout.dlg_add_category, R.style.My_Theme_dialog);
		Button btn_sure, btn_cancel;
		btn_sure = (Button) dlgAddCategory.findViewById(R.id.btn_sure);
		btn_cancel = (Button) dlgAddCategory.findViewById(R.id.btn_cancel);
		EditText et_name = (EditText) dlgAddCategory.findViewById(R.id.et_name);

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dlgAddCategory.dismiss();
			}
		});
		btn_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only an exactly empty text is skipped, with no trimming; the dialog closes
				// either way.
				String name = et_name.getText().toString();
				if (!name.equals("")) {
					addOneCategory(name);
				}
				dlgAddCategory.dismiss();
			}
		});

		dlgAddCategory.show();
	}

	@Override
	protected void onResume() {

		// Registered on every resume and removed only in onDestroy, not on pause.
		mRequestManager.addOnRequestFinishedListener(this);

		super.onResume();
	}

	@Override
	public void myClick(View v, int gongneng, int position) {
		// gongneng 0 opens the delete popup for that position; 1 sends a name-exists check for
		// that row.
		switch (gongneng) {

		case 0:
			deletePosition = position;
			showDeletePop();
			break;
		case 1:
			HashMap map = (HashMap) arrayList.get(position);
			UserInfoBean.getUserInfo(ClassManagerActivity.this);
			token = UserInfoBean.token;
			// class_id and class_name keep their previous values when the row lacks the key; a row
			// added here sends an empty id.
			if(map.containsKey("id")){
				class_id=map.get("id").toString();
			}
			if (map.containsKey("name")) {
				class_name = map.get("name").toString();
			}
			if (!StringUtil.isEmpty(token) && !StringUtil.isEmpty(class_name)) {
				mExistNameRequestId = mRequestManager.categoryNameExists(token,class_id,
						class_name);
			}
			break;

		}
	}

	/**
	 * Held in a field so the listeners created in showDeletePop can dismiss the popup.
	 */
	PopupWindow pw;

	private void showDeletePop() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View menuView = inflater.inflate(R.layout.food_delete_category, null,
				true);
		pw = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pw.setContentView(menuView);
		pw.setBackgroundDrawable(new ColorDrawable(0x55000000));
		pw.setOutsideTouchable(false);
		pw.showAtLocation(
				(View) findViewById(R.id.class_listview),
				android.view.Gravity.BOTTOM
						| android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
		pw.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		pw.setFocusable(true);
		pw.showAsDropDown(menuView);
		pw.setAnimationStyle(R.style.PopupAnimation);
		pw.update();
		Button btn_delete = (Button) menuView.findViewById(R.id.btn_delete);
		Button cancel = (Button) menuView.findViewById(R.id.cancel);
		// Tapping the popup's own background closes it without deleting, as the cancel button
		// does.
		menuView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				pw.dismiss();

			}
		});
		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// deletePosition stays -1 until myClick picks a row and is reset after each
				// delete.
				if (deletePosition != -1) {
					if ("".equals(((HashMap) arrayList.get(deletePosition)).get("id"))) {
						arrayList.remove(deletePosition);
						class_adapter.notifyDataSetChanged();
					} else {
						// The row is queued before it is removed because after the remove the same
						// position refers to the next row.
						remove_list.add(arrayList.get(deletePosition));
						arrayList.remove(deletePosition);
						class_adapter.notifyDataSetChanged();
					}
					deletePosition = -1;
					pw.dismiss();
					// 删除完成后保存数据
					count=arrayList.size();
					if (count > 0) {
						iv_empty.setVisibility(View.GONE);
						((View) iv_empty.getParent()).setBackgroundResource(R.color.all_back);
						class_listview.setVisibility(View.VISIBLE);
						class_adapter.notifyDataSetChanged();
					} else {
						iv_empty.setVisibility(View.VISIBLE);
						((View) iv_empty.getParent()).setBackgroundColor(Color.WHITE);
						class_listview.setVisibility(View.GONE);
					}
					// isJustDelete makes a successful save reload the list instead of finishing;
					// commitData also sends every current row, so unsaved adds and reorders go out
					// with the delete.
					isJustDelete=true;
					commitData();
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pw.dismiss();

			}
		});

	}

	/**
	 * Cancel only dismisses; Save commits without dismissing this dialog, and a successful save
	 * finishes the activity.
	 */
	private void showdialog() {
		final MyDialog confirmSaveDlg = new MyDialog(this, 261, 157,
				R.layout.sure_delete, R.style.My_Theme_dialog);
		Button bt_cancelone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_cancelone);
		Button bt_sureone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_sureone);
		TextView tv= (TextView) confirmSaveDlg.findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);
		tv.setText("确认保存");
		TextView tv_save = (TextView) confirmSaveDlg.findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText("菜品分类已更改，是否保存？");
		bt_cancelone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				confirmSaveDlg.dismiss();

			}
		});
		bt_sureone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				isJustDelete=false;
				commitData();
			}
		});
		confirmSaveDlg.show();
	}

	/**
	 * 向服务器发送数据，保存菜品分类
	 */
	private void commitData() {
		// orderNo is rewritten from list position so the saved order matches the screen: rows A,
		// B, C with C dragged to the top become C "0", A "1", B "2". Queued deletions keep their
		// old orderNo.
		for (int i = 0; i < arrayList.size(); i++) {
			((HashMap) arrayList.get(i)).put("orderNo", i + "");
		}

		// Marking happens on each commit rather than at delete time, so every queued row gets "3"
		// here and its earlier "2" is overwritten.
		for (int i = 0; i < remove_list.size(); i++) {
			// 标记删除操作
			((HashMap) remove_list.get(i)).put("operate", "3");
		}

		// Deleted items are appended with operate "3" so the server gets them in the same array.
		// They are removed again once the payload is built.
		arrayList.addAll(remove_list);

		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < arrayList.size(); i++) {
				JSONObject object = new JSONObject();
				HashMap oldmap = (HashMap) arrayList.get(i);
				// A row with no name key or an empty name is left out of the array entirely, even
				// when it is queued for deletion.
				if(oldmap.containsKey("name")){
					String name =oldmap.get("name").toString();
					if(!StringUtil.isEmpty(name)){
						object.put("name", name);
						if (oldmap.containsKey("id")) {
							String id = oldmap.get("id").toString();
							object.put("id", id);
						}
						if (oldmap.containsKey("orderNo")) {
							String orderNo =oldmap.get("orderNo").toString();
							object.put("orderNo", orderNo);
						}
						if (oldmap.containsKey("operate")) {
							String operate =oldmap.get("operate").toString();
							object.put("operate", operate);
						}
						array.put(object);
					}
				}

			}
			UserInfoBean.getUserInfo(ClassManagerActivity.this);
			token = UserInfoBean.token;
			jsondata = array.toString();
			// If there is no token, the method returns early; the deleted items appended above are
			// taken out of arrayList again and stay queued in remove_list.
			if (StringUtil.isEmpty(token) || StringUtil.isEmpty(jsondata)) {
				arrayList.removeAll(remove_list);
				return;
			}
			// The result arrives later in onRequestFinished; remove_list is cleared only after a
			// successful delete save, so until then queued deletions are sent again by each
			// commit.
			mSaveRequestId = mRequestManager.categorySave(token, jsondata);
			// 提交后将删除掉的数据从arrayList中移除
			arrayList.removeAll(remove_list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 是否只进行了删除操作
	private boolean isJustDelete=false;

	@Override
	public void onClick(View v) {
		// The back button follows the same rule as onBackPressed; tv_manager saves at once with
		// isJustDelete false, so a successful save finishes the screen.
		switch (v.getId()) {
		case R.id.back_btn:
			if(!ismodify&&!class_adapter.ismodify){
				finish();
			}else{
				showdialogs();
			}
			break;
		case R.id.tv_manager:
			isJustDelete=false;
			commitData();
			break;

		case R.id.iv_add:

			showAddDlg();
			break;

		}
	}

	/**
	 * Moves the dragged row to its drop position and renumbers orderNo. For rows A, B, C, drop(0,
	 * 2) removes A to leave B, C and then inserts it at 2, giving B, C, A with orders 0, 1, 2.
	 */
	private DropListener onDrop = new DropListener() {

		@Override
		public void drop(int from, int to) {
			//修改标志位
			ismodify=true;
			HashMap item = (HashMap) class_adapter.getItem(from);
			arrayList.remove(item);
			arrayList.add(to, item);
			class_adapter.notifyDataSetChanged();
			for (int i = 0; i < arrayList.size(); i++) {
				((HashMap) arrayList.get(i)).put("orderNo", i + "");
			}
		}
	};

	private DragScrollProfile ssProfile = new DragScrollProfile() {
		// Any drag scroll marks the list modified, even if no drop follows. With a weight w over
		// 0.8 the speed is the row count divided by 0.001, so 12 rows give 12000; otherwise it is
		// 10 times w, so 0.5 gives 5.
		@Override
		public float getSpeed(float w, long t) {
			//修改标志位
			ismodify=true;
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) class_adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	private int deletePosition = -1;

	@Override
	protected void onDestroy() {
		mRequestManager.removeOnRequestFinishedListener(this);
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(int requestId, int resultCode, Bundle payload) {
		// The progress dialog is dismissed for every finished request, including saves and name
		// checks, which never show one.
		dismissProgressDlg();
		// A resultCode of -1 is handled as failure: the error code from the payload, defaulting to
		// -1, goes to NetworkErrorLog, and with no payload a generic error toast is shown.
		if (resultCode == -1) {
			if (payload != null) {
				int errorCode = payload.getInt("com.foxykeep.datadroid.extras.error",
						-1);
				NetworkErrorLog.networkErrorOperate(
						getApplicationContext(), errorCode);
			} else {
				Toast.makeText(ClassManagerActivity.this, "服务器出错！", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			// The three checks are separate ifs, each reading its own code from the payload; a
			// handler acts when its stored id equals requestId.
			if (mRequestId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					// Loaded categories replace the rows and all get operate "2", so the first save
					// sends them back with that value.
					arrayList.clear();
					// The server rows replace the whole list, including any local additions not
					// yet saved.
					arrayList.addAll(payload.getParcelableArrayList("results"));
					for (int i = 0; i < arrayList.size(); i++) {
						((HashMap) arrayList.get(i)).put("operate", "2");
					}
					count=arrayList.size();
					if (count > 0) {
						iv_empty.setVisibility(View.GONE);
						((View) iv_empty.getParent()).setBackgroundResource(R.color.all_back);
						class_listview.setVisibility(View.VISIBLE);
						class_adapter.notifyDataSetChanged();
					} else {
						iv_empty.setVisibility(View.VISIBLE);
						((View) iv_empty.getParent()).setBackgroundColor(Color.WHITE);
						class_listview.setVisibility(View.GONE);
					}
					// 首次进入显示引导界面
					guidance();
				} else {
					// 显示错误消息
					Toast.makeText(ClassManagerActivity.this,
							payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (mSaveRequestId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					if(!isJustDelete){
						Toast.makeText(getApplicationContext(), "保存成功",
								Toast.LENGTH_LONG).show();
						finish();
					}else{
						Toast.makeText(getApplicationContext(), "删除成功",
								Toast.LENGTH_LONG).show();
						// 删除已提交：重新取列表，每行带上服务器的id
						remove_list.clear();
						showProgressDlg("正在获取...");
						// name is the user name field set in initView; the local name variables in
						// commitData and the add dialog shadow it and leave it unchanged.
						mRequestId = mRequestManager.categoryList(token,name);
					}
				} else {
					// 显示错误消息
					Toast.makeText(ClassManagerActivity.this,
							payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
			if (mExistNameRequestId == requestId) {
				int code = payload.getInt("code");
				if (code == 0) {
					// A true result means the name is taken and shows a toast; false shows
					// nothing.
					boolean result =payload.getBoolean("result");
					if(result){ //添加失败
						Toast.makeText(ClassManagerActivity.this, "类名已存在！", Toast.LENGTH_SHORT).show();
					}
				}  else {
					// 显示错误消息
					Toast.makeText(ClassManagerActivity.this,
							payload.getString("message"), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}
	
}
