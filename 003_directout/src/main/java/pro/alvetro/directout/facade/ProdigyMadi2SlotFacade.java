/*
 * Turns one slot's raw device values, looked up by key in the map passed to the constructor, into
 * typed read-only JavaFX properties that other code can observe. For each key the constructor
 * finds, it binds the matching wrapper to a computed binding over that value's valueProperty. For
 * each key it does not find, the wrapper keeps a fixed default. Status keys (underscore prefix)
 * only feed read-only properties. Config keys also have setters that encode the argument and write
 * it back into the same ValueFX. The two lock-sync statuses take no slot value and stay at their
 * default until a caller binds them. Two nested enums map device integer codes to channel counts
 * and frame types.
 */
package pro.alvetro.directout.facade;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.ASMData.SyncStatus;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Holds no device logic of its own: every status or config value is derived from, or written to,
 * one ValueFX taken from the slot map.
 */
public class ProdigyMadi2SlotFacade {
    //Status
    public static final String VAL_TP_CH_MODE_STATUS = "_chMode";
    /**
     * Status keys start with an underscore, so each one differs from the config key of the same
     * name in the slot map.
     */
    public static final String VAL_TP_FRAME_96K_STATUS = "_frame96k";
    public static final String VAL_TP_FRAME_192K_STATUS = "_frame192k";
    public static final String VAL_TP_SRC_FS_STATUS = "_srcFs";
    public static final String VAL_TP_SYNC_STATUS = "_sync";
    public static final String VAL_TP_LOCK_STATUS = "_lock";
    public static final String VAL_TP_REDUNDANCY_ACTIVE_STATUS = "_redundancyActive";

    //Config
    public static final String VAL_TP_CH_MODE = "chMode";
    /**
     * Config keys are the bare names; the setters write back to the ValueFX stored under these
     * keys.
     */
    public static final String VAL_TP_FRAME_96K = "frame96k";
    public static final String VAL_TP_LEGACY = "legacy";
    public static final String VAL_TP_OUT_DARK = "outDark";
    public static final String VAL_TP_SRC_FS = "srcFs";
    public static final String VAL_TP_SRC_IN = "srcIn";
    public static final String VAL_TP_SRC_OUT = "srcOut";

    public static final String VAL_TP_BIT_TRANSPARENT = "bitTransparent";

    //Status value
    private final ValueFX chModeStatusValue;
    /**
     * Any of these can be null when the slot map lacks the key; the constructor then leaves the
     * matching property unbound at its default.
     */
    private final ValueFX frame96kStatusValue;
    private final ValueFX frame192kStatusValue;
    private final ValueFX srcFsStatusValue;
    private final ValueFX syncStatusValue;
    private final ValueFX lockStatusValue;
    private final ValueFX redundancyActiveStatusValue;

    //Config value
    private final ValueFX chModeValue;
    /**
     * These may also be null. A setter writes straight into its field, so it needs its key to have
     * been present when the facade was built.
     */
    private final ValueFX frame96kValue;
    private final ValueFX legacyValue;
    private final ValueFX outDarkValue;
    private final ValueFX srcFSValue;
    private final ValueFX srcInValue;
    private final ValueFX srcOutValue;

    protected PropertyFX syncSource;

    //Ro Status
    private final ReadOnlyObjectWrapper<ChannelCount> chModeStatus;
    /**
     * Derived from two status flags rather than one code, so it has no single source ValueFX.
     */
    private final ReadOnlyObjectWrapper<FrameType> frameTypeStatus;
    private final ReadOnlyObjectWrapper<ClockRange> srcFsStatus;
    private final ReadOnlyObjectWrapper<SyncStatus> syncStatus;
    /**
     * These two have no slot key. They stay NO_LOCK until bindLockSyncInStatus or
     * bindLockSyncOutStatus is called.
     */
    private final ReadOnlyObjectWrapper<LockSyncStatus> lockSyncInStatus;
    private final ReadOnlyObjectWrapper<LockSyncStatus> lockSyncOutStatus;
    private final ReadOnlyBooleanWrapper redundancyActiveStatus;


