/*
 * Looks for printers on the local IPv4 subnet by trying port 9100 on every host address that
 * shares this device's prefix. scan takes the prefix from getLocAddrIndex and starts 256 attempts,
 * each reporting to its own WFHandler. An AtomicInteger counts the outstanding attempts and a
 * shared found flag records any success. Each handler message lowers the count, and at zero
 * onNothing fires if nothing was found, followed by onFinish.
 */
package com.obbero.fastorder.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zj.wfsdk.WifiCommunication;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.conn.util.InetAddressUtils;

public class PrinterScanner
{
    private AtomicInteger count;
    private boolean found = false;

    public interface ScanCallback
    {
        void onFound(String ip);

        void onNothing();

        void onFinish();
    }

    /**
     * 扫描连接，网络内所有的IP
     * 
     * @param callback
     */
    public void scan(ScanCallback callback)
    {
        String ipIndex = getLocAddrIndex();
        String ipStr = null;
        // With no usable address the callback gets onNothing and then onFinish at once, and no
        // attempt is made.
        if (ipIndex == null)// 本机没有可用的IPv4地址，无从扫描
        {
            callback.onNothing();
            callback.onFinish();
            return;
        }
        // 连接打印机
        count = new AtomicInteger(0);
        found = false;
        for (int i = 0; i <= 255; i++)
        {
            count.getAndAdd(1);
            System.out.println("...额，第 " + i + "个");
            if (i == 213)
                System.out.println("...额，这个像。。。");
            ipStr = ipIndex + i;
            // Handler() binds to the calling thread's Looper, so scan must run on a thread that
            // has one, and every handler's messages are delivered there.
            WifiCommunication wfcon = new WifiCommunication(new WFHandler(ipStr, callback));
            wfcon.initSocket(ipStr, 9100);
        }
    }

    private class WFHandler extends Handler
    {
        private String ip;
        private ScanCallback callback;

        public WFHandler(String ip, ScanCallback callback)
        {
            this.ip = ip;
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg)
        {
            // Every message retires one attempt, success or not; what 0 means the connection
            // succeeded.
            count.getAndDecrement();
            switch (msg.what)
            {
            case 0: // 连接成功
                System.out.println("...额额找到一个:" + ip);
                found = true;
                synchronized (callback)
                {
                    callback.onFound(ip);
                }
                break;
            default:
                System.out.println("...额不是：" + ip);
                // onNothing is sent only by the last reply, and only if no earlier reply
                // succeeded.
                if (count.get() == 0)
                    if (!found)
                        synchronized (callback)
                        {

                            callback.onNothing();
                        }
                break;
            }
            if (count.get() == 0)
            {
                System.out.println("...额，结束了");
                callback.onFinish();
            }

        }
    }

    /**
     * 自动获取IP地址
     */
    public String getLocAddress()
    {
        String ipaddress = "";
        try
        {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements())
            {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements())
                {
                    InetAddress ip = inet.nextElement();
                    System.out.println("+++: " + ip.getHostAddress());
                    // Keeps the last non-loopback IPv4 address seen, skipping one fixed address.
                    // The method returns "" when no address qualifies or the interfaces cannot be
                    // read.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress()))
                    {
                        if (!ip.getHostAddress().equals("10.0.2.15"))
                            ipaddress = ip.getHostAddress();
                    }
                }
            }
        }
        catch (SocketException e)
        {
            Log.e("", "获取本地ip地址失败");
            e.printStackTrace();
        }
        System.out.println("本机IP:" + ipaddress);
        return ipaddress;

    }

    // 获取地址的前缀
    public String getLocAddrIndex()// 获取本地ip前缀
    {
        String str = getLocAddress();
        if (!str.equals(""))
        {
            return str.substring(0, str.lastIndexOf(".") + 1);
        }
        return null;
    }
}
