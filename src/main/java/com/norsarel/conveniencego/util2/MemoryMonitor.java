/*
 * Builds text reports of memory use from two sources: the Java runtime's free and total heap, and
 * the ActivityManager's system figures and per-app memory class. The system MemoryInfo is filled
 * once at construction and refreshed before each Android report, while the Java figures are read
 * fresh every time.
 */
package com.norsarel.conveniencego.util2;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryMonitor
{

	private Context context;
	private ActivityManager activityManager;
	private ActivityManager.MemoryInfo memoryInfo;

	public MemoryMonitor(Context context)
	{
		this.context = context;
		this.initialize();
	}

	private String formatMegabytes(long bytes)
	{
		// Divides in whole numbers before the cast, so fractions are dropped: 1572864 bytes (1.5
		// MiB) prints as 1.0 mB.
		return String.valueOf((float) (bytes / (1024 * 1024))) + " mB";
	}

	private void initialize()
	{
		activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
		memoryInfo = new ActivityManager.MemoryInfo();
		this.refreshMemoryInfo();
	}

	private void refreshMemoryInfo()
	{
		activityManager.getMemoryInfo(memoryInfo);
	}

	public int percentOfMemoryClass(long bytes)
	{
		int memoryClass = activityManager.getMemoryClass();
		// getMemoryClass is in megabytes, so it is scaled to bytes. With a class of 48 and
		// 25165824 bytes, the result is round(2516582400 / 50331648) = 50.
		return Math.round((float) (100 * bytes) / (memoryClass * 1024 * 1024));
	}

	public String getJavaMemoryReport()
	{
		Runtime runtime = Runtime.getRuntime();
		long freeMemory = runtime.freeMemory();
		long totalMemory = runtime.totalMemory();
		long usedMemory = totalMemory - freeMemory;

		StringBuffer report = new StringBuffer();
		report.append("java.usedMemory = " + formatMegabytes(usedMemory) + "; ");
		report.append("java.freeMemory = " + formatMegabytes(freeMemory) + "; ");
		report.append("java.totalMemory = " + formatMegabytes(totalMemory));

		return report.toString();
	}

	public String getAndroidMemoryReport()
	{
		this.refreshMemoryInfo();

		StringBuffer report = new StringBuffer();
		report.append("android.availMem = " + formatMegabytes(memoryInfo.availMem) + "; ");
		report.append("android.getMemoryClass = " + activityManager.getMemoryClass() + "; ");
		report.append("android.lowMemory = " + memoryInfo.lowMemory + "; ");
		report.append("android.threshold = " +formatMegabytes(memoryInfo.threshold));
		return report.toString();
	}

	public String getFullReport()
	{
		StringBuffer report = new StringBuffer();
		report.append(this.getAndroidMemoryReport()).append("; ").append(this.getJavaMemoryReport());
		return report.toString();
	}
}
