/*
 * Presents one network slot of the device as JavaFX observables. The constructor binds read-only
 * wrappers to the module's status values (online, firmware, 256 channels active and licensed) and
 * to the device's "networkN"Src property. It then builds two NIC facades from this slot's share of
 * the NIC value list, creates the MADI2 and Netbase Duo sub-module facades, and derives a single
 * valid-channel binding that serves as both the input and the output count. A reachability flag
 * combines the device state, the module type and the online status of either this module or its
 * MADI2 sub-module. Construction order matters: the channel binding reads the sub-facades and must
 * exist before bindInputValidChannels runs.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.configuration.ProdigyMXConfigChanges;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.prodigy.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.prodigy.ProdigyNetbaseDuoModuleFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.VirtualDevice;

public class ProdigyMXNetworkFacade extends SlotFacade {

    //module
    private final ValueFX onlineStatusValue;
    private final ValueFX fwVersionStatusValue;
    private final ValueFX active256ChannelsStatusValue;
    private final ValueFX license256ChannelsStatusValue;
    private final PropertyFX hdSrcActiveProperty;

    /**
     * Each wrapper starts at a neutral default (false or the empty string) and is bound only when
     * the matching value exists. A missing key therefore leaves the wrapper fixed at its default.
     */
    private final ReadOnlyBooleanWrapper onlineStatus;
    private final ReadOnlyStringWrapper fwVersionStatus;
    private final ReadOnlyBooleanWrapper active256ChannelsStatus;
    private final ReadOnlyBooleanWrapper license256ChannelsStatus;
    private final ReadOnlyBooleanWrapper hdSrcActive;

    /**
     * Shared by both directions: getInputValidChannelsBinding and getOutputValidChannelsBinding
     * return this same instance.
     */
    private final IntegerBinding internalValidChannels;
    /**
     * True only while the device is ONLINE and the relevant module reports offline; the binding is
     * built at the end of the constructor.
     */
    private final ReadOnlyBooleanWrapper moduleNotReachable;

    //subassemblies
    private final List<NetNICFacade> netNicFacades;
    private final BasicMadi2ModuleFacade madi2ModuleFacade;
    private final BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade;


    ProdigyMXNetworkFacade(VirtualDeviceFX virtualDeviceFX, int idx, Map<String, ValueFX> netModuleValues, List<Map<String, ValueFX>> netNicValues, ObservableObjectValue<ASMData.ClockRange> multiplier) {
        super(virtualDeviceFX, idx, "network" + (idx + 1));
        // Keys are looked up with a leading underscore. netModuleValues itself must be non-null,
        // though individual keys may be missing.
        this.onlineStatusValue = netModuleValues.get("_online");
        this.onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (this.onlineStatusValue != null)
            this.onlineStatus.bind(Bindings.createBooleanBinding(() -> onlineStatusValue.getValue(Boolean.class), onlineStatusValue.valueProperty()));

        this.fwVersionStatusValue = netModuleValues.get("_fwVersion");
        this.fwVersionStatus = new ReadOnlyStringWrapper("");
        if (fwVersionStatusValue != null)
            this.fwVersionStatus.bind(Bindings.createStringBinding(() -> fwVersionStatusValue.getValue(String.class), fwVersionStatusValue.valueProperty()));

        // The name is one-based, so idx 0 reads "network1Src".
        this.hdSrcActiveProperty = virtualDeviceFX.getProperty("network" + (idx+1) + "Src");
        this.hdSrcActive = new ReadOnlyBooleanWrapper(false);
        if (this.hdSrcActiveProperty != null)
            this.hdSrcActive.bind(Bindings.createBooleanBinding(() ->  hdSrcActiveProperty.getValue(Boolean.class), hdSrcActiveProperty.valueProperty()));

        this.active256ChannelsStatusValue = netModuleValues.get("_active256Ch");
        this.active256ChannelsStatus = new ReadOnlyBooleanWrapper(false);
        if (active256ChannelsStatusValue != null)
            this.active256ChannelsStatus.bind(Bindings.createBooleanBinding(() -> active256ChannelsStatusValue.getValue(Boolean.class), active256ChannelsStatusValue.valueProperty()));

        this.license256ChannelsStatusValue = netModuleValues.get("_license256Ch");
        this.license256ChannelsStatus = new ReadOnlyBooleanWrapper(false);
        if (license256ChannelsStatusValue != null)
            this.license256ChannelsStatus.bind(Bindings.createBooleanBinding(() -> license256ChannelsStatusValue.getValue(Boolean.class), license256ChannelsStatusValue.valueProperty()));

        // each network module owns two consecutive NIC entries
        int OFFSET = idx * 2;

        // For idx 1 this takes entries 2 and 3. netNicValues must hold at least idx * 2 + 2 maps,
        // or subList throws IndexOutOfBoundsException.
        List<Map<String, ValueFX>> myNicValues = netNicValues.subList(OFFSET, OFFSET+2);

        netNicFacades = new ArrayList<>();

        for (int nic = 0; nic < 2; nic++) {
            Map<String, ValueFX> nicValues = myNicValues.get(nic);
            // Each NIC facade gets the local index 0 or 1, not its position in the full list.
            NetNICFacade slotFacade = new NetNICFacade(virtualDeviceFX, nic, nicValues);
            netNicFacades.add(slotFacade);
        }

        this.madi2ModuleFacade = new ProdigyMadi2ModuleFacade(virtualDeviceFX, idx);
        this.netbaseDuoModuleFacade = new ProdigyNetbaseDuoModuleFacade(virtualDeviceFX, idx);

        // Recomputes whenever the module, either multiplier, either 256-channel flag or either
        // Netbase Duo card's source sample-rate range changes.
        this.internalValidChannels = Bindings.createIntegerBinding(() -> {
            ASMData.SlotType module = getModule();
            // An empty slot yields 0 before any cast or multiplier lookup.
            if (Objects.equals(module, ProdigyData.NetworkSlot.EMPTY))
                return 0;
            final ASMData.ClockRange intMul = multiplier.get();
            final ASMData.ClockRange netMul = getMultiplier();
            int chNum = 128;
            ProdigyData.NetworkSlot networkSlot = (ProdigyData.NetworkSlot)module;
            boolean isNetbaseDuo = networkSlot.isNetbaseDuo();
            boolean isMadi4Netbase = networkSlot.isMadi4Netbase();
            boolean isDante = networkSlot.isDante();
            boolean isRAV = networkSlot.isRAV();
            BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = getNetbaseDuoModuleFacade();
            // Both card ranges are read on every evaluation, even when the module is not a Netbase
            // Duo.
            final ASMData.ClockRange card1Range = netbaseDuoModuleFacade.getSlotFacade(0).getSrcFsStatus();
            final ASMData.ClockRange card2Range = netbaseDuoModuleFacade.getSlotFacade(1).getSrcFsStatus();
            // A Netbase Duo delegates entirely to computeValidChannels and skips the division
            // below. Every other type picks a base count, which stays at 128 unless changed here.
            if (isNetbaseDuo)
                return BasicNetbaseDuoModuleFacade.computeValidChannels(intMul, card1Range, card2Range);
            else if (isMadi4Netbase)
                chNum = 256;
            else if (isRAV) {
                // RAV reaches 256 channels only when the feature is both active and licensed;
                // otherwise it keeps the 128 default.
                boolean isActive256Ch = ProdigyMXNetworkFacade.this.isActive256ChannelsStatus();
                boolean isLicense256Ch = ProdigyMXNetworkFacade.this.isLicense256ChannelsStatus();
                if (isActive256Ch && isLicense256Ch)
                    chNum = 256;
            } else if (isDante)
                chNum = 64;
            // The base is divided by the larger of the internal and network multipliers, using
            // integer division. For example, Dante with multipliers 1 and 2 gives 64 / 2 = 32, and
            // an active, licensed RAV at multiplier 4 gives 256 / 4 = 64.
            int mul = Math.max(intMul.getMultiplier(), netMul.getMultiplier());
            return chNum / mul;

        }, moduleProperty(), multiplierProperty(),
                active256ChannelsStatusProperty(), license256ChannelsStatusProperty(),
                netbaseDuoModuleFacade.getSlotFacade(0).srcFsStatusProperty(), netbaseDuoModuleFacade.getSlotFacade(1).srcFsStatusProperty(),
                multiplier
        );

        // Called only after internalValidChannels is assigned, because the overrides return that
        // field.
        bindInputValidChannels();
        bindOutputValidChannels();



        this.moduleNotReachable = new ReadOnlyBooleanWrapper(false);
        this.moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {
            // Any state other than ONLINE reports the module as reachable, so an offline device
            // never shows its modules as unreachable.
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            if (!Objects.equals(currentState, VirtualDevice.State.ONLINE))
                return false;
            // The cast relies on the module being a NetworkSlot, as produced by
            // getSlotTypeFromCode.
            ProdigyData.NetworkSlot slot = (ProdigyData.NetworkSlot) getModule();
            // MADI Netbase modules are judged by the MADI2 sub-module's online status, and RAV and
            // MILAN modules by this module's own status. All other types are never flagged.
            if (slot.isMadiNetbase())
                return !this.madi2ModuleFacade.isOnlineStatus();
            else if(slot.isRAV()||slot.isMILAN())
                return !isOnlineStatus();
            else
                return false;

        }, moduleProperty(), onlineStatusProperty(), madi2ModuleFacade.onlineStatusProperty(), virtualDeviceFX.stateProperty()));

    }


    //module
    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus(){
        return onlineStatus.get();
    }

    public ReadOnlyStringProperty fwVersionStatusProperty(){
        return fwVersionStatus.getReadOnlyProperty();
    }

    public String getFwVersionStatus(){
        return fwVersionStatus.get();
    }

    public ReadOnlyBooleanProperty hdSrcActiveProperty() { return hdSrcActive.getReadOnlyProperty(); }

    public boolean isHdSrcActive() {
        return hdSrcActive.get();
    }

    public ReadOnlyBooleanProperty active256ChannelsStatusProperty() {
        return active256ChannelsStatus.getReadOnlyProperty();
    }

    public boolean isActive256ChannelsStatus() {
        return active256ChannelsStatus.get();
    }

    public ReadOnlyBooleanProperty license256ChannelsStatusProperty() {
        return license256ChannelsStatus.getReadOnlyProperty();
    }

    public boolean isLicense256ChannelsStatus() {
        return license256ChannelsStatus.get();
    }

    //subassemblies
    public List<NetNICFacade> getNetNicFacades() {
        return netNicFacades;
    }

    public BasicMadi2ModuleFacade getMadi2ModuleFacade() {
        return madi2ModuleFacade;
    }

    public BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade() {
        return netbaseDuoModuleFacade;
    }

    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        return ProdigyData.NetworkSlot.getFromCode(code);
    }

    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // The varargs are ignored, since the multiplier was already captured when the binding was
        // built.
        return internalValidChannels;
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        return internalValidChannels;
    }

    /**
     * Returns a new, unbound wrapper holding false on each call.
     */
    public ReadOnlyBooleanWrapper homeTabModuleNotReachableProperty() {return new ReadOnlyBooleanWrapper(false);}

    public ReadOnlyBooleanWrapper moduleNotReachableProperty() {return moduleNotReachable;}

    public boolean isModuleNotReachable() {return moduleNotReachable.get();}


    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
        return ProdigyMXConfigChanges.computeNetworkLevelConfigurationIn((ProdigyData.NetworkSlot)slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
        return ProdigyMXConfigChanges.computeNetworkLevelConfigurationOut((ProdigyData.NetworkSlot)slotType);
    }

    @Override
    protected ProdigyMXFacade.Slot getTheSlot() {
        // idx 0 gives NETWORK1. Enum.valueOf throws IllegalArgumentException for a name with no
        // matching constant.
        return ProdigyMXFacade.Slot.valueOf("NETWORK" + (this.idx+1));
    }
}
