/*
 * Runs one serial MADI SRC box and mirrors it into a virtual device. start() runs an enumeration
 * command synchronously, looks up this box's parsed data in the SysEx shadow map by unique ID,
 * publishes the ID and firmware, and sets up level metering before communication begins. Each
 * buffer that receiveData reads is parsed into the shadow map and classified; stateChange and
 * settingChange then copy devData into status and setting properties, publishing only values that
 * differ. In the other direction, propertyChanged turns a changed setting property into a set
 * command queued at high priority. devData is shared by all of these and is only assigned in
 * start, so start must succeed first.
 */
package pro.alvetro.directout.device.madiSRC.controller;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.IdleCommandFactory;
import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.directout.device.madiSRC.controller.command.RequestEnumerationCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.RequestInterfaceValueCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.RequestLevelmeterCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetFollowWCKCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetInputClockRangeCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetInputSelectCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetKeysLockCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetMADIOutputChannelCountCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetMADIOutputFrameTypeCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetOutputClockRangeCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetOutputSignalIfInputUnlockCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetSRCOnOffCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetSplitModeCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetSyncSourceCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetTrueBypassCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetVideoTerm75OhmCommand;
import pro.alvetro.directout.device.madiSRC.controller.command.SetWCKTerm75OhmCommand;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

/**
 * Main controller class, that basically operates the whole device.
 */
public class MadiSRCController extends SerialController {

    /**
     * Parser that holds the shadow map keyed by device unique ID; start reads this box's entry
     * from it and receiveData refreshes it. The getter hands out this same instance, so other
     * callers see the same shadow map.
     */
    private final MadiSRCSysEx madiSRCSysEx = new MadiSRCSysEx();

    public MadiSRCSysEx getMadiSRCSysEx() {
        return madiSRCSysEx;
    }

    /**
     * Reference taken from the shadow map once in start and never re-read; it stays null until
     * start succeeds. stateChange, settingChange and receiveData dereference it without a null
     * check.
     */
    private MadiSRCData devData;
    /**
     * Key used to find this box in the shadow map; it is also published as the cUniqueID status
     * property.
     */
    private final String deviceUniqueID;
    /**
     * Created in start just before communication begins; the LEVELMETER_CHANGE branch of
     * receiveData needs it to be non-null.
     */
    private MADISRCLevelMeterService levelMeterService;

    public String getDeviceUniqueID() {
        return deviceUniqueID;
    }

    /**
     * Only stores identity: the virtual device ID goes to the superclass and the unique ID is read
     * from the guard. No device I/O happens until start.
     */
    public MadiSRCController(ControllerStateGuard context, Long virtualDeviceId) {
        super(virtualDeviceId);

        setControllerStateGuard(context);

        this.deviceUniqueID = context.getUniqueId();
    }

