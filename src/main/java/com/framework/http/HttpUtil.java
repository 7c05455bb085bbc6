/*
 * Makes blocking HTTP calls with Commons HttpClient and turns each reply into an HttpResponse.
 * request chooses GET or POST from an HttpRequest: GET puts name-value pairs into the query
 * string, and POST sends a JSON string body. fileUpload streams a file as the body, and
 * downloadFile writes a body to disk. Each call builds a new HttpClient, copies the caller's
 * headers onto the method, gathers the response headers into a map and releases the connection in
 * finally. GET and POST turn an exception into code 9000, fileUpload returns null, and
 * downloadFile returns false on I/O errors.
 */
package com.framework.http;

import com.framework.common.utils.IFileUtil;
import com.framework.common.utils.ILog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.InputStreamRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public class HttpUtil {
	private static final String TAG = HttpUtil.class.getCanonicalName();
	/**
	 * Chunk size in bytes for copying a download to disk.
	 */
	public static final int BYTE_BUF = 1024;
	public static final String TYPE_JSON = "application/json";
	/**
	 * Subfolder of the target directory where a download is written before it is renamed into
	 * place.
	 */
	public static final String DOWNLOAD_TEMP_FOLDER = ".tmp";
	public static final String ENCODE_DEFAULT = "UTF-8";
	/**
	 * Connect timeout in milliseconds, set by every method here except fileUpload.
	 */
	public static final int TIME_OUT = 30000;

	public static HttpResponse request(HttpRequest request) {
		// Any method string other than exactly "GET", case-sensitive and including null, is sent
		// as POST.
		return "GET".equals(request.getRequestMethod()) ? getMethodRequest(request) : postMethodRequest(request);
	}

	public static HttpResponse postMethodRequest(HttpRequest request) {
		return postMethodRequest(request.getHeaders(), request.getRequestJson(), request.getUrl());
	}

	public static HttpResponse postMethodRequest(String data, String url) {
		return postMethodRequest(null,data,url);
	}

	public static HttpResponse postMethodRequest(Map<String,String> headers,String data, String url) {
		ILog.e(TAG,"http--url:"+url);
		ILog.e(TAG,"http--request:"+data);
		HttpResponse response;
		PostMethod method = null;
		try {
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams param = httpClient.getHttpConnectionManager().getParams();
			param.setConnectionTimeout(TIME_OUT);
			method = new PostMethod(url);
			// The string is sent with content type application/json and encoded as UTF-8.
			RequestEntity requestEntity = new StringRequestEntity(data, TYPE_JSON, ENCODE_DEFAULT);
			method.setRequestEntity(requestEntity);
			if (headers != null) {
				for (Entry<String, String> header : headers.entrySet()) {
					ILog.e(TAG, "http--header:" + header);
					method.setRequestHeader(header.getKey(), header.getValue());
				}
			}

			// The returned status code is not checked, so a non-2xx reply is still parsed, and
			// code comes only from the body's result.code.
			httpClient.executeMethod(method);
			Map<String, String> headerMap = null;
			Header[] responseHeaders = method.getResponseHeaders();
			if (responseHeaders != null && responseHeaders.length > 0) {
				// Headers that repeat a name keep only their last value; when there are no headers
				// the map stays null.
				headerMap = new HashMap<String, String>();
				for (Header h : responseHeaders) {
					ILog.e(TAG, "http--responseHeader Name:" + h.getName() + "Value:" + h.getValue());
					headerMap.put(h.getName(), h.getValue());
				}
			}
			// The raw bytes are decoded as UTF-8 whatever charset the server declares.
			String responseBody = new String(method.getResponseBody(), ENCODE_DEFAULT);
			response = new HttpResponse(headerMap, responseBody);
			ILog.e(TAG, "http--responseBody:" + responseBody);
		} catch (Exception e) {
			e.printStackTrace();
			// 9000 marks any exception thrown while building, sending or reading the request.
			response = new HttpResponse(9000);
		} finally {
			if (method != null) {
				// Runs on success and on failure, so the connection is always released.
				method.releaseConnection();
			}
		}
		return response;
	}

	public static HttpResponse getMethodRequest(HttpRequest request) {
		return getMethodRequest(request.getHeaders(), request.getRequestNameValuePair(), request.getUrl());
	}

	public static HttpResponse getMethodRequest(NameValuePair[] data, String url) {
		return getMethodRequest(null,data,url);
	}

	public static HttpResponse getMethodRequest(Map<String,String> headers,NameValuePair[] data, String url) {
		HttpResponse response;
		GetMethod method = null;
		try {
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams param = httpClient.getHttpConnectionManager().getParams();
			param.setConnectionTimeout(TIME_OUT);
			// Pairs are appended without URL-encoding; for (a,1),(b,2) and url "/p" the request
			// goes to "/p?a=1&b=2". A null or empty array leaves the url as it is.
			if(data != null && data.length !=0) {
				StringBuffer buf = new StringBuffer();
				for (int i = 0; i < data.length; i++) {
					if (i == 0)
						buf.append("?");
					else
						buf.append("&");
					buf.append(data[i].getName()).append("=").append(data[i].getValue());
				}
				url += buf.toString();
			}
			method = new GetMethod(url);
			// Sets UTF-8 as the default charset that getResponseBodyAsString uses to decode the
			// reply.
			method.getParams().setContentCharset(ENCODE_DEFAULT);
			if (headers != null) {
				for (Entry<String, String> header : headers.entrySet()) {
					ILog.e(TAG, "http--header:" + header);
					method.setRequestHeader(header.getKey(), header.getValue());
				}
			}
			httpClient.executeMethod(method);
			Map<String, String> headerMap = null;
			Header[] responseHeaders = method.getResponseHeaders();
			if (responseHeaders != null && responseHeaders.length > 0) {
				headerMap = new HashMap<String, String>();
				for (Header h : responseHeaders) {
					ILog.e(TAG, "http--responseHeader Name:" + h.getName() + "Value:" + h.getValue());
					headerMap.put(h.getName(), h.getValue());
				}
			}
			String responseBody = method.getResponseBodyAsString();
			response = new HttpResponse(headerMap, responseBody);
			// Logs the final url, query string included.
			ILog.e(TAG, "http--url:" + url);
			ILog.e(TAG, "http--responseBody:" + responseBody);
		} catch (Exception e) {
			e.printStackTrace();
			response = new HttpResponse(9000);
		} finally {
			if (method != null) {
				method.releaseConnection();
			}
		}
		return response;
	}

	/**
	 * 文件下载
	 * 
	 * @param  downloadUrl URL路径
	 * @param  dirFilePath  本地文件保存路径（注意：路径不包含文件名）
	 * @param  fileName  本地文件名
	 * 
	 * @return true 下载成功  ，false：下载失败
	 */
	public static boolean downloadFile(String downloadUrl, String dirFilePath,
			String fileName) {
		InputStream in = null;
		OutputStream out = null;
		GetMethod method = null;
		try {
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams param = httpClient
					.getHttpConnectionManager().getParams();
			param.setConnectionTimeout(TIME_OUT);
			method = new GetMethod(downloadUrl);

			// Any status other than 200 counts as failure, and nothing is written.
			if (httpClient.executeMethod(method) != HttpStatus.SC_OK) {
				return false;
			}

			// 文件大小
			int tLen = method.getResponseBody().length;

			in = method.getResponseBodyAsStream();

			if (tLen != -1) { // 有长度
				// Creates the target directory and its temp subfolder if they are missing.
				File downloaddirFile = new File(dirFilePath);
				IFileUtil.mkdirs(downloaddirFile);
				// The file is written to dirFilePath/.tmp/fileName and then renamed into
				// dirFilePath, so an interrupted copy is left in the temp folder and never appears
				// under the final name.
				String dirFilePathTmp = dirFilePath + File.separator +DOWNLOAD_TEMP_FOLDER;
				File dirFileTmp = new File(dirFilePathTmp);
				IFileUtil.mkdirs(dirFileTmp);
				String filePathTmp = dirFilePathTmp+ File.separator + fileName;
				ILog.e(TAG, "downloadFile:" + dirFilePath);
				ILog.e(TAG, "downloadFile:" + dirFilePathTmp);
				ILog.e(TAG, "downloadFile:" + filePathTmp);
				out = new FileOutputStream(filePathTmp);
				byte[] buf = new byte[BYTE_BUF];
				int len;
				// Copies 1024-byte chunks until read stops returning data at the end of the
				// stream.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.flush();
				File file = new File(filePathTmp);
				File fileNew = new File(dirFilePath+"/"+fileName);
				file.renameTo(fileNew);
				return true;
			} else {
				return true;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			ILog.e(TAG, "downloadFile MalformedURLException: ", e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			ILog.e(TAG, "downloadFile IOException: ", e);
			return false;
		} finally {
			// Closes the file, then the stream, then releases the connection; an IOException from
			// close is only logged and does not change the value already returned.
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
				if (method != null)
					method.releaseConnection();
			} catch (IOException e) {
				e.printStackTrace();
				ILog.e(TAG, "downloadFile IOException: ", e);
			}
		}
	}

	public static HttpResponse fileUpload(Map<String, String> header,
			String filePath, String url) {
		// Stays null if any exception occurs, so callers get null instead of a 9000 response.
		HttpResponse response = null;
		InputStream in = null;
		PostMethod method = null;
		try {
			File file = new File(filePath);
			// images are compressed before they are sent
			if (IFileUtil.isImage(file)) {
				// After this, the stream reads the file at the path returned by
				// imageCompressionSave instead of the original path.
				file = new File(IFileUtil.imageCompressionSave(
						".upload", filePath));
			}
			in = new FileInputStream(file);

			// No connect timeout is set on this client.
			HttpClient httpClient = new HttpClient();
			method = new PostMethod(url);
			// The file goes out as the raw request body, not as a multipart form, and the entity
			// has no content type unless a caller header supplies one.
			RequestEntity entity = new InputStreamRequestEntity(in);
			method.setRequestEntity(entity);
			if (header != null) {
				for (Entry<String, String> h : header.entrySet()) {
					ILog.e(TAG, "http--header:" + h);
					method.setRequestHeader(h.getKey(), h.getValue());
				}
			}

			// As with the other requests, the status code is ignored and the body is parsed
			// whatever it is.
			httpClient.executeMethod(method);
			Header[] responseHeaders = method.getResponseHeaders();
			Map<String, String> headerMap = null;
			if (responseHeaders != null && responseHeaders.length > 0) {
				headerMap = new HashMap<String, String>();
				for (Header h : responseHeaders) {
					ILog.e(TAG, "http--responseHeader Name:" + h.getName() + "Value:" + h.getValue());
					headerMap.put(h.getName(), h.getValue());
				}
			}
			String responseBody = new String(method.getResponseBody(), ENCODE_DEFAULT);
			response = new HttpResponse(headerMap, responseBody);
			ILog.e(TAG, "http--url:" + url);
			ILog.e(TAG, "http--responseBody:" + responseBody);
		} catch (Exception e) {
			e.printStackTrace();
			ILog.e(TAG, "fileUpload Exception: ", e);
		} finally {
			try {
				if (in != null)
					in.close();
				if (method != null)
					method.releaseConnection();
			} catch (IOException e) {
				e.printStackTrace();
				ILog.e(TAG, "fileUpload IOException: ", e);
			}
		}
		return response;
	}

}
