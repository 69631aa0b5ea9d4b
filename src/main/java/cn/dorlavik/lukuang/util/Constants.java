/*
 * Integer message codes for route search outcomes and a traffic disconnect; each value is
 * distinct.
 */
package cn.dorlavik.lukuang.util;

public class Constants {
	public final static int ROUTE_SEARCH_RESULT = 2002;
	public final static int ROUTE_SEARCH_ERROR = 2004;
	
	public final static int LOAD_TRAFFIC_DISCONTENT = 2005;//路况断开连接
}