    //Ro config
    private final ReadOnlyObjectWrapper<ChannelCount> chMode;
    private final ReadOnlyBooleanWrapper frame96k;
    private final ReadOnlyBooleanWrapper legacy;
    private final ReadOnlyBooleanWrapper outDark;
    private final ReadOnlyObjectWrapper<ClockRange> srcFs;
    private final ReadOnlyBooleanWrapper srcIn;
    private final ReadOnlyBooleanWrapper srcOut;

    private VirtualDeviceFX virtualDeviceFX;
    private final int slotIdx;

    /**
     * Each key is optional, but slotValues itself is dereferenced for every lookup and must not be
     * null. Package-private, so facades are built only from within this package.
     */
    ProdigyMadi2SlotFacade(VirtualDeviceFX virtualDeviceFX, Map<String, ValueFX> slotValues , int slotIdx) {

        this.slotIdx=slotIdx;
        this.virtualDeviceFX = virtualDeviceFX;

        chModeStatusValue = slotValues.get(VAL_TP_CH_MODE_STATUS);
        // CHANNEL_64 is shown until a status value exists. Once bound, a code outside 0..3 gives a
        // null property value, because getFromCode has no fallback.
        chModeStatus = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
        if(chModeStatusValue != null){
            chModeStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = chModeStatusValue.getValue(Integer.class);
                return ChannelCount.getFromCode(code);
            }, chModeStatusValue.valueProperty()));
        }

        frame96kStatusValue = slotValues.get(VAL_TP_FRAME_96K_STATUS);
        frame192kStatusValue = slotValues.get(VAL_TP_FRAME_192K_STATUS);
        frameTypeStatus = new ReadOnlyObjectWrapper<>(FrameType.FRAME_48K);
        // Both frame flags must be present. If only one exists, the property stays FRAME_48K
        // rather than reading half the state.
        if(frame96kStatusValue != null && frame192kStatusValue != null){
            frameTypeStatus.bind(Bindings.createObjectBinding(() -> {
                Boolean frame192k = frame192kStatusValue.getValue(Boolean.class);
                Boolean frame96k = frame96kStatusValue.getValue(Boolean.class);
                // 192k is tested first, so it wins when both flags are true; for example,
                // frame96k=true and frame192k=true gives FRAME_192K. Both false falls through to
                // FRAME_48K.
                if(frame192k){
                    return FrameType.FRAME_192K;
                } else if(frame96k){
                    return FrameType.FRAME_96K;
                }
                return FrameType.FRAME_48K;
            }, frame96kStatusValue.valueProperty(), frame192kStatusValue.valueProperty()));
        }

        srcFsStatusValue = slotValues.get(VAL_TP_SRC_FS_STATUS);
        // ClockRange.FS_1 is the default until a source-rate status value is found.
        srcFsStatus = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
        if(srcFsStatusValue != null){
            srcFsStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = srcFsStatusValue.getValue(Integer.class);
                return ClockRange.getFromCode(code);
            }, srcFsStatusValue.valueProperty()));
        }

        syncStatusValue = slotValues.get(VAL_TP_SYNC_STATUS);
        lockStatusValue = slotValues.get(VAL_TP_LOCK_STATUS);
        syncStatus = new ReadOnlyObjectWrapper<>(SyncStatus.NO_LOCK);
        if((syncStatusValue != null) && (lockStatusValue != null)){
            syncStatus.bind(Bindings.createObjectBinding(() -> {
                Boolean isSync = syncStatusValue.getValue(Boolean.class);
                Boolean isLock = lockStatusValue.getValue(Boolean.class);
                // Sync outranks lock. For example, sync=true with lock=false still yields SYNC.
                // LOCK needs sync=false and lock=true, and anything else is NO_LOCK.
                if(isSync){
                    return SyncStatus.SYNC;
                }
                return (isLock) ? SyncStatus.LOCK : SyncStatus.NO_LOCK;
            }, syncStatusValue.valueProperty(), lockStatusValue.valueProperty()));
        }

        redundancyActiveStatusValue = slotValues.get(VAL_TP_REDUNDANCY_ACTIVE_STATUS);
        redundancyActiveStatus = new ReadOnlyBooleanWrapper(false);
        if(redundancyActiveStatusValue != null){
            // Uses an object binding of Boolean fed into a boolean wrapper, where the config flags
            // below use createBooleanBinding; either way the wrapper follows the value's Boolean.
            redundancyActiveStatus.bind(Bindings.createObjectBinding(() -> {
                return redundancyActiveStatusValue.getValue(Boolean.class);
            }, redundancyActiveStatusValue.valueProperty()));
        }

        chModeValue = slotValues.get(VAL_TP_CH_MODE);
        chMode = new ReadOnlyObjectWrapper<>(ChannelCount.CHANNEL_64);
        if(chModeValue != null){
            chMode.bind(Bindings.createObjectBinding(() -> {
                Integer code = chModeValue.getValue(Integer.class);
                ChannelCount fromCode = ChannelCount.getFromCode(code);
                // Code 0 (NOT_STANDARD) is shown as CHANNEL_56; both carry 56 channels. The status
                // property above keeps NOT_STANDARD, so the two can differ for the same code.
                // Writing CHANNEL_56 back through setChMode sends code 1, not 0.
                if(Objects.equals(fromCode, ChannelCount.NOT_STANDARD)){
                    fromCode = ChannelCount.CHANNEL_56;
                }
                return fromCode;
            }, chModeValue.valueProperty()));
        }

        frame96kValue = slotValues.get(VAL_TP_FRAME_96K);
        frame96k = new ReadOnlyBooleanWrapper(false);
        if(frame96kValue != null){
            // Each config flag below follows the same pattern: default false, and bound only when
            // its key exists.
            frame96k.bind(Bindings.createBooleanBinding(() -> {
                return frame96kValue.getValue(Boolean.class);
            }, frame96kValue.valueProperty()));
        }

        legacyValue = slotValues.get(VAL_TP_LEGACY);
        legacy = new ReadOnlyBooleanWrapper(false);
        if(legacyValue != null){
            legacy.bind(Bindings.createBooleanBinding(() -> {
                return legacyValue.getValue(Boolean.class);
            }, legacyValue.valueProperty()));
        }

        outDarkValue = slotValues.get(VAL_TP_OUT_DARK);
        outDark = new ReadOnlyBooleanWrapper(false);
        if(outDarkValue != null){
            outDark.bind(Bindings.createBooleanBinding(() -> {
                return outDarkValue.getValue(Boolean.class);
            }, outDarkValue.valueProperty()));
        }

        srcFSValue = slotValues.get(VAL_TP_SRC_FS);
        srcFs = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
        if(srcFSValue != null){
            // Same decoding as srcFsStatus, but driven by the config key rather than the status
            // key.
            srcFs.bind(Bindings.createObjectBinding(() -> {
                Integer code = srcFSValue.getValue(Integer.class);
                return ClockRange.getFromCode(code);
            }, srcFSValue.valueProperty()));
        }

        srcInValue = slotValues.get(VAL_TP_SRC_IN);
        srcIn = new ReadOnlyBooleanWrapper(false);
        if(srcInValue != null){
            srcIn.bind(Bindings.createBooleanBinding(() -> {
                return srcInValue.getValue(Boolean.class);
            }, srcInValue.valueProperty()));
        }

        srcOutValue = slotValues.get(VAL_TP_SRC_OUT);
        srcOut = new ReadOnlyBooleanWrapper(false);
        if(srcOutValue != null){
            srcOut.bind(Bindings.createBooleanBinding(() -> {
                return srcOutValue.getValue(Boolean.class);
            }, srcOutValue.valueProperty()));
        }

        // Created last and left unbound on purpose, since no slot value feeds them.
        lockSyncInStatus = new ReadOnlyObjectWrapper<>(LockSyncStatus.NO_LOCK);
        lockSyncOutStatus = new ReadOnlyObjectWrapper<>(LockSyncStatus.NO_LOCK);

    }

    public int getSlotIdx() {
        return slotIdx;
    }

    //chModeStatus
    public ReadOnlyObjectProperty<ChannelCount> chModeStatusProperty() { return chModeStatus.getReadOnlyProperty(); }
    public ChannelCount getChModeStatus() { return chModeStatus.get(); }

    //frameTypeStatus
    public ReadOnlyObjectProperty<FrameType> frameTypeStatusProperty() { return frameTypeStatus.getReadOnlyProperty(); }
    public FrameType getFrameTypeStatus() { return frameTypeStatus.get(); }

    //srcFsStatus
    public ReadOnlyObjectProperty<ClockRange> srcFsStatusProperty() { return srcFsStatus.getReadOnlyProperty(); }
    public ClockRange getSrcFsStatus() { return srcFsStatus.get(); }

    //syncStatus
    public ReadOnlyObjectProperty<SyncStatus> syncStatusProperty() { return syncStatus.getReadOnlyProperty(); }
    public SyncStatus getSyncStatus() { return syncStatus.get(); }

    //lockSyncInStatus
    public ReadOnlyObjectProperty<LockSyncStatus> lockSyncInStatusProperty() { return lockSyncInStatus.getReadOnlyProperty(); }
    public LockSyncStatus getLockSyncInStatus() { return lockSyncInStatus.get(); }
    /**
     * JavaFX bind drops any earlier binding first, so calling this again replaces the source
     * rather than adding one. A bound property cannot be set directly.
     */
    public void bindLockSyncInStatus(ObservableObjectValue<LockSyncStatus> observable) { lockSyncInStatus.bind(observable); }

    //lockSyncOutStatus
    public ReadOnlyObjectProperty<LockSyncStatus> lockSyncOutStatusProperty() { return lockSyncOutStatus.getReadOnlyProperty(); }
    public LockSyncStatus getLockSyncOutStatus() { return lockSyncOutStatus.get(); }
    public void bindLockSyncOutStatus(ObservableObjectValue<LockSyncStatus> observable) { lockSyncOutStatus.bind(observable); }

    //redundancyActiveStatus
    public ReadOnlyBooleanProperty redundancyActiveStatusProperty() { return redundancyActiveStatus.getReadOnlyProperty(); }
    public boolean isRedundancyActiveStatus() { return redundancyActiveStatus.get(); }

    //Channel mode
    public ReadOnlyObjectProperty<ChannelCount> chModeProperty() { return chMode.getReadOnlyProperty(); }
    public ChannelCount getChMode() { return chMode.get(); }
    /**
     * Only the integer code is written. The getter changes through the chMode binding on the same
     * ValueFX, not through this call directly. A null argument throws when getCode is called.
     */
    public void setChMode(ChannelCount chMode) {
        int value = chMode.getCode();
        this.chModeValue.setValue(value);
    }

    //Frame 96
    public ReadOnlyBooleanProperty frame96kProperty() { return frame96k.getReadOnlyProperty(); }
    public boolean isFrame96k() { return frame96k.get(); }
    /**
     * Writes the raw boolean into the config value. frame96k then follows through its binding.
     */
    public void setFrame96k(boolean frame96k) {
        this.frame96kValue.setValue(frame96k);
    }

    //Legacy
    public ReadOnlyBooleanProperty legacyProperty() { return legacy.getReadOnlyProperty();}
    public boolean isLegacy() { return legacy.get();}
    public void setLegacy(boolean legacy) {
        this.legacyValue.setValue(legacy);
    }

    //Out dark
    public ReadOnlyBooleanProperty outDarkProperty() { return outDark.getReadOnlyProperty(); }
    public boolean isOutDark() { return outDark.get(); }
    public void setOutDark(boolean outDark) {
        this.outDarkValue.setValue(outDark);
    }

    //src fs
    public ReadOnlyObjectProperty<ClockRange> srcFsProperty() { return srcFs.getReadOnlyProperty(); }
    public ClockRange getSrcFs() { return srcFs.get(); }
    /**
     * Encodes the range as its integer code, matching how the binding decodes it with
     * ClockRange.getFromCode.
     */
    public void setSrcFs(ClockRange srcFs) {
        int value = srcFs.getCode();
        this.srcFSValue.setValue(value);
    }

    //Src in
    public ReadOnlyBooleanProperty srcInProperty() { return srcIn.getReadOnlyProperty(); }
    public boolean isSrcIn() { return srcIn.get(); }
    public void setSrcIn(boolean srcIn) {
        this.srcInValue.setValue(srcIn);
    }

    //Src out
    public ReadOnlyBooleanProperty srcOutProperty() { return srcOut.getReadOnlyProperty(); }
    public boolean isSrcOut() { return srcOut.get(); }
    public void setSrcOut(boolean srcOut) {
        this.srcOutValue.setValue(srcOut);
    }

    /**
     * These accessors expose the underlying ValueFX objects themselves, or null when the key was
     * absent, so callers can work with the device value directly.
     */
    public ValueFX getChModeComponentDomainElementFX() {
        return chModeValue;
    }
    public ValueFX getFrame96kComponentDomainElementFX() {
        return frame96kValue;
    }
    public ValueFX getLegacyComponentDomainElementFX() {
        return legacyValue;
    }
    public ValueFX getOutDarkComponentDomainElementFX() {
        return outDarkValue;
    }
    public ValueFX getSrcFSComponentDomainElementFX() {
        return srcFSValue;
    }
    public ValueFX getSrcInComponentDomainElementFX() {
        return srcInValue;
    }
    public ValueFX getSrcOutComponentDomainElementFX() {
        return srcOutValue;
    }



    /**
     * code is the integer the device stores, and channelNumber is the channel count at the base
     * rate. NOT_STANDARD and CHANNEL_56 both report 56.
     */
    public enum ChannelCount {
        NOT_STANDARD(0,"NOT STD", 56),
        CHANNEL_56(1, "56ch", 56),
        CHANNEL_57(2,"57ch", 57),
        CHANNEL_64(3,"64ch", 64);

        private final int code;
        private final String description;
        private final int channelNumber;

        /**
         * Filled once in the static block below; each code and each description is unique, so no
         * entry overwrites another.
         */
        private static final HashMap<Integer, ChannelCount> codes = new HashMap<>();
        private static final HashMap<String, ChannelCount> descriptions = new HashMap<>();

        static {
            for (ChannelCount c : values()) {
                codes.put(c.getCode(), c);
                descriptions.put(c.getDescription(),c);
            }
        }

        ChannelCount(int code, String description, int channelNumber){
            this.code = code;
            this.description = description;
            this.channelNumber =channelNumber;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }
        public int getChannelNumber() {
            return channelNumber;
        }


        /**
         * Divides the base count by the range multiplier and rounds up. For example, 57 channels
         * with a multiplier of 2 gives 28.5, which becomes 29; 64 with 4 gives 16. Float division
         * means a multiplier of 0 gives infinity, which the int cast clamps to Integer.MAX_VALUE.
         */
        public int getChannelNumber(ASMData.ClockRange clockRange) {
            int mul = clockRange.getMultiplier();
            float floatCh = getChannelNumber();
            return (int) Math.ceil(floatCh / mul);
        }


        /**
         * Returns labels in declaration order, so index i matches values()[i] and the ordinal.
         */
        public static String[] descriptions(){
            ChannelCount[] values = ChannelCount.values();
            String[] desc = new String[values.length];
            for(int i = 0; i < values.length; i++) {
                desc[i] = values[i].getDescription();
            }
            return desc;
        }

        /**
         * Returns null for any code not in 0..3. A boxed Integer argument is unboxed, so passing
         * null throws.
         */
        public static ChannelCount getFromCode(int code) {
            return codes.get(code);
        }

        /**
         * An exact, case-sensitive match on labels such as "56ch"; anything else returns null.
         */
        public static ChannelCount getFromDescription(String description) {
            return descriptions.get(description);
        }
    }

    /**
     * description and legacyDescription are two labels for the same frame mode; only FRAME_192K
     * uses the same text for both. The facade derives frameTypeStatus from flags, not from these
     * codes.
     */
    public static enum FrameType{
        FRAME_48K(0, "SMUX", "48k"),
        FRAME_96K(1, "NATIVE","96k"),
        FRAME_192K(2,"192k","192k");

        private final static Map<Integer, FrameType> codes = new HashMap<>();

        static {
            for (FrameType value : FrameType.values()) {
                codes.put(value.getCode(), value);
            }
        }

        private final int code;
        private final String description;
        private final String legacyDescription;

        FrameType(int code, String description, String legacyDescription){
            this.code = code;
            this.description = description;
            this.legacyDescription = legacyDescription;
        }

        public int getCode() {
            return code;
        }

        public String getDescription() {
            return description;
        }

        public String getLegacyDescription() {
            return legacyDescription;
        }

        /**
         * Looks up 0..2 in the static map and returns null for any other code.
         */
        public static FrameType getFromCode(int code){
            return codes.get(code);
        }
    }

}
