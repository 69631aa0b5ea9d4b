package cn.dorlavik.lukuang.info;

/**
 * 路况的traffic 结点的解析放在JsonStationTool中
 *
 */
public class JsonTrafficcInfo {
	
}
