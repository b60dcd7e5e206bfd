/*
 * Turns serial frames from an ExBox SG device into domain properties and values, and turns
 * property, routing-value and network-message changes back into device commands. Incoming bytes go
 * through receiveData, which picks a handler by a type byte. Interface-value frames are walked as
 * index/value byte pairs, and each pair updates properties held by the shared DomainIds,
 * publishing an event only when the decoded value differs from the stored one. Level-meter frames
 * are handed whole to SGLevelMeterService. startPolling queues a low-priority interface-value
 * request every 750 ms, while propertyChanged, valueChanged and processMessage queue high-priority
 * write commands on the same CommandInvoker.
 */
package pro.alvetro.directout.device.exbox.controller.serial;

import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.controller.CommandInvoker;
import pro.alvetro.components.controller.ControllerStateGuard;
import pro.alvetro.components.controller.IdleCommandFactory;
import pro.alvetro.components.controller.serial.CommunicationStrategy;
import pro.alvetro.components.controller.serial.SerialController;
import pro.alvetro.components.controller.util.Bits;
import pro.alvetro.directout.controller.UID;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.directout.device.exbox.controller.serial.command.RequestInterfaceValueCommand;
import pro.alvetro.directout.device.exbox.controller.serial.command.RequestLevelmeterCommand;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetBNCRouting;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetBNCSettings;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetEARSSettings;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSCRouting;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSCSettings;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSFPRouting;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSFPSettings;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSGLowerRouting;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSGUpperRouting;
import pro.alvetro.directout.device.exbox.controller.serial.command.SetSyncSettings;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.utils.Executor;

/**
 * Each instance serves one virtual device id, and that same id keys both its DomainIds and its
 * level-meter service.
 */
public class ExBoxSGController extends SerialController {
    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Parsed from uniqueId in the constructor; both are final and both come from the
     * ControllerStateGuard passed in.
     */
    private final UID uid;
    private final String uniqueId;
    /**
     * Lookup for the device's settings properties, status properties and routing values; every
     * receive handler reads and writes through it, and the command classes are handed this
     * controller, which exposes it through getDomainIds.
     */
    private final DomainIds domainIds;
    private final SGLevelMeterService sgLevelMeterService;

