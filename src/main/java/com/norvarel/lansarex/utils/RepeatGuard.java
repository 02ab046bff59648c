/*
 * Blocks a repeated action on the same id within a time window; the last accepted id and time live
 * in static fields shared by every caller.
 */
package com.norvarel.lansarex.utils;

public class RepeatGuard {

	private static long lastTime = 0;

	/**
	 * 上次点击记录的ID
	 */
	private static int lastId = -1;

	/**
	 * 默认的判断间隔(1000毫秒, 1秒内重复点击同一按钮无效)
	 */
	private static long defaultInterval = 1000;

	/**
	 * 重复操作判断 - 基于默认时间间隔设置
	 * @return 超出判断间隔返回false，否则返回true
	 */
	public static boolean isRapidRepeat(int clickId) {
		return isRapidRepeat(clickId, defaultInterval);
	}

	/**
	 * 重复操作判断 - 根据传入的时间间隔重新设置
	 * @return 超出判断间隔返回false，否则返回true
	 */
	public static boolean isRapidRepeat(int id, long lastInterval) {
		boolean isRepeat = false;
		long currentTime = System.currentTimeMillis();
		long interval = currentTime - lastTime;
		// Blocked repeats don't move lastTime, so the window counts from the last accepted call:
		// with 1000 ms, id 5 passes at 0, is blocked at 600 and passes at 1100. A different id, or
		// the first call, passes.
		if (lastId == id && lastTime > 0 && interval < lastInterval) {// 点击的是同一按钮并且没有超过lastInterval毫秒
			isRepeat = true;
		} else {
			lastId = id;
			lastTime = currentTime;
		}

		return isRepeat;

	}

}
