/*
 * Watches the configured bridge ports and hands a port to a new DirectOutBridgePort when it needs
 * attention. That is when it has no controller guard entry, or when an entry has a missing or
 * disconnected controller. The port list comes from preferences at construction. setBridges
 * replaces and saves it, and the scan copies it, both under a lock on the list itself.
 * internalStart schedules the scan every five seconds, starting at once, and internalStop cancels
 * it.
 */
package pro.alvetro.directout.bridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.collections.ObservableList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Controller;
import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.util.BridgePort;
import pro.alvetro.directout.DirectOutBridgePort;
import pro.alvetro.domain.utils.Executor;

public class BridgeDiscovery extends DiscoveryMechanism {

    public static final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();


    /**
     * Delay in milliseconds between the end of one scan and the start of the next.
     */
    private static final long INTERVAL = 5_000;

    /**
     * Guarded by its own monitor in the scan and in setBridges.
     */
    private final List<BridgePort> managedPorts = new ArrayList<>();

    private ScheduledFuture scheduledFuture;

    public BridgeDiscovery() {
        ObservableList<BridgePort> doBridgePorts = preferencesFacade.getDoBridgePortsUnmodifiable();
        managedPorts.addAll(doBridgePorts);
    }

    List<BridgePort> getManagedPorts() {
        return managedPorts;
    }

    protected void internalStart() {
        LogManager.getLogger(BridgeDiscovery.class).info("Bridge Discovery started!");
        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();

        synchronized (managedPorts) {
            LogManager.getLogger().info("Bridges:");
            for (BridgePort bridgePort : managedPorts) {
                LogManager.getLogger().info(bridgePort.getName() + " " + bridgePort.getIp()+":"+bridgePort.getPort());
            }
            LogManager.getLogger().info("====================");
        }

        // Zero initial delay runs the first scan immediately. A run that throws makes the
        // scheduler suppress all later runs, and ScanRunnable relies on this to stop.
        scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new ScanRunnable(), 0, INTERVAL, TimeUnit.MILLISECONDS);
    }

    protected void internalStop() {
        // Cancels with interruption only while the future is still live, then clears the
        // reference.
        if (scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone()) {
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    private synchronized void checkBridgePorts() {
        // Inner maps of guards are looked up by the same ip:port string built for each port below.
        ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard = SerialService.getInstance().getPortUniqueControllerStateGuard();

        List<BridgePort> copy;
        synchronized (managedPorts) {
            // Takes a snapshot under the lock, so the loop neither holds the lock while managing
            // ports nor sees setBridges change the list mid-iteration.
            copy = new ArrayList<>(managedPorts);
        }

        for (BridgePort port : copy) {
            String bridgePortName = port.getIp() + ":" + port.getPort();
            // A port is skipped only when no guard has a missing or disconnected controller, which
            // includes an empty guard map. For example, two guards where one controller reports
            // disconnected get the port managed again. A port absent from the map is always
            // managed.
            if (portUniqueControllerStateGuard.containsKey(bridgePortName)) {
                ConcurrentHashMap<String, ControllerStateGuard> stateGuards = portUniqueControllerStateGuard.get(bridgePortName);

                boolean atLeastOneInvalid = false;
                for (ControllerStateGuard value : stateGuards.values()) {
                    Controller controller = value.getController();
                    if (controller == null) {
                        atLeastOneInvalid = true;
                        break;
                    }
                    boolean controllerIsConnected = controller.isConnected();
                    atLeastOneInvalid = atLeastOneInvalid || !controllerIsConnected;
                }

                if (!atLeastOneInvalid) {
                    continue;
                }
            }

            // A failure on one port is logged and the remaining ports are still handled.
            try {
                DirectOutBridgePort directOutBridgePort = new DirectOutBridgePort();
                directOutBridgePort.manage(bridgePortName);
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Replaces and persists the list under the lock, so a scan copies either the old set or the
     * new one, never a mix.
     */
    void setBridges(List<BridgePort> ports) {
        synchronized (managedPorts) {
            managedPorts.clear();
            managedPorts.addAll(ports);
            savePreferences();
        }
    }

    private void savePreferences() {
        preferencesFacade.setDoBridgePorts(managedPorts);
    }

    protected ScheduledFuture getScheduledFuture() {
        return scheduledFuture;
    }

    class ScanRunnable implements Runnable {
        @Override
        public void run() {
            try {
                checkBridgePorts();
            } catch (Exception e) {
                LogManager.getLogger().warn("Bridge Discovery Exception " + e.getMessage(), e);
            }

            // Throwing stops the periodic scan after the current pass, because the scheduler
            // suppresses further runs.
            if (isInterruptedDiscoveryRequest()) {
                throw new RuntimeException("Bridge scanner interrupted!");
            }
        }
    }
}
