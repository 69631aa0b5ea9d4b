/*
 * Holds shared file paths, URLs, broadcast actions and the integer command codes that
 * TaskManagerImpl dispatches on.
 */
package cn.dorlavik.lukuang.data;

public final class Constants {
	
	/** 存放adcode文件的路径 */
	public static final String ADCODE_FILE_DIR  = "/data/data/cn.dorlavik.lukuang/databases";
	/**
	 * adcode.db is the same file name ADCodeDBHelper opens; TaskManagerImpl copies
	 * ADCODE_FILE_ZIPNAME here only while this path does not exist.
	 */
	public static final String ADCODE_FILE_PATH = ADCODE_FILE_DIR + "/adcode.db";
	
	/** 存放TTS资源文件的路径 */
	public static final String TTS_RES_DIR     = "/data/data/cn.dorlavik.lukuang/tts";
	public static final String TTS_RES_FILE_PATH = TTS_RES_DIR + "/Resource.irf";
	
	public static final String URL_HOST = "https://api.appupdate.example/";
	/**
	 * Ends with '?' so callers append query parameters directly; TaskManagerImpl adds
	 * format=json&hardwaretype=phone.
	 */
	public static final String URL_UPDATEVERSION = URL_HOST + "v2/index.php/spversion/index?";
	/**
	 * Action of the broadcast TaskManagerImpl sends with the update-version response or an
	 * exception flag.
	 */
	public static final String URL_HTTP_RESPONSE_BROADCAST = "cn.dorlavik.lukuang.http.response";
	public static final String TTS_PLAYER_FINISH_BROADCAST = "cn.dorlavik.lukuang.service.TTSPlayer";
	public static final String TTS_PLAYER_ACTION = TTS_PLAYER_FINISH_BROADCAST;
	public static final String ADCODE_FILE_ZIPNAME = "adcode.db.zip";
	public static final String TTS_RES_ZIPNAME = "Resource.irf.zip";
	
	// 命令类型关键字
	public static final String _COMMAND = "command";
	
	/** 命令：迁移TTS资源文件 */
	public static final int COMMAND_MOVE_TTS_RES    = 1001;
	/** 命令：迁移ADCODE DB文件 */
	public static final int COMMAND_MOVE_ADCODE_DB  = 1002;
	
	/** 命令：升级 */
	public static final int COMMAND_UPDATEVERSION   = 1100;
	
	/** 命令：获取用户编号 */
	public static final int COMMAND_GET_USERID      = 1101;
	
	/** 命令：开始TTS播放 */
	public static final int COMMAND_TTS_PLAY_START  = 1010;
	/** 命令：停止TTS播放 */
	public static final int COMMAND_TTS_PLAY_STOP   = 1011;
}
