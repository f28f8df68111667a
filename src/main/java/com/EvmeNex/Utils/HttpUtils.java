/*
 * Builds URL-encoded form bodies and POSTs them with HttpURLConnection, returning the response
 * body as a string. The map overload encodes the parameters through getRequestData and hands the
 * result to the string overload. That overload returns "" for any non-200 status or IOException,
 * so callers cannot tell a failure from an empty reply.
 */
package com.EvmeNex.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 5000;

	// The form body "k=v&k=v", values URL-encoded
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer buffer = new StringBuffer();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// The separator goes before every pair but the first, so {a=1, b=2} gives
				// "a=1&b=2". The order follows the map's iteration.
				if (buffer.length() > 0) {
					buffer.append("&");
				}
				// Only values are encoded; keys are appended as given.
				buffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode));
			}
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding ends the loop, and the pairs appended so far are returned.
			e.printStackTrace();
		}
		return buffer;
	}

	public static String submitPostData(String strUrl, Map<String, String> params, String encode) {
		return submitPostData(strUrl, getRequestData(params, encode).toString(), encode);
	}

	// Posts the form and gives the answer's body, or "" when the request fails or is not answered with 200
	public static String submitPostData(String strUrl, String data, String encode) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(strUrl).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(data.getBytes(encode));
			out.close();
			// Read after the body is written; getResponseCode is what sends the request and waits
			// for the answer.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			// The reply is decoded with the same encoding as the request.
			return body.toString(encode);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
