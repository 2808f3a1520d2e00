package com.sx.tom.playktv.net;

import android.os.Handler;
import android.os.Looper;

import com.sx.tom.playktv.util.L;

import org.json.JSONObject;

import java.util.TreeMap;

/**
 * 接口基类：loadData 在后台线程请求服务器，dealJsonResult 解析返回，结果在主线程通知监听者
 */
public abstract class BaseDAO {
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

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
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				String message = "";
				try {
					JSONObject result = BaseRequest.post(apiName, params);
					message = result.optString("msg", "请求失败");
					if (result.optInt("code", -1) == 0) {
						message = "数据解析失败";
						dealJsonResult(result);
						ok = true;
						message = "";
					}
				} catch (java.io.IOException e) {
					L.d(apiName + " " + e);
					message = "网络连接失败，请稍后重试";
				} catch (Exception e) {
					L.d(apiName + " " + e);
					if (message.equals("")) {
						message = "数据解析失败";
					}
				}
				final boolean success = ok;
				final String msg = message;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						errorMessage = msg;
						if (resultListener == null) {
							return;
						}
						if (success) {
							resultListener.onDataLoaded(BaseDAO.this);
						} else {
							resultListener.onDataFailed(BaseDAO.this);
						}
					}
				});
			}
		}).start();
	}
}
