/*
 * Rates the device on a numeric level scale from its total RAM and, through CpuInfo, from its CPU
 * core count and frequency. getDeviceLevel maps the ActivityManager total memory through fixed
 * bands, and reads the CPU only in the three lowest bands. When memory reads -1, it rates each of
 * the three inputs separately and returns their median. Callers may cache the result in
 * cachedLevel.
 */
package app.memory;

import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class DeviceLevel {
    /**
     * Null means not yet computed; volatile lets a value stored under a lock be read without one.
     */
    public static volatile Integer cachedLevel = null;

    public static int getDeviceLevel(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        long mem = mi.totalMem;
        // -1 marks unknown total memory; any other value, even 0, goes to the fixed bands below.
        if (mem == -1) {
            // 无法获取总内存时，取cpu核数、频率、内存三项等级的中位数
            ArrayList<Integer> list = new ArrayList<>();
            // cpu
            int cpu = CpuInfo.cpuCount();
            int level = -1;
            if (cpu < 1) {
                level = -1;
            } else if (cpu == 1) {
                level = 2008;
            } else if (cpu <= 3) {
                level = 2011;
            } else {
                level = 2012;
            }
            addLevel(list, level);
            // 频率
            long freq = CpuInfo.cpuFreq();
            // -1 marks an unknown frequency. Every band bound is inclusive, so exactly 528000
            // still rates 2008.
            if (freq == -1) {
                level = -1;
            } else if (freq <= 528000) {
                level = 2008;
            } else if (freq <= 620000) {
                level = 2009;
            } else if (freq <= 1020000) {
                level = 2010;
            } else if (freq <= 1220000) {
                level = 2011;
            } else if (freq <= 1520000) {
                level = 2012;
            } else if (freq <= 2020000) {
                level = 2013;
            } else {
                level = 2014;
            }
            addLevel(list, level);
            // mem
            mi = new ActivityManager.MemoryInfo();
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            mem = mi.totalMem;
            // Only a positive total is banded; -1 or 0 gives -1, which addLevel keeps out of the
            // median.
            if (mem <= 0) {
                level = -1;
            } else if (mem <= 192 * 1024 * 1024) {
                level = 2008;
            } else if (mem <= 290 * 1024 * 1024) {
                level = 2009;
            } else if (mem <= 512 * 1024 * 1024) {
                level = 2010;
            } else if (mem <= 1024 * 1024 * 1024) {
                level = 2011;
            } else if (mem <= 1536 * 1024 * 1024) {
                level = 2012;
            } else if (mem <= 2048L * 1024 * 1024) {
                level = 2013;
            } else {
                level = 2014;
            }
            addLevel(list, level);
            if (list.isEmpty()) {
                level = -1;
            } else {
                Collections.sort(list);
                // Median of the sorted levels: an odd count takes the middle entry, and an even
                // count takes the lower middle plus half the gap, rounded down. So 2011 and 2013
                // give 2012, while 2011 and 2012 give 2011.
                if ((list.size() & 1) == 1) {
                    level = list.get(list.size() / 2);
                } else {
                    int middle = list.size() / 2 - 1;
                    level = list.get(middle) + (list.get(middle + 1) - list.get(middle)) / 2;
                }
            }
            return level;
        } else {
            // Bounds are inclusive byte counts. Exactly 1024 MiB with frequency 1300000 or more
            // returns 2012, and 4096 MiB returns 2015 without reading the CPU.
            if (mem <= 768 * 1024 * 1024) {
                return CpuInfo.cpuCount() <= 1 ? 2009 : 2010;
            } else if (mem <= 1024 * 1024 * 1024) {
                return CpuInfo.cpuFreq() >= 1300000 ? 2012 : 2011;
            } else if (mem <= 1536 * 1024 * 1024) {
                return CpuInfo.cpuFreq() < 1800000 ? 2012 : 2013;
            } else if (mem <= 2048L * 1024 * 1024) {
                return 2013;
            } else if (mem <= 3072L * 1024 * 1024) {
                return 2014;
            } else if (mem <= 5120L * 1024 * 1024) {
                return 2015;
            } else {
                return 2016;
            }
        }
    }

    /**
     * Skips the -1 unknown marker, so unknown readings never enter the median.
     */
    public static void addLevel(ArrayList<Integer> list, int level) {
        if (level != -1) {
            list.add(level);
        }
    }
}
