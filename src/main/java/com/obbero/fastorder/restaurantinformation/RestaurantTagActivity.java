/*
 * Lets the user add tags shown in a grid, up to five tags of at most eight characters each, and
 * saves them to MyConfig as a JSON array string. onResume reloads the last saved tags unless there
 * are unsaved edits, tracked by istagchanged for additions and by the adapter's istagdelete for
 * removals. Leaving with unsaved edits, by the back button or the back key, opens a dialog that
 * either discards them or calls savetag before finishing. Saving also sets MyConfig's changed
 * flag, which the info screen checks in onDestroy before sending the data to the server.
 */
package com.obbero.fastorder.restaurantinformation;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.RestaurantTagBean;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.RestaurantTagsAdapter;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.ToastAlone;
import com.obbero.fastorder.util.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅标签编辑 的 界面
 * 
 */
public class RestaurantTagActivity extends BaseActivity {
	/**
	 * Given to the adapter; savetag reads the adapter's own arrayList rather than this field.
	 */
	private List<RestaurantTagBean> arrayList = new ArrayList<RestaurantTagBean>();
	private RestaurantTagsAdapter restaurantTagsAdapter;
	/**
	 * Only ever set to true in this class, on a successful add; while set it also keeps onResume
	 * from reloading over the unsaved list.
	 */
	private boolean istagchanged;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.restauranttagactivity);
		initview();
	}

	/**
	 * 初始化各控件
	 */
	private void initview() {
		TextView save = (TextView) findViewById(R.id.save);
		Button backBtn = (Button) findViewById(R.id.back_btn);
		TextView addtagTv = (TextView) findViewById(R.id.addtag);
		final EditText edittag = (EditText) findViewById(R.id.edittag);
		GridView tagsgrid = (GridView) findViewById(R.id.tagsgrid);
		restaurantTagsAdapter = new RestaurantTagsAdapter(
				RestaurantTagActivity.this, arrayList, 2);
		tagsgrid.setAdapter(restaurantTagsAdapter);
		save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Save does not check for edits, so it sets MyConfig's changed flag every time it
				// is pressed.
				savetag();
				finish();
			}
		});
		addtagTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String tagnames = edittag.getEditableText().toString();
				// Rules in order: non-blank input, fewer than five tags, trimmed length of at most
				// eight. E.g. with four tags, "  noodle  " passes (trimmed length 6) and is stored
				// untrimmed, spaces included.
				if (tagnames != null && !tagnames.trim().equals("")) {
					if (arrayList.size() >= 5) {
						Tools.toastShort("最多五个标签");
					} else if (tagnames.trim().length() > 8) {
						Tools.toastShort("标签最多八个字");
					} else {
						istagchanged = true;
						RestaurantTagBean restaurantTagBean = new RestaurantTagBean();
						restaurantTagBean.tagName = tagnames;
						arrayList.add(restaurantTagBean);
						restaurantTagsAdapter.notifyDateSetChanged(arrayList);
						edittag.setText("");
					}
				} else {
					Tools.toastShort("输入的标签内容为空。");
				}
			}
		});
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Either flag means unsaved edits; the adapter's istagdelete covers removals made
				// in the grid.
				if (istagchanged || restaurantTagsAdapter.istagdelete) {
					showdialog();
				} else {
					finish();
				}

			}
		});
	}

	/**
	 * 保存标签
	 */
	private void savetag() {
		// Builds the format resumeTags reads, e.g. tags a and b give
		// [{"tagName":"a"},{"tagName":"b"}], and an empty list gives [].
		List<RestaurantTagBean> list = restaurantTagsAdapter.arrayList;
		JSONArray tag_array = new JSONArray();
		for (int i = 0; i < list.size(); i++) {
			JSONObject tag_object = new JSONObject();
			String tagName = list.get(i).tagName;
			try {
				tag_object.put("tagName", tagName);
				tag_array.put(tag_object);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		String jsondata = tag_array.toString();
		MyConfig.getInstance().setResTags(jsondata);
		// Marks the restaurant info as changed so that the info screen's onDestroy sends it to the
		// server.
		MyConfig.getInstance().setRestInfoChanged(true);
		ToastAlone.showToast(this, "保存成功", Toast.LENGTH_SHORT);
	}

	/**
	 * 恢复标签
	 */
	private void resumeTags() {
		// Parsed the same way as on the info screen; any failure is ignored, leaving the list as
		// it was before clear or as filled so far.
		String content = MyConfig.getInstance().getResTags();
		try {
			JSONArray jsonArr = new JSONArray(content);
			arrayList.clear();
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.opt(i);
				RestaurantTagBean bean = new RestaurantTagBean();
				bean.tagName = obj.getString("tagName");
				arrayList.add(bean);
			}
			restaurantTagsAdapter.notifyDateSetChanged(arrayList);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		// Reloads from MyConfig on each resume, replacing the in-memory list with the last saved
		// tags, unless tags were added or deleted here and not saved yet.
		if (!istagchanged && !restaurantTagsAdapter.istagdelete) {
			resumeTags();
		}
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

	@Override
	public void onBackPressed() {
		if (istagchanged || restaurantTagsAdapter.istagdelete) {
			showdialog();
		} else {
			finish();
		}
	}

	/**
	 * 确认保存的对话框
	 */
	private void showdialog() {
		// Reuses a delete-confirmation layout; its title and message views are made visible and
		// relabeled for saving.
		MyDialog confirmSaveDlg = new MyDialog(RestaurantTagActivity.this,
				261, 157, R.layout.sure_delete, R.style.My_Theme_dialog);
		Button bt_cancelone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_cancelone);
		Button bt_sureone = (Button) confirmSaveDlg
				.findViewById(R.id.bt_sureone);
		TextView tv = (TextView) confirmSaveDlg.findViewById(R.id.textView1);
		tv.setVisibility(View.VISIBLE);
		tv.setText("确认保存");
		TextView tv_save = (TextView) confirmSaveDlg.findViewById(R.id.tv_save);
		tv_save.setVisibility(View.VISIBLE);
		tv_save.setText("信息已修改，是否保存此次操作？");
		bt_cancelone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancel discards the edits: finish runs without savetag, so MyConfig keeps the
				// previously saved tags.
				confirmSaveDlg.dismiss();
				finish();
			}
		});
		bt_sureone.setText("保存");
		bt_sureone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmSaveDlg.dismiss();
				savetag();
				finish();
			}
		});
		confirmSaveDlg.show();
	}
}
