/*
 * Sends one blocking JSON POST per call to the address in baseURL and parses the reply body as
 * JSON. configure must set baseURL first. toJson turns the parameter map, nested maps and arrays
 * into JSON values.
 */
package com.sx.tom.playktv.net;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.KtvApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 服务器请求：以 POST 发送 JSON {"api": 接口名, "params": {...}}，返回 JSON {"code", "msg", "data"}
 */
public class BaseRequest {
	/** 服务器地址，系统属性 playktv.server 优先，否则取 R.string.server_url */
	public static String baseURL = "";

	/**
	 * The system property overrides the app's string resource; an empty property counts as unset.
	 */
	public static void configure() {
		String url = System.getProperty("playktv.server");
		if (url == null || url.equals("")) {
			url = KtvApplication.getInstance().getString(R.string.server_url);
		}
		baseURL = url;
	}

	/**
	 * 参数转为 JSON：String、int 原样，String[] 与 Object[]（其中为 Map）转为数组
	 */
	static Object toJson(Object value) throws Exception {
		// String[] also matches Object[], so string arrays become JSON arrays element by element.
		if (value instanceof Object[]) {
			JSONArray array = new JSONArray();
			for (Object o : (Object[]) value) {
				array.put(toJson(o));
			}
			return array;
		}
		if (value instanceof Map) {
			JSONObject obj = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				obj.put(String.valueOf(e.getKey()), toJson(e.getValue()));
			}
			return obj;
		}
		// null becomes JSONObject.NULL so the key stays in the object.
		return value == null ? JSONObject.NULL : value;
	}

	/**
	 * 同步请求，在后台线程调用
	 */
	public static JSONObject post(String apiName, Map<Object, Object> params) throws Exception {
		JSONObject body = new JSONObject();
		body.put("api", apiName);
		body.put("params", toJson(params));

		// An empty baseURL cannot be parsed as a URL and throws, which BaseDAO reports as a
		// network failure.
		HttpURLConnection conn = (HttpURLConnection) new URL(baseURL).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();

		// Status 400 and above reads the error stream, so a JSON error body still reaches BaseDAO
		// with its code and msg.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		// Reads until the stream ends, 4096 bytes at a time. The whole body is decoded as UTF-8 at
		// once, so no character is split between chunks.
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		in.close();
		conn.disconnect();
		return new JSONObject(buf.toString("UTF-8"));
	}
}
