/*
 * Sends HTTP POST requests and turns the replies into strings or a Bitmap, wrapping IOExceptions
 * in JEException. doRequest(String), doRequest(byte[]) and getHttpBitmap open their connections
 * through goRequest. goRequest either goes straight to the URL or, when the WAP flag in Constants
 * is set, sends to the proxy host and carries the real host and port in an X-Online-Host header.
 * The form variant of doRequest connects directly and never uses the proxy. doRequestShifu uploads
 * a file as one multipart part through goRequestByPic. No state is kept between calls.
 */
package com.ixroria.chebangshifu.client.api;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ixroria.chebangshifu.client.model.JEException;
import com.ixroria.chebangshifu.client.util.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class BaseAuthenicationHttpClient {

	/**
	 * Form-posts params as key=value pairs joined by '&', values URL-encoded, and returns only
	 * the first response line, trimmed. If the response has no line, readLine gives null and trim
	 * throws a NullPointerException, which is not wrapped in JEException.
	 */
	public static String doRequest(String url, HashMap<String, String> params)
			throws JEException {
		try {
			URL uu = new URL(url);
			HttpURLConnection uc = (HttpURLConnection) uu.openConnection();
			uc.setRequestProperty("User-Agent", "Mozilla/5.0");
			uc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			uc.setRequestProperty("Connection", "close");
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setRequestMethod("POST");
			// With no params nothing is written, and the POST goes out with an empty body.
			if (params != null && !params.isEmpty()) {
				StringBuffer buf = new StringBuffer();
				// Each pair gets a leading '&' and the first character is deleted afterwards, so
				// {a=1, b=x y} gives "a=1&b=x+y"; pair order follows HashMap iteration and keys
				// are not encoded.
				for (String key : params.keySet()) {
					buf.append("&").append(key).append("=")
							.append(URLEncoder.encode(params.get(key), "UTF-8"));
				}
				buf.deleteCharAt(0);
				uc.getOutputStream().write(buf.toString().getBytes("UTF-8"));
				uc.getOutputStream().close();
			}
			InputStream is = uc.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			String s = reader.readLine();
			reader.close();
			return s.trim();
		} catch (final IOException e) {
			throw new JEException(e);
		}
	}

	public static String doRequest(String url, String datapost)
			throws JEException {
		try {
			StringBuffer datastr = new StringBuffer("");
			InputStream is = goRequest(url, false, datapost, null);
			System.out.println(url);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));

			int c;
			// Reads the whole body one char at a time and keeps line breaks, unlike the form
			// variant, which keeps only the first line.
			while ((c = reader.read()) != -1)
				datastr.append((char) c);
			reader.close();
			System.out.println(datastr.toString());
			return datastr.toString();
		} catch (final IOException e) {
			throw new JEException(e);
		}
	}

	public static String doRequest(String url, byte[] datagetbyte)
			throws JEException {
		try {
			StringBuffer datastr = new StringBuffer("");
			InputStream is = goRequest(url, true, "", datagetbyte);
			System.out.println(url);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));

			int c;
			while ((c = reader.read()) != -1)
				datastr.append((char) c);
			reader.close();
			System.out.println(datastr.toString());
			return datastr.toString();
		} catch (final IOException e) {
			throw new JEException(e);
		}
	}

	/**
	 * Opens a POST and returns the response stream. It goes through the WAP proxy when
	 * Constants.Type_Moblie_Wap is set. The raw bytes are written when isdata is true, then
	 * datapost when it is non-empty. datapost must not be null.
	 */
	public static InputStream goRequest(String url, boolean isdata,
			String datapost, byte[] datagetbyte) throws JEException {
		String HttpStringIP = "";
		String HttpStringAdd = "";
		String HttpPort = "";
		HttpURLConnection uc;
		if (Constants.Type_Moblie_Wap) {
			// Split "http://host[:port]/path" so the request can go through the WAP proxy
			int i, slashIndex = 0;
			for (i = 7; i < url.length(); i++) {
				if (url.charAt(i) == '/') {
					slashIndex = i;
					i = url.length();
				}
			}
			// With no '/' after the scheme, host, port and path stay empty, so the request goes to
			// the proxy root with an X-Online-Host of ":".
			if (slashIndex > 0) {

				HttpStringIP = url.substring(7, slashIndex);
				int colonIndex = 0;
				for (i = 0; i < HttpStringIP.length(); i++) {
					if (HttpStringIP.charAt(i) == ':') {
						colonIndex = i;
						i = HttpStringIP.length();
					}
				}
				// A colon at index 0 counts as none, since 0 is also the not-found value.
				if (colonIndex != 0) {
					HttpPort = HttpStringIP.substring(colonIndex + 1,
							HttpStringIP.length());
					HttpStringIP = HttpStringIP.substring(0, colonIndex);
				} else
					HttpPort = "80";
				HttpStringAdd = url.substring(slashIndex, url.length());
			}
			try {
				URL uu = new URL(
						(new StringBuilder("http://")).append(
								Constants.Proxy_host).append(HttpStringAdd)
								.toString());

				uc = (HttpURLConnection) uu.openConnection();

				uc.setRequestProperty("X-Online-Host",
						(new StringBuilder(String.valueOf(HttpStringIP)))
								.append(":").append(HttpPort).toString());
				uc.setRequestMethod("POST");
			} catch (final IOException e) {
				throw new JEException(e);
			}
		} else {
			try {
				URL uu = new URL(url);
				uc = (HttpURLConnection) uu.openConnection();
				uc.setRequestMethod("POST");
			} catch (final IOException e) {
				throw new JEException(e);
			}
		}

		try {
			uc.setRequestProperty("User-Agent", "Mozilla/5.0");
			uc.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			uc.setRequestProperty("Connection", "close");
			uc.setDoOutput(true);
			// When isdata is true and datapost is non-empty, both are sent, bytes first.
			if (isdata) {
				uc.getOutputStream().write(datagetbyte);
				uc.getOutputStream().close();
			}
			if (datapost.length() > 0) {
				uc.getOutputStream().write(datapost.toString().getBytes("UTF-8"));
				uc.getOutputStream().close();
			}
			// The request is actually sent here, and HttpURLConnection throws an IOException for
			// an error status, which becomes a JEException.
			return uc.getInputStream();
		} catch (final IOException e) {
			throw new JEException(e);
		}

	}

	/**
	 * The body is the file at srcPath, sent as multipart.
	 */
	public static String doRequestShifu(String url, String srcPath,
			byte[] datagetbyte) throws JEException {
		// Returns the reply text built by goRequestByPic, or its error message when the status is
		// not 200.
		String datas = BaseAuthenicationHttpClient.goRequestByPic(url, true,
				"", srcPath, datagetbyte);
		System.out.println("获得：：：：" + url);
		return datas;

	}

	public static String goRequestByPic(String url, boolean isdata,
			String datapost, String srcPath, byte[] datagetbyte)
			throws JEException {

		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "******";
		HttpURLConnection uc;
		try {
			URL uu = new URL(url);
			uc = (HttpURLConnection) uu.openConnection();
			uc.setDoInput(true);
			uc.setDoOutput(true);
			uc.setUseCaches(false);
			uc.setRequestMethod("POST");
			uc.setRequestProperty("Connection", "Keep-Alive");
			uc.setRequestProperty("Charset", "UTF-8");
			uc.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream dos = new DataOutputStream(uc.getOutputStream());
			// Writes one multipart part in order: opening boundary line, Content-Disposition
			// naming the part "file", blank line, raw file bytes, then CRLF and the closing
			// boundary with its trailing "--".
			dos.writeBytes(twoHyphens + boundary + end);

			dos.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\""
					+ srcPath.substring(srcPath.lastIndexOf("/") + 1)
					+ "\""
					+ end);

			dos.writeBytes(end);

			FileInputStream fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[8192]; // 8k
			int count = 0;
			// Writes only count bytes each pass, so the last partial chunk of the 8192-byte buffer
			// carries no stale data.
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
			}
			fis.close();

			dos.writeBytes(end);
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			dos.flush();

			InputStream is = uc.getInputStream();
			System.out.println("send ok");
			int rc = uc.getResponseCode();
			System.out.println("code " + rc);
			System.out.println(uc.getResponseMessage());
			InputStream isr;
			String sTotalString = "";
			if (rc == HttpURLConnection.HTTP_OK) {
				isr = uc.getInputStream();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(isr));
				String sCurrentLine = "";

				// Empty lines are skipped and the rest are trimmed and joined with no separator,
				// so "a \n\n b" becomes "ab".
				while ((sCurrentLine = reader.readLine()) != null) {

					if (sCurrentLine.length() > 0) {
						sTotalString += sCurrentLine.trim();

					}
				}

			} else
				sTotalString = "远程服务器连接失败,错误代码:" + rc;

			System.out.println("response:" + sTotalString);
			Log.e("response", "sTotalString" + sTotalString);
			dos.close();
			is.close();

			return sTotalString;
		} catch (final IOException e) {
			throw new JEException(e);
		}

	}

	public static Bitmap getHttpBitmap(String url) throws JEException {
		try {
			// The image is fetched by POST with an empty body. decodeStream returns null when the
			// bytes are not an image, and that null is passed back. Any exception, not only
			// IOException, is wrapped.
			return BitmapFactory.decodeStream(goRequest(url, false, "", null));
		} catch (final Exception e) {
			throw new JEException(e);
		}
	}
}
