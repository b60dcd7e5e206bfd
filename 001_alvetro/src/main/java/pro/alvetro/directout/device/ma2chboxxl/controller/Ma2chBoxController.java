/*
 * Connects the application's data model to one physical box through a native library wrapper.
 * Outgoing, property edits, output channel levels and routing patches become high-priority
 * commands on the command invoker. Incoming, receiveData hands each read buffer to AnalyzeData,
 * which fills the shared DevData and reports a change code; that code picks a handler that copies
 * the decoded bits back into EventTimeoutBuffer properties, channel levels and DirectOut patches.
 * The expected order is start (enumeration), then the connect code 10, which selects this unit's
 * DevData and creates the level-meter service, then startPolling. routingRequestTime ties outgoing
 * routing requests to incoming routing reports.
 */
package pro.alvetro.directout.device.ma2chboxxl.controller;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.IdleCommandFactory;
import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.components.controller.util.DirectOutPatchesConverter;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.controller.andiamo.command.FirmwareRev;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.RequestEnumerationCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.RequestLevelMeterCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetAESOutputLevelCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetAESSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetBNCChannelCountCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetBNCFrameTypeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetBNCSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetChannelCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetClockRangeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetClockSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetCompleteRoutingCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetIdleModeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetLevelmeterCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetLineOutputLevelCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetLineSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetMonoStereoCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetMuteCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetPhonesSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSCChannelCountCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSCFrameTypeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSCSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSFPChannelCountCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSFPFrameTypeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetSFPSourceCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetTransparentModeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetVolumeAESCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetVolumeCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.command.SetVolumeLineCommand;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DevData;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.DeviceList;
import pro.alvetro.directout.device.ma2chboxxl.controller.jna.Ma2chBoxDataLibraryWrapper;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelType;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.Executor;

public class Ma2chBoxController extends AbstractMa2chBoxController {

    /**
     * Layout of the 198-entry routing array by destination: three 64-slot blocks starting at 0, 64
     * and 128, then three 2-slot blocks starting at 192, 194 and 196, so the last index is 197.
     */
    static int SC_DEST_ROUTING_OFFSET = 0;
    static int BNC_DEST_ROUTING_OFFSET = 64;
    static int SFP_DEST_ROUTING_OFFSET = 128;
    static int AES_DEST_ROUTING_OFFSET = 192;
    static int PHONES_DEST_ROUTING_OFFSET = 194;
    static int LINE_DEST_ROUTING_OFFSET = 196;

    /**
     * Source indices use the same 64-slot blocks as the destinations up to 192, where the AES
     * block starts.
     */
    static int SC_SOUR_ROUTING_OFFSET = 0;
    static int BNC_SOUR_ROUTING_OFFSET = 64;
    static int SFP_SOUR_ROUTING_OFFSET = 128;
    static int AES_SOUR_ROUTING_OFFSET = 192;