    /**
     * The guard is set first because both the communication strategy and the unique id are read
     * from it; traffic with the device begins only in start, not here.
     */
    public ExBoxSGController(final ControllerStateGuard context, final Long virtualDeviceId) {
        super(virtualDeviceId);
        setControllerStateGuard(context);
        final CommunicationStrategy communicationStrategy = context.getCommunicationStrategy();
        setCommunicationStrategy(communicationStrategy);

        uniqueId = context.getUniqueId();
        uid = UID.parse(uniqueId);

        domainIds = new DomainIds(virtualDeviceId);
        sgLevelMeterService = new SGLevelMeterService(virtualDeviceId);
        LOGGER.debug("Creating controller for '" + uniqueId + "'");

        // Publishes the unique id once as the cUniqueID status property, so it reaches listeners
        // before any frame has been decoded.
        final Property cUniqueID = domainIds.getStatusProperty("cUniqueID");
        cUniqueID.setValue(uniqueId);
        EventTimeoutBuffer.setPropertyLowPriority(cUniqueID);
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public UID getUid() {
        return uid;
    }

    public DomainIds getDomainIds() {
        return domainIds;
    }

    /**
     * Runs the superclass start before startCommunication, keeping the inherited setup ahead of
     * any exchange with the device.
     */
    @Override
    public void start() throws Exception {
        super.start();
        startCommunication();
    }

    /**
     * Reads one buffer from the communication strategy and dispatches on the byte at offset 17:
     * 0x30 carries interface values, 0x31 level-meter data, and any other type is dropped. For
     * example, a 22-byte frame whose byte 17 is 0x30 yields two parameter pairs, at offsets 18–19
     * and 20–21.
     */
    public void receiveData() throws Exception {
        final ByteBuffer prepared = getCommunicationStrategy().read();
        // ByteBuffer.array() returns the whole backing array, so the length checked below is the
        // array's size rather than the buffer's limit or remaining count.
        final byte[] array = prepared.array();
        LOGGER.debug("Received " + array.length + " bytes");
        final int length = array.length;
        // Frames of 17 bytes or fewer have no type byte and are ignored without logging.
        if (length < 18) {
            return;
        }
        final byte type = array[17];
        switch (type) {
            case 0x30:
                receiveInterfaceValue(array);
                break;
            case 0x31:
                receiveLevelMeterValue(array);
                break;
            default:
                break;
        }
    }

    /**
     * Walks the payload after the 18-byte header as consecutive index/value byte pairs. The length
     * check repeats the caller's, so this overload also holds up when called on its own.
     */
    private void receiveInterfaceValue(final byte[] array) {
        final int length = array.length;
        if (length < 18) {
            return;
        }
        for (int idx = 18; idx < length; idx += 2) {
            final byte paramIndex = array[idx];
            // A 0xf7 index byte is skipped together with the byte after it, because continue still
            // advances idx by 2.
            if (paramIndex == (byte) 0xf7) {
                continue;
            }
            final byte paramValue = array[idx + 1];
            receiveInterfaceValue(paramIndex, paramValue);
        }
    }

    /**
     * Maps a parameter index to its decoder. Indices 0 to 13 carry settings, routing and EARS
     * modes, and 16 to 28 carry status and firmware fields. Indices with no case, such as 14, 15
     * and 26, change nothing.
     */
    private void receiveInterfaceValue(final byte paramIndex,
                                       final byte paramValue) {
        switch (paramIndex) {
            case 0:
                receiveSyncSettings(paramValue);
                break;
            case 1:
                receiveSFPSettings(paramValue);
                break;
            case 2:
                receiveBNCSettings(paramValue);
                break;
            case 3:
                receiveSCSettings(paramValue);
                break;
            case 4:
                receiveSFPRoutingSettings(paramValue);
                break;
            case 5:
                receiveBNCRoutingSettings(paramValue);
                break;
            case 6:
                receiveSCRoutingSettings(paramValue);
                break;
            case 7:
                receiveSGLowerRoutingSettings(paramValue);
                break;
            case 8:
                receiveSGUpperRoutingSettings(paramValue);
                break;
            case 9:
                receiveEARSModeSFP(paramValue);
                break;
            case 10:
                receiveEARSModeBNC(paramValue);
                break;
            case 11:
                receiveEARSModeSC(paramValue);
                break;
            case 12:
                receiveEARSModeSGLower(paramValue);
                break;
            case 13:
                receiveEARSModeSGUpper(paramValue);
                break;
            case 16:
                receiveClockRangeStatus(paramValue);
                break;
            case 17:
                receiveSFPStatus(paramValue);
                break;
            case 18:
                receiveBNCStatus(paramValue);
                break;
            case 19:
                receiveSCStatus(paramValue);
                break;
            case 20:
                receiveSGStatus(paramValue);
                break;
            case 21:
                receiveBLDSStatus(paramValue);
                break;
            case 22:
                receiveAPStatus(paramValue);
                break;
            case 23:
                receiveEARSStatus(paramValue);
                break;
            case 24:
                receiveDevInfo(paramValue);
                break;
            case 25:
                receiveModelCode(paramValue);
                break;
            case 27:
                receiveFwRevUpper(paramValue);
                break;
            case 28:
                receiveFwRevLower(paramValue);
                break;
        }
    }

    // setting
    private void receiveSyncSettings(final byte paramValue) {
        // Splits the sync byte into two fields. The first goes through
        // Converter.FromDevice.clockSource before the comparison, so clockSource holds the
        // converted code, while sampleRate is stored exactly as read. Each field is written and
        // queued on EventTimeoutBuffer only when it differs from the stored value, so repeated
        // polls of an unchanged device publish nothing.
        int value = Bits.getBits(paramValue, 0, 3);
        value = Converter.FromDevice.clockSource(value);
        Integer oldValue = domainIds.getPropertyValue("clockSource",
                Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("clockSource");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 3, 5);
        oldValue = domainIds.getPropertyValue("sampleRate", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("sampleRate");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * The channel-count field is converted with Converter.FromDevice.channelCount before
     * comparing, while the frame-type field is stored raw. Reading oldValue before the conversion
     * is harmless, since only the converted value is compared.
     */
    private void receiveSFPSettings(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        Integer oldValue = domainIds.getPropertyValue("txSFPChannelCount",
                Integer.class);
        value = Converter.FromDevice.channelCount(value);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txSFPChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 3);
        oldValue = domainIds.getPropertyValue("txSFPFrameType", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txSFPFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * Same two-field layout and conversion as receiveSFPSettings, writing the txBNC properties
     * instead.
     */
    private void receiveBNCSettings(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        Integer oldValue = domainIds.getPropertyValue("txBNCChannelCount",
                Integer.class);
        value = Converter.FromDevice.channelCount(value);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txBNCChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 3);
        oldValue = domainIds.getPropertyValue("txBNCFrameType", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txBNCFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * Same two-field layout and conversion as receiveSFPSettings, writing the txSC properties
     * instead.
     */
    private void receiveSCSettings(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        Integer oldValue = domainIds.getPropertyValue("txSCChannelCount",
                Integer.class);
        value = Converter.FromDevice.channelCount(value);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txSCChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 3);
        oldValue = domainIds.getPropertyValue("txSCFrameType", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getProperty("txSCFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    // setting routing
    private void receiveSFPRoutingSettings(final byte paramValue) {
        // Routing indices 0 to 4 (SFP, BNC, SC, SG lower, SG upper) are the same target ordinals
        // that valueRoutingChanged turns back into the matching Set*Routing command.
        receiveRouting(0, paramValue);
    }

    private void receiveBNCRoutingSettings(final byte paramValue) {
        receiveRouting(1, paramValue);
    }

    private void receiveSCRoutingSettings(final byte paramValue) {
        receiveRouting(2, paramValue);
    }

    private void receiveSGLowerRoutingSettings(final byte paramValue) {
        receiveRouting(3, paramValue);
    }

    private void receiveSGUpperRoutingSettings(final byte paramValue) {
        receiveRouting(4, paramValue);
    }

    /**
     * Stores the decoded source in the source field of routing value idx. A raw field value of 5
     * is stored as -1, and every other value is stored as read; for example, raw 2 stays 2 and raw
     * 5 becomes -1. As with the properties, the value is queued only when it changes.
     */
    private void receiveRouting(int idx, final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 3);
        if (value == 5) {
            value = -1;
        }
        final Integer oldValue = domainIds.getValueValue("routing", idx,
                "source", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            final Value val = domainIds.getValue("routing", idx, "source");
            val.setValue(value);
            EventTimeoutBuffer.setValueLowPriority(val);
        }
    }

    /**
     * Decodes one EARS mode byte into port, priority and force fields and writes them to the
     * properties suffixed with idx + 1, so idx 0 updates earsPort1, earsPriority1 and earsForce1.
     * These are the same keys that propertyChanged maps back to SetEARSSettings with the same idx.
     */
    private void receiveEARSMode(final byte paramValue, final int idx) {
        final int backupPort = Bits.getBits(paramValue, 0, 3);
        Property earsPort = domainIds.getProperty("earsPort" + (idx + 1));
        if (!Objects.equals(backupPort, earsPort.getValue())) {
            earsPort.setValue(backupPort);
            EventTimeoutBuffer.setPropertyLowPriority(earsPort);
        }
        final int priority = Bits.getBits(paramValue, 3, 5);
        Property earsPriority = domainIds.getProperty("earsPriority"
                + (idx + 1));
        if (!Objects.equals(priority, earsPriority.getValue())) {
            earsPriority.setValue(priority);
            EventTimeoutBuffer.setPropertyLowPriority(earsPriority);
        }

        final int force = Bits.getBits(paramValue, 5, 7);
        Property earsForce = domainIds.getProperty("earsForce" + (idx + 1));
        if (!Objects.equals(force, earsForce.getValue())) {
            earsForce.setValue(force);
            EventTimeoutBuffer.setPropertyLowPriority(earsForce);
        }
    }

    /**
     * The indices 0 to 4 used by these five wrappers follow the same port order as the routing
     * wrappers above.
     */
    private void receiveEARSModeSFP(final byte paramValue) {
        receiveEARSMode(paramValue, 0);
    }

    private void receiveEARSModeBNC(final byte paramValue) {
        receiveEARSMode(paramValue, 1);
    }

    private void receiveEARSModeSC(final byte paramValue) {
        receiveEARSMode(paramValue, 2);
    }

    private void receiveEARSModeSGLower(final byte paramValue) {
        receiveEARSMode(paramValue, 3);
    }

    private void receiveEARSModeSGUpper(final byte paramValue) {
        receiveEARSMode(paramValue, 4);
    }

    // status
    private void receiveClockRangeStatus(final byte paramValue) {
        // The range field is stored as realSampleRate without conversion. The flag read by
        // Bits.isBit at index 2 is inverted before storing, so a set bit stores enableSyncToSG as
        // false and a clear bit stores it as true.
        int value = Bits.getBits(paramValue, 0, 2);
        final Integer oldValue = domainIds.getStatusPropertyValue(
                "realSampleRate", Integer.class);
        if (!Objects.equals(oldValue, value)) {
            Property property = domainIds.getStatusProperty("realSampleRate");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        boolean value1 = Bits.isBit(paramValue, 2);
        value1 = !value1;
        final Boolean oldValue1 = domainIds.getStatusPropertyValue(
                "enableSyncToSG", Boolean.class);
        if (!Objects.equals(oldValue1, value1)) {
            Property property = domainIds.getStatusProperty("enableSyncToSG");
            property.setValue(value1);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    private void receiveSFPStatus(final byte paramValue) {
        // The lock field is two bits wide, and a value of 3 is folded into 2, so SFPLockSync only
        // ever holds 0, 1 or 2.
        int value = Bits.getBits(paramValue, 0, 2);
        if (value == 3) {
            value = 2;
        }
        final Integer oldValue0 = domainIds.getStatusPropertyValue(
                "SFPLockSync", Integer.class);
        if (!Objects.equals(oldValue0, value)) {
            Property property = domainIds.getStatusProperty("SFPLockSync");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        // The received channel count goes through the same Converter.FromDevice.channelCount as
        // the transmit settings. The frame type is the int returned by Bits.getBit, stored without
        // conversion.
        value = Bits.getBits(paramValue, 2, 4);
        value = Converter.FromDevice.channelCount(value);
        final Integer oldValue1 = domainIds.getStatusPropertyValue(
                "rxSFPChannelCount", Integer.class);
        if (!Objects.equals(oldValue1, value)) {
            Property property = domainIds.getStatusProperty("rxSFPChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBit(paramValue, 4);
        final Integer oldValue2 = domainIds.getStatusPropertyValue(
                "rxSFPFrameType", Integer.class);
        if (!Objects.equals(oldValue2, value)) {
            Property property = domainIds.getStatusProperty("rxSFPFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * Uses the same lock, channel-count and frame-type layout as receiveSFPStatus, plus a
     * word-clock lock field in which 3 becomes LockSynch.SYNCH's code rather than 2.
     */
    private void receiveBNCStatus(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        if (value == 3) {
            value = 2;
        }
        final Integer oldValue0 = domainIds.getStatusPropertyValue(
                "BNCLockSync", Integer.class);
        if (!Objects.equals(oldValue0, value)) {
            Property property = domainIds.getStatusProperty("BNCLockSync");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 4);
        value = Converter.FromDevice.channelCount(value);
        final Integer oldValue1 = domainIds.getStatusPropertyValue(
                "rxBNCChannelCount", Integer.class);
        if (!Objects.equals(oldValue1, value)) {
            Property property = domainIds.getStatusProperty("rxBNCChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBit(paramValue, 4);
        final Integer oldValue2 = domainIds.getStatusPropertyValue(
                "rxBNCFrameType", Integer.class);
        if (!Objects.equals(oldValue2, value)) {
            Property property = domainIds.getStatusProperty("rxBNCFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }

        value = Bits.getBits(paramValue, 5, 7);
        if (value == 3) {
            value = LockSynch.SYNCH.getCode();
        }
        final Integer oldValue3 = domainIds.getStatusPropertyValue(
                "WCKLockSync", Integer.class);
        if (!Objects.equals(oldValue3, value)) {
            Property property = domainIds.getStatusProperty("WCKLockSync");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    private void receiveSCStatus(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        if (value == 3) {
            value = 2;
        }
        final Integer oldValue0 = domainIds.getStatusPropertyValue(
                "SCLockSync", Integer.class);
        if (!Objects.equals(oldValue0, value)) {
            Property property = domainIds.getStatusProperty("SCLockSync");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 4);
        value = Converter.FromDevice.channelCount(value);
        final Integer oldValue1 = domainIds.getStatusPropertyValue(
                "rxSCChannelCount", Integer.class);
        if (!Objects.equals(oldValue1, value)) {
            Property property = domainIds.getStatusProperty("rxSCChannelCount");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBit(paramValue, 4);
        final Integer oldValue2 = domainIds.getStatusPropertyValue(
                "rxSCFrameType", Integer.class);
        if (!Objects.equals(oldValue2, value)) {
            Property property = domainIds.getStatusProperty("rxSCFrameType");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * Only the lock field is decoded here; as in the other lock states, a 3 is stored as 2 in
     * networkSync.
     */
    private void receiveSGStatus(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        if (value == 3) {
            value = 2;
        }
        final Integer oldValue0 = domainIds.getStatusPropertyValue(
                "networkSync", Integer.class);
        if (!Objects.equals(oldValue0, value)) {
            Property property = domainIds.getStatusProperty("networkSync");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    /**
     * Each of the five flags tested by Bits.isBit at index idx becomes the boolean status property
     * earsBLDS with suffix idx + 1. Each one is compared with the stored object and queued only
     * when it differs.
     */
    private void receiveBLDSStatus(final byte paramValue) {
        for (int idx = 0; idx < 5; ++idx) {
            boolean bldsDetected = Bits.isBit(paramValue, idx);
            final Property statusProperty = domainIds
                    .getStatusProperty("earsBLDS" + (idx + 1));
            if (!Objects.equals(bldsDetected, statusProperty.getValue())) {
                statusProperty.setValue(bldsDetected);
                EventTimeoutBuffer.setPropertyLowPriority(statusProperty);
            }
        }
    }

    /**
     * Same five-flag layout as receiveBLDSStatus, writing earsAP1 to earsAP5.
     */
    private void receiveAPStatus(final byte paramValue) {
        for (int idx = 0; idx < 5; ++idx) {
            boolean apDetected = Bits.isBit(paramValue, idx);
            final Property statusProperty = domainIds
                    .getStatusProperty("earsAP" + (idx + 1));
            if (!Objects.equals(apDetected, statusProperty.getValue())) {
                statusProperty.setValue(apDetected);
                EventTimeoutBuffer.setPropertyLowPriority(statusProperty);
            }
        }
    }

    /**
     * Unlike the two boolean loops above, each flag here is stored as the int from Bits.getBit, in
     * earsActive1 to earsActive5.
     */
    private void receiveEARSStatus(final byte paramValue) {
        for (int idx = 0; idx < 5; ++idx) {
            int selection = Bits.getBit(paramValue, idx);
            final Property statusProperty = domainIds
                    .getStatusProperty("earsActive" + (idx + 1));
            if (!Objects.equals(selection, statusProperty.getValue())) {
                statusProperty.setValue(selection);
                EventTimeoutBuffer.setPropertyLowPriority(statusProperty);
            }
        }
    }

    /**
     * Holds three state fields, stored raw in PSU1State, PSU2State and PoEState; each is queued
     * only on change.
     */
    private void receiveDevInfo(final byte paramValue) {
        int value = Bits.getBits(paramValue, 0, 2);
        final Integer oldValue0 = domainIds.getStatusPropertyValue("PSU1State",
                Integer.class);
        if (!Objects.equals(oldValue0, value)) {
            Property property = domainIds.getStatusProperty("PSU1State");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 2, 4);
        final Integer oldValue1 = domainIds.getStatusPropertyValue("PSU2State",
                Integer.class);
        if (!Objects.equals(oldValue1, value)) {
            Property property = domainIds.getStatusProperty("PSU2State");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
        value = Bits.getBits(paramValue, 4, 6);
        final Integer oldValue2 = domainIds.getStatusPropertyValue("PoEState",
                Integer.class);
        if (!Objects.equals(oldValue2, value)) {
            Property property = domainIds.getStatusProperty("PoEState");
            property.setValue(value);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }

    private void receiveModelCode(final byte paramValue) {

    }

    /**
     * Replaces the part of the firmware string before the dot and keeps the part after it. For
     * example, a stored 1.4 with paramValue 2 becomes 2.4, while a stored value that does not
     * split into exactly two parts, such as 3, becomes 2.0. The byte is concatenated as a signed
     * decimal, and unlike the other handlers the property is queued even when unchanged.
     */
    private void receiveFwRevUpper(final byte paramValue) {
        final Property property = domainIds.getStatusProperty("firmware");
        final String asString = property.getValue(String.class);
        final String[] split = asString.split("\\.");
        final String newValue;
        if (split.length == 2) {
            newValue = paramValue + "." + split[1];
        } else {
            newValue = paramValue + ".0";
        }
        property.setValue(newValue);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

    /**
     * Mirror of receiveFwRevUpper for the part after the dot. A stored 1.4 with paramValue 7
     * becomes 1.7, and a value that does not split into two parts becomes 0.7. Once the string has
     * two parts, upper and lower can arrive in either order, because each handler keeps the
     * other's part.
     */
    private void receiveFwRevLower(final byte paramValue) {
        final Property property = domainIds.getStatusProperty("firmware");
        final String asString = property.getValue(String.class);
        final String[] split = asString.split("\\.");
        final String newValue;
        if (split.length == 2) {
            newValue = split[0] + "." + paramValue;
        } else {
            newValue = "0." + paramValue;
        }
        property.setValue(newValue);
        EventTimeoutBuffer.setPropertyLowPriority(property);
    }

    // levelmeter
    private void receiveLevelMeterValue(final byte[] array) {
        // Passes the whole frame, header and type byte included, to SGLevelMeterService.
        sgLevelMeterService.manage(array);
    }

    /**
     * After the superclass polling setup, registers with the invoker an IdleCommandFactory built
     * for RequestLevelmeterCommand. It then schedules a task that queues a low-priority
     * RequestInterfaceValueCommand at once and every 750 ms after that. The returned future is
     * kept in the inherited pollingThread field.
     */
    @Override
    protected void startPolling() {
        super.startPolling();

        final ScheduledExecutorService scheduledExecutorService = Executor
                .getScheduledExecutorService();
        getCommandInvoker().setIdleCommandFactory(this,
                new IdleCommandFactory(this, RequestLevelmeterCommand.class));

        pollingThread = scheduledExecutorService.scheduleAtFixedRate(() -> {
            final CommandInvoker commandInvoker = getCommandInvoker();
            commandInvoker.addLowPriorityCommand(this,
                    new RequestInterfaceValueCommand(this));
        }, 0, 750, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the superclass handling first, then queues one high-priority write for each changed
     * setting. Related keys share one command: a change to either clockSource or sampleRate queues
     * SetSyncSettings, and earsPortN, earsPriorityN and earsForceN queue SetEARSSettings with
     * index N minus 1, matching receiveEARSMode. Other keys, including every status property,
     * queue nothing here.
     */
    @Override
    public void propertyChanged(final Property property) {
        super.propertyChanged(property);
        final String key = property.getKey();
        final CommandInvoker commandInvoker = getCommandInvoker();
        switch (key) {
            case "clockSource":
            case "sampleRate":
                commandInvoker.addHighPriorityCommand(this, new SetSyncSettings(
                        this));
                break;
            case "txSFPChannelCount":
            case "txSFPFrameType":
                commandInvoker.addHighPriorityCommand(this, new SetSFPSettings(
                        this));
                break;
            case "txBNCChannelCount":
            case "txBNCFrameType":
                commandInvoker.addHighPriorityCommand(this, new SetBNCSettings(
                        this));
                break;
            case "txSCChannelCount":
            case "txSCFrameType":
                commandInvoker.addHighPriorityCommand(this, new SetSCSettings(
                        this));
                break;
            case "earsPort1":
            case "earsPriority1":
            case "earsForce1":
                commandInvoker.addHighPriorityCommand(this,
                        new SetEARSSettings(this, 0));
                break;
            case "earsPort2":
            case "earsPriority2":
            case "earsForce2":
                commandInvoker.addHighPriorityCommand(this,
                        new SetEARSSettings(this, 1));
                break;
            case "earsPort3":
            case "earsPriority3":
            case "earsForce3":
                commandInvoker.addHighPriorityCommand(this,
                        new SetEARSSettings(this, 2));
                break;
            case "earsPort4":
            case "earsPriority4":
            case "earsForce4":
                commandInvoker.addHighPriorityCommand(this,
                        new SetEARSSettings(this, 3));
                break;
            case "earsPort5":
            case "earsPriority5":
            case "earsForce5":
                commandInvoker.addHighPriorityCommand(this,
                        new SetEARSSettings(this, 4));
                break;
        }
    }

    /**
     * Only values whose target class is routing lead to a device write; all other values get the
     * superclass handling alone.
     */
    @Override
    protected void valueChanged(Value value) {
        super.valueChanged(value);
        final String targetClass = value.getTargetClass();
        if (Objects.equals(targetClass, "routing")) {
            valueRoutingChanged(value);
        }
    }

    /**
     * Target ordinals 0 to 4 pick the routing command for SFP, BNC, SC, SG lower or SG upper, the
     * same order receiveRouting writes in; any other ordinal queues nothing.
     */
    private void valueRoutingChanged(Value value) {
        final int targetOrdinal = value.getTargetOrdinal();
        final CommandInvoker commandInvoker = getCommandInvoker();
        switch (targetOrdinal) {
            case 0:
                commandInvoker.addHighPriorityCommand(this, new SetSFPRouting(
                        this));
                break;
            case 1:
                commandInvoker.addHighPriorityCommand(this, new SetBNCRouting(
                        this));
                break;
            case 2:
                commandInvoker.addHighPriorityCommand(this, new SetSCRouting(
                        this));
                break;
            case 3:
                commandInvoker.addHighPriorityCommand(this,
                        new SetSGLowerRouting(this));
                break;
            case 4:
                commandInvoker.addHighPriorityCommand(this,
                        new SetSGUpperRouting(this));
                break;
        }
    }

    /**
     * After the superclass handling, a network command equal to resetPSU queues, at high priority,
     * a SetSyncSettings built with its extra true argument; any other command adds nothing here.
     */
    @Override
    public void processMessage(NetworkMessage message) {
        super.processMessage(message);

        final String command = message.getPayload(NetworkMessage.NETWORK_CMD,
                String.class);
        if (Objects.equals(command, "resetPSU")) {
            final CommandInvoker commandInvoker = getCommandInvoker();
            commandInvoker.addHighPriorityCommand(this, new SetSyncSettings(
                    this, true));
        }
    }
}
