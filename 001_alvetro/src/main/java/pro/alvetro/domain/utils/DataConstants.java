/*
 * Shared numeric constants for filter Q rounding and for marking invalid points.
 */
package pro.alvetro.domain.utils;

public class DataConstants {

    public static final double FILTER_Q_ROUNDING_THRESHOLD = 0.7;
    public static final double INVALID_POINT = 900000.0;

}
