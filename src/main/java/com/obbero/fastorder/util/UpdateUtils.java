/*
 * Checks a server for a newer app build and reports whether updating is mandatory. checkUpdate
 * sends a GET with the user token to the configured update URL. It splits the text reply into
 * version code, name, download address and a list of exempt versions. The code is compared with
 * the installed versionCode from getVersionInfo. Only a newer code reaches the callback, with
 * mandatory false when the installed version is in the exempt list.
 */
package com.obbero.fastorder.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.obbero.bean.vo.UserInfoBean;
import com.obbero.config.Global;

import java.util.Arrays;

public class UpdateUtils
{
    private Context context;
    private static final String seperator = "XXVVXX";

    public UpdateUtils(Context context)
    {
        this.context = context;
    }

    /**
     * 更新回调
     */
    public interface UpdateCallback
    {
        void onNeedUpdate(boolean mandatory, String versionName, String url);
    }

    /**
     * 到服务器检查是否需要更新
     */
    public void checkUpdate(final UpdateCallback callback)
    {
        final String url = Global.getUpdateURL();
        System.out.println("----------" + url);
        // 创建一个 HttpUtils，通过 HttpUtils 可以发起请求
        if (url != null)
        {
            UserInfoBean.getUserInfo(context);
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("token", UserInfoBean.token);

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>()
            {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    // 格式：版本号 + seperator + 名称 + seperator + 下载地址 + seperator + 不强制更新的版本列表
                    String res = responseInfo.result;

                    System.out.println("++++" + res + "++++");
                    // The -1 limit keeps trailing empty parts, so a reply ending in the separator
                    // still has a fourth element holding an empty list.
                    String[] infos = res.split(seperator, -1);// -1：不强制更新的版本列表为空时也留下这一项
                    int currVersion, newVersion;
                    String newName, url, friends;

                    currVersion = getVersionInfo();
                    try
                    {
                        newVersion = Integer.parseInt(infos[0]);
                        newName = infos[1];
                        url = infos[2];
                        friends = infos[3];
                    }
                    catch (NumberFormatException | ArrayIndexOutOfBoundsException e)// 不是版本信息（错误页、空内容）
                    {
                        System.out.println("版本信息有误：" + res);
                        return;
                    }

                    if (currVersion < newVersion)// 根据版本确认是不是需要更新
                    {
                        // The list is split on runs of non-digits, so any separator between
                        // numbers works. With "10,11" and a new version 12, installed version 11
                        // gets a non-mandatory update, while version 9 gets a mandatory one.
                        if (friends != null && Arrays.asList(friends.split("\\D+")).contains(currVersion + ""))// 如果是公测版，并且当前版本为公测版，那么不强制更新
                        {
                            // A null callback is allowed; the result is then dropped.
                            if (callback != null)
                                callback.onNeedUpdate(false, newName, url);
                        }
                        else
                        {
                            if (callback != null)
                                callback.onNeedUpdate(true, newName, url);
                        }
                    }
                    else
                    {
                        System.out.println("不需要更新");
                    }

                }

                @Override
                public void onFailure(HttpException error, String msg)
                {
                    // Failures are only printed and the callback is not called.
                    System.out.println(error.getMessage() + "\n" + msg);
                }
            });
        }

    }

    /**
     * 获得当前版本
     */
    private int getVersionInfo()
    {
        try
        {
            PackageManager manager = this.context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.context.getPackageName(), 0);
            return info.versionCode;// 版本号
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Returning -1 on failure puts it below any non-negative server code, so a failed lookup
        // is treated as out of date.
        return -1;
    }

    SimpleTask task = new SimpleTask()
    {

        @Override
        protected void onPrepare()
        {

        }

        @Override
        protected void onDone()
        {

        }

        @Override
        protected void onDoing()
        {

        }
    };
}
