/*
 * Wraps every layout set on an activity in a FrameLayout root and adds a container with id 55323
 * on top of it, which toastLong and toastShort pass to CroutonUtils as the place to show messages.
 * Resume and pause are reported to Baidu StatService. Each activity keeps one progress dialog and
 * one toast dialog; Tools builds each on its first show and later shows reuse it. showToastDlg
 * also schedules its own dismissal on a Handler.
 */
package com.obbero.fastorder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.util.Tools;
import com.obbero.fastorder.view.crouton.CroutonUtils;

/**
 * 所有Activity的父类
 * 
 */
public class BaseActivity extends Activity{
	private FrameLayout croutonContainer;
	MyDialog progressDlg;//加载框
	MyDialog toastDlg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**为了使这里的Activity也能使用CroutonUtils工具类
	 */
	@Override
	public void setContentView(int layoutResID) {
		FrameLayout root = new FrameLayout(this);
		// The root must be the content view before the layout is inflated into it, and the
		// container is added last so it is drawn above the layout.
		super.setContentView(root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Passing root as the parent attaches the inflated layout to root and applies the layout's
		// own size parameters.
		inflater.inflate(layoutResID, root);
		FrameLayout.LayoutParams layoutParamsCenter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsCenter.gravity = Gravity.CENTER;
		FrameLayout croutonContainer = new FrameLayout(this);
		croutonContainer.setLayoutParams(layoutParamsCenter);
		croutonContainer.setId(55323);
		root.addView(croutonContainer);
	}

	/**
	 * The container added here gets id 55323 too, so toastLong and toastShort find it.
	 */
	@Override
	public void setContentView(View view) {
		FrameLayout root = new FrameLayout(this);
		super.setContentView(root);
		root.addView(view);
		FrameLayout.LayoutParams layoutParamsCenter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParamsCenter.gravity = Gravity.CENTER;
		FrameLayout croutonContainer = new FrameLayout(this);
		croutonContainer.setId(55323);
		root.addView(croutonContainer, layoutParamsCenter);
	}
	
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		FrameLayout root = new FrameLayout(this);
		super.setContentView(root);
		root.addView(view, params);
		// This overload makes the container MATCH_PARENT, while the other two overloads make it
		// wrap its content.
		FrameLayout.LayoutParams layoutParamsCenter = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParamsCenter.gravity = Gravity.CENTER;
		// Only this overload stores the container in the field.
		croutonContainer = new FrameLayout(this);
		croutonContainer.setLayoutParams(layoutParamsCenter);
		croutonContainer.setId(55323);
		root.addView(croutonContainer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause below, so the statistics service sees each period in
		// which the activity is in front.
		StatService.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	

	/**
	 * txt is used only on the first call, when the dialog is created; later calls just show the
	 * dialog again.
	 */
	protected void showProgressDlg(String txt){
		if (progressDlg==null) {
			progressDlg=Tools.createProgressDialog(this,txt);
		}
		progressDlg.show();
	}
	
	protected void dismissProgressDlg(){
		// Does nothing if the dialog was never created or is not showing.
		if(progressDlg!=null && progressDlg.isShowing())progressDlg.dismiss();
	}
	
	protected void toastLong(String txt){
		CroutonUtils.showLong(this, txt, 55323);
	}
	
	protected void toastShort(String txt){
		CroutonUtils.showShort(this, txt, 55323);
	}
	
	/**
	 * The dialog is built once and shows the text of each call. flag true hides the dialog after
	 * 2000 ms, false after 1000 ms.
	 */
	protected void showToastDlg(String txt,boolean flag){
		if (toastDlg==null) {
			toastDlg=Tools.createToastDialog(this,txt);
		}
		((TextView) toastDlg.findViewById(R.id.tools_dialog_text)).setText(txt);
		toastDlg.show();
		// The Handler binds to the calling thread's Looper, so this must run on a thread that has
		// one, normally the main thread. Each call posts its own timer. With flag true at 0 ms and
		// a second call at 1500 ms, the first timer hides the dialog at 2000 ms, 500 ms after the
		// second show.
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissToastDlg();
			}
		}, flag?2000:1000);
	}
	protected void dismissToastDlg(){
		if(toastDlg!=null && toastDlg.isShowing())toastDlg.dismiss();
	}
}
