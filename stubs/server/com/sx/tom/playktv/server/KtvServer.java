/*
 * Stand-in for the app's own server, which can't be had: a small HTTP server on the loopback
 * address (the JDK's com.sun.net.httpserver) that speaks the protocol of net.BaseRequest and answers
 * each apiName from an in-memory Store (seed.json beside this file, plus what earlier calls stored).
 *   POST /api      {"api": name, "params": {...}}  ->  {"code": 0, "msg": "", "data": ...}
 *                  an error answers {"code": non-zero, "msg": text the app shows}
 *   GET  /files/X  a file the stand-in serves (the update package, uploaded photos)
 *   POST /upload   photo uploads (Qiniu form upload: token, key, file) -> {"key", "hash"}
 *   GET  /agreement the user agreement that the register screen shows
 */
package com.sx.tom.playktv.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class KtvServer {

	/** One call of the protocol: gets the params, returns the "data" of the answer. */
	public interface Api {
		Object call(JSONObject params) throws Exception;
	}

	/** An answer with a non-zero code and a message for the user. */
	public static class ApiError extends Exception {
		public ApiError(String msg) {
			super(msg);
		}
	}

	public final Store store;
	public final Map<String, Api> apis = new HashMap<>();
	private HttpServer http;

	public KtvServer() {
		store = new Store();
		SystemApis.register(this);
		ShopApis.register(this);
		OrderApis.register(this);
		AccountApis.register(this);
		ActivityApis.register(this);
		PeopleApis.register(this);
	}

	public void add(String apiName, Api api) {
		apis.put(apiName, api);
	}

	/** Starts on a free loopback port and points the app at it (system properties playktv.server, ...). */
	public KtvServer start() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/api", this::handleApi);
		http.createContext("/files/", this::handleFile);
		http.createContext("/upload", this::handleUpload);
		http.createContext("/agreement", ex -> send(ex, 200,
				"<html><body><h3>用户协议</h3><p>注册即表示同意遵守本应用的服务条款。</p></body></html>".getBytes("UTF-8"),
				"text/html; charset=utf-8"));
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		store.baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		System.setProperty("playktv.server", store.baseUrl + "/api");
		System.setProperty("playktv.qiniu.url", store.baseUrl + "/upload");
		System.setProperty("playktv.images.url", store.baseUrl + "/files/");
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	/** Runs one call in-process, as the HTTP handler does. */
	public JSONObject answer(String apiName, JSONObject params) {
		JSONObject out = new JSONObject();
		try {
			Api api = apis.get(apiName);
			if (api == null) {
				throw new ApiError("服务器暂不支持该功能：" + apiName);
			}
			Object data;
			synchronized (store) {
				data = api.call(params == null ? new JSONObject() : params);
			}
			out.put("code", 0).put("msg", "").put("data", data == null ? JSONObject.NULL : data);
		} catch (ApiError e) {
			putError(out, 1, e.getMessage());
		} catch (Exception e) {
			putError(out, 500, "服务器错误：" + e);
		}
		return out;
	}

	private static void putError(JSONObject out, int code, String msg) {
		try {
			out.put("code", code).put("msg", msg);
		} catch (Exception ignored) {
		}
	}

	private void handleApi(HttpExchange ex) throws IOException {
		JSONObject out;
		try {
			JSONObject body = new JSONObject(new String(readAll(ex.getRequestBody()), "UTF-8"));
			out = answer(body.optString("api"), body.optJSONObject("params"));
		} catch (Exception e) {
			out = new JSONObject();
			putError(out, 400, "请求格式错误");
		}
		send(ex, 200, out.toString().getBytes("UTF-8"), "application/json; charset=utf-8");
	}

	private void handleFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] file;
		synchronized (store) {
			file = store.files.get(name);
		}
		if (file == null) {
			send(ex, 404, new byte[0], "text/plain");
		} else {
			send(ex, 200, file, "application/octet-stream");
		}
	}

	private void handleUpload(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		JSONObject out = new JSONObject();
		try {
			Map<String, byte[]> parts = Multipart.parse(body, type);
			String key = parts.containsKey("key") ? new String(parts.get("key"), "UTF-8") : null;
			byte[] file = parts.get("file");
			// Any part named token lets the upload through here, whatever its value; Qiniu's real
			// form upload checks the upload token and refuses one that is bad.
			if (!parts.containsKey("token") || file == null) {
				send(ex, 401, "{\"error\":\"bad token or no file\"}".getBytes("UTF-8"), "application/json");
				return;
			}
			String hash = store.hash(file);
			if (key == null) {
				key = hash;
			}
			synchronized (store) {
				store.files.put(key, file);
			}
			out.put("key", key).put("hash", hash);
			ex.getResponseHeaders().set("X-Reqid", hash);
			send(ex, 200, out.toString().getBytes("UTF-8"), "application/json");
		} catch (Exception e) {
			send(ex, 400, ("{\"error\":\"" + e.getMessage() + "\"}").getBytes("UTF-8"), "application/json");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
