/*
 * Performs one HTTP request through the MIDP connection framework and returns the body bytes, or
 * null on failure. The constructor fixes the final URL; send opens a connection and reads the
 * reply, repeating once when a WML page came back, and closes the connection afterwards. With
 * viaProxy set, the request goes to a fixed proxy and the real host travels in the X-Online-Host
 * header.
 */
package com.garsario.channel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class HttpRequest {
	private HttpConnection connection;
	private boolean viaProxy;
	private byte[] body;
	private boolean isGet;
	private String url;
	private boolean retryNeeded;
	
	HttpRequest(String url, boolean isGet, boolean viaProxy, String params) {
		this.url = url;
		// isGet is forced to true whatever the caller passes, so params always become the query
		// string after "?" and body stays null.
		this.isGet = true;
		this.viaProxy = viaProxy;
		if (this.isGet) {
			this.url = new StringBuffer(String.valueOf(this.url)).append("?").append(params).toString();
		} else {
			try {
				body = params.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				body = params.getBytes();
			}
		}
		retryNeeded = false;
	}
	
	final byte[] send() {
		try {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			connection = openConnection();
			byte[] data = readResponse();
			// 返回WAP页面时重新连接一次
			if (data == null && retryNeeded) {
				// There is only one retry, and only when readResponse saw a WML content type; any
				// other null result is returned as is.
				connection = null;
				connection = openConnection();
				data = readResponse();
			}			
			return data;
		} catch (SecurityException se) {
			throw se;
		} finally {
			if (connection != null) {
				try {
					connection.close();
					connection = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private final HttpConnection openConnection() {
		String host = "";
		String conUrl;
		if (viaProxy) {
			StringBuffer nUrl = new StringBuffer();
			String proxy = "http://" + "10.0.0.172" + ':' + 80;
			nUrl.append(proxy);
			String netUrl = url.substring(7);
			host = (netUrl.indexOf('/') < 0) ? netUrl : netUrl.substring(0, netUrl.indexOf('/'));
			if (netUrl.indexOf('/') >= 0) {
				netUrl = netUrl.substring(netUrl.indexOf('/'));
			}
			nUrl.append(netUrl);
			conUrl = nUrl.toString();
		} else {
			conUrl = url;
		}
		
		HttpConnection hpConn = null;
		// An IOException here yields null, which readResponse turns into a null result.
		try {
			hpConn = (HttpConnection) Connector.open(conUrl, (isGet) ? Connector.READ : Connector.READ_WRITE, true);
			hpConn.setRequestMethod(isGet ? HttpConnection.GET : HttpConnection.POST);
			hpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			hpConn.setRequestProperty("User-Agent", "LT_MINI_BROWSER");
			hpConn.setRequestProperty("Content-Language", "zh-cn");
			hpConn.setRequestProperty("Accept", "text/plain");
			hpConn.setRequestProperty("Connection", "close");
			
			if (viaProxy) {
				hpConn.setRequestProperty("X-Online-Host", new StringBuffer(String.valueOf(host)).append(":80").toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (SecurityException s) {
			throw s;
		}
		
		return hpConn;
	}
	
	private final byte[] readResponse() {
		byte[] data = null;
		InputStream is = null;

		if (connection == null) {
			return null;
		}
		
		try {
			if (!isGet) {
				connection.setRequestProperty("Content-Length", String.valueOf(body.length));
				OutputStream out = connection.openOutputStream();
				out.write(body);
				out.close();
			}
			
			int responseCode = connection.getResponseCode();
			System.out.println(new StringBuffer("response code = ").append(responseCode).toString());
			String contentType = connection.getHeaderField("Content-Type");
			// A WML page in place of the expected plain text sets retryNeeded so send opens a
			// second connection.
			if (contentType.indexOf("text/vnd.wap.wml") != -1) {
				retryNeeded = true;
				return null;
			}
			
			is = connection.openInputStream();
			int length = (int) connection.getLength();
			// When the server gives no length (getLength returns -1) or zero, the stream is read
			// byte by byte until it ends; otherwise a buffer of exactly that length is filled with
			// one read.
			if (length <= 0) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				
				int ch;
				while ((ch = is.read()) != -1) {
					bos.write(ch);
				}
				bos.flush();
				data = bos.toByteArray();
				
				bos.close();
			} else {
				data = new byte[length];
				is.read(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}
}
