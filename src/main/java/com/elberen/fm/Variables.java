/*
 * String constants naming device manufacturers and models, grouped by maker, plus one model for a
 * pad. All are final except MODEL, which any code can reassign.
 */
package com.elberen.fm;

/**
 * MODEL OR MANUFACTURER
 *
 */
public class Variables {
	
	
	//Samsung
	public static  final String SANSUNG_MANUFACTURER = "samsung";
	public static final String SANSUNG_MODEL = "GT-I9100";
	public static final String SANSUNG_MODEL_S3 = "GT-I9300";
	public static final String SANSUNG_MODEL_I9100G = "GT-I9100G";
	
	//HTC
	public static  final String HTC_MANUFACTURER = "HTC";
	public static final String HTC_MODEL = "Desire HD";
	
	public static final String HTC_MODEL_G7 = "HTC Desire";
	
	
	//Motorola
	public static final String MOTO_MANUFACTURER = "motorola";
	public static final String MOTO_MODEL = "ME865";
	
	
	//Huawei
	public static final String HUAWEI_MANUFACTURER = "HUAWEI";
	public static final String HUAWEI_MODEL = "U9200";

	//lenovo
	public static final String LENOVO_MANUFACTURER = "LENOVO";
	public static final String LENOVO_MODEL = "Lenovo A660";
	
	//PAD
	public static String MODEL = "IPND5";
	/**
	 * MODEL, above, starts with this same string; PAD_MODEL keeps it even if MODEL is changed.
	 */
	public static final String PAD_MODEL = "IPND5";

}
