/*
 * Uploads a product picture as a multipart POST and hands the parsed reply to a listener. Either
 * uploadImg overload starts a new thread. One encodes a Bitmap as PNG and saves it to a file
 * first; the other uploads the file at a given path. upload sends the token and the file, reads
 * the body on status 200 and passes it to doWorkResult. doWorkResult parses the JSON and calls the
 * listener on that same background thread.
 */
package com.obbero.fastorder.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obbero.bean.vo.UserInfoBean;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileProductPic {

	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	/**
	 * Static, so setTimeOut changes the timeouts for every instance, not just the one it is called
	 * on.
	 */
	private static int CONNECTION_TIME_OUT = 30 * 1000;
	private static int SOCKET_TIME_OUT = 30 * 1000;

	public void setTimeOut(int connectionTimeout, int socketTimeout) {
		CONNECTION_TIME_OUT = connectionTimeout;
		SOCKET_TIME_OUT = socketTimeout;
	}

	public void uploadImg(final Context context, final Bitmap bitmap) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Only this overload reloads user info; the path overload uses whatever token
				// UserInfoBean already holds when upload reads it.
				UserInfoBean.getUserInfo(context);
				byte[] data = ImageOperate.getBitmapByte(bitmap, "png");
				File file = null;
				file = FileOperation.saveImg(context, data);
				upload(file);
			}
		}).start();

	}

	public void uploadImg(final Context context, final String path) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				File file = new File(path);
				upload(file);
			}
		}).start();

	}

	private void upload(File file) {
		DefaultHttpClient httpclient = new DefaultHttpClient();

		HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpclient.getParams(),
				SOCKET_TIME_OUT);
		String url = "https://upload.example/api/product/uploadPic";
		HttpPost request;
		try {
			request = new HttpPost(new URI(url));
			MultipartEntity mpEntity = new MultipartEntity(); // 文件传输
			ContentBody cbFile = new FileBody(file);
			ContentBody cbToken = new StringBody(UserInfoBean.token);
			mpEntity.addPart("token", cbToken);
			mpEntity.addPart("file", cbFile);
			request.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(request);
			int check = httpResponse.getStatusLine().getStatusCode();
			HttpEntity entity = httpResponse.getEntity();
			Log.i(UPLOAD_FILE_TAG, String.valueOf(check));
			if (check == 200) {
				// getContentLength is negative when the length is unknown, so the buffer then
				// starts at 4096 chars. Either way, the buffer grows as the body is appended.
				int lenght = (int) entity.getContentLength();
				if (lenght < 0) {
					lenght = 4096;
				}
				// The reader decodes with the platform default charset.
				InputStreamReader reader = new InputStreamReader(
						entity.getContent());
				CharArrayBuffer buffer = new CharArrayBuffer(lenght);
				char[] tmp = new char[1024];
				int l;
				while ((l = reader.read(tmp)) != -1) {
					buffer.append(tmp, 0, l);
				}
				Log.e(UPLOAD_FILE_TAG, "content:" + buffer.toString());

				doWorkResult(buffer.toString(), true);
			} else
				doWorkResult(null, false);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			// Any exception, including file or network errors, reports a failure with no result,
			// just as a non-200 status does.
			doWorkResult(null, false);
		} finally {
			// Runs on every path so the client's connections are released.
			httpclient.getConnectionManager().shutdown(); // 释放连接
		}
	}

	private void doWorkResult(String result, boolean isUploadSuccess) {
		// 服务器返回的code，如果不方便使用int型的jsonobject封装了，可以更改为
		// 你需要的类型
		int code = -1;
		String smallPic = "";
		String bigPic = "";
		String message = "";
		try {
			// When the upload failed, parsing is skipped and the listener gets false, -1 and empty
			// strings.
			if (isUploadSuccess) {
				// 返回值为json结构
				// { "code":..., "message":"", "result":{ "smallPic":"", "bigPic":"" } }
				JSONObject resultObject = new JSONObject(result);
				// Each field is optional and a missing one keeps its default. For example, a reply
				// holding only code 0 yields code 0 with an empty message and empty picture paths.
				if (resultObject.has("code")) {
					code = resultObject.getInt("code");
				}
				if (resultObject.has("message")) {
					message = resultObject.getString("message");
				}
				if (resultObject.has("result")) {
					JSONObject result_object = resultObject.getJSONObject("result");
					if (result_object.has("smallPic")) {
						smallPic = result_object.getString("smallPic");
					}
					if (result_object.has("bigPic")) {
						bigPic = result_object.getString("bigPic");
					}
				}
			}

			if (listener != null) {
				listener.onResultListener(isUploadSuccess, code, smallPic,
						message, bigPic);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Malformed JSON reports a failure but keeps any message parsed before the error.
			if (listener != null) {
				listener.onResultListener(false, -1, "", message, "");
			}
		}
	}

	// 监听器
	private OnUploadFileForResultListener listener;

	public void setListener(OnUploadFileForResultListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	public interface OnUploadFileForResultListener {

		/**
		 * In this argument order smallPic comes before message, and bigPic comes last.
		 */
		void onResultListener(boolean isUploadSuccess, int code,
				String smallPic, String message, String bigPic);
	}
}
