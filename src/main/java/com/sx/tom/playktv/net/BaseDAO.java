/*
 * Subclasses build their params and call loadData. The request runs on this DAO's single worker
 * thread, and the outcome is posted to the main thread. There dealJsonResult parses it and exactly
 * one listener method is called. errorMessage holds the text of the latest outcome.
 */
package com.sx.tom.playktv.net;

import android.os.Handler;
import android.os.Looper;

import com.sx.tom.playktv.util.L;

import org.json.JSONObject;

import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 接口基类：loadData 在本 DAO 的后台线程上依次请求服务器，返回按请求的顺序在主线程由 dealJsonResult 解析，
 * 随即通知监听者
 */
public abstract class BaseDAO {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 本 DAO 的请求一个接一个发送，空闲时线程退出 */
	private final ThreadPoolExecutor requests = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	{
		// Lets the only thread end after 10 s idle, so an unused DAO holds no thread.
		requests.allowCoreThreadTimeOut(true);
	}

	protected BaseDAOListener resultListener;
	protected String errorMessage = "";

	public void setResultListener(BaseDAOListener listener) {
		resultListener = listener;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * 解析服务器返回的 JSON（code 为 0 时调用）
	 */
	public abstract void dealJsonResult(JSONObject result) throws Exception;

	protected void loadData(final String apiName, final TreeMap<Object, Object> params) {
		requests.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject answer = null;
				Exception error = null;
				try {
					answer = BaseRequest.post(apiName, params);
				} catch (Exception e) {
					error = e;
				}
				final JSONObject result = answer;
				final Exception failure = error;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						boolean ok = false;
						String message = "";
						try {
							if (failure != null) {
								throw failure;
							}
							// Defaults the message before the code test, so a reply with a
							// non-zero or missing code fails with the server's msg.
							message = result.optString("msg", "请求失败");
							if (result.optInt("code", -1) == 0) {
								// Set before parsing, so an exception thrown by dealJsonResult
								// leaves this text. It is cleared only after parsing succeeds.
								message = "数据解析失败";
								dealJsonResult(result);
								ok = true;
								message = "";
							}
						} catch (java.io.IOException e) {
							L.d(apiName + " " + e);
							// Covers connection and stream errors thrown by BaseRequest.post.
							message = "网络连接失败，请稍后重试";
						} catch (Exception e) {
							L.d(apiName + " " + e);
							// Keeps a server or parse message already chosen; only errors raised
							// before any reply was read get the generic text.
							if (message.equals("")) {
								message = "数据解析失败";
							}
						}
						// Stored even when no listener is set, so getErrorMessage always reflects
						// the latest outcome.
						errorMessage = message;
						if (resultListener == null) {
							return;
						}
						if (ok) {
							resultListener.onDataLoaded(BaseDAO.this);
						} else {
							resultListener.onDataFailed(BaseDAO.this);
						}
					}
				});
			}
		});
	}
}
