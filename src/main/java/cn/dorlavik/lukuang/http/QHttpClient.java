/*
 * Sends HTTP requests and returns the response body as a String, creating a new client on every
 * call, so no connection or client state carries over between calls. The only shared value is the
 * 50000 ms timeout. httpGet and httpPostWithFile use the Commons HttpClient 3 API, and httpPost
 * uses the HttpComponents DefaultHttpClient. A body is returned only for status 200. httpGet and
 * httpPost catch every exception and return null, while httpPostWithFile lets failures, including
 * the QNonSCOKException thrown for a non-200 status, reach the caller.
 */
package cn.dorlavik.lukuang.http;

import android.text.TextUtils;

import cn.dorlavik.lukuang.TSApplication;
import cn.dorlavik.lukuang.util.LogUtil;
import cn.dorlavik.lukuang.util.ToolUtils;

import java.io.File;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class QHttpClient {

	private static final String TAG = "QHttpClient";
	/**
	 * Used in milliseconds as both the connect and the socket read timeout in all three methods,
	 * so one call can wait up to 50 seconds on each.
	 */
	private static final int CONNECTION_TIMEOUT = 50000;

	public QHttpClient() {
	}

	/**
	 * Declares throws Exception, but its own catch also absorbs the QNonSCOKException thrown for a
	 * non-200 status, so a 404, for example, gives a log line and a null return.
	 */
	public String httpGet(String url) throws Exception {
		String strResponse = null;
		HttpClient httpClient = new HttpClient();

		httpClient.getParams().setParameter("http.socket.timeout",
				CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter("http.socket.timeout", CONNECTION_TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT);
		GetMethod httpGet = new GetMethod(url);
		httpGet.getParams().setParameter("http.socket.timeout",
				CONNECTION_TIMEOUT);
		
		httpGet.addRequestHeader("User-Agent", "Android_mobile");
        
		httpGet.addRequestHeader("channel_id",
				ToolUtils.getChannelId(TSApplication.mContext));
		httpGet.addRequestHeader("product_id", "Android_TingShuo");
		try {
			int n = httpClient.executeMethod(httpGet);
			if (n == 200) {

				strResponse = httpGet.getResponseBodyAsString();
			} else {
				throw new QNonSCOKException("" + n);
			}
		}catch (Exception e) {
			LogUtil.e("QHttpClient:", ""+e.toString());
			e.printStackTrace();
		} finally {
			// Runs on both success and failure, and only after the body has been read, so the
			// connection goes back to its manager either way.
			httpGet.releaseConnection();
		}
		return strResponse;
	}

	public String httpPost(String url, List<NameValuePair> params) {
		String result = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.setHeader("Content-Type",
					"application/x-www-form-urlencoded");
			httpPost.setHeader("http.socket.timeout",
					String.valueOf(CONNECTION_TIMEOUT));
			httpPost.setHeader("User-Agent", "Android_mobile");
			httpPost.setHeader("channel_id",
					ToolUtils.getChannelId(TSApplication.mContext));
			httpPost.setHeader("product_id", "Android_TingShuo");
			
			// HttpComponents receives the timeouts only through these params, which are passed to
			// the DefaultHttpClient constructor below.
			final HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, QHttpClient.CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, QHttpClient.CONNECTION_TIMEOUT);
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
			 HttpResponse response = httpClient.execute(httpPost);
		     // Any status other than 200 leaves result null without logging, the same return value
		     // as a thrown exception.
		     if (response.getStatusLine().getStatusCode() == 200) { 
		    	 result = EntityUtils.toString(response.getEntity()); 
		     }
		     
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("QHttpClient", e.toString());
		}
		return result;
	}

	public String httpPostWithFile(String url, String queryString,
			List<QParameter> files) throws Exception {
		String strUrl = url;
		// TextUtils.isEmpty treats both null and "" as empty, so in either case the URL is used
		// unchanged.
		if (!TextUtils.isEmpty(queryString)) {
			strUrl += ("?" + queryString);
		}
		String strResponse = null;
		HttpClient httpClient = new HttpClient();
		httpClient.getParams().setParameter("http.connection.timeout", CONNECTION_TIMEOUT);
		httpClient.getParams().setParameter("http.socket.timeout", CONNECTION_TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(CONNECTION_TIMEOUT);
		httpClient.getHttpConnectionManager().getParams().setSoTimeout(CONNECTION_TIMEOUT);
		
		PostMethod httpPost = new PostMethod(strUrl);
		httpPost.addRequestHeader("User-Agent", "Android_mobile");
		
		try {
			// The query parameters are sent twice: once in the URL built above and again as
			// multipart string fields.
			List<QParameter> paramList = QHttpUtil.getQueryParameters(queryString);
			int i = 0;
			int fileCount = (files == null ? 0 : files.size());
			// One slot per query parameter plus one per file. If getQueryParameters returns two
			// entries and files holds one, the array has length 3, with the strings at 0 and 1 and
			// the file at 2.
			Part[] parts = new Part[paramList.size() + fileCount];

			for (QParameter para : paramList) {
				parts[i] = new StringPart(para.mName, QHttpUtil.formParamDecode(para.mValue), "UTF-8");
                i++;
			}

			if (files != null) {
				for (QParameter para : files) {
					File file = new File(para.mValue);
					// Each file entry carries the form field name in mName and a local path in
					// mValue, and the uploaded file name is the last segment of that path.
					parts[i] = new FilePart(para.mName, file.getName(), file, QHttpUtil.getContentType(file), "UTF-8");
					i++;
				}
			}
			
			httpPost.setRequestEntity(new MultipartRequestEntity(parts, httpPost.getParams()));
			int n = httpClient.executeMethod(httpPost);
			if (n == 200) {

				strResponse = httpPost.getResponseBodyAsString();
			} else {
				throw new QNonSCOKException("" + n);
			}
		} finally {
			httpPost.releaseConnection();
		}
		return strResponse;
	}

}
