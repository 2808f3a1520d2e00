/*
 * Downloads one URL on a background thread into a new temporary .apk file. It reports the fraction
 * done and then hands over the file's absolute path, or null for a non-200 status or any
 * exception. Both callbacks reach the listener on the UI thread through AsyncTask's
 * onProgressUpdate and onPostExecute. A listener set after the task has finished receives nothing,
 * so set it before calling execute.
 */
package com.sx.tom.playktv.net;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（安装包）：execute(url)，进度 0..1，完成时给出文件路径，失败为 null
 */
public class DownloadTask extends AsyncTask<String, Double, String> {

	public interface DownloadTaskListener {
		public void onProgressUpdate(DownloadTask task, Double progress);

		public void onFinishTask(DownloadTask task, String path);
	}

	private DownloadTaskListener taskListener;

	public void setTaskListener(DownloadTaskListener listener) {
		taskListener = listener;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
			conn.setConnectTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			long total = conn.getContentLength();
			File file = File.createTempFile("playktv", ".apk");
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// When the server sends no length, getContentLength gives -1 and no progress is
				// published at all; with a length of 8192, the first 4096 bytes report 0.5.
				if (total > 0) {
					publishProgress((double) done / total);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Double... values) {
		if (taskListener != null) {
			taskListener.onProgressUpdate(this, values[0]);
		}
	}

	@Override
	protected void onPostExecute(String path) {
		if (taskListener != null) {
			taskListener.onFinishTask(this, path);
		}
	}
}
