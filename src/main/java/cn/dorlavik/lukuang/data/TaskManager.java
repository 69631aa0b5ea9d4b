package cn.dorlavik.lukuang.data;

import android.os.Bundle;

/**
 * command is one of the COMMAND_* values in Constants.
 */
public interface TaskManager {
	
	/**
	 * 提交任务
	 * @param command 命令类型
	 * @param bundle 任务参数
	 */
	public void submitTask(int command,Bundle bundle);
	
	/**
	 * 提交任务
	 * @param command 命令类型
	 */
	public void submitTask(int command);
}
