package pro.alvetro.components.presentation.patchgrid;

import pro.alvetro.domain.utils.OSValidator;

/**
 * A set of configuration for {@link PatchPane PatchPane}.
 */
public abstract class PatchPaneConstant {

    /**
     * Default cell width
     */
    public static final int CELL_WIDTH = 20;
    /**
     * Default cell height
     */
    public static final int CELL_HEIGHT = 20;
    /**
     * On how many EVENT pixels user have to scroll to go through one column (mapped for Y).
     * Small factor result in feeling of slower scrolling.
     * High in faster.
     */
    public static final double SCROLL_FACTOR = 0.02;
    /**
     * Small cell border width
     */
    public static final int SMALL_CELL_BORDER = 1;
    /**
     * Big cell border width
     */
    public static final int CELL_BORDER = 3;
    /**
     * Angle of axis texts
     */
    public static final double ANGLE = 22;
    /**
     * Lowest possible number of horizontal modulo group
     */
    public static final int TITLE_COUNT_LOWER_BOUND = 0;

    /**
     * Default number of rows
     */
    static final int DEFAULT_ROW = 32;
    /**
     * Default number of columns
     */
    static final int DEFAULT_COL = 32;
    /**
     * Minimal zoom value
     */
    static final double ZOOM_MIN_VALUE = 0.5;
    /**
     * Maximum zoom value
     */
    static final double ZOOM_MAX_VALUE = 1.0;
    /**
     * The default zoom value
     */
    static final double ZOOM_DEFAULT_VALUE = ZOOM_MAX_VALUE;
    /**
     * On how many EVENT pixels user have to scroll to go through one column (mapped for X)
     * Small factor result in feeling of slower scrolling.
     * High in faster, but if to fast, no feeling of control.
     */
    static final double ZOOM_ATTENUATION_WIN = 400.0;
    /**
     * On how many EVENT pixels user have to scroll FOR MAC to go through one column (mapped for X)
     * Small factor result in feeling of slower scrolling.
     * High in faster, but if to fast, no feeling of control.
     */
    static final double ZOOM_ATTENUATION_MAC = 2.0;
    /**
     * Empty space defines always present space between panes and main panes in a
     * {@link PatchPane PatchPane}.
     */
    public int FREE_SPACE = 140;
    /**
     * Size of port labels in {@link PatchPane PatchPane}
     */
    public int PORT_LABEL_SIZE = 25;

    /**
     * Return ZOOM_ATTENUATION on a given OS.
     * On Mac returns {@link PatchPaneConstant#ZOOM_ATTENUATION_MAC ZOOM_ATTENUATION_MAC},
     * on other: {@link  PatchPaneConstant#ZOOM_ATTENUATION_WIN ZOOM_ATTENUATION_WIN}
     * @return                  Return appropriate ZOOM_ATTENUATION constant.
     */
    public static double getZoomAttenuation() {
        // Only the Mac check is made; every other OS gets the Windows value. The two values differ
        // by a factor of 200 (400.0 / 2.0), so code using this result must not assume one scale on
        // all platforms. OSValidator is asked again on every call, and the result is never cached.
        if (OSValidator.isMac()) {
            return ZOOM_ATTENUATION_MAC;
        } else {
            return ZOOM_ATTENUATION_WIN;
        }
    }
}
