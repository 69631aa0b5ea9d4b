/*
 * Static wrappers over Android's Log that skip any info or error call whose tag or message is
 * null.
 */
package tools;

import android.util.Log;

public class MyLog
{
	//Log message
    public static void i(String logTag, String logMessage)
	{
		if (null != logTag && null != logMessage)
		{
			Log.i(logTag, logMessage);
		}
	}

    public static void e(String logTag, String logMessage)
	{
		if (null != logTag && null != logMessage)
		{
			Log.e(logTag, logMessage);
		}
	}
}
