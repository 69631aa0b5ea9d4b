package cn.dorlavik.lukuang.info;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the region plist (res/raw/adcode): a dict whose keys are region names, each followed by
 * its administrative area code as a string, e.g. &lt;key&gt;北京市&lt;/key&gt;&lt;string&gt;110100&lt;/string&gt;.
 * The two lists are parallel: the code at index i belongs to the name at index i.
 */
public class PlistRegionXmlResolve extends DefaultHandler {
	private List<String> cityData = new ArrayList<String>();
	private List<String> adcodeData = new ArrayList<String>();
	private StringBuilder text = new StringBuilder();

	/**
	 * Parses the stream; on a parse error the lists keep the pairs read before it.
	 */
	public void doParse(InputStream in) {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(in, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = localName.length() > 0 ? localName : qName;
		if ("key".equals(name)) {
			cityData.add(text.toString().trim());
		} else if ("string".equals(name)) {
			adcodeData.add(text.toString().trim());
		}
	}

	public List<String> getCityData() {
		return cityData;
	}

	public List<String> getAdcodeData() {
		return adcodeData;
	}
}
