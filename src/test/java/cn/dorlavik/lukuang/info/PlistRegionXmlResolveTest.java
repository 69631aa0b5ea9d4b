/*
 * Parses region XML with PlistRegionXmlResolve into two parallel lists, city names and area codes,
 * paired by index. One test reads the bundled raw resource. The other feeds truncated and empty
 * input to show that the parser keeps what it read before failing.
 */
package cn.dorlavik.lukuang.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import org.junit.Test;

public class PlistRegionXmlResolveTest {

	/** The lookup MapFragment does with the parsed lists; null when the city is not listed. */
	private static String adcodeOf(PlistRegionXmlResolve reg, String city) {
		// A linear scan of the city list; the code at the same index in the adcode list is the
		// answer, so both lists must stay the same length.
		List<String> cities = reg.getCityData();
		for (int i = 0; i < cities.size(); i++) {
			if (city.equals(cities.get(i))) {
				return reg.getAdcodeData().get(i);
			}
		}
		return null;
	}

	@Test
	public void bundledRegionFileMapsCitiesToAreaCodes() throws Exception {
		PlistRegionXmlResolve reg = new PlistRegionXmlResolve();
		InputStream in = new FileInputStream("src/main/res/raw/adcode");
		reg.doParse(in);
		in.close();

		assertEquals(reg.getCityData().size(), reg.getAdcodeData().size());
		assertEquals("110100", adcodeOf(reg, "北京市"));
		assertEquals("310100", adcodeOf(reg, "上海市"));
		assertEquals("440300", adcodeOf(reg, "深圳市"));
		// Names match exactly, so "北京" without the 市 suffix finds nothing.
		assertEquals(null, adcodeOf(reg, "北京"));
		for (String code : reg.getAdcodeData()) {
			assertTrue(code, code.matches("\\d{6}"));
		}
	}

	@Test
	public void brokenInputLeavesUsableLists() throws Exception {
		PlistRegionXmlResolve reg = new PlistRegionXmlResolve();
		// The document stops after one key/string pair with no closing tags, yet that pair is
		// still kept. Empty input below leaves empty lists rather than null.
		reg.doParse(new ByteArrayInputStream("<plist><dict><key>天津市</key><string>120100</string>".getBytes("UTF-8")));
		assertEquals("120100", adcodeOf(reg, "天津市"));

		reg = new PlistRegionXmlResolve();
		reg.doParse(new ByteArrayInputStream(new byte[0]));
		assertTrue(reg.getCityData().isEmpty());
	}
}
