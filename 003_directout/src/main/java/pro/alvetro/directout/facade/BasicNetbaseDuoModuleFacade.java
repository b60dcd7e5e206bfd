/*
 * Wraps one module's entry in a virtual device's value map as read-only JavaFX properties and
 * builds the facades beneath it. The constructor looks up the module's own map by index and binds
 * each known key to a typed property. It then takes two consecutive slot maps and one block of
 * four NIC maps from the device-wide lists, so the module index also picks its share of slots and
 * NICs. A subclass supplies the lock-sync binding for each slot. The static helpers work out how
 * many channels the two slots can carry from clock-range multipliers.
 */
package pro.alvetro.directout.facade;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicNetbaseDuoModuleFacade {

    /**
     * Size of each module's NIC block: the device-wide NIC list is cut into chunks of this length,
     * so module 1 owns NIC entries 4 to 7.
     */
    public static final int NUM_NET_NICS = 4;

    public static final String VAL_TC_NETBASE_DUO_MODULE = "netbase_duo_module";
    public static final String VAL_TP_CH_MODE = "_chMode";
    public static final String VAL_TP_FW_VERSION_STATUS = "_fwVersion";
    public static final String VAL_TC_NETBASE_DUO_NIC = "netbase_duo_nic";
    public static final String VAL_TP_ONLINE_STATUS = "_online";
    public static final String VAL_TP_SLOT_TYPE = "_slotType";
    public static final String VAL_TP_SYNC_SOURCE = "syncSource";
    /**
     * Raw backing values read from the module map. Each is null when its key is absent, and the
     * matching property then keeps its constructor default.
     */
    protected final ValueFX slotTypeStatusValue;

    protected final ValueFX chModeStatusValue;
    protected final ValueFX fwVersionStatusValue;
    protected final ValueFX onlineStatusValue;
    protected final ValueFX syncSourceValue;
    protected final ReadOnlyObjectWrapper<NetbaseDuoSlotType> slotTypeStatus;
    protected final ReadOnlyObjectWrapper<NetbaseDuoChannelMode> chModeStatus;
    protected final ReadOnlyStringWrapper fwVersionStatus;
    protected final ReadOnlyBooleanWrapper onlineStatus;
    protected final ReadOnlyObjectWrapper<ASMData.NetbaseDuoSyncSource> syncSource;
    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Position in the device's netbase_duo_module list; it also selects slot entries idx*2 and
     * idx*2+1 and the NIC chunk with the same index.
     */
    protected final int idx;
    protected final List<NetbaseDuoSlotFacade> slotFacades;
    private final List<NetNICFacade> netNicFacades;

    protected BasicNetbaseDuoModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // The device map must hold a netbase_duo_module list with an entry at idx; a missing list
        // or index throws here and no facade is built.
        Map<String, ValueFX> moduleValues = valuesMap.get(VAL_TC_NETBASE_DUO_MODULE).get(idx);
        this.slotTypeStatusValue = moduleValues.get(VAL_TP_SLOT_TYPE);
        // The default shows only while no binding exists; once bound, the property reports
        // whatever getFromCode returns for the stored code.
        this.slotTypeStatus = new ReadOnlyObjectWrapper<>(NetbaseDuoSlotType.DANTE_MILAN);
        if (this.slotTypeStatusValue != null) {
            this.slotTypeStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = slotTypeStatusValue.getValue(Integer.class);
                return NetbaseDuoSlotType.getFromCode(code);
            }, slotTypeStatusValue.valueProperty()));
        }

        this.chModeStatusValue = moduleValues.get(VAL_TP_CH_MODE);
        this.chModeStatus = new ReadOnlyObjectWrapper<>(NetbaseDuoChannelMode.CH_64);
        if (this.chModeStatusValue != null) {
            this.chModeStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = chModeStatusValue.getValue(Integer.class);
                // NetbaseDuoChannelMode.getFromCode takes an int, so the Integer is unboxed: a
                // null stored value throws inside the binding, and any code other than 0 yields
                // null.
                return NetbaseDuoChannelMode.getFromCode(code);
            }, chModeStatusValue.valueProperty()));
        }

        this.fwVersionStatusValue = moduleValues.get(VAL_TP_FW_VERSION_STATUS);
        this.fwVersionStatus = new ReadOnlyStringWrapper("");
        if (this.fwVersionStatusValue != null) {
            this.fwVersionStatus.bind(Bindings.createStringBinding(() -> fwVersionStatusValue.getValue(String.class),
                    fwVersionStatusValue.valueProperty()));
        }

        this.onlineStatusValue = moduleValues.get(VAL_TP_ONLINE_STATUS);
        this.onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (this.onlineStatusValue != null) {
            this.onlineStatus.bind(Bindings.createBooleanBinding(() -> onlineStatusValue.getValue(Boolean.class),
                    onlineStatusValue.valueProperty()));
        }

        this.syncSourceValue = moduleValues.get(VAL_TP_SYNC_SOURCE);
        this.syncSource = new ReadOnlyObjectWrapper<>(ASMData.NetbaseDuoSyncSource.AUTO_SYNC);
        if (this.syncSourceValue != null) {

            // setSyncSource writes into this same ValueFX, so the property reflects a new choice
            // only through this binding.
            syncSource.bind(Bindings.createObjectBinding(() -> {
                Integer code = this.syncSourceValue.getValue(Integer.class);
                return ASMData.NetbaseDuoSyncSource.getFromCode(code);
            }, syncSourceValue.valueProperty()));

        }

        // populate slots (two per module)
        slotFacades = new ArrayList<>();
        List<Map<String, ValueFX>> slotValueList = valuesMap.get("netbase_duo_slot");
        // For module 1, OFFSET is 2, so it takes slot entries 2 and 3; each slot facade still
        // receives its local number, 0 or 1.
        final var OFFSET = this.idx * 2;
        for (int i = 0; i < 2; i++) {
            int slotIdx = OFFSET + i;
            var slotValues = slotValueList.get(slotIdx);
            var slotFacade = new NetbaseDuoSlotFacade(virtualDeviceFX, slotValues, i);
            slotFacades.add(slotFacade);

            // buildLockSyncBinding runs inside this superclass constructor, before any subclass
            // field initializers. An override can therefore rely only on state set up so far, such
            // as slotFacades and the slot facade passed in.
            var lockSyncBinding = buildLockSyncBinding(slotFacade);
            slotFacade.bindLockSyncStatus(lockSyncBinding);
        }

        // populate NICs
        List<Map<String, ValueFX>> nicValueList = valuesMap.get(VAL_TC_NETBASE_DUO_NIC);
        // Lists.partition returns consecutive views of NUM_NET_NICS entries. get(this.idx) throws
        // if there are fewer chunks than modules, and a short last chunk makes get(nic) below
        // throw.
        List<List<Map<String, ValueFX>>> partitions = Lists.partition(nicValueList, NUM_NET_NICS);
        List<Map<String, ValueFX>> myNetNicValues = partitions.get(this.idx);
        this.netNicFacades = new ArrayList<>();
        for (int nic = 0; nic < NUM_NET_NICS; nic++) {
            Map<String, ValueFX> nicValues = myNetNicValues.get(nic);
            this.netNicFacades.add(new NetNICFacade(virtualDeviceFX, nic, nicValues));
        }

    }

    /**
     * Called once per slot during construction; the returned value is handed to that slot facade's
     * bindLockSyncStatus.
     */
    protected abstract ObservableObjectValue<LockSyncStatus> buildLockSyncBinding(NetbaseDuoSlotFacade slotFacade);

    public int getIdx() {
        return idx;
    }

    public ReadOnlyObjectProperty<NetbaseDuoSlotType> slotTypeStatusProperty() {
        return slotTypeStatus.getReadOnlyProperty();
    }

    public NetbaseDuoSlotType getSlotTypeStatus() {
        return slotTypeStatus.get();
    }

    public ReadOnlyObjectProperty<NetbaseDuoChannelMode> chModeStatusProperty() {
        return chModeStatus.getReadOnlyProperty();
    }

    public NetbaseDuoChannelMode getChModeStatus() {
        return chModeStatus.get();
    }

    public ReadOnlyObjectProperty<ASMData.NetbaseDuoSyncSource> syncSourceProperty() {
        return syncSource.getReadOnlyProperty();
    }

    public ASMData.NetbaseDuoSyncSource getSyncSource() {
        return syncSource.get();
    }

    /**
     * Writes the enum's code into the backing value, because the property is bound and cannot be
     * set directly. The module map must have a syncSource entry, since syncSourceValue is null
     * otherwise and this call throws.
     */
    public void setSyncSource(ASMData.NetbaseDuoSyncSource syncSource) {
        int code = syncSource.getCode();
        syncSourceValue.setValue(code);
    }

    /**
     * Returns the internal list itself, so any change a caller makes to it also changes this
     * facade's list.
     */
    public List<NetbaseDuoSlotFacade> getSlotFacades() {
        return slotFacades;
    }

    public NetbaseDuoSlotFacade getSlotFacade(int slot) {
        return slotFacades.get(slot);
    }

    public ReadOnlyStringProperty fwVersionStatusProperty() {
        return fwVersionStatus.getReadOnlyProperty();
    }

    public String getFwVersionStatus() {
        return fwVersionStatus.get();
    }

    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus() {
        return onlineStatus.get();
    }

    public List<NetNICFacade> getNetNicFacades() {
        return netNicFacades;
    }

    /**
     * Slot 1 always runs at the host rate: 64 is divided by the host multiplier using integer
     * division, so a multiplier of 2 gives 32 channels.
     */
    public static int computeSlot1ValidChannels(ASMData.ClockRange hostClockRange) {
        return 64 / hostClockRange.getMultiplier();
    }

    /**
     * Slot 2 uses its own card's rate only when that rate is above the host's and differs from
     * card 1's; otherwise it falls back to the host rate. For example, host 1, card1 1 and card2 2
     * give 64 / 2 = 32. With card1 also 2, the test fails and it returns 64 / 1 = 64.
     */
    public static int computeSlot2ValidChannels(ASMData.ClockRange hostClockRange,
                                                ASMData.ClockRange card1ClockRange,
                                                ASMData.ClockRange card2ClockRange) {
        int hostFs = hostClockRange.getMultiplier();
        int card1Fs = card1ClockRange.getMultiplier();
        int card2Fs = card2ClockRange.getMultiplier();
        if (card2Fs > hostFs && card2Fs != card1Fs) {
            return 64 / card2Fs;
        }
        return 64 / hostFs;
    }

    /**
     * Sum of both slots; with host 1, card1 1 and card2 2 this is 64 + 32 = 96.
     */
    public static int computeValidChannels(ASMData.ClockRange hostClockRange,
                                           ASMData.ClockRange card1ClockRange,
                                           ASMData.ClockRange card2ClockRange) {
        return computeSlot1ValidChannels(hostClockRange) +
                computeSlot2ValidChannels(hostClockRange, card1ClockRange, card2ClockRange);
    }

}
