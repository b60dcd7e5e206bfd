/*
 * Serves as the base for one device slot facade. The constructor binds module, multiplier, penalty
 * and autoEnable wrappers to device properties named from a prefix, while subclasses supply code
 * decoding, the valid-channel bindings, the slot identity and gain configurations. Setters write
 * codes or flags to the device property, and the read side follows through the bindings.
 * initListeners is a separate step after construction: once called, each module change recomputes
 * the input and output level configurations and pushes them to every channel of that slot in the
 * device's facade.
 */
package pro.alvetro.directout.facade.maven;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public abstract class MavenSlotFacade {

    protected final VirtualDeviceFX virtualDeviceFX;
    protected final int idx;

    protected final PropertyFX moduleProperty;
    protected final PropertyFX multiplierProperty;
    protected final PropertyFX penaltyProperty;
    protected final PropertyFX autoEnableProperty;

    protected final ReadOnlyObjectWrapper<ASMData.SlotType> module;
    protected final ReadOnlyObjectWrapper<ASMData.ClockRange> multiplier;
    protected final ReadOnlyBooleanWrapper penalty;
    protected final ReadOnlyBooleanWrapper autoEnable;

    protected final IntegerProperty inputValidChannels;
    protected final IntegerProperty outputValidChannels;

    protected final ReadOnlyObjectWrapper<ASMData.SyncStatus> syncStatus;

    /**
     * propertyPrefix is prepended to every property name, so "network1" yields "network1Module",
     * "network1Mul" and so on.
     */
    MavenSlotFacade(VirtualDeviceFX virtualDeviceFX, int index, String propertyPrefix) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = index;

        // Module and multiplier are read with getStatusProperty, while penalty and autoEnable
        // below use getProperty.
        moduleProperty = virtualDeviceFX.getStatusProperty(propertyPrefix + "Module");

        // module and multiplier stay null when their property is absent.
        module = new ReadOnlyObjectWrapper<>(null);
        if (moduleProperty != null) {
            module.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                return getSlotTypeFromCode(code);
            }, moduleProperty.valueProperty()));
        }

        multiplierProperty = virtualDeviceFX.getStatusProperty(propertyPrefix + "Mul");

        multiplier = new ReadOnlyObjectWrapper<>(null);
        if (multiplierProperty != null) {
            multiplier.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) multiplierProperty.getValue(Integer.class);
                return ASMData.ClockRange.getFromCode(code);
            }, multiplierProperty.valueProperty()));
        }

        penaltyProperty = virtualDeviceFX.getProperty(propertyPrefix + "Penalty");

        penalty = new ReadOnlyBooleanWrapper(false);
        if (penaltyProperty != null) {
            penalty.bind(Bindings.createBooleanBinding(() -> (Boolean) penaltyProperty.getValue(Boolean.class), penaltyProperty.valueProperty()));
        }

        autoEnableProperty = virtualDeviceFX.getProperty(propertyPrefix + "AutoEnable");

        autoEnable = new ReadOnlyBooleanWrapper(false);
        if (autoEnableProperty != null) {
            autoEnable.bind(Bindings.createBooleanBinding(() -> (Boolean) autoEnableProperty.getValue(Boolean.class), autoEnableProperty.valueProperty()));
        }

        // -1 marks a count that has not been bound yet; subclasses replace it by calling
        // bindInputValidChannels and bindOutputValidChannels.
        inputValidChannels = new SimpleIntegerProperty(-1);
        outputValidChannels = new SimpleIntegerProperty(-1);

        // Defaults to NO_LOCK; a subclass may bind it to a device property.
        syncStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
    }

    /**
     * Nothing is applied until the module first changes after this call. The listener reads
     * getModule(), which revalidates the property; without that read, an InvalidationListener
     * would not fire on later changes.
     */
    public void initListeners() {
        InvalidationListener updateLevelConfigListener = observable -> {

            // The device's facade owns the channel lists, and getTheSlot selects which of them
            // belong to this slot.
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            BasicMavenFacade.Slot mySlot = getTheSlot();

            ASMData.SlotType currentModule = getModule();
            // Input and output each get their own configuration from the subclass, both computed
            // for the same current module.
            GainConfiguration inConfiguration = computeCurrentLevelConfigIn(currentModule);

            List<MavenInputChannelFX> inputChannels = theFacade.getInputChannelsFromSlot(mySlot);
            for (MavenInputChannelFX channel : inputChannels) {
                channel.setLevelConfiguration(inConfiguration);
            }


            GainConfiguration outConfiguration = computeCurrentLevelConfigOut(currentModule);

            List<MavenOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(mySlot);
            for (MavenOutputChannelFX channel : outputChannels) {
                channel.setLevelConfiguration(outConfiguration);
            }
        };

        moduleProperty().addListener(updateLevelConfigListener);
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public int getIdx() {
        return idx;
    }

    public ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty() {
        return module.getReadOnlyProperty();
    }

    public ASMData.SlotType getModule() {
        return module.get();
    }

    /**
     * Writes the type's code to the device property; getModule reflects it once the bound property
     * updates. A null module throws NullPointerException at getCode.
     */
    public void setModule(ASMData.SlotType module) {
        int toSet = module.getCode();
        moduleProperty.setValue(toSet);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty() {
        return multiplier.getReadOnlyProperty();
    }

    public ASMData.ClockRange getMultiplier() {
        return multiplier.get();
    }

    /**
     * Like setModule, this stores the ClockRange's code, not the enum itself.
     */
    public void setMultiplier(ASMData.ClockRange multiplier) {
        int toSet = multiplier.getCode();
        multiplierProperty.setValue(toSet);
    }

    public ReadOnlyBooleanProperty penaltyProperty() {
        return penalty.getReadOnlyProperty();
    }

    public boolean isPenalty() {
        return penalty.get();
    }

    public void setPenalty(boolean penalty) {
        penaltyProperty.setValue(penalty);
    }

    public ReadOnlyBooleanProperty autoEnableProperty() {
        return autoEnable.getReadOnlyProperty();
    }

    public boolean isAutoEnable() {
        return autoEnable.get();
    }

    public void setAutoEnable(boolean autoEnable) {
        autoEnableProperty.setValue(autoEnable);
    }

    public IntegerProperty inputValidChannelsProperty() {
        return inputValidChannels;
    }

    public int getInputValidChannels() {
        return inputValidChannels.get();
    }

    public IntegerProperty outputValidChannelsProperty() {
        return outputValidChannels;
    }

    public int getOutputValidChannels() {
        return outputValidChannels.get();
    }

    public ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatusProperty() {
        return syncStatus.getReadOnlyProperty();
    }

    public ASMData.SyncStatus getSyncStatus() {
        return syncStatus.get();
    }

    protected abstract ASMData.SlotType getSlotTypeFromCode(int code);

    /**
     * Any observables are passed on to the subclass, which decides whether to use them. The
     * property is bound, so a later set() on it throws.
     */
    protected void bindInputValidChannels(ObservableObjectValue<?>... observables) {
        ObservableIntegerValue binding = getInputValidChannelsBinding(observables);
        inputValidChannels.bind(binding);
    }

    protected void bindOutputValidChannels(ObservableObjectValue<?>... observables) {
        ObservableIntegerValue binding = getOutputValidChannelsBinding(observables);
        outputValidChannels.bind(binding);
    }

    protected abstract ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables);

    protected abstract ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables);

    /**
     * This and the following getters cast the stored property. A null property returns null.
     */
    public ComponentDomainElementFX<?> getModuleComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) moduleProperty;
    }

    public ComponentDomainElementFX<?> getMultiplierComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) multiplierProperty;
    }

    public ComponentDomainElementFX<?> getPenaltyComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) penaltyProperty;
    }

    public ComponentDomainElementFX<?> getAutoEnableComponentDomainElementFX() {
        return (ComponentDomainElementFX<?>) autoEnableProperty;
    }

    /**
     * The returned slot must identify this slot's channels in the device facade, because
     * initListeners uses it to fetch them.
     */
    protected abstract BasicMavenFacade.Slot getTheSlot();

    protected abstract GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType currentModule);

    protected abstract GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType currentModule);
}
