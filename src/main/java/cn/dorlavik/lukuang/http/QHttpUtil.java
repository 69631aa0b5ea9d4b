package cn.dorlavik.lukuang.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for QHttpClient's multipart upload.
 */
public class QHttpUtil {

	/**
	 * Splits "a=1&b=2" into its pairs, in order. The values stay encoded; a pair without "=" gets
	 * an empty value, and an empty query string gives an empty list.
	 */
	public static List<QParameter> getQueryParameters(String queryString) {
		List<QParameter> list = new ArrayList<QParameter>();
		if (queryString == null) {
			return list;
		}
		for (String pair : queryString.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				list.add(new QParameter(pair, ""));
			} else {
				list.add(new QParameter(pair.substring(0, eq), pair.substring(eq + 1)));
			}
		}
		return list;
	}

	/**
	 * Decodes a form-encoded value as UTF-8 ("a+b%E4%B8%AD" gives "a b中").
	 */
	public static String formParamDecode(String value) {
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * The MIME type of an uploaded file, from its name: the voice recordings are AMR.
	 */
	public static String getContentType(File file) {
		if (file.getName().toLowerCase().endsWith(".amr")) {
			return "audio/amr";
		}
		return "application/octet-stream";
	}
}
