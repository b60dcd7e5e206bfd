/*
 * Performs one polling pass that asks the Smaart client manager, in a fixed order, for the signal
 * generator, active tabs, settings, the "measurements" list and the measurement properties.
 */
package pro.alvetro.rationalacoustics.device.smaart.websocketclient.endpointpooler;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.rationalacoustics.device.smaart.websocketclient.SmaartClientManager;

public class PollingFunctionExecutorThread implements Runnable {

    private final SmaartClientManager smaartClientManager;

    public PollingFunctionExecutorThread(SmaartClientManager smaartClientManager) {
        this.smaartClientManager = smaartClientManager;
    }

    @Override
    public void run() {

        // If one call throws, the calls after it are skipped for this pass only. Catching here
        // keeps the exception out of the scheduler, because an exception escaping a fixed-delay
        // task stops all of its later runs.
        try {
            smaartClientManager.getSignalGenerator();
            smaartClientManager.getActiveTabs();
            smaartClientManager.getSettings();
            smaartClientManager.getMeasurements("measurements");
            smaartClientManager.getMeasurementProperties();

        } catch (Exception e) {
            LogManager.getLogger(PollingFunctionExecutorThread.class)
                .error(e.getMessage(), e);
        }
    }
}
