/*
 * Completion screen shown after a dish is saved, with four choices that each close it: finish,
 * back to the menu, preview the new dish, or add another. Preview forwards the id extra to
 * FoodPreviewActivity, back-to-menu also finishes each FoodPreviewActivity listed in
 * MyApplication.activitys, and add-another opens a blank FoodAddActivity.
 */
package com.obbero.fastorder.foodmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.util.MyApplication;

/*
 * 菜品管理
 * 菜品添加完成界面
 */
public class FoodAddCompleteActivity extends BaseActivity implements OnClickListener{

	private TextView tv_yulan,tv_backmenu,tv_tianjia,tv_finish;
	private Intent get_intent;
	private Button back_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.food_add_complete);
		initView();
		addLisenter();
	}

	private void initView() {
		get_intent = getIntent();
		
		tv_yulan = (TextView) findViewById(R.id.tv_yulan);
		tv_backmenu = (TextView) findViewById(R.id.tv_backmenu);
		tv_tianjia = (TextView) findViewById(R.id.tv_tianjia);
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		back_btn = (Button) findViewById(R.id.back_btn);
	}

	private void addLisenter() {
		back_btn.setOnClickListener(this);
		tv_yulan.setOnClickListener(this);
		tv_backmenu.setOnClickListener(this);
		tv_tianjia.setOnClickListener(this);
		tv_finish.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.tv_finish:
			finish();
			break;
		case R.id.tv_backmenu:
			finish();
			// Closing this screen and every open preview screen in the app registry brings the
			// user back to the screen beneath them.
			for (Activity activity : MyApplication.getInstance().activitys) {
				if(activity instanceof FoodPreviewActivity){
					activity.finish();
				}
			}
			break;
		case R.id.tv_yulan:
			//预览菜品二维码
			Intent intent = new Intent(this,FoodPreviewActivity.class);
			// The id is forwarded only when the launcher supplied one; FoodAddActivity passes it
			// after a successful save.
			if(getIntent().hasExtra("id")){
				String id=getIntent().getStringExtra("id");
				intent.putExtra("id", id);
			}
			startActivity(intent);
			finish();
			break;
		case R.id.tv_tianjia:
			//继续添加菜品
			Intent intent1 = new Intent(this,FoodAddActivity.class);
			// Opens a blank add form and closes this screen, so the back stack does not grow with
			// each added dish.
			startActivity(intent1);
			finish();
			break;
		default:
			break;
		}

	}
	
	
}
