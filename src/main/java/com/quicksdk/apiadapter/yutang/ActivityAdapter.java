package com.quicksdk.apiadapter.yutang;

/**
 * Shared settings of this channel adapter.
 */
public class ActivityAdapter {
	public static String logTag = "channel.yutang";		// 配置日志TAG
}
