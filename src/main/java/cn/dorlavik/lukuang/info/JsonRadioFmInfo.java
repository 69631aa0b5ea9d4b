/*
 * Holds one radio station's province, city and frequency string, plus a playing flag that starts
 * false.
 */
package cn.dorlavik.lukuang.info;

public class JsonRadioFmInfo {
	private String province;
	private String city;
	private String fm;
	private boolean isPlaying;
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getFm() {
		return fm;
	}
	
	/**
	 * Reads fm as hundredths of a MHz: "10170" gives 101.70 and then "101.7 MHz". A null or
	 * non-numeric fm throws NumberFormatException, and the decimal mark follows the default
	 * locale.
	 */
	public String getFmText() {
		float mhz = Integer.parseInt(fm)/100.0f;
		return String.format("%.1f MHz", mhz);
	}
	
	public void setFm(String fm) {
		this.fm = fm;
	}
	
	public JsonRadioFmInfo(String province, String city, String fm) {
		super();
		this.province = province;
		this.city = city;
		this.fm = fm;
	}
	public boolean getPlaying() {
		return isPlaying;
	}
	
	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}
	
	
}
