/*
 * Polls the system serial ports on a schedule and offers each new port to the plug-in serial port
 * extensions until one of them takes it. internalStart resets the list of rejected ports, logs the
 * current ports, loads the extensions and schedules ScanRunnable; internalStop cancels that
 * schedule. Each scan runs checkSerialPorts, which uses the same instance lock as the reset in
 * internalStart, so the rejected-port list is never changed by both at once.
 */
package pro.alvetro.directout.serial;

import com.fazecast.jSerialComm.SerialPort;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.vendor.DiscoveryMechanism;
import pro.alvetro.api.vendor.SerialPortExtension;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialService;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.OSValidator;

public class SerialDiscovery extends DiscoveryMechanism {
    /**
     * Delay in milliseconds between the end of one scan and the start of the next, as
     * scheduleWithFixedDelay uses it.
     */
    private final static long INTERVAL = 3000;

    private ScheduledFuture scheduledFuture;
    private java.util.List<SerialPortExtension> serialPortExtensionPoints;
    /**
     * Port names that no extension accepted, guarded by this instance's lock.
     */
    private final List<String> corruptedPort = new ArrayList<>();

    @Override
    protected void internalStart() {

        synchronized (this){
            corruptedPort.clear();
        }

        LogManager.getLogger(SerialDiscovery.class).debug("USB Discovery started!");

        LogManager.getLogger(getClass()).debug("SerialPort Enumeration:");

        for(SerialPort serialPort : SerialPort.getCommPorts()){
            String systemPortName = serialPort.getSystemPortName();
            String descriptivePortName = serialPort.getDescriptivePortName();

            LogManager.getLogger(SerialService.class).debug("SerialPort: " + systemPortName + " " + descriptivePortName);
        }

        LogManager.getLogger(getClass()).debug("========================");

        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
        IPlugInManagerComponents plugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        // Extensions are fetched once per start, so the scans use this list until discovery is
        // started again.
        serialPortExtensionPoints = plugInManager.getExtensions(SerialPortExtension.class);

        // An initial delay of 0 runs the first scan immediately.
        scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new ScanRunnable(), 0, INTERVAL, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void internalStop() {

        if (scheduledFuture != null && !scheduledFuture.isCancelled() && !scheduledFuture.isDone()){
            // Passing true interrupts a scan that is in progress.
            scheduledFuture.cancel(true);
            scheduledFuture = null;
        }
    }

    @Override
    protected ScheduledFuture getScheduledFuture() {
        return scheduledFuture;
    }

    private synchronized void checkSerialPorts(){
        ConcurrentHashMap<String, ConcurrentHashMap<String, ControllerStateGuard>> portUniqueControllerStateGuard = SerialService.getInstance().getPortUniqueControllerStateGuard();

        List<String> actualPortNames = new ArrayList<>();

        for (SerialPort serialPort : SerialPort.getCommPorts()) {
            String descriptivePortName = serialPort.getDescriptivePortName();
            String portDescription = serialPort.getPortDescription();

            // On Windows only the known device ports are taken into account
            if (!OSValidator.isWindows() || Pattern.matches("(D[.]O[.]TEC Serial Port).*?", descriptivePortName) || portDescription.equals("M.1k2")) {
                actualPortNames.add(serialPort.getSystemPortName());
            }
        }

        // Ports no extension could manage are skipped until they disappear
        corruptedPort.retainAll(actualPortNames);
        // Example: rejected [COM3, COM5] and present [COM3, COM4] leave rejected [COM3] and
        // candidates [COM4]. COM5 is forgotten, so it is tried again if it reappears.
        actualPortNames.removeAll(corruptedPort);

        for (String port : actualPortNames) {

            // A port whose name is already a key in the service's guard map is not offered again.
            if (portUniqueControllerStateGuard.containsKey(port)){
                continue;
            }

            boolean managed = false;
            // The first extension whose manage returns true claims the port. With no extensions,
            // every new port is marked rejected.
            for (SerialPortExtension serialPortExtensionPoint : serialPortExtensionPoints) {
                managed = serialPortExtensionPoint.manage(port);
                if (managed) {
                    break;
                }
            }

            if (!managed) {
                corruptedPort.add(port);
            }
        }
    }

    class ScanRunnable implements Runnable{

        @Override
        public void run() {

            checkSerialPorts();

            // A task run by scheduleWithFixedDelay that throws gets no further runs, so this ends
            // the polling after the current scan.
            if (isInterruptedDiscoveryRequest()){
                throw new RuntimeException("USB scanner interrupted!");
            }
        }
    }
}
