/*
 * Runs one JSON POST off the main thread and hands the parsed reply back on it. onPreExecute shows
 * an optional dialog and spinner. doInBackground sends the body, reads the whole response, parses
 * it into a map and sets code. onPostExecute removes the indicators, lets a subclass keep its part
 * through onResult, then calls the callback. Any exception in sending or parsing gives a null
 * reply, which becomes onFailed.
 */
package com.mx.talbetia.lord.network.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.gson.reflect.TypeToken;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.interfaces.TaskCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 网络任务的公共部分:把请求的 JSON POST 到地址,读出回复的 code,由子类保存 result 中它要的部分,
 * 再回调。服务器连不上或回复读不出时回调 onFailed()。
 */
public class BaseTask extends AsyncTask<TaskCallback, Void, HashMap<String, Object>> {
	/**
	 * Set in the background before onPostExecute runs, and subclasses compare it with 1000. It
	 * stays 0 when the reply never parsed.
	 */
	public int code;
	private String message;
	private Context context;
	private ViewGroup group;
	private String json;
	private String url;
	private TaskCallback callback;
	private ProgressDialog progressDialog;
	private ProgressBar loading;

	public BaseTask(String message, Context context, ViewGroup group, String json, String url) {
		this.message = message;
		this.context = context;
		this.group = group;
		this.json = json;
		this.url = url;
	}

	@Override
	protected void onPreExecute() {
		// A null or empty message shows no dialog.
		if (message != null && message.length() != 0) {
			progressDialog = ProgressDialog.show(context, null, message);
		}
		// A null group means no spinner; otherwise it is added here and removed in onPostExecute.
		if (group != null) {
			loading = new ProgressBar(context);
			group.addView(loading);
		}
	}

	@Override
	protected HashMap<String, Object> doInBackground(TaskCallback... params) {
		// Precondition: execute(callback) must pass the callback as the first argument.
		callback = params[0];
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// These are 10 s to connect and 20 s per read; a timeout throws and ends as onFailed.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			// Sends the request JSON as UTF-8, matching the declared charset.
			out.write(json.getBytes("UTF-8"));
			out.close();
			// An HTTP error status of 400 or above makes getInputStream throw, so that also ends
			// as onFailed.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// Copies 4096-byte chunks until end of stream, so the whole body is read before
			// parsing.
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			HashMap<String, Object> reply = JsonHelper.fromJson(body.toString("UTF-8"),
					new TypeToken<HashMap<String, Object>>() {
					});
			// The reply's code must be a string value such as "1000". A missing or non-string code
			// throws, and the reply then counts as failed.
			code = Integer.parseInt((String) reply.get("code"));
			return reply;
		} catch (Exception e) {
			return null;
		}
	}

	/** 在主线程保存回复中本任务要的部分 */
	protected void onResult(HashMap<String, Object> reply) {
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> reply) {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (group != null) {
			group.removeView(loading);
		}
		// Success here only means the reply parsed, so onSucceed also runs for codes other than
		// 1000.
		if (reply == null) {
			callback.onFailed();
		} else {
			onResult(reply);
			callback.onSucceed();
		}
	}
}