    @Override
    public void start() throws Exception {
        super.start();
        // executeNow runs the enumeration before the lookup below, so the shadow map can hold this
        // box's entry by then. An exception from it propagates out of start.
        getCommandInvoker().executeNow(new RequestEnumerationCommand(this));
        devData = (MadiSRCData) madiSRCSysEx.getDeviceShadowMap().get(deviceUniqueID);
        // A missing entry means the enumeration did not report this unique ID. Throwing here
        // aborts start before anything is published or any communication starts.
        if (devData == null) {
            throw new Exception(deviceUniqueID + " not found!");
        }
        // Status properties are stored as IDs on the virtual device; resolve turns the name-to-ID
        // map into a name-to-Property map.
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);
        {
            // Published unconditionally, with no comparison, since start runs once per controller.
            Property property = statusProperties.get("cUniqueID");
            property.setValue(deviceUniqueID);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        {
            Property property = statusProperties.get("cFirmware");
            // The firmware revision is published as its toString form, not as a numeric code.
            property.setValue(devData.getFirmwareRev().toString());
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        // An IdleCommandFactory bound to RequestLevelmeterCommand is registered with the invoker.
        // The level meter data handled in receiveData goes to levelMeterService, which is created
        // on the next line.
        IdleCommandFactory idleCommandFactory = new IdleCommandFactory(this, RequestLevelmeterCommand.class);
        getCommandInvoker().setIdleCommandFactory(this, idleCommandFactory);
        levelMeterService = new MADISRCLevelMeterService(getVirtualDeviceId());
        // Called last so that devData, the published properties, the idle factory and
        // levelMeterService all exist before traffic starts. Otherwise receiveData could hit a
        // null devData or a null levelMeterService.
        startCommunication();
    }

    @Override
    protected void startPolling() {
        super.startPolling();
        // The interface value request runs immediately. A failure is only logged, so the property
        // push and the periodic polling below still start.
        Command command = new RequestInterfaceValueCommand(this);
        try {
            getCommandInvoker().executeNow(command);
        } catch (Exception e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }
        // Pushes the full settings snapshot and then the state snapshot, the same order used for
        // STATE_AND_SETTINGS_CHANGE. The virtual device then reflects devData as soon as polling
        // begins, whether or not a change message arrives.
        settingChange();
        stateChange();
        // Runs UpdateValuesPolling at once and then every 1000 ms at a fixed rate. The returned
        // future is kept in the inherited pollingThread field.
        UpdateValuesPolling updateValuesPolling = new UpdateValuesPolling(this);
        ScheduledExecutorService scheduledExecutorService = Executor.getScheduledExecutorService();
        pollingThread = scheduledExecutorService.scheduleAtFixedRate(updateValuesPolling, 0, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * Receives data and acts accordingly.
     *
     * @throws Exception Used to communicate a specific data error.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public void receiveData() throws Exception {
        // array() returns the whole backing array, ignoring position and limit. It throws for a
        // buffer that has no accessible array.
        ByteBuffer prepared = getCommunicationStrategy().read();
        // Parses the message, updates the shadow map, and reports which kind of data changed; the
        // switch below routes on that result.
        MadiSRCSysEx.Change change = madiSRCSysEx.getChangeAndUpdateShadowMap(prepared.array());

        switch (change) {
            // Neither case publishes anything; an enumeration change is absorbed by the shadow map
            // alone.
            case NO_CHANGE:
            case ENUMERATION_CHANGE:
                break;
            // Settings are pushed before state, matching the order in startPolling.
            case STATE_AND_SETTINGS_CHANGE:
                settingChange();
                stateChange();
                break;
            case STATE_CHANGE:
                stateChange();
                break;
            case SETTINGS_CHANGE:
                settingChange();
                break;
            case LEVELMETER_CHANGE:
                // This local shadows the field but gets the same object through getDevData. The
                // meter array is handed to the service as is.
                MadiSRCData devData = getDevData();
                float[] data = devData.getLevelMeter();
                levelMeterService.setData(data);
                break;
            // Any change kind without its own case disconnects first, so the link is already
            // closed when the exception reaches the caller. A null change would throw
            // NullPointerException at the switch and never reach this branch.
            default: {
                disconnect();
                throw new Exception("Data Error");
            }
        }
    }

    /**
     * Each block reads a named status property, takes the matching code from devData, and calls
     * setValue and setPropertyLowPriority only when the two differ. Unchanged values therefore
     * publish nothing. Every property value must already be non-null and of the cast type, because
     * equals is called on it.
     */
    private void stateChange() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> statusPropertyMap = virtualDevice.getStatusPropertyMap();
        Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(statusPropertyMap, Property.class);
        { //madi1InputSync
            // Enum fields from devData are compared through getCode, so the property holds the
            // Integer code rather than the enum.
            Property property = statusProperties.get("madi1InputSync");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn1().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi2InputSync
            Property property = statusProperties.get("madi2InputSync");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn2().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi1InputFrequency
            Property property = statusProperties.get("madi1InputFrequency");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADI1InputFrequency().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi2InputFrequency
            Property property = statusProperties.get("madi2InputFrequency");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADI2InputFrequency().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi1InputChannelCount
            Property property = statusProperties.get("madi1InputChannelCount");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn1ChannelCount().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi2InputChannelCount
            Property property = statusProperties.get("madi2InputChannelCount");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn2ChannelCount().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi1InputFrameType
            Property property = statusProperties.get("madi1InputFrameType");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn1FrameType().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madi2InputFrameType
            Property property = statusProperties.get("madi2InputFrameType");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIIn2FrameType().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madiOutputFrequency
            // This status property is fed from the output base frequency, not from the output
            // range that settingChange uses for madiOutputFS.
            Property property = statusProperties.get("madiOutputFrequency");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIOutputBaseFrequency().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //wckSync
            Property property = statusProperties.get("wckSync");
            Integer alvetroValue = (Integer) property.getValue();
            // Unboxing realValue in the if needs a non-null lock flag. true maps to the LOCK code
            // and false to the NO_LOCK code.
            Boolean realValue = devData.getWCKInputLock();
            Integer convertedValue;
            if (realValue) {
                convertedValue = MadiSRCData.LockSyncStatus.LOCK.getCode();
            } else {
                convertedValue = MadiSRCData.LockSyncStatus.NO_LOCK.getCode();
            }
            if (!alvetroValue.equals(convertedValue)) {
                property.setValue(convertedValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //wckFS
            Property property = statusProperties.get("wckFS");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getWCKInputRange().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //videoSync
            Property sync = statusProperties.get("videoSync");
            Integer alvetroValue = (Integer) sync.getValue();
            // One video format value feeds two properties. NO_SIGNAL gives the NO_LOCK code for
            // videoSync, and any other format gives LOCK. videoFormat always receives the format's
            // own code.
            MadiSRCData.VideoFormat realValue = devData.getVideoFormat();
            int convertedValue;
            if (realValue == MadiSRCData.VideoFormat.NO_SIGNAL) {
                convertedValue = MadiSRCData.LockSyncStatus.NO_LOCK.getCode();
            } else {
                convertedValue = MadiSRCData.LockSyncStatus.LOCK.getCode();
            }
            // The int convertedValue is autoboxed before equals, so the comparison is by value.
            if (!alvetroValue.equals(convertedValue)) {
                sync.setValue(convertedValue);
                EventTimeoutBuffer.setPropertyLowPriority(sync);
            }
            // videoFormat is checked and published on its own, so it can change while videoSync
            // stays the same.
            Property format = statusProperties.get("videoFormat");
            Integer formatValue = (Integer) format.getValue();
            if (!formatValue.equals(realValue.getCode())) {
                format.setValue(realValue.getCode());
                EventTimeoutBuffer.setPropertyLowPriority(format);
            }
        }
        { //psu1Status
            Property property = statusProperties.get("psu1Status");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getPSU1State();
            // != compares Boolean references. Autoboxed values are the shared Boolean.TRUE and
            // Boolean.FALSE, so for them this acts as a value comparison.
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //psu2Status
            Property property = statusProperties.get("psu2Status");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getPSU2State();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }


    }
    /**
     * Same compare-then-publish pattern as stateChange, but it reads the virtual device's setting
     * property map instead of the status map. Its keys are the ones propertyChanged turns into
     * commands, with one exception: remoteLock is only mirrored here and has no case there.
     */
    private void settingChange(){

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        Map<String,Property> properties = EventTimeoutBuffer.resolve(propertyMap, Property.class);

        { //syncSource
            Property property = properties.get("syncSource");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getSyncSource().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //splitModeEnabled
            Property property = properties.get("splitModeEnabled");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getSplitMode();
            // Boolean settings use the same reference comparison as in stateChange, so they rely
            // on canonical Boolean instances.
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //inputSelected
            Property property = properties.get("inputSelected");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getInputSelect().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madiInputFS
            Property property = properties.get("madiInputFS");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getInputRange().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madiOutputFS
            Property property = properties.get("madiOutputFS");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getOutputRange().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madiOutputChannelCount
            Property property = properties.get("madiOutputChannelCount");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIOutChannelCount().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //madiOutputFrameType
            Property property = properties.get("madiOutputFrameType");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getMADIOutFrameType().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //wckTerm
            Property property = properties.get("wckTerm");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getWCKTerm75Ohm();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //videoTerm
            Property property = properties.get("videoTerm");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getVideoTerm75Ohm();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //outputDark
            // outputDark holds the code of the OutputSignalIfInputUnlock setting; propertyChanged
            // converts it back with getFromCode.
            Property property = properties.get("outputDark");
            Integer alvetroValue = (Integer) property.getValue();
            Integer realValue = devData.getOutputSignalIfInputUnlock().getCode();
            if (!alvetroValue.equals(realValue)) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //trueBypassEnabled
            Property property = properties.get("trueBypassEnabled");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getTrueBypass();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //followWCK
            Property property = properties.get("followWCK");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getFollowWCK();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //remoteLock
            // remoteLock is only read from the box and published. Changing it on the virtual side
            // sends nothing, because propertyChanged has no case for it.
            Property property = properties.get("remoteLock");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getRemoteLock();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //keysLock
            Property property = properties.get("keysLock");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getKeysLock();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }
        { //srcEnabled
            Property property = properties.get("srcEnabled");
            Boolean alvetroValue = (Boolean) property.getValue();
            Boolean realValue = devData.getSrcOnOff();
            if (alvetroValue != realValue) {
                property.setValue(realValue);
                EventTimeoutBuffer.setPropertyLowPriority(property);
            }
        }

    }

    /**
     * Used to propagate property changes to the boxes.
     *
     * @param property the changed property
     */
    public void propertyChanged(Property property) {
        // The switch runs on the property key. Keys without a case, such as remoteLock or any
        // status property, fall through and queue nothing.
        String key = property.getKey();
        CommandInvoker commandInvoker = getCommandInvoker();
        switch (key) {
            case "syncSource": {
                    // Integer codes are turned back into enums with getFromCode, the inverse of
                    // the getCode calls in settingChange.
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.SyncSource value = MadiSRCData.SyncSource.getFromCode(code);
                    Command command = new SetSyncSourceCommand(this, value);
                    // The command is queued at high priority rather than run now, so this call
                    // does not wait for the device.
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "splitModeEnabled": {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetSplitModeCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "inputSelected": {
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.InputSelectMode value = MadiSRCData.InputSelectMode.getFromCode(code);
                    Command command = new SetInputSelectCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madiInputFS": {
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.Rate value =  MadiSRCData.Rate.getFromCode(code);
                    Command command = new SetInputClockRangeCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madiOutputFS": {
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.Rate value =  MadiSRCData.Rate.getFromCode(code);
                    Command command = new SetOutputClockRangeCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madiOutputChannelCount": {
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.ChannelCount value =  MadiSRCData.ChannelCount.getFromCode(code);
                    Command command = new SetMADIOutputChannelCountCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "madiOutputFrameType": {
                    Integer code = (Integer) property.getValue();
                    MadiSRCData.FrameType value =  MadiSRCData.FrameType.getFromCode(code);
                    Command command = new SetMADIOutputFrameTypeCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "wckTerm": {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetWCKTerm75OhmCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "videoTerm": {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetVideoTerm75OhmCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "srcEnabled": {
                    // Enabling SRC first queues true bypass off and then SRC on, so the two are
                    // queued in that order. For example, true queues SetTrueBypass(false) followed
                    // by SetSRCOnOff(true), while false queues only SetSRCOnOff(false).
                    Boolean value = (Boolean) property.getValue();
                    if (value) {
                        Command command = new SetTrueBypassCommand(this, false);
                        commandInvoker.addHighPriorityCommand(this, command);
                    }
                    Command command = new SetSRCOnOffCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "trueBypassEnabled": {
                    // Mirror of srcEnabled. true queues SetSRCOnOff(false) and then
                    // SetTrueBypass(true), while false queues only SetTrueBypass(false).
                    Boolean value = (Boolean) property.getValue();
                    if (value) {
                        Command command = new SetSRCOnOffCommand(this, false);
                        commandInvoker.addHighPriorityCommand(this, command);
                    }
                    Command command = new SetTrueBypassCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "outputDark": {
                    Integer value = (Integer) property.getValue();
                    Command command = new SetOutputSignalIfInputUnlockCommand(this, MadiSRCData.OutputSignalIfInputUnlock.getFromCode(value));
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "followWCK": {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetFollowWCKCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
            case "keysLock": {
                    Boolean value = (Boolean) property.getValue();
                    Command command = new SetKeysLockCommand(this, value);
                    commandInvoker.addHighPriorityCommand(this, command);
                }
                break;
        }
    }

    /**
     * Returns null until start has found this box's entry in the shadow map.
     */
    public MadiSRCData getDevData() {
        return devData;
    }
}
