// Stand-in for the Zijiang Wi-Fi receipt-printer SDK (com.zj.wfsdk.WifiCommunication): a raw TCP connection to the
// printer. It connects ONLY to loopback addresses (127.x.x.x) and the addresses that this machine's own interfaces
// hold: for any other address it answers what 2 (could not connect) at once, so that nothing is sent off this
// machine. initSocket connects off the main thread with a 3 s timeout and posts what 0 (connected) or 2 (could not
// connect) to the handler; the writes and close() run after it, in their order, on the same single background thread.
package com.zj.wfsdk;

import android.os.Handler;

import org.apache.http.conn.util.InetAddressUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WifiCommunication {
	private final Handler handler;
	// one thread at most, ended when idle (the printer scan makes 256 of these)
	private final ExecutorService worker = new ThreadPoolExecutor(0, 1, 3, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
	private Socket socket;

	public WifiCommunication(Handler handler) {
		this.handler = handler;
	}

	public void initSocket(final String ip, final int port) {
		if (!onThisMachine(ip)) {
			handler.sendEmptyMessage(2);
			return;
		}
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Socket s = new Socket();
					s.connect(new InetSocketAddress(ip, port), 3000);
					socket = s;
					handler.sendEmptyMessage(0);
				} catch (IOException e) {
					handler.sendEmptyMessage(2);
				}
			}
		});
	}

	private static boolean onThisMachine(String ip) {
		try {
			return InetAddressUtils.isIPv4Address(ip)
					&& (ip.startsWith("127.") || NetworkInterface.getByInetAddress(InetAddress.getByName(ip)) != null);
		} catch (IOException e) {
			return false;
		}
	}

	public void sendMsg(String text, String charset) {
		try {
			sndByte(text.getBytes(charset));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void sndByte(final byte[] bytes) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					OutputStream out = socket.getOutputStream();
					out.write(bytes);
					out.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void close() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