    /**
     * Byte value that marks an unrouted destination in the raw routing array. directOutChanged
     * writes it for missing patches, and routingChange turns it back into patch value -1.
     */
    private final int NO_ROUTE = 255;
    private final String deviceUniqueID;
    /**
     * Starts as an empty DevData that AnalyzeData fills. The connect branch of receiveData
     * replaces it with the matching entry from the library's device list, and every handler reads
     * from it.
     */
    private DevData deviceData; // main data structure
    /**
     * Created only in the connect branch of receiveData, so levelmeterChange depends on that
     * branch having run first.
     */
    private Ma2chBoxLevelMeterService levelMeterService;
    // routing request time
    private long routingRequestTime;
    /**
     * Builds the controller for one virtual device. The communication strategy comes from the
     * state guard, and the guard's unique ID is what receiveData later matches against the device
     * list.
     */
    public Ma2chBoxController(ControllerStateGuard controllerStateGuard, Long virtualDeviceId) {
        super(virtualDeviceId);
        DirectOutPatchesConverter patchesConverter = new DirectOutPatchesConverter();
        patchesConverter.setVirtualDeviceId(virtualDeviceId);
        patchesConverter.setDataSource(DirectOutPatchesConverter.Source.NETWORK);
        // A failed patches load is only logged, and construction continues either way.
        try {
            patchesConverter.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // The guard has to be set before the strategy because the strategy is read from it.
        // deviceUniqueID is final and is assigned once here.
        setControllerStateGuard(controllerStateGuard);
        setCommunicationStrategy(controllerStateGuard.getCommunicationStrategy());
        deviceData = new DevData();
        this.deviceUniqueID = controllerStateGuard.getUniqueId();
    }

    @Override
    public void start() throws Exception {
        // The base start runs first. After that the wrapper is created for the strategy's port,
        // its shadow is reset, and enumeration is sent at once through executeNow instead of being
        // queued.
        super.start();
        String portName = getCommunicationStrategy().getPortName();
        ma2chBoxDataLibraryWrapper = Ma2chBoxDataLibraryWrapper.wrapperFactory(portName);
        ma2chBoxDataLibraryWrapper.ResetShadow();
        getCommandInvoker().executeNow(new RequestEnumerationCommand(this));
    }

    /**
     * Maps a changed property key to the matching device command, queued at high priority. Keys
     * not listed fall through and are ignored. Each value is cast to the type its command takes,
     * so a value of the wrong type raises ClassCastException here.
     */
    public void propertyChanged(Property property) {
        switch (property.getKey()) {
            case "clockRange":
                getCommandInvoker().addHighPriorityCommand(this, new SetClockRangeCommand(this, (Integer) property.getValue()));
                break;
            case "clockSource":
                Integer clockSource = (Integer) property.getValue();
                getCommandInvoker().addHighPriorityCommand(this, new SetClockSourceCommand(this, clockSource));
                // The property map is resolved here so that clockRange can be corrected locally,
                // without waiting for the device to report back.
                Map<String, Property> properties = EventTimeoutBuffer.resolve(EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId()).getPropertyMap(), Property.class);
                Property clockRangeProperty = properties.get("clockRange");
                // For sources 0, 1 and 2, the incoming frame-type bit of that interface in
                // cMADIState (bit 1, 3 or 5) is checked. If it is 1, clockRange is forced to 1.
                // For example, source 1 with cMADIState bit 3 set publishes clockRange 1. Any
                // other source value changes nothing.
                switch (clockSource) {
                    case 0: // SAMPLE_SOURCE_SC
                        int SCInFrameType = Bits.getBit(deviceData.cMADIState, 1);
                        if (SCInFrameType == 1) {
                            clockRangeProperty.setValue(1);
                            EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                        }
                        break;
                    case 1: // SAMPLE_SOURCE_BNC
                        int BNCInFrameType = Bits.getBit(deviceData.cMADIState, 3);
                        if (BNCInFrameType == 1) {
                            clockRangeProperty.setValue(1);
                            EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                        }
                        break;
                    case 2: // SAMPLE_SOURCE_SFP
                        int SFPInFrameType = Bits.getBit(deviceData.cMADIState, 5);
                        if (SFPInFrameType == 1) {
                            clockRangeProperty.setValue(1);
                            EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                        }
                        break;
                }
                break;
            case "transparentMode":
                getCommandInvoker().addHighPriorityCommand(this, new SetTransparentModeCommand(this, (Boolean) property.getValue()));
                break;
            case "idleMode":
                getCommandInvoker().addHighPriorityCommand(this, new SetIdleModeCommand(this, (Integer) property.getValue()));
                // After queuing the idle-mode command, the cUniqueID status property is
                // republished from the current DevData. It is looked up by the Long key stored in
                // the status property map.
                Long uniqueIdKey = (Long) EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId()).getStatusPropertyMap().get("cUniqueID");
                Property uniqueIdProperty = EventTimeoutBuffer.getProperty(uniqueIdKey);
                // If the UID cannot be built, a warning is logged and the property is still
                // republished with its previous value.
                try {
                    uniqueIdProperty.setValue(new UID(deviceData.cUniqueID).toString());
                } catch (Exception e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
                EventTimeoutBuffer.setPropertyLowPriority(uniqueIdProperty);
                break;
            case "mute":
                getCommandInvoker().addHighPriorityCommand(this, new SetMuteCommand(this, (Boolean) property.getValue()));
                break;
            case "lineOutputLevel":
                getCommandInvoker().addHighPriorityCommand(this, new SetLineOutputLevelCommand(this, (Integer) property.getValue()));
                break;
            case "AESOutputLevel":
                getCommandInvoker().addHighPriorityCommand(this, new SetAESOutputLevelCommand(this, (Integer) property.getValue()));
                break;
            case "levelmeter":
                getCommandInvoker().addHighPriorityCommand(this, new SetLevelmeterCommand(this, (Boolean) property.getValue()));
                break;
            case "monoStereo":
                getCommandInvoker().addHighPriorityCommand(this, new SetMonoStereoCommand(this, (Integer) property.getValue()));
                break;
            case "SFPFrameType":
                getCommandInvoker().addHighPriorityCommand(this, new SetSFPFrameTypeCommand(this, (Integer) property.getValue()));
                break;
            case "SFPChannelCount":
                getCommandInvoker().addHighPriorityCommand(this, new SetSFPChannelCountCommand(this, (Integer) property.getValue()));
                break;
            case "BNCFrameType":
                getCommandInvoker().addHighPriorityCommand(this, new SetBNCFrameTypeCommand(this, (Integer) property.getValue()));
                break;
            case "BNCChannelCount":
                getCommandInvoker().addHighPriorityCommand(this, new SetBNCChannelCountCommand(this, (Integer) property.getValue()));
                break;
            case "SCFrameType":
                getCommandInvoker().addHighPriorityCommand(this, new SetSCFrameTypeCommand(this, (Integer) property.getValue()));
                break;
            case "SCChannelCount":
                getCommandInvoker().addHighPriorityCommand(this, new SetSCChannelCountCommand(this, (Integer) property.getValue()));
                break;

            case "cPhonesSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetPhonesSourceCommand(this, (Integer) property.getValue()));
                break;
            case "cLineSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetLineSourceCommand(this, (Integer) property.getValue()));
                break;

            case "cAESSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetAESSourceCommand(this, (Integer) property.getValue()));
                break;

            case "cSCSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetSCSourceCommand(this, (Integer) property.getValue()));
                break;
            case "cBNCSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetBNCSourceCommand(this, (Integer) property.getValue()));
                break;
            case "cSFPSource":
                getCommandInvoker().addHighPriorityCommand(this, new SetSFPSourceCommand(this, (Integer) property.getValue()));
                break;
            case "cChannel":
                getCommandInvoker().addHighPriorityCommand(this, new SetChannelCommand(this, (Integer) property.getValue()));
                break;
        }
    }

