/*
 * Runs one MADI.BRIDGE device over a serial link and keeps it in step with the host's stored model
 * in both directions. The constructor takes the device ID from the context's unique ID and records
 * that ID as a status property; start() binds devData and opens communication, and startPolling
 * fetches interface values, pushes the current state and schedules UpdateValuesPolling. Bytes read
 * in receiveData are parsed by madiBridgeSysEx into change kinds that drive stateChange,
 * settingChange and routingChange. Host edits arrive through propertyChanged and directOutChanged
 * and are queued as high-priority commands.
 */
package pro.alvetro.directout.device.madiBridge.controller;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.device.madiBridge.controller.command.RequestInterfaceValueCommand;
import pro.alvetro.directout.device.madiBridge.controller.command.SetDeviceIDCommand;
import pro.alvetro.directout.device.madiBridge.controller.command.SetKeysLockCommand;
import pro.alvetro.directout.device.madiBridge.controller.command.SetOutputCommand;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * Serial controller for one virtual device. It keeps the device state in MadiBridgeSysEx's
 * MadiBridgeData and mirrors it into AlveTro properties and patches.
 */
public class MadiBridgeController extends SerialController {

    public MadiBridgeSysEx getMadiBridgeSysEx() {
        return madiBridgeSysEx;
    }

    /**
     * One parser per controller; its MadiBridgeData is the object devData points at after start().
     */
    private final MadiBridgeSysEx madiBridgeSysEx = new MadiBridgeSysEx();
    /**
     * Null until start() runs, so the change handlers and getDevData must not be used before then.
     */
    private MadiBridgeData devData;

    public MadiBridgeController(ControllerStateGuard context, Long virtualDeviceId) {
        super(virtualDeviceId);

        this.setControllerStateGuard(context);
        setCommunicationStrategy(context.getCommunicationStrategy());

        String uniqueId = context.getUniqueId();
        // Throws StringIndexOutOfBoundsException if the unique ID is shorter than two characters.
        String lastTwoSymbolsOfUniqueId = uniqueId.substring(uniqueId.length() - 2);
        try {
            // Two hex digits give one byte: a unique ID ending in 3F yields device ID 63, and one
            // ending in A5 yields the signed byte -91. Non-hex characters are logged and the ID
            // keeps its default of 0.
            byte[] deviceIDInBytes = Hex.decodeHex(lastTwoSymbolsOfUniqueId);
            madiBridgeSysEx.getMadiBridgeData().setDeviceID(deviceIDInBytes[0]);
        } catch (DecoderException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Property> statusPropertyMapResolved = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);
        // The unique ID lives in the status map, not the regular property map; this lookup throws
        // NullPointerException if no cUniqueID status property exists.
        Property cUniqueIDProperty = statusPropertyMapResolved.get("cUniqueID");
        cUniqueIDProperty.setValue(uniqueId);
        EventTimeoutBuffer.setProperty(cUniqueIDProperty);

    }

    @Override
    public void start() throws Exception {
        super.start();
        // stateChange, settingChange and routingChange all read devData, so it is bound here
        // before communication starts.
        this.devData = madiBridgeSysEx.getMadiBridgeData();
        startCommunication();
    }

    @Override
    protected void startPolling() {
        super.startPolling();
        // requesting the information about the device
        Command command = new RequestInterfaceValueCommand(this);

        try {
            // A failed request is only logged at debug level; the two pushes below then publish
            // whatever devData holds, which on a fresh controller means both locks off and the ID
            // taken from the unique ID.
            this.getCommandInvoker().executeNow(command);
        } catch (Exception e) {
            LogManager.getLogger().debug(e.getMessage(), e);
        }
        this.settingChange();
        this.stateChange();
        ScheduledExecutorService scheduledExecutorService = this.getScheduledExecutorService();
        UpdateValuesPolling updateValuesPolling = new UpdateValuesPolling(this);
        // Runs UpdateValuesPolling at once, then with one second between the end of one run and
        // the start of the next; the handle is kept in pollingThread.
        this.pollingThread = scheduledExecutorService.scheduleWithFixedDelay(updateValuesPolling, 0, 1000, TimeUnit.MILLISECONDS);
    }

