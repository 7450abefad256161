package com.Mellatix.AutoDialer;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET against the call centre's web server.
 */
public class CustomHttpClient {

	/**
	 * Returns the whole reply body, line breaks kept; throws when the request fails.
	 */
	public static String executeHttpGet(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8");
			StringBuilder body = new StringBuilder();
			char[] buffer = new char[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.append(buffer, 0, n);
			}
			in.close();
			return body.toString();
		} finally {
			connection.disconnect();
		}
	}
}
