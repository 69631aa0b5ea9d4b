/*
 * Checks three QHttpUtil helpers: splitting a query string into QParameter pairs without decoding
 * the values, decoding form-encoded values as UTF-8 with "+" read as a space, and picking an
 * upload content type from a file's extension.
 */
package cn.dorlavik.lukuang.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Test;

public class QHttpUtilTest {

	@Test
	public void queryStringSplitsIntoEncodedPairs() {
		assertTrue(QHttpUtil.getQueryParameters("").isEmpty());

		// "text=a%20b=c" is split only at its first "=", so the value keeps the later "=" and the
		// escape. "flag" has no "=" and gets an empty value.
		List<QParameter> list = QHttpUtil.getQueryParameters("user_id=7&text=a%20b=c&flag");
		assertEquals(3, list.size());
		assertEquals(new QParameter("user_id", "7"), list.get(0));
		assertEquals(new QParameter("text", "a%20b=c"), list.get(1));
		assertEquals(new QParameter("flag", ""), list.get(2));
		assertEquals("a b=c", QHttpUtil.formParamDecode(list.get(1).mValue));
	}

	@Test
	public void formValuesDecodeAsUtf8() {
		assertEquals("北京 市", QHttpUtil.formParamDecode("%E5%8C%97%E4%BA%AC+%E5%B8%82"));
	}

	@Test
	public void uploadContentType() {
		assertEquals("audio/amr", QHttpUtil.getContentType(new File("/tmp/voicetmp.amr")));
		assertEquals("application/octet-stream", QHttpUtil.getContentType(new File("/tmp/data.bin")));
	}
}
