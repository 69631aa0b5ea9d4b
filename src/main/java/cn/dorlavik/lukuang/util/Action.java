/*
 * String constants that name actions, for code that builds or matches Intents by these names. Each
 * is a public static final String, and all share one dotted prefix. Sender and receiver must use
 * the same constant, since actions match only on exact string equality.
 */
package cn.dorlavik.lukuang.util;

public class Action {
	public static final String ACTION_GO_POI = "cn.dorlavik.tingshuo.action.player_go_poi";
	public static final String ACTION_IS_ALL_TRUE = "cn.dorlavik.tingshuo.action.is_all_true";
	public static final String ACTION_ALL_OFFLINE_DOWNLOAD ="cn.dorlavik.tingshuo.action.all_offline_download";
	public static final String ACTION_OFFLINE_DIALOG_LIST_ITEM ="cn.dorlavik.tingshuo.action.dialog_list_item";
	public static final String ACTION_TBTCLOSEROUTE = "cn.dorlavik.tingshuo.action.tbtcloseroute";
	public static final String ACTION_TBTMESSAGE ="cn.dorlavik.tingshuo.action.tbtmessage";
	public static final String ACTION_REN_SEE = "cn.dorlavik.tingshuo.action.red.see";
	public static final String ACTION_REN_DISMISS = "cn.dorlavik.tingshuo.action.red_dissmiss";
	
}