    /**
     * Only the ordinals that start the AES, phones and line destination blocks (192, 194, 196) are
     * handled. Any other ordinal is ignored. A command is queued only when the converted byte
     * differs from the volume currently held in DevData.
     */
    public void channelOutChanged(ChannelOut channelOut) {
        // The level is rounded before conversion. For example, -6.4 dB rounds to -6, which is sent
        // as byte 94.
        byte newValue = convertDbToVolume((int) Math.round(channelOut.getLevel()));

        switch (channelOut.getOrdinal()) {
            case 192:
                if (newValue != deviceData.cVolumeAES) {
                    getCommandInvoker().addHighPriorityCommand(this, new SetVolumeAESCommand(this, newValue));
                }
                break;
            case 194:
                if (newValue != deviceData.cVolume) {
                    getCommandInvoker().addHighPriorityCommand(this, new SetVolumeCommand(this, newValue));
                }
                break;
            case 196:
                if (newValue != deviceData.cVolumeLine) {
                    getCommandInvoker().addHighPriorityCommand(this, new SetVolumeLineCommand(this, newValue));
                }
                break;
        }
    }

    /**
     * Turns a patch map of destination to source ordinal into the 198-entry raw routing list. The
     * list is both published as the rawRouting property and sent as one complete routing command.
     * Any exception is logged and both steps are skipped.
     */
    public void directOutChanged(DirectOut directOut) {
        try {
            long virtualDeviceIdentifier = directOut.getVirtualDeviceIdentifier();
            VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceIdentifier);

            Map<Integer, Integer> patches = directOut.getPatches();

            List<Integer> tmp = new ArrayList<>();


            // Destinations are taken as indices 0 to 197, matching the routing offsets. Map keys
            // outside that range are dropped.
            for (int destination = 0; destination < 198; destination++) {
                Integer channelInOrdinal = patches.get(destination);
                // A destination with no patch becomes 255 (NO_ROUTE). For example, a map with only
                // {5=70} yields 70 at index 5 and 255 everywhere else.
                tmp.add(Objects.requireNonNullElse(channelInOrdinal, NO_ROUTE));
            }

            // rawRouting is updated before the command is queued, so the property shows the
            // requested routing while the device has yet to confirm it.
            Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
            Property rawRoutingProperty = properties.get("rawRouting");
            rawRoutingProperty.setValue(tmp);
            EventTimeoutBuffer.setPropertyLowPriority(rawRoutingProperty);


            getCommandInvoker().addHighPriorityCommand(this, new SetCompleteRoutingCommand(this, tmp));
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @Override
    protected void startPolling() {
        super.startPolling();
        getMa2chBoxDataLibraryWrapper().ResetShadow();
        // route BNC, SC and SFP sources to the matrix
        Command setBCNToMatrix = new SetBNCSourceCommand(this, 4);
        getCommandInvoker().addHighPriorityCommand(this, setBCNToMatrix);
        Command setSCToMatrix = new SetSCSourceCommand(this, 4);
        getCommandInvoker().addHighPriorityCommand(this, setSCToMatrix);
        Command setSFPToMatrix = new SetSFPSourceCommand(this, 4);
        getCommandInvoker().addHighPriorityCommand(this, setSFPToMatrix);

        UpdateValuesPolling updateValuesPolling = new UpdateValuesPolling(this);
        // UpdateValuesPolling runs with no initial delay and then every 1000 ms. The future is
        // kept in pollingThread.
        pollingThread = Executor.getScheduledExecutorService().scheduleAtFixedRate(updateValuesPolling, 0L, 1000L, TimeUnit.MILLISECONDS);
    }

    /**
     * Reads one buffer from the strategy and decodes it into deviceData. The one-int change buffer
     * is filled by the library with a change code, and that code chooses a handler. A non-zero
     * return from AnalyzeData disconnects first and then throws.
     */
    public void receiveData() throws Exception {
        ByteBuffer prepared = getCommunicationStrategy().read();

        // A one-element IntBuffer lets the native call return the change code by reference.
        // change.get() then reads index 0.
        IntBuffer change = IntBuffer.wrap(new int[1]);

        // The buffer's limit is passed as the data length, so only the bytes read are analyzed.
        int state = getMa2chBoxDataLibraryWrapper().AnalyzeData(prepared, deviceData, prepared.limit(), change);

        if (state == 0) {
            // Codes other than 1, 2, 3, 6 and 10 are ignored. Every handler except the connect one
            // reads the DevData that the analysis just filled.
            switch (change.get()) {
                case 1: //STATE_CHANGE
                    stateChange();
                    break;
                case 2: //SETTING_CHANGE
                    settingChange();
                    break;
                case 3: //ROUTING_CHANGE
                    routingChange();
                    break;
                case 6: //LEVELMETER_CHANGE
                    levelmeterChange();
                    break;
                case 10: //REALLY_CONNECTED
                    // The connect code walks the library's linked device list and adopts the entry
                    // whose UID string equals this controller's unique ID. deviceData is cleared
                    // first, so it stays null if no entry matches and the exception below is
                    // thrown.
                    DeviceList deviceList = getMa2chBoxDataLibraryWrapper().GetDeviceList();
                    //copy devData
                    deviceData = null;
                    while (deviceList != null) {
                        if (new UID(deviceList.devData.cUniqueID).toString().equals(deviceUniqueID)) {
                            deviceData = deviceList.devData;
                            break;
                        }
                        deviceList = deviceList.next;
                    }
                    if (deviceData == null) {
                        throw new Exception(deviceUniqueID + " not found!");
                    }

                    VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());

                    Map<String, Long> propertyMap = virtualDevice.getStatusPropertyMap();
                    Map<String, Property> properties = EventTimeoutBuffer.resolve(propertyMap, Property.class);

                    // set the uid property
                    Property property = properties.get("cUniqueID");
                    // setProperty is used for the UID, while the firmware below uses the
                    // low-priority setter.
                    property.setValue(new UID(deviceData.cUniqueID).toString());
                    EventTimeoutBuffer.setProperty(property);

                    // set the firmware property
                    Property firmware = properties.get("cFirmware");
                    // The firmware revision is built from cFirmware index 1 first, then index 0.
                    firmware.setValue(new FirmwareRev(deviceData.cFirmware[1], deviceData.cFirmware[0]).toString());
                    EventTimeoutBuffer.setPropertyLowPriority(firmware);


                    // Once connected, level-meter requests become the idle command that the
                    // invoker issues when nothing else is queued.
                    IdleCommandFactory idleCommandFactory = new IdleCommandFactory(this, RequestLevelMeterCommand.class);
                    getCommandInvoker().setIdleCommandFactory(this, idleCommandFactory);


                    levelMeterService = new Ma2chBoxLevelMeterService(getVirtualDeviceId());

                    // The wrapper is pointed at the adopted DevData using its raw unique-ID bytes.
                    // This happens before communication starts, so later AnalyzeData calls target
                    // this unit.
                    ma2chBoxDataLibraryWrapper.SwitchDevice(deviceData, ByteBuffer.wrap(deviceData.cUniqueID));

                    startCommunication();
                    break;
                default:
                    break;
            }

        } else {
            // Disconnect runs before the throw, so the caller receives the exception with the link
            // already closed.
            disconnect();
            throw new Exception("Data Error");
        }
    }

