/*
 * Keeps per-device level-meter state in two concurrent maps keyed by VirtualDeviceFX and formats
 * peak readings for display. init registers a device with a reset flag of true and a latest peak
 * of 0. reset sets only the peak back to 0, and deleteInstance drops both entries.
 */
package pro.alvetro.domain.utils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LevelMeterPeakRepo {
    public static Map<VirtualDeviceFX, Boolean> virtualDeviceIdToResetMaxValues ;
    public static Map<VirtualDeviceFX, Long> virtualDeviceIdToLatestPeak ;
    public static Long peakTime = 5_000_000_000L;
    public static final double MAX_LIMIT = -100.0;

    static {
        virtualDeviceIdToResetMaxValues = new ConcurrentHashMap<>();
        virtualDeviceIdToLatestPeak = new ConcurrentHashMap<>();
    }

    public static void init(VirtualDeviceFX virtualDeviceFX) {
        virtualDeviceIdToResetMaxValues.put(virtualDeviceFX, true);
        virtualDeviceIdToLatestPeak.put(virtualDeviceFX, 0L);
    }
    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        virtualDeviceIdToResetMaxValues.remove(virtualDeviceFX);
        virtualDeviceIdToLatestPeak.remove(virtualDeviceFX);
    }

    public static void reset(VirtualDeviceFX virtualDeviceFX) {
                virtualDeviceIdToLatestPeak.put(virtualDeviceFX, 0L);
    }

    /**
     * Values above -100.0 get a sign and one decimal under Locale.ROOT, e.g. 2.0 gives +2.0 and
     * -12.34 gives -12.3. A value of -100.0 or lower gives an empty string.
     */
    public static String format(double meterMax) {
        if(meterMax > MAX_LIMIT){
            return String.format(Locale.ROOT, "%+.1f", meterMax);
        }
        else {
            return  "";
        }
    }
}
