/*
 * Exposes one network slot of a device as JavaFX observable state, adding SRC, online, firmware
 * and sync values to what the superclass binds. The constructor looks up device properties named
 * "network<n>..." and entries in the module value map, and binds each to a read-only wrapper that
 * starts false or empty when the source is absent; setters write back through the underlying
 * property, and the wrapper follows through its binding. It builds two NIC facades from its own
 * slice of the shared NIC list, plus MADI and netbase-duo sub-facades. A single derived channel
 * count feeds both the input and output valid-channel properties. A not-reachable flag combines
 * the device state, the module type and online status.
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
     * The index is zero-based, while property names use index + 1, so index 0 reads "network1Src".
     * The order of steps matters: the channel binding below calls fastSrcEnabledProperty() and
     * getNetbaseDuoModuleFacade(), so those fields must be set first. The bind*ValidChannels calls
     * must come after internalValidChannels is assigned, because the overrides return that field.
     */
    MavenNetworkFacade(VirtualDeviceFX virtualDeviceFX, int index,
                       Map<String, ValueFX> netModuleValues,
                       List<Map<String, ValueFX>> netNicValues,
                       ObservableObjectValue<ASMData.ClockRange> multiplier) {
        // By the time this body runs, the superclass has already created the module, multiplier,
        // penalty, autoEnable and syncStatus wrappers with the prefix "network<n>".
        super(virtualDeviceFX, index, "network" + (index + 1));

        // syncStatus is bound only when this property exists; otherwise it keeps the superclass
        // default NO_LOCK. The code is mapped through SyncStatus.getFromCode.
        syncStatusProperty = this.virtualDeviceFX.getStatusProperty("network" + (index + 1) + "Sync");
        if (syncStatusProperty != null) {
            syncStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) syncStatusProperty.getValue(Integer.class);
                return ASMData.SyncStatus.getFromCode(code);
            }, syncStatusProperty.valueProperty()));
        }

        srcEnabledProperty = this.virtualDeviceFX.getProperty("network" + (index + 1) + "Src");
        srcEnabled = new ReadOnlyBooleanWrapper(false);
        if (srcEnabledProperty != null) {
            srcEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) srcEnabledProperty.getValue(Boolean.class), srcEnabledProperty.valueProperty()));
        }

        fastSrcEnabledProperty = this.virtualDeviceFX.getProperty("network" + (index + 1) + "FastSrc");
        fastSrcEnabled = new ReadOnlyBooleanWrapper(false);
        if (fastSrcEnabledProperty != null) {
            fastSrcEnabled.bind(Bindings.createBooleanBinding(() -> (Boolean) fastSrcEnabledProperty.getValue(Boolean.class), fastSrcEnabledProperty.valueProperty()));
        }

        srcBypassProperty = this.virtualDeviceFX.getProperty("network" + (index + 1) + "SrcBypass");
        srcBypass = new ReadOnlyBooleanWrapper(false);
        if (srcBypassProperty != null) {
            srcBypass.bind(Bindings.createBooleanBinding(() -> (Boolean) srcBypassProperty.getValue(Boolean.class), srcBypassProperty.valueProperty()));
        }

        // Online status and firmware version come from the module value map by key, not from
        // device properties, so a missing key leaves the wrapper at false or "".
        onlineStatusValue = netModuleValues.get("_online");
        onlineStatus = new ReadOnlyBooleanWrapper(false);
        if (onlineStatusValue != null) {
            onlineStatus.bind(Bindings.createBooleanBinding(() -> (Boolean) onlineStatusValue.getValue(Boolean.class), onlineStatusValue.valueProperty()));
        }

        fwVersionStatusValue = netModuleValues.get("_fwVersion");
        fwVersionStatus = new ReadOnlyStringWrapper("");
        if (fwVersionStatusValue != null) {
            fwVersionStatus.bind(Bindings.createStringBinding(() -> (String) fwVersionStatusValue.getValue(String.class), fwVersionStatusValue.valueProperty()));
        }

        // This reads the same "network<n>Src" name as srcEnabledProperty, so hdSrcActive always
        // carries the same value as srcEnabled.
        hdSrcActiveProperty = virtualDeviceFX.getProperty("network" + (index + 1) + "Src");
        hdSrcActive = new ReadOnlyBooleanWrapper(false);
        if (hdSrcActiveProperty != null) {
            hdSrcActive.bind(Bindings.createBooleanBinding(() -> (Boolean) hdSrcActiveProperty.getValue(Boolean.class), hdSrcActiveProperty.valueProperty()));
        }

        // Each network slot owns two consecutive NIC maps in the shared list: index 1 takes
        // entries 2 and 3. netNicValues needs at least 2 * (index + 1) entries, or subList throws
        // IndexOutOfBoundsException.
        final int NICS_NUM = 2;
        final int OFFSET = index * NICS_NUM;
        List<Map<String, ValueFX>> myNicValues = netNicValues.subList(OFFSET, OFFSET + NICS_NUM);
        this.netNicFacades = new ArrayList<>();
        for (int nic = 0; nic < NICS_NUM; nic++) {
            Map<String, ValueFX> nicValues = myNicValues.get(nic);
            // Each NIC facade receives the local number 0 or 1, not the position in the shared
            // list.
            netNicFacades.add(new NetNICFacade(virtualDeviceFX, nic, nicValues));
        }

        madi2ModuleFacade = new MavenMadiNetbaseModuleFacade(virtualDeviceFX, index);
        netbaseDuoModuleFacade = new MavenNetbaseDuoModuleFacade(virtualDeviceFX, index);

        // Recomputes only when the module, this slot's multiplier, fast SRC or the external
        // multiplier changes. An EMPTY slot gives 0. Netbase duo delegates to the static helper
        // with both cards' SRC sample-rate status. Other modules start from 128 channels, or 256
        // for MADI4 netbase and 64 for Dante, and divide by a multiplier. For example, a
        // 128-channel non-Dante module with fast SRC on and an internal multiplier of 4 uses 2,
        // giving 64.
        internalValidChannels = Bindings.createIntegerBinding(() -> {
            ASMData.SlotType module = getModule();
            if (Objects.equals(module, MavenData.NetworkSlot.EMPTY))
                return 0;

            ASMData.ClockRange intMul = multiplier.get();
            ASMData.ClockRange netMul = getMultiplier();

            int chNum = 128;
            // The cast relies on getSlotTypeFromCode, which decodes module codes as NetworkSlot
            // values.
            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
            boolean isNetbaseDuo = networkSlot.isNetbaseDuo();
            boolean isMadi4Netbase = networkSlot.isMadi4Netbase();
            boolean isDante = networkSlot.isDante();
            BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = getNetbaseDuoModuleFacade();
            // Both cards' ranges are read on every evaluation, but only the netbase-duo branch
            // uses them.
            ASMData.ClockRange card1Range = netbaseDuoModuleFacade.getSlotFacade(0).getSrcFsStatus();
            ASMData.ClockRange card2Range = netbaseDuoModuleFacade.getSlotFacade(1).getSrcFsStatus();

            if (isNetbaseDuo) {
                return BasicNetbaseDuoModuleFacade.computeValidChannels(intMul, card1Range, card2Range);

            } else {
                if (isMadi4Netbase)
                    chNum = 256;
                else if (isDante)
                    chNum = 64;

                int mul;

                if (isFastSrcEnabled()) {                           // if fastSRC is enabled
                    // internal multiplier of 4 on a non-Dante module halves the channel count
                    if ((intMul.getMultiplier() == 4) && !isDante) {
                        mul = 2;

                    } else {
                        // else get it directly from module setting 'multiplier' property
                        mul = netMul.getMultiplier();
                    }
                } else {    // if fastSRC is disabled
                    // Without fast SRC the larger multiplier wins: an internal multiplier of 2 and
                    // a module multiplier of 4 give 4, so 128 / 4 = 32.
                    mul = Math.max(intMul.getMultiplier(), netMul.getMultiplier());
                }

                // Integer division, so any remainder is dropped.
                return chNum / mul;
            }

        }, moduleProperty(), multiplierProperty(), fastSrcEnabledProperty(), multiplier);

        // Both calls pass no observables. The overrides ignore them and return
        // internalValidChannels, so the input and output counts are always equal.
        bindInputValidChannels();
        bindOutputValidChannels();

        // Reports true only while the device is ONLINE. A MADI netbase module checks the MADI
        // sub-facade's online flag, a RAV module checks this slot's own onlineStatus, and any
        // other type gives false.
        moduleNotReachable = new ReadOnlyBooleanWrapper(false);
        moduleNotReachable.bind(Bindings.createBooleanBinding(() -> {

            VirtualDevice.State currentState = virtualDeviceFX.getState();
            if (!Objects.equals(currentState, VirtualDevice.State.ONLINE))
                return false;

            MavenData.NetworkSlot slot = (MavenData.NetworkSlot) getModule();
            if (slot.isMadiNetbase()) {
                return !madi2ModuleFacade.isOnlineStatus();

            } else if (slot.isRAV()) {
                return !isOnlineStatus();

            } else {
                return false;
            }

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
     * Unlike the other accessors, this returns the wrapper itself rather than its read-only view.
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
     * The setter writes to the device property only; isSrcEnabled changes once that property's
     * value updates the binding.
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

    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        // Decodes raw module codes as network slot types. The NetworkSlot casts in this class
        // depend on this.
        return MavenData.NetworkSlot.getFromCode(code);
    }

    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        return internalValidChannels;
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        return internalValidChannels;
    }

    @Override
    protected BasicMavenFacade.Slot getTheSlot() {
        // Maps idx 0 to NETWORK1. valueOf throws IllegalArgumentException if no constant has that
        // name.
        return BasicMavenFacade.Slot.valueOf("NETWORK" + (idx + 1));
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType currentModule) {
        // Called by the superclass module listener to build the gain layout that is applied to
        // this slot's input channels.
        return MavenLevelConfigurationHelper.computeNetworkLevelConfigurationIn((MavenData.NetworkSlot) currentModule);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType currentModule) {
        return MavenLevelConfigurationHelper.computeNetworkLevelConfigurationOut((MavenData.NetworkSlot) currentModule);
    }

    /**
     * These getters cast the stored source object. A null source stays null, and a source of
     * another type throws ClassCastException.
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
