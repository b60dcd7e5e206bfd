/*
 * Presents one network slot of a Maven device as JavaFX read-only properties, each bound to a
 * device property or a per-module value when that source exists, and otherwise left at false or
 * empty. The constructor wires everything in order: first the sync status and SRC flags from the
 * device, then the online and firmware state from the module values. It then takes two NIC facades
 * from the shared NIC list, builds the MADI and Netbase Duo sub-facades, and builds a
 * channel-count binding that serves both input and output. A last binding flags the module as
 * unreachable when the device is online but the module in use reports offline. Setters write back
 * to the device properties, and the read side follows through the bindings.
 */
package pro.alvetro.directout.facade.maven;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.utils.MavenLevelConfigurationHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.VirtualDevice;

public class MavenNetworkFacade extends MavenSlotFacade {

    private final ValueFX onlineStatusValue;
    private final ValueFX fwVersionStatusValue;
    private final PropertyFX hdSrcActiveProperty;
    private final PropertyFX syncStatusProperty;
    private final PropertyFX srcEnabledProperty;
    private final PropertyFX fastSrcEnabledProperty;
    private final PropertyFX srcBypassProperty;

    private final ReadOnlyBooleanWrapper onlineStatus;
    private final ReadOnlyStringWrapper fwVersionStatus;
    private final ReadOnlyBooleanWrapper hdSrcActive;
    private final ReadOnlyBooleanWrapper srcEnabled;
    private final ReadOnlyBooleanWrapper fastSrcEnabled;
    private final ReadOnlyBooleanWrapper srcBypass;

    private final IntegerBinding internalValidChannels;
    private final ReadOnlyBooleanWrapper moduleNotReachable;
    private final List<NetNICFacade> netNicFacades;
    private final BasicMadi2ModuleFacade madi2ModuleFacade;
    private final BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade;

