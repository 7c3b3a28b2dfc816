/*
 * Checks in the background whether a different app version is listed at a URL and reports the
 * outcome to a listener on the UI thread. doInBackground posts to the URL, scans the reply line by
 * line for a version number and compares it as text with the version given to the constructor.
 * onPostExecute then passes "false" when the versions differ, and "true" when they match, when no
 * version was found or when the request failed. The listener is static, so setting it on one task
 * replaces it for every task.
 */
package com.pellafen.lucky.tools;

import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;

public class CheckVersionAsyncTask extends AsyncTask<String, Void, Boolean> {
	Context context;
	String oldVersion;
	String currentVersion;
	private static OnPostSuccessListener m_OnSuccess = null;

	public void setOnSuccess(OnPostSuccessListener m_OnSuccess) {
		CheckVersionAsyncTask.m_OnSuccess = m_OnSuccess;
	}

	public CheckVersionAsyncTask(Context context, String currentVersionName) {
		this.context = context;
		this.oldVersion = currentVersionName;
	}

	// 要运行的代码
	@Override
	protected Boolean doInBackground(String... params) {
		boolean hasNewVersion = false;
		String url = params[0];
		HttpPost postReq = new HttpPost(url);
		AndroidHttpClient client = AndroidHttpClient.newInstance("android");
		BufferedReader reader = null;
		try {
			HttpResponse response = client.execute(postReq);
			reader = new BufferedReader(new InputStreamReader(response
					.getEntity().getContent()));
			String line;
			String newContent = "";
			// Matches, for example, "softwareVersion": "1.2.3": the \W* skips the quote, colon,
			// space and quote, and group 1 captures 1.2.3; a later matching line overwrites an
			// earlier one.
			Pattern p = Pattern.compile("\"softwareVersion\"\\W*([\\d\\.]+)");
			while (null != (line = reader.readLine())) {
				Matcher m = p.matcher(line);
				if (m.find()) {
					currentVersion = m.group(1);
				}
				newContent += line;
			}
			if (currentVersion == null) {
				hasNewVersion = false;
			} else {
				// Any text difference counts as new, so 1.10 against 1.9, or even an older number,
				// gives true.
				if (!currentVersion.equals(oldVersion)) {
					hasNewVersion = true;
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			client.close();
		}
		return hasNewVersion;
	}

	// 有返回值作为参数传入
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			if (m_OnSuccess != null)
				m_OnSuccess.OnSuccess("false");
		} else {
			if (m_OnSuccess != null)
				m_OnSuccess.OnSuccess("true");
		}
	}
}