    /**
     * Forwards the decoded meter values to the service. Code 6 must not arrive before code 10,
     * because the service does not exist until then.
     */
    private void levelmeterChange() {
        levelMeterService.setData(deviceData.fLevelmeterData);
    }

    /**
     * Copies the source, MADI, clock and audio settings bytes from DevData into device properties.
     * Each property is republished at low priority only when it is unset or its stored value fails
     * the != check against the newly decoded one. stateChange also calls this method.
     */
    private void settingChange() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);

        //Init Signalquellen
        {
            Property SCSourceProperty = properties.get("cSCSource");
            Property BNCSourceProperty = properties.get("cBNCSource");
            Property SFPSourceProperty = properties.get("cSFPSource");
            Property AESSourceProperty = properties.get("cAESSource");
            Property PhonesSourceProperty = properties.get("cPhonesSource");
            Property LineSourceProperty = properties.get("cLineSource");


            // Stored values are published as unsigned ints with Byte.toUnsignedInt, while the
            // comparison uses the raw byte field.
            if ((SCSourceProperty.getValue() == null) || ((Integer)SCSourceProperty.getValue() != deviceData.cSCSource)) {
                SCSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cSCSource));
                EventTimeoutBuffer.setPropertyLowPriority(SCSourceProperty);
            }
            if ((BNCSourceProperty.getValue() == null) || ((Integer)BNCSourceProperty.getValue() != deviceData.cBNCSource)) {
                BNCSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cBNCSource));
                EventTimeoutBuffer.setPropertyLowPriority(BNCSourceProperty);
            }
            if ((SFPSourceProperty.getValue() == null) || ((Integer)SFPSourceProperty.getValue() != deviceData.cSFPSource)) {
                SFPSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cSFPSource));
                EventTimeoutBuffer.setPropertyLowPriority(SFPSourceProperty);
            }
            if ((AESSourceProperty.getValue() == null) || ((Integer)AESSourceProperty.getValue() != deviceData.cAESSource)) {
                AESSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cAESSource));
                EventTimeoutBuffer.setPropertyLowPriority(AESSourceProperty);
            }

            if ((PhonesSourceProperty.getValue() == null) || ((Integer)PhonesSourceProperty.getValue() != deviceData.cPhonesSource)) {
                PhonesSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cPhonesSource));
                EventTimeoutBuffer.setPropertyLowPriority(PhonesSourceProperty);
            }
            if ((LineSourceProperty.getValue() == null) || ((Integer)LineSourceProperty.getValue() != deviceData.cLineSource)) {
                LineSourceProperty.setValue(Byte.toUnsignedInt(deviceData.cLineSource));
                EventTimeoutBuffer.setPropertyLowPriority(LineSourceProperty);
            }
        }

        //Init MADI Settings
        {
            Property SFPFrameTypeProperty = properties.get("SFPFrameType");
            Property SFPChannelCountProperty = properties.get("SFPChannelCount");
            Property BNCFrameTypeProperty = properties.get("BNCFrameType");
            Property BNCChannelCountProperty = properties.get("BNCChannelCount");
            Property SCFrameTypeProperty = properties.get("SCFrameType");
            Property SCChannelCountProperty = properties.get("SCChannelCount");


            // cMADISettings keeps two bits per interface: frame type and channel count for SFP
            // (bits 5, 4), BNC (3, 2) and SC (1, 0).
            Integer SFPFrameType = Bits.getBit(deviceData.cMADISettings, 5);
            if ((SFPFrameTypeProperty.getValue() == null) || (SFPFrameTypeProperty.getValue() != SFPFrameType)) {
                SFPFrameTypeProperty.setValue(SFPFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(SFPFrameTypeProperty);
            }

            Integer SFPChannelCount = Bits.getBit(deviceData.cMADISettings, 4);
            if ((SFPChannelCountProperty.getValue() == null) || (SFPChannelCountProperty.getValue() != SFPChannelCount)) {
                SFPChannelCountProperty.setValue(SFPChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(SFPChannelCountProperty);
            }

            Integer BNCFrameType = Bits.getBit(deviceData.cMADISettings, 3);
            if ((BNCFrameTypeProperty.getValue() == null) || (BNCFrameTypeProperty.getValue() != BNCFrameType)) {
                BNCFrameTypeProperty.setValue(BNCFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(BNCFrameTypeProperty);
            }

            Integer BNCChannelCount = Bits.getBit(deviceData.cMADISettings, 2);
            if ((BNCChannelCountProperty.getValue() == null) || (BNCChannelCountProperty.getValue() != BNCChannelCount)) {
                BNCChannelCountProperty.setValue(BNCChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(BNCChannelCountProperty);
            }

            Integer SCFrameType = Bits.getBit(deviceData.cMADISettings, 1);
            if ((SCFrameTypeProperty.getValue() == null) || (SCFrameTypeProperty.getValue() != SCFrameType)) {
                SCFrameTypeProperty.setValue(SCFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(SCFrameTypeProperty);
            }

            Integer SCChannelCount = Bits.getBit(deviceData.cMADISettings, 0);
            if ((SCChannelCountProperty.getValue() == null) || (SCChannelCountProperty.getValue() != SCChannelCount)) {
                SCChannelCountProperty.setValue(SCChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(SCChannelCountProperty);
            }
        }


        //Init Clock Settings
        {
            Property clockRangeProperty = properties.get("clockRange");
            Property clockSourceProperty = properties.get("clockSource");

            // clockRange comes from bits 3 and 2 of cClockSettings, read as a 2-bit number from 0
            // to 3. For example, bit3=1 and bit2=0 gives 2.
            Integer clockRange = Bits.getBit(deviceData.cClockSettings, 3) * 2;
            clockRange += Bits.getBit(deviceData.cClockSettings, 2);
            if ((clockRangeProperty.getValue() == null) || (clockRangeProperty.getValue() != clockRange)) {
                clockRangeProperty.setValue(clockRange);
                EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                //UI Properties Refresh
                List<ChannelTypeIn> channelTypeInList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeInList(), ChannelTypeIn.class);
                List<ChannelTypeOut> channelTypeOutList = EventTimeoutBuffer.resolve(virtualDevice.getChannelTypeOutList(), ChannelTypeOut.class);

                List<ChannelType> channelTypes = new ArrayList<>();
                channelTypes.addAll(channelTypeInList);
                channelTypes.addAll(channelTypeOutList);

                // The range sets the number of valid channels on the MADI-type channels: 0 gives
                // 64, 1 gives 32, 2 gives 16. Range 3 matches no case and keeps the default of 64.
                int validChannels = 64;
                switch (clockRange) {
                    case 0:
                        validChannels = 64;
                        break;
                    case 1:
                        validChannels = 32;
                        break;
                    case 2:
                        validChannels = 16;
                        break;
                }

                int finalValidChannels = validChannels;
                // Only channel types named SFP, BNC or SC are changed. All input and output types
                // are republished afterwards all the same.
                channelTypes.stream().filter(type -> type.getTypeName().equals("SFP")
                        || type.getTypeName().equals("BNC")
                        || type.getTypeName().equals("SC")).forEach(type -> type.setValidChannels(finalValidChannels));

                channelTypeInList.forEach(EventTimeoutBuffer::setChannelTypeInLowPriority);
                channelTypeOutList.forEach(EventTimeoutBuffer::setChannelTypeOutLowPriority);

            }

            // clockSource is read the same way from bits 1 and 0, which gives 0 to 3. Sources 0, 1
            // and 2 are the ones propertyChanged and stateChange tie to SC, BNC and SFP.
            Integer clockSource = Bits.getBit(deviceData.cClockSettings, 1) * 2;
            clockSource += Bits.getBit(deviceData.cClockSettings, 0);
            if ((clockSourceProperty.getValue() == null) || (clockSourceProperty.getValue() != clockSource)) {
                clockSourceProperty.setValue(clockSource);
                EventTimeoutBuffer.setPropertyLowPriority(clockSourceProperty);
            }
        }

        {
            Property clockBaseProperty = properties.get("clockBase");

            int clockBase48 = Bits.getBit(deviceData.cClockSettings, 5); // Set at 48kHz Base
            int clockBase44 = Bits.getBit(deviceData.cClockSettings, 4);// Set at 44.1kHz Base
            // The value stays "-" when neither base bit is set. When both are set, the 44.1kHz
            // check runs second and wins.
            String value = "-";
            if (clockBase48 == 1) {
                value = "48kHz";
            }
            if (clockBase44 == 1) {
                value = "44.1kHz";
            }
            if ((clockBaseProperty.getValue() == null) || (!clockBaseProperty.getValue().equals(value))) {
                clockBaseProperty.setValue(value);
                EventTimeoutBuffer.setPropertyLowPriority(clockBaseProperty);
            }
        }

        //Init Settings
        {
            Property transparentModeProperty = properties.get("transparentMode");
            Property idleModeProperty = properties.get("idleMode");
            Property muteProperty = properties.get("mute");
            Property lineOutputLevelProperty = properties.get("lineOutputLevel");
            Property AESOutputLevelProperty = properties.get("AESOutputLevel");
            Property levelmeterProperty = properties.get("levelmeter");
            Property monoStereoProperty = properties.get("monoStereo");


            // cAudioSettings bits 6 down to 0 hold transparent mode, idle, mute, line level, AES
            // level, level meter and mono/stereo. The boolean flags are published as Boolean and
            // the others as the raw 0/1 Integer.
            Boolean transparentMode = (Bits.getBit(deviceData.cAudioSettings, 6) == 1) ? true : false; // Transparent on
            if ((transparentModeProperty.getValue() == null) || (transparentModeProperty.getValue() != transparentMode)) {
                transparentModeProperty.setValue(transparentMode);
                EventTimeoutBuffer.setPropertyLowPriority(transparentModeProperty);
            }

            Integer idleMode = Bits.getBit(deviceData.cAudioSettings, 5); // IDLE
            if ((idleModeProperty.getValue() == null) || (idleModeProperty.getValue() != idleMode)) {
                idleModeProperty.setValue(idleMode);
                EventTimeoutBuffer.setPropertyLowPriority(idleModeProperty);
            }

            Boolean mute = (Bits.getBit(deviceData.cAudioSettings, 4) == 1) ? true : false; //MUTE
            if ((muteProperty.getValue() == null) || (muteProperty.getValue() != mute)) {
                muteProperty.setValue(mute);
                EventTimeoutBuffer.setPropertyLowPriority(muteProperty);
            }

            Integer lineOutputLevel = Bits.getBit(deviceData.cAudioSettings, 3);
            if ((lineOutputLevelProperty.getValue() == null) || (lineOutputLevelProperty.getValue() != lineOutputLevel)) {
                lineOutputLevelProperty.setValue(lineOutputLevel);
                EventTimeoutBuffer.setPropertyLowPriority(lineOutputLevelProperty);
            }

            Integer AESOutputLevel = Bits.getBit(deviceData.cAudioSettings, 2);
            if ((AESOutputLevelProperty.getValue() == null) || (AESOutputLevelProperty.getValue() != AESOutputLevel)) {
                AESOutputLevelProperty.setValue(AESOutputLevel);
                EventTimeoutBuffer.setPropertyLowPriority(AESOutputLevelProperty);
            }

            Boolean levelmeter = (Bits.getBit(deviceData.cAudioSettings, 1) == 1) ? true : false;
            if ((levelmeterProperty.getValue() == null) || (levelmeterProperty.getValue() != levelmeter)) {
                levelmeterProperty.setValue(levelmeter);
                EventTimeoutBuffer.setPropertyLowPriority(levelmeterProperty);
            }

            Integer monoStereo = Bits.getBit(deviceData.cAudioSettings, 0); // Transmit Mono/Stereo
            if ((monoStereoProperty.getValue() == null) || (monoStereoProperty.getValue() != monoStereo)) {
                monoStereoProperty.setValue(monoStereo);
                EventTimeoutBuffer.setPropertyLowPriority(monoStereoProperty);
            }
        }
    }

    /**
     * Handles a state report. It refreshes all settings first, then the three output volumes, the
     * selected channel, the sync/lock flags and the incoming MADI format. A format change can also
     * force clockRange for the active clock source.
     */
    private void stateChange() {

        settingChange();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());

        // Output channel types 3, 4 and 5 of the virtual device are taken as AES, phones and line.
        // Only the first channel of each is updated.
        Long channelTypeAESId = (Long) virtualDevice.getChannelTypeOutList().get(3);
        Long channelTypePHId = (Long) virtualDevice.getChannelTypeOutList().get(4);
        Long channelTypeLineId = (Long) virtualDevice.getChannelTypeOutList().get(5);

        ChannelTypeOut channelTypeAES = EventTimeoutBuffer.getChannelTypeOut(channelTypeAESId);
        ChannelTypeOut channelTypePH = EventTimeoutBuffer.getChannelTypeOut(channelTypePHId);
        ChannelTypeOut channelTypeLine = EventTimeoutBuffer.getChannelTypeOut(channelTypeLineId);

        Long channelAESId = (Long) channelTypeAES.getChannelOutList().get(0);
        Long channelPHId = (Long) channelTypePH.getChannelOutList().get(0);
        Long channelLineId = (Long) channelTypeLine.getChannelOutList().get(0);


        ChannelOut channelAES = EventTimeoutBuffer.getChannelOut(channelAESId);
        ChannelOut channelPH = EventTimeoutBuffer.getChannelOut(channelPHId);
        ChannelOut channelLine = EventTimeoutBuffer.getChannelOut(channelLineId);

        // Device volume bytes are turned into dB by subtracting 100. A channel is republished only
        // when its level differs, so for example byte 94 sets -6.0.
        int db = convertVolumeToDb(Byte.toUnsignedInt(deviceData.cVolume));
        if (channelPH.getLevel() != db) {
            channelPH.setLevel(Double.valueOf(db));
            EventTimeoutBuffer.setChannelOutLowPriority(channelPH);
        }

        db = convertVolumeToDb(Byte.toUnsignedInt(deviceData.cVolumeLine));
        if (channelLine.getLevel() != db) {
            channelLine.setLevel(Double.valueOf(db));
            EventTimeoutBuffer.setChannelOutLowPriority(channelLine);
        }


        db = convertVolumeToDb(Byte.toUnsignedInt(deviceData.cVolumeAES));
        if (channelAES.getLevel() != db) {
            channelAES.setLevel(Double.valueOf(db));
            EventTimeoutBuffer.setChannelOutLowPriority(channelAES);
        }

        {
            Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
            Map<String, Property> statusProperties = EventTimeoutBuffer.resolve(virtualDevice.getStatusPropertyMap(), Property.class);

            Property cChannelProperty = properties.get("cChannel");

            // The device reports the channel zero-based and the property is one-based. For
            // example, raw 0 is published as 1.
            Integer cChannel = (int)deviceData.cChannel;
            cChannel += 1;
            if ((cChannelProperty.getValue() == null) || (cChannelProperty.getValue() != cChannel)) {
                cChannelProperty.setValue(cChannel);
                EventTimeoutBuffer.setPropertyLowPriority(cChannelProperty);
            }


            Property SFPSyncProperty = statusProperties.get("SFPSync");
            Property SFPLockProperty = statusProperties.get("SFPLock");
            Property BNCSyncProperty = statusProperties.get("BNCSync");
            Property BNCLockProperty = statusProperties.get("BNCLock");
            Property SCSyncProperty = statusProperties.get("SCSync");
            Property SCLockProperty = statusProperties.get("SCLock");
            Property AESSyncProperty = statusProperties.get("AESSync");
            Property AESLockProperty = statusProperties.get("AESLock");


            // cMADISync holds sync/lock pairs for SFP (bits 5, 4), BNC (3, 2) and SC (1, 0).
            // cAESSync holds AES sync in bit 1 and lock in bit 0.
            Boolean SFPSynch = (Bits.getBit(deviceData.cMADISync, 5) == 1) ? true : false;
            if ((SFPSyncProperty.getValue() == null) || (SFPSyncProperty.getValue() != SFPSynch)) {
                SFPSyncProperty.setValue(SFPSynch);
                EventTimeoutBuffer.setPropertyLowPriority(SFPSyncProperty);
            }

            Boolean SFPLock = (Bits.getBit(deviceData.cMADISync, 4) == 1) ? true : false;
            if ((SFPLockProperty.getValue() == null) || (SFPLockProperty.getValue() != SFPLock)) {
                SFPLockProperty.setValue(SFPLock);
                EventTimeoutBuffer.setPropertyLowPriority(SFPLockProperty);
            }

            Boolean BNCSynch = (Bits.getBit(deviceData.cMADISync, 3) == 1) ? true : false;
            if ((BNCSyncProperty.getValue() == null) || (BNCSyncProperty.getValue() != BNCSynch)) {
                BNCSyncProperty.setValue(BNCSynch);
                EventTimeoutBuffer.setPropertyLowPriority(BNCSyncProperty);
            }

            Boolean BNCLock = (Bits.getBit(deviceData.cMADISync, 2) == 1) ? true : false;
            if ((BNCLockProperty.getValue() == null) || (BNCLockProperty.getValue() != BNCLock)) {
                BNCLockProperty.setValue(BNCLock);
                EventTimeoutBuffer.setPropertyLowPriority(BNCLockProperty);
            }

            Boolean SCSynch = (Bits.getBit(deviceData.cMADISync, 1) == 1) ? true : false;
            if ((SCSyncProperty.getValue() == null) || (SCSyncProperty.getValue() != SCSynch)) {
                SCSyncProperty.setValue(SCSynch);
                EventTimeoutBuffer.setPropertyLowPriority(SCSyncProperty);
            }

            Boolean SCLock = (Bits.getBit(deviceData.cMADISync, 0) == 1) ? true : false;
            if ((SCLockProperty.getValue() == null) || (SCLockProperty.getValue() != SCLock)) {
                SCLockProperty.setValue(SCLock);
                EventTimeoutBuffer.setPropertyLowPriority(SCLockProperty);
            }

            Boolean AESSynch = (Bits.getBit(deviceData.cAESSync, 1) == 1) ? true : false;
            if ((AESSyncProperty.getValue() == null) || (AESSyncProperty.getValue() != AESSynch)) {
                AESSyncProperty.setValue(AESSynch);
                EventTimeoutBuffer.setPropertyLowPriority(AESSyncProperty);
            }

            Boolean AESLock = (Bits.getBit(deviceData.cAESSync, 0) == 1) ? true : false;
            if ((AESLockProperty.getValue() == null) || (AESLockProperty.getValue() != AESLock)) {
                AESLockProperty.setValue(AESLock);
                EventTimeoutBuffer.setPropertyLowPriority(AESLockProperty);
            }

            Property SFPInFrameTypeProperty = statusProperties.get("SFPInSampleRate");
            Property SFPInChannelCountProperty = statusProperties.get("SFPInChannelCount");
            Property BNCInFrameTypeProperty = statusProperties.get("BNCInSampleRate");
            Property BNCInChannelCountProperty = statusProperties.get("BNCInChannelCount");
            Property SCInFrameTypeProperty = statusProperties.get("SCInSampleRate");
            Property SCInChannelCountProperty = statusProperties.get("SCInChannelCount");

            Property clockSourceProperty = properties.get("clockSource");
            Property clockRangeProperty = properties.get("clockRange");

            // cMADIState uses the same bit pairs as the settings byte, but for the incoming
            // signal. These values go to the status properties named ...InSampleRate and
            // ...InChannelCount.
            Integer SFPFrameType = Bits.getBit(deviceData.cMADIState, 5);
            if ((SFPInFrameTypeProperty.getValue() == null) || (SFPInFrameTypeProperty.getValue() != SFPFrameType)) {
                SFPInFrameTypeProperty.setValue(SFPFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(SFPInFrameTypeProperty);
                // Only when the incoming frame type has just changed to 1 and clockSource selects
                // this interface (2 for SFP, 1 for BNC, 0 for SC) is clockRange forced to 1. This
                // is the same rule propertyChanged applies when the source changes.
                if (((Integer) clockSourceProperty.getValue() == 2) && (SFPFrameType == 1)) {
                    clockRangeProperty.setValue(1);
                    EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                }
            }

            Integer SFPInChannelCount = Bits.getBit(deviceData.cMADIState, 4);
            if ((SFPInChannelCountProperty.getValue() == null) || (SFPInChannelCountProperty.getValue() != SFPInChannelCount)) {
                SFPInChannelCountProperty.setValue(SFPInChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(SFPInChannelCountProperty);
            }

            Integer BNCFrameType = Bits.getBit(deviceData.cMADIState, 3);
            if ((BNCInFrameTypeProperty.getValue() == null) || (BNCInFrameTypeProperty.getValue() != BNCFrameType)) {
                BNCInFrameTypeProperty.setValue(BNCFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(BNCInFrameTypeProperty);
                if (((Integer) clockSourceProperty.getValue() == 1) && (BNCFrameType == 1)) {
                    clockRangeProperty.setValue(1);
                    EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                }
            }

            Integer BNCInChannelCount = Bits.getBit(deviceData.cMADIState, 2);
            if ((BNCInChannelCountProperty.getValue() == null) || (BNCInChannelCountProperty.getValue() != BNCInChannelCount)) {
                BNCInChannelCountProperty.setValue(BNCInChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(BNCInChannelCountProperty);
            }

            Integer SCFrameType = Bits.getBit(deviceData.cMADIState, 1);
            if ((SCInFrameTypeProperty.getValue() == null) || (SCInFrameTypeProperty.getValue() != SCFrameType)) {
                SCInFrameTypeProperty.setValue(SCFrameType);
                EventTimeoutBuffer.setPropertyLowPriority(SCInFrameTypeProperty);
                if (((Integer) clockSourceProperty.getValue() == 0) && (SCFrameType == 1)) {
                    clockRangeProperty.setValue(1);
                    EventTimeoutBuffer.setPropertyLowPriority(clockRangeProperty);
                }
            }

            Integer SCInChannelCount = Bits.getBit(deviceData.cMADIState, 0);
            if ((SCInChannelCountProperty.getValue() == null) || (SCInChannelCountProperty.getValue() != SCInChannelCount)) {
                SCInChannelCountProperty.setValue(SCInChannelCount);
                EventTimeoutBuffer.setPropertyLowPriority(SCInChannelCountProperty);
            }

        }
    }

    /**
     * Rebuilds the DirectOut patches and the rawRouting property from the device's routing bytes.
     */
    private void routingChange() {

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(getVirtualDeviceId());
        DirectOut directOut = EventTimeoutBuffer.getDirectOut(virtualDevice.getDirectOutId());

        // If the stored DirectOut's timestamp is greater than the time recorded by
        // setRoutingRequestTime, the device report is dropped and nothing is published.
        if (directOut.getTimestamp() > routingRequestTime) {
            return;
        }

        // A clone is edited so the buffered DirectOut is left unchanged until the new one is set.
        // Its patches are cleared so that only the device's routes remain.
        DirectOut newDirectOut = (DirectOut) ClonerManager.clone(directOut);
        newDirectOut.getPatches().clear();

        try {

            // Each of the 198 destinations reads its unsigned source byte. If an exception is
            // thrown partway through, it is logged and the patches filled so far are still
            // published.
            for (int destination = 0; destination < 198; destination++) {
                int source = Byte.toUnsignedInt(deviceData.cRouting[destination]);

                // Unrouted destinations are stored as -1 rather than 255, the reverse of the
                // mapping in directOutChanged.
                if (source == NO_ROUTE) {
                    newDirectOut.getPatches().put(destination, -1);
                    continue;
                }

                // A source of 198 or above (up to 254) is logged and left without a patch, so that
                // destination is simply missing from the map.
                if (source < 0 || source >= 198) {
                    LogManager.getLogger().warn("Source out of range!");
                } else {
                    newDirectOut.getPatches().put(destination, source);
                }

            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        EventTimeoutBuffer.setDirectOutLowPriority(newDirectOut);

        Map<String, Property> properties = EventTimeoutBuffer.resolve(virtualDevice.getPropertyMap(), Property.class);
        Property rawRoutingProperty = properties.get("rawRouting");

        // The raw list covers every byte of cRouting, not just the first 198. It is republished
        // only when List.equals finds it different from the current value.
        List<Integer> value = new ArrayList<>();
        for (byte val : deviceData.cRouting) {
            value.add(Byte.toUnsignedInt(val));
        }
        if (!value.equals(rawRoutingProperty.getValue())) {
            rawRoutingProperty.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(rawRoutingProperty);
        }
    }


    /**
     * Returns the current field. After the connect code this is the device-list entry, not the
     * instance created in the constructor.
     */
    public DevData getDeviceData() {
        return deviceData;
    }

    /**
     * Clamps to the range -97 to 9 dB and adds 100, which gives a byte from 3 to 109. For example,
     * 12 is clamped to 9 and becomes 109, and -120 is clamped to -97 and becomes 3.
     */
    private static byte convertDbToVolume(int dbLevel) {
        if (dbLevel > 9) {
            dbLevel = 9;
        } else if (dbLevel < -97) {
            dbLevel = -97;
        }

        return (byte) (dbLevel + 100); //Range from -97db to 9db => 100 = 0db
    }


    /**
     * The inverse of convertDbToVolume for unsigned input. No clamping is done, so 0 gives -100
     * and 255 gives 155.
     */
    private static int convertVolumeToDb(int volume) {
        int result = volume - 100; //Range from -97db to 9db => 100 = 0db
        return result;
    }

    /**
     * Records the current System.nanoTime value. routingChange compares the DirectOut timestamp
     * against it before accepting routing reported by the device.
     */
    public void setRoutingRequestTime() {
        this.routingRequestTime = System.nanoTime();
    }
}
