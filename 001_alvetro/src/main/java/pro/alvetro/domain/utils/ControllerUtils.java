/*
 * Judges controller liveness from heartbeat timestamps held by StegoCastRepository, and forwards
 * new normal or error heartbeats to EventTimeoutBuffer.
 */
package pro.alvetro.domain.utils;

import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class ControllerUtils {

    private static long CONTROLLER_TIMEOUT = 10_000_000_000L;
    /**
     * This is true whenever any heartbeat was recorded for the device, however old it is.
     */
    public static boolean wasAlive(Long vDevId) {
        Long aLong = StegoCastRepository.getInstance().getControllerHeartbeat().get(vDevId);
        return aLong != null;
    }

    public static boolean isAlive(Long vDevId) {
        Long aLong = StegoCastRepository.getInstance().getControllerHeartbeat().get(vDevId);
        if (!wasAlive(vDevId))
            return false;
        long clusterTime = StegoCastRepository.getInstance().time();
        // A controller is alive when the cluster time minus its last heartbeat is below
        // CONTROLLER_TIMEOUT: a heartbeat at 5e9 with a time of 12e9 gives 7e9, which counts as
        // alive.
        long elapsedTime = clusterTime - aLong;
        return elapsedTime < CONTROLLER_TIMEOUT;
    }

    public static void heartbeat(Long vDevId) {
        EventTimeoutBuffer.collectControllerHeartbeat(vDevId);
    }

    public static void errorHeartbeat(Long vDevId) {
        EventTimeoutBuffer.collectErrorControllerHeartbeat(vDevId);
    }
}
