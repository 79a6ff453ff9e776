package com.obbero.fastorder.setting;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/** A network receipt printer for the tests: listens on address:9100 and keeps every byte it receives. */
public class PrinterFake implements Runnable {
	private final ServerSocket server = new ServerSocket();
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private int closedConnections;

	public PrinterFake(String address) throws Exception {
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), 9100));
		Thread thread = new Thread(this, "fake printer " + address);
		thread.setDaemon(true);
		thread.start();
	}

	public void run() {
		try {
			while (true) {
				Socket socket = server.accept();
				InputStream in = socket.getInputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					synchronized (this) {
						received.write(buffer, 0, n);
					}
				}
				socket.close();
				synchronized (this) {
					closedConnections++;
				}
			}
		} catch (Exception e) {
			// closed
		}
	}

	public synchronized byte[] bytes() {
		return received.toByteArray();
	}

	/** What it received, read as GBK. */
	public String text() {
		return new String(bytes(), Charset.forName("GBK"));
	}

	public synchronized int closedConnections() {
		return closedConnections;
	}

	public void close() throws Exception {
		server.close();
	}
}
