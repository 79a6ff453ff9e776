/*
 * Lets the user choose the network printer's IP, either by picking a printer found by a LAN scan
 * or by typing it, and then save it to MyConfig or send a test print to it. onCreate shows a
 * progress dialog, queues message 100 on mHandler six seconds ahead and starts PrinterScanner.
 * Each found IP is appended to ips, which the list adapter shares, and posts message 100 so the
 * list refreshes as printers arrive. mHandler is shared: message 100 comes from the scan and the
 * timeout, and message 0 comes from the WifiCommunication opened by the test button.
 */
package com.obbero.fastorder.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbero.bean.vo.PrinterBean;
import com.obbero.fastorder.BaseActivity;
import com.obbero.fastorder.R;
import com.obbero.fastorder.adapter.PrinterAdapter;
import com.obbero.fastorder.util.MyApplication;
import com.obbero.fastorder.util.MyConfig;
import com.obbero.fastorder.util.PrinterScanner;
import com.obbero.fastorder.util.PrinterScanner.ScanCallback;
import com.obbero.fastorder.util.StringUtil;
import com.obbero.fastorder.util.Tools;
import com.zj.wfsdk.WifiCommunication;

import java.util.ArrayList;
import java.util.List;

public class EditPrinterIpActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * Shared by reference with PrinterAdapter. Entries stay in discovery order, and a row position
	 * indexes straight into this list.
	 */
	private List<PrinterBean> ips = new ArrayList<PrinterBean>();
	private PrinterAdapter adapter;
	private EditText et_ip;
	private TextView commit_btn, btn_test;

	SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editprint);
		init();

		showProgressDlg("扫描中...");
		// Timeout for the scan dialog: if no printer is found within six seconds, message 100
		// closes the dialog and reports that none was found. It still fires after an earlier find
		// and refreshes the list once more. onDestroy removes it if it is still pending.
		mHandler.sendEmptyMessageDelayed(100, 6 * 1000);
		scanPrinter();
	}

	private void init() {
		TextView downTv = (TextView) findViewById(R.id.downtv);
		downTv.setOnClickListener(this);
		downTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		Button backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);

		TextView saveipTv = (TextView) findViewById(R.id.saveip);
		saveipTv.setOnClickListener(this);

		ListView printersLV = (ListView) findViewById(R.id.printers);
		adapter = new PrinterAdapter(this, ips);
		printersLV.setAdapter(adapter);

		et_ip = (EditText) findViewById(R.id.printnum);
		commit_btn = (TextView) findViewById(R.id.save);
		btn_test = (TextView) findViewById(R.id.btn_test);
		btn_test.setOnClickListener(this);

		et_ip.setText(MyConfig.getInstance().getPrinterIP());
		et_ip.setSelection(MyConfig.getInstance().getPrinterIP().length());

		printersLV.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				PrinterBean bean = ips.get(arg2);
				bean.isSelected = true;
				et_ip.setText(bean.ip);
				et_ip.setSelection(bean.ip.length());

				// Only the tapped row's checkbox view is checked here. The loop below clears
				// isSelected on every other bean, so the data keeps a single selection.
				printerischeck(arg1);
				try {
					for (int i = 0; i < ips.size(); i++) {
						if (arg2 != i) {
							PrinterBean bb = ips.get(i);
							bb.isSelected = false;
						}
					}
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Row view whose checkbox was last checked, kept so the next tap can uncheck it.
	 */
	private View itemView = null;

	private void printerischeck(View view) {
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);
		cb.setChecked(true);

		// On the first tap the tapped view becomes itemView, so the inequality check below is
		// false and nothing is unchecked.
		if (itemView == null) {
			itemView = view;
		}
		if (itemView != view) {
			CheckBox oldcb = (CheckBox) itemView.findViewById(R.id.checkBox1);
			oldcb.setChecked(false);
		}
		itemView = view;
	}

	private void scanPrinter() {
		PrinterScanner ps = new PrinterScanner();

		ps.scan(new ScanCallback() {
			@Override
			public void onNothing() {
				Log.e("Printer", "找不到打印机，再试试");
			}

			@Override
			public void onFound(String ip) {
				System.out.println(".....找到了打印机一台：" + ip + ".....");

				PrinterBean bean = new PrinterBean();
				bean.ip = ip;
				// A found printer is preselected when its IP equals the saved one.
				bean.isSelected = MyConfig.getInstance().getPrinterIP()
						.equals(ip);
				// The name is "打印机" + the printer's number. For example, the first printer becomes
				// "打印机1" and the third becomes "打印机3".
				bean.name = "打印机" + (ips.size() + 1);
				ips.add(bean);

				if (ips.size() > 0) {
					mHandler.sendEmptyMessage(100);
				}

			}

			@Override
			public void onFinish() {
				Log.e("Printer", "扫描完毕");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_test:
			testPrinter();
			break;
		case R.id.saveip:
			// The trimmed text is stored only if it is non-empty and passes Tools.isIPAdress.
			// Either failure shows a toast and keeps the screen open.
			String ip = et_ip.getText().toString().trim();
			if (StringUtil.isEmpty(ip)) {
				Tools.toastShow("IP不能为空", this);
				return;
			}
			if (Tools.isIPAdress(ip) == false) {
				Tools.toastShow("IP格式错误", this);
				return;
			}
			MyConfig.getInstance().setPrinterIP(ip);
			Tools.toastShort("设置成功");
			finish();
			break;
		case R.id.downtv:
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse("http://docs.example/mwd/wifi-dayinji.pdf"));
			it = Intent.createChooser(it, null);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	private void testPrinter() {

		// Validated the same way as on save, but the typed IP is tested without being saved.
		String ip = et_ip.getText().toString().trim();

		if (StringUtil.isEmpty(ip)) {
			Tools.toastShow("IP不能为空", this);

		} else {
			if (Tools.isIPAdress(ip) == false) {
				Tools.toastShow("IP格式错误", this);

			} else {
				// A new connection is made on every test. It reports back through mHandler, where
				// what 0 triggers the test print and then closes it.
				wfComm = new WifiCommunication(mHandler);

				if (ip == null || ip.equals("")) {
					Tools.toastShort("请先设置打印机IP，并保存");
				} else {
					// 9100 is the usual raw TCP printing port.
					wfComm.initSocket(ip, 9100);
				}
			}
		}
	}

	private WifiCommunication wfComm = null;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				String msginfo = "美味点-让点餐变得简单、更有乐趣！";
				msginfo += "                  \n";
				msginfo += "                  \n";
				msginfo += "                  \n";
				msginfo += "                  \n";
				msginfo += "                  \n";
				// GS V B: cut paper, padded with zero bytes
				byte[] cut = new byte[] { 0x1d, 0x56, 0x42, 0, 0, 0, 0, 0, 0, 0, 0 };
				// new String(cut) uses the default charset, but every byte is below 0x80. The
				// command therefore survives as single characters and is re-encoded unchanged by
				// the gbk send.
				msginfo += new String(cut);

				if (msginfo.length() > 0) {
					wfComm.sendMsg(msginfo, "gbk");

					byte[] nextLine = new byte[] { 0x0a, 0x0d, 0x00 };
					wfComm.sndByte(nextLine);
				}
				// The socket is closed after every test print, and the next test creates a fresh
				// WifiCommunication.
				wfComm.close();

				Toast.makeText(getApplicationContext(), "打印成功", Toast.LENGTH_SHORT).show();
				break;

			case 100:
				// Runs for each found printer and again at the timeout, so the dialog may be
				// dismissed more than once.
				dismissProgressDlg();
				if (ips.size() > 0) {
					adapter.notifyDateSetChanged(ips);
				} else {
					Tools.toastShort("没有扫描到打印机");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending scan timeout so the handler does not touch the dialog or list after the
		// activity is gone.
		mHandler.removeMessages(100);
		super.onDestroy();
	}

}
