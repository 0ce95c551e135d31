/*
 * Formats a byte count as a short readable size, using 1024-based units and two decimal places.
 */
package com.belvodex.fqtsa.simple.util;

public class FileUtil {
    public FileUtil() {
    }

    /**
     * Divides by 1024 step by step and stops at the first unit whose value is below 1. For
     * example, 1536 gives kiloByte 1.5 and so "1.50K", while 3,145,728 gives megaByte 3.0 and
     * "3.00M"; String.format uses the default locale, so the decimal separator may differ.
     */
    public static String formatFileSize(long fileS) {
        if (fileS > 0L) {
            double kiloByte = fileS / 1024.0D;
            // Only counts under 1024 reach here, e.g. 512 returns "512Byte" with no decimals.
            if (kiloByte < 1.0D && kiloByte > 0.0D) {
                return fileS + "Byte";
            } else {
                double megaByte = kiloByte / 1024.0D;
                if (megaByte < 1.0D) {
                    return String.format("%.2f", kiloByte) + "K";
                } else {
                    double gigaByte = megaByte / 1024.0D;
                    if (gigaByte < 1.0D) {
                        return String.format("%.2f", megaByte) + "M";
                    } else {
                        double teraByte = gigaByte / 1024.0D;
                        if (teraByte < 1.0D) {
                            return String.format("%.2f", gigaByte) + "G";
                        } else {
                            return String.format("%.2f", teraByte) + "T";
                        }
                    }
                }
            }
        } else {
            // Zero and negative counts both return "0K".
            return "0K";
        }
    }
}
