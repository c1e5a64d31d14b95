/*
 * Measures elapsed wall-clock time. startCounting stores the start in one static field shared by
 * all callers, and printDuration prints the time since then to standard output.
 */
package com.soltano.core.util;

public class Duration {

	private static long startTime;

	public static final void startCounting() {
		startTime = System.currentTimeMillis();
	}

	public static final void printDuration(String msg) {
		long duration = System.currentTimeMillis() - startTime;
		long hours = duration / (60 * 60 * 1000);
		// For example, 3,725,000 ms gives 1 hour, then 125,000 / 60,000 = 2 minutes, then 5
		// seconds. Zero hours or minutes are left out of the text.
		long minutes = (duration - (hours * 60 * 60 * 1000)) / (60 * 1000);
		long seconds = (duration - (hours * 60 * 60 * 1000) - (minutes * 60 * 1000)) / (1000);
		String durationNotice = msg + " : ";
		if (hours > 0)
			durationNotice += hours + " hours ";
		if (minutes > 0)
			durationNotice += minutes + " minutes ";
		durationNotice += seconds + " seconds. (" + duration + "ms)";
		System.out.println(durationNotice);
	}
}
