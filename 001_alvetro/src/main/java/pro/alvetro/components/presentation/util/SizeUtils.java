package pro.alvetro.components.presentation.util;

import java.io.File;
import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;

/**
 * Sizes of downloads and folders, in bytes and as readable text.
 */
public class SizeUtils {

    private static final String[] UNITS = {"B", "kB", "MB", "GB", "TB"};

    /**
     * A folder that does not exist yet counts as empty.
     */
    public static long getFolderSize(String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            return 0L;
        }
        return FileUtils.sizeOfDirectory(folder);
    }

    /**
     * 1536 gives "1.5 kB". Units step by 1024.
     */
    public static String getReadableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), UNITS.length - 1);
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, unit)) + " " + UNITS[unit];
    }
}