    public void receiveData() throws Exception {
        Object result = this.getCommunicationStrategy().read();

        // The read result must be a ByteBuffer with an accessible backing array, since array()
        // throws otherwise.
        List<MadiBridgeSysEx.Change> changes = this.madiBridgeSysEx.getChangeAndUpdateShadowMap(((ByteBuffer) result).array());
        for (MadiBridgeSysEx.Change oneChange : changes) {
            // Changes are handled in list order; an unknown kind disconnects and throws, so later
            // changes in the same list are dropped.
            switch (oneChange) {
                case NO_CHANGE:
                case ENUMERATION_CHANGE:
                    break;
                case STATE_CHANGE:
                    stateChange();
                    break;
                case SETTINGS_CHANGE:
                    settingChange();
                    break;
                case ROUTING_CHANGE:
                    this.routingChange();
                    break;
                default:
                    disconnect();
                    throw new Exception("Data Error");
            }
        }
    }

    // data changed on device
    private void stateChange() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Map<String, Property> propertyMapResolved = EventTimeoutBuffer.resolve(propertyMap, Property.class);

        final Property keysLockProperty = propertyMapResolved.get("keysLock");
        final Boolean oldKeysLock = (Boolean) keysLockProperty.getValue();
        final Boolean keysLock = devData.getKeysLock();
        // The property is written only when its value differs, so repeated reads of an unchanged
        // device raise no events.
        if (oldKeysLock != keysLock) {
            keysLockProperty.setValue(keysLock);
            EventTimeoutBuffer.setPropertyLowPriority(keysLockProperty);
        }

        final Property remoteLockProperty = propertyMapResolved.get("remoteLock");
        final Boolean oldRemoteLock = (Boolean) remoteLockProperty.getValue();
        final Boolean remoteLock = devData.getRemoteLock();

        if (oldRemoteLock != remoteLock) {
            remoteLockProperty.setValue(remoteLock);
            EventTimeoutBuffer.setPropertyLowPriority(remoteLockProperty);
        }
    }

    // data changed on device
    private void settingChange() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();

        Map<String, Property> propertyMapResolved = EventTimeoutBuffer.resolve(propertyMap, Property.class);

        Property deviceIdProperty = propertyMapResolved.get("deviceID");
        final Integer oldDeviceID = (Integer) deviceIdProperty.getValue();
        // The byte widens with its sign, so a device ID byte of 0xA5 is stored as -91, not 165.
        final int deviceID = this.devData.getDeviceID();
        // oldDeviceID is unboxed for this comparison and throws NullPointerException if the
        // property holds null.
        if ((oldDeviceID != deviceID)) {
            deviceIdProperty.setValue(deviceID);
            EventTimeoutBuffer.setPropertyLowPriority(deviceIdProperty);
        }
    }

    // property changed in AlveTro
    @Override
    public void propertyChanged(Property changedProperty) {
        String key = changedProperty.getKey();
        CommandInvoker commandInvoker = this.getCommandInvoker();
        // Only keysLock and deviceID are sent to the device; remoteLock and any other key are
        // ignored.
        switch (key) {
            case "keysLock":
                Boolean newKeysLockValue = (Boolean) changedProperty.getValue();
                Command saveKeysLockCommand = new SetKeysLockCommand(this, newKeysLockValue);
                commandInvoker.addHighPriorityCommand(this, saveKeysLockCommand);
                break;

            case "deviceID":
                Integer newDeviceIDValue = (Integer) changedProperty.getValue();
                // Keeps the low eight bits: 300 becomes 44 and 200 becomes -56.
                byte newDeviceIDValueInByte = newDeviceIDValue.byteValue();
                SetDeviceIDCommand saveDeviceIDCommand = new SetDeviceIDCommand(this, newDeviceIDValueInByte);
                commandInvoker.addHighPriorityCommand(this, saveDeviceIDCommand);
                break;
        }
    }

    // data changed on device
    private void routingChange() {
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        DirectOut directOut = EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId());

        // Cleared first so that patches missing from devData do not survive from the previous
        // routing.
        directOut.getPatches().clear();
        // The device counts from 1 and AlveTro from 0. Device patch 3→5 becomes 2→4, and an
        // unpatched 0 becomes -1.
        this.devData.getPatches().forEach((k, v) -> directOut.getPatches().put(k.intValue() - 1, v.intValue() - 1));
        EventTimeoutBuffer.setDirectOutLowPriority(directOut);
    }

    // data changed in AlveTro
    @Override
    public void directOutChanged(DirectOut directOut) {
        // Reverse of routingChange: AlveTro 2→4 is sent as output 3, input 5. One high-priority
        // command is queued per patch, including unchanged ones.
        directOut.getPatches().forEach((out, in) -> {
            Command command = new SetOutputCommand(this, ((byte) (out + 1)), ((byte) (in + 1)));
            CommandInvoker commandInvoker = this.getCommandInvoker();
            commandInvoker.addHighPriorityCommand(this, command);
        });
    }

    public MadiBridgeData getDevData() {
        return devData;
    }
}
