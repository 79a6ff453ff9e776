/*
 * Gives fragments the same statistics reporting and the same dialog helpers as BaseActivity:
 * onResume and onPause go to StatService, and one progress dialog and one toast dialog are built
 * through Tools on first use and then reused.
 */
package com.obbero.fastorder;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.obbero.fastorder.myview.MyDialog;
import com.obbero.fastorder.util.Tools;

/**
 * 所有Fragment的父类
 * 
 */
public class BaseFragment extends Fragment{
	MyDialog progressDlg;//加载框
	MyDialog toastDlg;
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	

	protected void showProgressDlg(String txt){
		if (progressDlg==null) {
			// getActivity() gives the context, so this must be called while the fragment is
			// attached to an activity.
			progressDlg=Tools.createProgressDialog(getActivity(), txt);
		}
		progressDlg.show();
	}
	
	protected void dismissProgressDlg(){
		if(progressDlg!=null && progressDlg.isShowing())progressDlg.dismiss();
	}
	
	/**
	 * The dialog built on the first call is reused with each call's text, and each call hides it
	 * again after 2000 ms.
	 */
	protected void showToastDlg(String txt){
		if (toastDlg==null) {
			toastDlg=Tools.createToastDialog(getActivity(), txt);
		}
		((TextView) toastDlg.findViewById(R.id.tools_dialog_text)).setText(txt);
		toastDlg.show();
		// Binds to the calling thread's Looper, so this must be called from a thread that has one.
		Handler h=new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismissToastDlg();
			}
		}, 2000);
	}
	protected void dismissToastDlg(){
		if(toastDlg!=null && toastDlg.isShowing())toastDlg.dismiss();
	}
}