    /**
     * netModuleValues holds this module's status values, netNicValues holds the NIC values of all
     * network slots at two per slot, and multiplier is the device's internal clock range used in
     * the channel count.
     */
    MavenNetworkFacade(VirtualDeviceFX virtualDeviceFX, int idx,
                       Map<String, ValueFX> netModuleValues,
                       List<Map<String, ValueFX>> netNicValues,
                       ObservableObjectValue<ASMData.ClockRange> multiplier) {
        // Names the slot network1 for idx 0 and network2 for idx 1, matching the device keys built
        // below.
        super(virtualDeviceFX, idx, "network" + (idx + 1));

        //Binds to properties in the Virtual Device

        syncStatusProperty = this.virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Sync");
        // syncStatus comes from the superclass and is bound only when the device offers this key;
        // otherwise it keeps whatever the superclass gave it.
        if (syncStatusProperty != null)
            syncStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) syncStatusProperty.getValue(Integer.class);
                return ASMData.SyncStatus.getFromCode(code);
            }, syncStatusProperty.valueProperty()));

        // Each SRC flag starts at false and stays there if the device has no such property; the
        // setters below write to these same properties.
        srcEnabledProperty = this.virtualDeviceFX.getProperty("network" + (idx + 1) + "Src");
        srcEnabled = new ReadOnlyBooleanWrapper(false);
        if (srcEnabledProperty != null)
            srcEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));

        fastSrcEnabledProperty = this.virtualDeviceFX.getProperty("network" + (idx + 1) + "FastSrc");
        fastSrcEnabled = new ReadOnlyBooleanWrapper(false);
        if (fastSrcEnabledProperty != null)
            fastSrcEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) fastSrcEnabledProperty.getValue(Boolean.class), fastSrcEnabledProperty.valueProperty()));

        srcBypassProperty = this.virtualDeviceFX.getProperty("network" + (idx + 1) + "SrcBypass");
        srcBypass = new ReadOnlyBooleanWrapper(false);
        if (srcBypassProperty != null)
            srcBypass.bind(Bindings.createBooleanBinding(() -> (Boolean) srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));

        onlineStatusValue = netModuleValues.get("_online");
        onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (onlineStatusValue != null)
            onlineStatus.bind(Bindings.createBooleanBinding(() -> (Boolean) onlineStatusValue.getValue(Boolean.class), onlineStatusValue.valueProperty()));

        fwVersionStatusValue = netModuleValues.get("_fwVersion");
        fwVersionStatus = new ReadOnlyStringWrapper("");
        if (fwVersionStatusValue != null)
            fwVersionStatus.bind(Bindings.createStringBinding(() -> (String) fwVersionStatusValue.getValue(String.class), fwVersionStatusValue.valueProperty()));

        // Reads the same networkNSrc key as srcEnabled, so hdSrcActive follows that device value
        // through a second binding.
        hdSrcActiveProperty = virtualDeviceFX.getProperty("network" + (idx + 1) + "Src");
        hdSrcActive = new ReadOnlyBooleanWrapper(false);
        if (hdSrcActiveProperty != null)
            hdSrcActive.bind(Bindings.createBooleanBinding(() -> (Boolean) hdSrcActiveProperty.getValue(Boolean.class), hdSrcActiveProperty.valueProperty()));

        // Each slot owns two consecutive entries in netNicValues: idx 0 takes entries 0 and 1, and
        // idx 1 takes 2 and 3. The list must hold at least 2 * (idx + 1) entries or subList
        // throws, and each NIC facade gets the local index 0 or 1.
        int OFFSET = idx * 2;
        List<Map<String, ValueFX>> myNicValues = netNicValues.subList(OFFSET, OFFSET + 2);
        netNicFacades = new ArrayList<>();
        for (int nic = 0; nic < 2; nic++) {
            Map<String, ValueFX> nicValues = myNicValues.get(nic);
            netNicFacades.add(new NetNICFacade(virtualDeviceFX, nic, nicValues));
        }
        madi2ModuleFacade = new MavenMadiNetbaseModuleFacade(virtualDeviceFX, idx);
        netbaseDuoModuleFacade = new MavenNetbaseDuoModuleFacade(virtualDeviceFX, idx);
        // Channel count for this slot: 0 for an empty slot, the Netbase Duo rule for that card, or
        // else a base count divided by a clock multiplier.
        internalValidChannels = Bindings.createIntegerBinding(() -> {
                    MavenData.SlotType module = getModule();
                    if (Objects.equals(module, MavenData.NetworkSlot.EMPTY))
                        return 0;
                    ASMData.ClockRange intMul = multiplier.get();
                    ASMData.ClockRange netMul = getMultiplier();
                    int chNum = 128;
                    int mul;
                    MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
                    boolean isNetbaseDuo = networkSlot.isNetbaseDuo();
                    boolean isMadi4Netbase = networkSlot.isMadi4Netbase();
                    boolean isDante = networkSlot.isDante();
                    BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = getNetbaseDuoModuleFacade();
                    // Both card ranges are fetched for every non-empty module, though only the
                    // Netbase Duo branch uses them.
                    ASMData.ClockRange card1Range = netbaseDuoModuleFacade.getSlotFacade(0).getSrcFsStatus();
                    ASMData.ClockRange card2Range = netbaseDuoModuleFacade.getSlotFacade(1).getSrcFsStatus();
                    if (isNetbaseDuo) {
                        return BasicNetbaseDuoModuleFacade.computeValidChannels(intMul, card1Range, card2Range);
                    }
                    // The base count is 128, or 256 for a MADI4 Netbase module and 64 for Dante.
                    if (isMadi4Netbase)
                        chNum = 256;
                    else if (isDante)
                        chNum = 64;
                    // With fast SRC on, an internal x4 rate on a non-Dante module halves the count
                    // instead of quartering it, and otherwise the network multiplier alone
                    // applies; without fast SRC the larger of the two multipliers wins. Example:
                    // 256 channels with internal x4 and fast SRC gives 256 / 2 = 128, and 128
                    // channels with internal x2, network x1 and no fast SRC gives 128 / 2 = 64.
                    if (isFastSrcEnabled()) {
                        if ((intMul.getMultiplier() == 4) && !isDante)
                            mul = 2;
                        else
                            mul = netMul.getMultiplier();
                    } else {
                        mul = Math.max(intMul.getMultiplier(), netMul.getMultiplier());
                    }
                    return chNum / mul;
                }, moduleProperty(),
                multiplierProperty(),
                fastSrcEnabledProperty(),
                multiplier
        );
        // internalValidChannels is assigned before these calls because the
        // getInputValidChannelsBinding and getOutputValidChannelsBinding overrides return it.
        bindInputValidChannels();
        bindOutputValidChannels();

        moduleNotReachable = new ReadOnlyBooleanWrapper(false);
        // Reports unreachable only while the device itself is ONLINE, so an offline device never
        // marks its modules. MADI Netbase modules use the MADI sub-facade's online flag, RAV
        // modules use this facade's own, and any other module is never flagged.
        moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            if (!Objects.equals(currentState, VirtualDevice.State.ONLINE)) return false;
            // The module is cast to NetworkSlot, the type getSlotTypeFromCode yields for this
            // class.
            MavenData.NetworkSlot slot = (MavenData.NetworkSlot) getModule();
            if (slot.isMadiNetbase()) {
                return !madi2ModuleFacade.isOnlineStatus();
            }
            if (slot.isRAV()) {
                return !isOnlineStatus();
            }
            return false;
        }, moduleProperty(), onlineStatusProperty(), madi2ModuleFacade.onlineStatusProperty(), virtualDeviceFX.stateProperty()));
    }


    public ReadOnlyBooleanProperty onlineStatusProperty() {
        return onlineStatus.getReadOnlyProperty();
    }

    public boolean isOnlineStatus() {
        return onlineStatus.get();
    }


    public ReadOnlyStringProperty fwVersionStatusProperty() {
        return fwVersionStatus.getReadOnlyProperty();
    }

    public String getFwVersionStatus() {
        return fwVersionStatus.get();
    }


    public ReadOnlyBooleanProperty hdSrcActiveProperty() {
        return hdSrcActive.getReadOnlyProperty();
    }

    public boolean isHdSrcActive() {
        return hdSrcActive.get();
    }

    /**
     * Returns the wrapper itself, not its read-only view as the other property getters do.
     */
    public ReadOnlyBooleanWrapper moduleNotReachableProperty() {
        return moduleNotReachable;
    }

    public boolean isModuleNotReachable() {
        return moduleNotReachable.get();
    }

    public ReadOnlyBooleanProperty srcEnabledProperty() {
        return srcEnabled.getReadOnlyProperty();
    }

    public boolean isSrcEnabled() {
        return srcEnabled.get();
    }

    /**
     * Writes straight to the device property; isSrcEnabled changes only once that property's value
     * changes and the binding follows.
     */
    public void setSrcEnabled(boolean srcEnabled) {
        srcEnabledProperty.setValue(srcEnabled);
    }


    public ReadOnlyBooleanProperty srcBypassProperty() {
        return srcBypass.getReadOnlyProperty();
    }

    public boolean isSrcBypass() {
        return srcBypass.get();
    }

    public void setSrcBypass(boolean srcBypass) {
        srcBypassProperty.setValue(srcBypass);
    }

    public ReadOnlyBooleanProperty fastSrcEnabledProperty() {
        return fastSrcEnabled.getReadOnlyProperty();
    }

    public boolean isFastSrcEnabled() {
        return fastSrcEnabled.get();
    }

    public void setFastSrcEnabled(boolean fastSrcEnabled) {
        fastSrcEnabledProperty.setValue(fastSrcEnabled);
    }


    public List<NetNICFacade> getNetNicFacades() {
        return netNicFacades;
    }

    public BasicMadi2ModuleFacade getMadi2ModuleFacade() {
        return madi2ModuleFacade;
    }

    public BasicNetbaseDuoModuleFacade getNetbaseDuoModuleFacade() {
        return netbaseDuoModuleFacade;
    }

    /**
     * Network slot codes decode through NetworkSlot, which is why the module value is cast to that
     * type elsewhere in this class.
     */
    @Override
    protected MavenData.SlotType getSlotTypeFromCode(int code) {
        return MavenData.NetworkSlot.getFromCode(code);
    }

    /**
     * The observables are ignored: input and output share the one internalValidChannels binding.
     */
    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        return internalValidChannels;
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        return internalValidChannels;
    }

    /**
     * Maps idx 0 to NETWORK1 and idx 1 to NETWORK2.
     */
    @Override
    protected BasicMavenFacade.Slot getTheSlot() {
        return BasicMavenFacade.Slot.valueOf("NETWORK" + (idx + 1));
    }

    /**
     * The slot type is cast to NetworkSlot, since getSlotTypeFromCode yields that type here.
     */
    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(MavenData.SlotType slotType) {
        return MavenLevelConfigurationHelper.computeNetworkLevelConfigurationIn((MavenData.NetworkSlot) slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(MavenData.SlotType slotType) {
        return MavenLevelConfigurationHelper.computeNetworkLevelConfigurationOut((MavenData.NetworkSlot) slotType);
    }


    /**
     * These getters expose the raw values behind the properties; each returns null when its key
     * was missing at construction.
     */
    public ComponentDomainElementFX<?> getOnlineStatusComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) onlineStatusValue;
    }

    public ComponentDomainElementFX<?> getFwVersionStatusComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) fwVersionStatusValue;
    }

    public ComponentDomainElementFX<?> getHdSrcActiveComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) hdSrcActiveProperty;
    }

    public ComponentDomainElementFX<?> getSyncStatusComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) syncStatusProperty;
    }

    public ComponentDomainElementFX<?> getSrcEnabledComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) srcEnabledProperty;
    }

    public ComponentDomainElementFX<?> getSrcBypassComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) srcBypassProperty;
    }


}
