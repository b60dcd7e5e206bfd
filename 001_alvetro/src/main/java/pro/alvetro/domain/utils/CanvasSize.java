/*
 * Fixed canvas resolutions with a numeric code, pixel width and height, and a short label. A
 * static map built at class load resolves codes back to constants: getFromCode(2) gives UHD at
 * 3840 by 2160, and an unknown code gives null.
 */
package pro.alvetro.domain.utils;

import java.util.HashMap;
import java.util.Map;

public enum CanvasSize {

    FULL_HD(0, 1920, 1080, "FHD"),
    QHD(1, 2560, 1440, "2k"),
    UHD(2, 3840, 2160, "4k");

    private static final Map<Integer, CanvasSize> codes = new HashMap<>();

    static {

        // This block runs after all constants are constructed, so every value is present in the
        // map.
        for (CanvasSize value :
                values()) {
            codes.put(value.getCode(), value);
        }
    }

    private final int code;
    private final double width;
    private final double height;
    private final String description;

    CanvasSize(int code, double width, double height, String description) {
        this.code = code;
        this.width = width;
        this.height = height;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public String getDescription() {
        return description;
    }

    public static CanvasSize getFromCode(int code) {
        return codes.get(code);
    }
}
