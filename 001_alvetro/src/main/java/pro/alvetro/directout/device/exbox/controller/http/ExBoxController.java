/*
 * Drives one device over HTTP. The constructor marks the stored Device as using HTTP. startPolling
 * runs two initialisation commands right away and then schedules a repeating poller. The change
 * callbacks turn domain property and routing updates into high-priority commands on the command
 * invoker. Each command gets the controller itself, so commands reach the shared httpHelper,
 * responseParser and madiFormatValues through it. directOutChanged keeps the last routing it
 * queued in oldDirectOut, so each matrix command carries both the previous and the new state.
 */
package pro.alvetro.directout.device.exbox.controller.http;

import java.util.Scanner;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.http.HttpController;
import pro.alvetro.directout.device.exbox.controller.http.command.AM824ChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.BldsChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.ClockChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.FastSRCChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.ForceChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.GenericEARSCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.InitCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.InitMatrixCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.MadiFormatChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.MatrixChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.command.UartChangeCommand;
import pro.alvetro.directout.device.exbox.controller.http.enums.Blds;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.directout.device.exbox.controller.http.enums.FastSrc;
import pro.alvetro.directout.device.exbox.controller.http.enums.ForceChange;
import pro.alvetro.directout.device.exbox.controller.http.enums.Uart;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public abstract class ExBoxController extends HttpController {
    /**
     * One helper per controller, created in the constructor; commands reach it through
     * getHttpHelper.
     */
    protected HttpHelper httpHelper;
    /**
     * Never assigned in this class, so getResponseParser returns null unless a subclass sets this
     * field.
     */
    protected ExBoxDefaultResponseParser responseParser;
    /**
     * Built with this controller so it can read the current MADI settings; propertyChanged calls
     * load() on it to get the full format to send.
     */
    protected MadiFormatValues madiFormatValues;
    /**
     * Stays null until the first routing change or a call to setOldDirectOut, so the first
     * MatrixChangeCommand may receive a null previous state.
     */
    protected DirectOut oldDirectOut = null;

    /**
     * Sets the baseline that the next directOutChanged compares against, for example after the
     * matrix has been read from the device.
     */
    public void setOldDirectOut(DirectOut oldDirectOut) {
        this.oldDirectOut = oldDirectOut;
    }

    /**
     * After super, looks up the VirtualDevice by id in EventTimeoutBuffer, then its Device, and
     * writes "HTTP" as its communication method. Both entries must already be in the buffer when
     * the controller is built.
     */
    public ExBoxController(String address, Long virtualDeviceId) {
        super(address, virtualDeviceId);
        this.httpHelper = new HttpHelper();
        this.madiFormatValues = new MadiFormatValues(this);
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        long deviceId = virtualDevice.getDeviceIdentifier();
        Device device = EventTimeoutBuffer.getDevice(deviceId);
        device.setCommunicationMethod("HTTP");
    }

    public ExBoxDefaultResponseParser getResponseParser() {
        return responseParser;
    }

    public HttpHelper getHttpHelper() {
        return httpHelper;
    }

    @Override
    public void directOutChanged(DirectOut directOut) {
        // The command is built before oldDirectOut is replaced, so it receives the previous
        // routing. Doing these two steps in the other order would pass the new routing as both old
        // and new.
        Command command = new MatrixChangeCommand(this, oldDirectOut, directOut);
        getCommandInvoker().addHighPriorityCommand(this, command);
        oldDirectOut = directOut;
    }

    public static String getFirmware(String ip) {
        HttpHelper httpHelper = new HttpHelper();
        String url = "http://" + ip + "/directout/";
        String body = "init:";
        String res = "";
        try {
            res = httpHelper.doPost(url, body);
        } catch (Exception e) {
            LogManager.getLogger(ExBoxController.class).error(e.getMessage(), e);
            return "";
        }
        Scanner scanner = new Scanner(res);
        boolean firmwarePresent = false;
        String firmware = "";
        boolean buildPresent = false;
        String build = "";
        while (scanner.hasNextLine()){
            String line = scanner.nextLine();
            if(line.startsWith("Status:") || line.startsWith("OK")){
                break;
            }
            // split(":") cuts at every colon and only the second piece is kept, so "build:7:x"
            // yields "7".
            String[] splitted = line.split(":");
            String key = splitted[0];
            String val = splitted[1];
            if(key.equals("firmware")){
                firmware = val;
                firmwarePresent = true;
            }
            if(key.equals("build")){
                build = val;
                buildPresent = true;
            }
        }
        scanner.close();
        // Both keys are required: a reply that carries only firmware still gives "".
        if(firmwarePresent && buildPresent) {
            return  firmware + "." + build;
        }else{
            return "";
        }
    }

    /**
     * Builds the same "firmware.build" string from the status properties already held by the FX
     * model, without contacting the device.
     */
    public static String getFirmwareWithBuild(VirtualDeviceFX virtualDeviceFX) {
        String firmware = (String)virtualDeviceFX.getStatusProperty("firmware").getValue(String.class);
        String build = (String)virtualDeviceFX.getStatusProperty("build").getValue(String.class);
        firmware =  firmware + "." + build;
        return firmware;
    }

    /**
     * InitCommand and then InitMatrixCommand run synchronously before polling begins. Both sit in
     * one try, so if the first throws, the second is skipped. The error is logged and polling is
     * scheduled anyway.
     */
    @Override
    public void startPolling() {
        try {
            getCommandInvoker().executeNow(new InitCommand(this));
            getCommandInvoker().executeNow(new InitMatrixCommand(this));
        }catch (Exception e){
            LogManager.getLogger(getClass()).error(e.getMessage(), e);
        }
        ScheduledExecutorService scheduledExecutorService = getScheduledExecutorService();
        Runnable updateValuesPolling = new UpdateValuesPolling(this);
        // Zero initial delay and a 750 ms gap measured from the end of one run to the start of the
        // next, so a slow poll is never overlapped by the next one. The handle is kept in
        // pollingThread.
        pollingThread = scheduledExecutorService.scheduleWithFixedDelay(updateValuesPolling, 0, 750, TimeUnit.MILLISECONDS);
    }

    /**
     * Maps a changed property key to one device command and queues it at high priority. Keys not
     * listed here are ignored. Integer-coded settings are converted through each enum's
     * getFromCode. The property value must really be an Integer for those keys, or the cast throws
     * ClassCastException.
     */
    @Override
    public void propertyChanged(Property property) {
        String propertyName = property.getKey();

        switch (propertyName){
            case "txSFPChannelCount":
            case "txBNCChannelCount":
            case "txSCChannelCount":
            case "txSFPFrameType":
            case "txBNCFrameType":
            case "txSCFrameType":
                // Any of the six channel-count or frame-type keys sends the whole current format,
                // rebuilt by madiFormatValues.load(), rather than only the field that changed.
                String madiFormat = madiFormatValues.load().toString();
                Command madiFormatChangeCommand = new MadiFormatChangeCommand(this, madiFormat);
                getCommandInvoker().addHighPriorityCommand(this, madiFormatChangeCommand);
                break;
            case "clockSource":
                Integer clockSource = (Integer)property.getValue();
                Command clockSourceCommand = new ClockChangeCommand(this, ClockSource.getFromCode(clockSource));
                getCommandInvoker().addHighPriorityCommand(this, clockSourceCommand);
                break;
            case "uart":
                Integer uart = (Integer)property.getValue();
                Command uartChangeCommand = new UartChangeCommand(this, Uart.getFromCode(uart));
                getCommandInvoker().addHighPriorityCommand(this, uartChangeCommand);
                break;
            case "blds":
                Integer blds = (Integer)property.getValue();
                Command bldsChangeCommand = new BldsChangeCommand(this, Blds.getFromCode(blds));
                getCommandInvoker().addHighPriorityCommand(this, bldsChangeCommand);
                break;
            case "forcechange":
                Integer forcechange = (Integer)property.getValue();
                Command forcechangeCommand = new ForceChangeCommand(this, ForceChange.getFromCode(forcechange));
                getCommandInvoker().addHighPriorityCommand(this, forcechangeCommand);
                break;
            case "fastSRC":
                Integer fastSRC = (Integer)property.getValue();
                Command fastSRCCommand = new FastSRCChangeCommand(this, FastSrc.getFromCode(fastSRC));
                getCommandInvoker().addHighPriorityCommand(this, fastSRCCommand);
                break;
            // Port, priority and force for one EARS group share one command. Indexes 1 to 4 match
            // the EARS parser registrations in ExBoxDefaultResponseParser (SFP, BNC, SC, NET).
            case "earsPort1":
            case "earsPriority1":
            case "earsForce1":
                GenericEARSCommand sfpChange = new GenericEARSCommand(this, "earsSFPchange", 1);
                getCommandInvoker().addHighPriorityCommand(this, sfpChange);
                break;
            case "earsPort2":
            case "earsPriority2":
            case "earsForce2":
                GenericEARSCommand bncChange = new GenericEARSCommand(this, "earsBNCchange", 2);
                getCommandInvoker().addHighPriorityCommand(this, bncChange);
                break;
            case "earsPort3":
            case "earsPriority3":
            case "earsForce3":
                GenericEARSCommand scChange = new GenericEARSCommand(this, "earsSCchange", 3);
                getCommandInvoker().addHighPriorityCommand(this, scChange);
                break;
            case "earsPort4":
            case "earsPriority4":
            case "earsForce4":
                GenericEARSCommand netChange = new GenericEARSCommand(this, "earsNETchange", 4);
                getCommandInvoker().addHighPriorityCommand(this, netChange);
                break;
                // Reads the value through getValue(Boolean.class) instead of casting. This is the
                // last case, so the missing break has no effect.
                case "am824":
                    Boolean am824State = (Boolean)property.getValue(Boolean.class);
                    AM824ChangeCommand am824ChangeCommand = new AM824ChangeCommand(this ,am824State);
                    getCommandInvoker().addHighPriorityCommand(this, am824ChangeCommand);
        }

    }
}
