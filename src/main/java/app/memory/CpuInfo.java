package app.memory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

/**
 * 从 /sys 读取 cpu 核数与频率
 */
public class CpuInfo {
    public static final String CPU_DIR = "/sys/devices/system/cpu";

    /**
     * The cpu0, cpu1, ... folders, or null when the folder can't be read.
     */
    private static File[] cpuDirs() {
        return new File(CPU_DIR).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.getName().matches("cpu[0-9]+");
            }
        });
    }

    /**
     * cpu核数，未知时返回 -1
     */
    public static int cpuCount() {
        File[] cpus = cpuDirs();
        return cpus == null ? -1 : cpus.length;
    }

    /**
     * 最高的cpu最大频率(kHz)，都读不到时返回 -1
     */
    public static long cpuFreq() {
        long freq = -1;
        File[] cpus = cpuDirs();
        if (cpus == null) {
            return freq;
        }
        for (File cpu : cpus) {
            try (BufferedReader reader = new BufferedReader(new FileReader(new File(cpu, "cpufreq/cpuinfo_max_freq")))) {
                freq = Math.max(freq, Long.parseLong(reader.readLine().trim()));
            } catch (IOException | RuntimeException ignore) {
                // This cpu's frequency can't be read: the others still count.
            }
        }
        return freq;
    }
}
