/*
 * Presents one device slot's raw status and config properties from a VirtualDeviceFX as typed,
 * read-only JavaFX properties. Each raw property is looked up by the slot prefix plus a fixed
 * suffix. Setters write codes or booleans into the raw PropertyFX, and the public wrappers follow
 * through their bindings. Subclasses supply code-to-module mapping, valid-channel bindings, the
 * slot identity and gain configurations. After construction, initListeners must be called so that
 * a module change pushes fresh level configurations to every input and output channel that
 * AceFacade assigns to this slot.
 */
package pro.alvetro.directout.facade.ace;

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
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public abstract class  AceSlotFacade {

    /**
     * Source of the raw properties; also the key used to fetch the AceFacade singleton in
     * initListeners.
     */
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final int idx;


    /**
     * Raw device properties; module and multiplier come from getStatusProperty, penalty and
     * auto-enable from getProperty, and any of them is null when the device has no property of
     * that name.
     */
    protected final PropertyFX moduleProperty;
    protected final PropertyFX multiplierStatusProperty;
    protected final PropertyFX penaltyProperty;
    protected final PropertyFX autoEnableProperty;

    /**
     * Public typed views that are bound to the raw properties above; they are never set directly.
     */
    protected final ReadOnlyObjectWrapper<ASMData.SlotType> module;
    protected final ReadOnlyObjectWrapper<ASMData.ClockRange> multiplierStatus;
    protected final ReadOnlyBooleanWrapper penalty;
    protected final ReadOnlyBooleanWrapper autoEnable;

    /**
     * Valid-channel counts hold -1 until a subclass calls the matching bind helper.
     */
    protected final IntegerProperty inputValidChannels;
    protected final IntegerProperty outputValidChannels;
    protected final IntegerProperty inputPlaybackValidChannels;
    protected final IntegerProperty outputPlaybackValidChannels;

    protected final ReadOnlyObjectWrapper<ASMData.SyncStatus> syncStatus;


    AceSlotFacade (VirtualDeviceFX virtualDeviceFX, int idx, String propertyPrefix) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        // For example, a prefix of "slot1" looks up "slot1Module"; if that is missing, module
        // stays unbound and getModule returns null.
        moduleProperty = virtualDeviceFX.getStatusProperty(propertyPrefix+"Module");
        module = new ReadOnlyObjectWrapper<>(null);
        if (moduleProperty !=null) {
            // Re-evaluated on each change of the raw value, turning the integer code into a
            // SlotType through the subclass mapping.
            module.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                return getSlotTypeFromCode(code);
            }, moduleProperty.valueProperty()));
        }

        multiplierStatusProperty = virtualDeviceFX.getStatusProperty(propertyPrefix+"Mul");
        multiplierStatus = new ReadOnlyObjectWrapper<>(null);
        if (multiplierStatusProperty !=null) {
            multiplierStatus.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) multiplierStatusProperty.getValue(Integer.class);
                return ASMData.ClockRange.getFromCode(code);
            }, multiplierStatusProperty.valueProperty()));
        }

        penaltyProperty = virtualDeviceFX.getProperty(propertyPrefix+"Penalty");
        // Defaults to false and keeps that value when the raw property is absent.
        penalty = new ReadOnlyBooleanWrapper(false);
        if (penaltyProperty !=null) {
            penalty.bind(Bindings.createBooleanBinding(() -> (Boolean)penaltyProperty.getValue(Boolean.class), penaltyProperty.valueProperty()));
        }

        autoEnableProperty = virtualDeviceFX.getProperty(propertyPrefix+"AutoEnable");
        autoEnable = new ReadOnlyBooleanWrapper(false);
        if (autoEnableProperty !=null) {
            autoEnable.bind(Bindings.createBooleanBinding(() -> (Boolean)autoEnableProperty.getValue(Boolean.class), autoEnableProperty.valueProperty()));
        }

        inputValidChannels = new SimpleIntegerProperty(-1);
        outputValidChannels = new SimpleIntegerProperty(-1);
        inputPlaybackValidChannels = new SimpleIntegerProperty(-1);
        outputPlaybackValidChannels = new SimpleIntegerProperty(-1);

        // Starts at NO_LOCK; nothing in this class changes it afterwards.
        syncStatus = new ReadOnlyObjectWrapper<>(ASMData.SyncStatus.NO_LOCK);
    }

    /**
     * Each call adds one more listener, so calling it twice runs the channel update twice per
     * module change.
     */
    public void initListeners () {


        // When the module changes, derives new input and output gain configurations from the new
        // module and applies them to every channel that AceFacade lists for this slot. Calling
        // getModule here also revalidates the lazily bound wrapper, so later invalidations fire
        // this listener again.
        InvalidationListener updateLevelConfigListener = (observable) -> {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceFacade.Slot mySlot = getTheSlot();
            ASMData.SlotType currentModule = getModule();
            GainConfiguration inConfiguration = computeCurrentLevelConfigIn(currentModule);
            List<AceInputChannelFX> inputChannels = theFacade.getInputChannelsFromSlot(mySlot);
            for (AceInputChannelFX channel : inputChannels) {
                channel.setLevelConfiguration(inConfiguration);
            }
            GainConfiguration outConfiguration = computeCurrentLevelConfigOut(currentModule);
            List<AceOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(mySlot);
            for (AceOutputChannelFX channel: outputChannels) {
                channel.setLevelConfiguration(outConfiguration);
            }
        };
        // Listens on the read-only module view returned by moduleProperty(), not on the raw
        // moduleProperty field.
        moduleProperty().addListener(updateLevelConfigListener);
    }

    public VirtualDeviceFX getVirtualDeviceFX(){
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
     * Writes the numeric code to the raw property; getModule reflects the change only through the
     * binding, not through a direct set.
     */
    public void setModule(ASMData.SlotType module) {
        int toSet = module.getCode();
        moduleProperty.setValue(toSet);
    }

    /**
     * Multiplier Status
     */
    public ReadOnlyObjectProperty<ASMData.ClockRange> multiplierStatusProperty() {
        return multiplierStatus.getReadOnlyProperty();
    }

    public ASMData.ClockRange getMultiplierStatus() {
        return multiplierStatus.get();
    }

    /**
     * Same write-through pattern: the enum's code goes to the raw property and multiplierStatus
     * updates from it.
     */
    public void setMultiplierStatus(ASMData.ClockRange multiplierStatus) {
        int toSet = multiplierStatus.getCode();
        multiplierStatusProperty.setValue(toSet);
    }


    /**
     * Penalty
     */
    public ReadOnlyBooleanProperty penaltyProperty() {
        return penalty.getReadOnlyProperty();
    }

    public boolean isPenalty() {
        return penalty.get();
    }

    /**
     * Writes to the raw property; the penalty wrapper follows through its binding.
     */
    public void setPenalty(boolean penalty) {
        penaltyProperty.setValue(penalty);
    }


    /**
     * Auto Enable
     */
    public ReadOnlyBooleanProperty autoEnableProperty() {
        return autoEnable.getReadOnlyProperty();
    }

    public boolean isAutoEnable() {
        return autoEnable.get();
    }

    public void setAutoEnable(boolean autoEnable) {
        autoEnableProperty.setValue(autoEnable);
    }


    /**
     * valid channels
     */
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


    public IntegerProperty inputPlaybackValidChannelsProperty() {
        return inputPlaybackValidChannels;
    }

    public int getInputPlaybackValidChannels() {
        return inputPlaybackValidChannels.get();
    }

    public IntegerProperty outputPlaybackValidChannelsProperty() {
        return outputPlaybackValidChannels;
    }

    public int getOutputPlaybackValidChannels() {
        return outputPlaybackValidChannels.get();
    }


    /**
     * Sync Status
     */
    public ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatusProperty() {
        return syncStatus.getReadOnlyProperty();
    }

    public ASMData.SyncStatus getSyncStatus() {
        return syncStatus.get();
    }

    // Utilities

    protected abstract ASMData.SlotType getSlotTypeFromCode(int code);

    /**
     * Binds the input count to whatever the subclass derives from the given observables; binding
     * again replaces the earlier binding.
     */
    protected void bindInputValidChannels (ObservableObjectValue<?>...observables) {
        ObservableIntegerValue binding = getInputValidChannelsBinding(observables);
        inputValidChannels.bind(binding);
    }

    protected void bindOutputValidChannels (ObservableObjectValue<?>...observables) {
        ObservableIntegerValue binding = getOutputValidChannelsBinding(observables);
        outputValidChannels.bind(binding);
    }

    /**
     * Subclass hooks that turn the observables passed to the bind helpers into a live channel
     * count.
     */
    protected abstract ObservableIntegerValue getInputValidChannelsBinding (ObservableObjectValue<?>...observables);
    protected abstract ObservableIntegerValue getOutputValidChannelsBinding (ObservableObjectValue<?>...observables);


    protected void bindInputPlaybackValidChannels (ObservableObjectValue<?>...observables) {
        ObservableIntegerValue binding = getInputPlaybackValidChannelsBinding(observables);
        inputPlaybackValidChannels.bind(binding);
    }

    protected void bindOutputPlaybackValidChannels (ObservableObjectValue<?>...observables) {
        ObservableIntegerValue binding = getOutputPlaybackValidChannelsBinding(observables);
        outputPlaybackValidChannels.bind(binding);
    }

    /**
     * The default is a constant -1, so a subclass that does not override this keeps the playback
     * counts at -1 even after binding.
     */
    protected ObservableIntegerValue getInputPlaybackValidChannelsBinding (ObservableObjectValue<?>...observables)  {
        return new SimpleIntegerProperty(-1);
    }
    protected ObservableIntegerValue getOutputPlaybackValidChannelsBinding (ObservableObjectValue<?>...observables)  {
        return new SimpleIntegerProperty(-1);
    }

    /**
     * @return the ComponentDomainElementFX for Module property
     */
    public ComponentDomainElementFX<?> getModuleComponentDomainElementFX () {
        // Exposes the raw property under its domain-element type; the result is null when the
        // property was not found at construction.
        return (ComponentDomainElementFX<?>)moduleProperty;
    }
    public ComponentDomainElementFX<?> getMultiplierComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>)multiplierStatusProperty;
    }
    public ComponentDomainElementFX<?> getPenaltyComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>)penaltyProperty;
    }
    public ComponentDomainElementFX<?> getAutoEnableComponentDomainElementFX () {
        return (ComponentDomainElementFX<?>)autoEnableProperty;
    }

    /**
     * Identifies this slot to AceFacade so initListeners can fetch its input and output channels.
     */
    protected abstract AceFacade.Slot getTheSlot();
    /**
     * Receive the current module, which may be null when the module property is absent.
     */
    protected abstract GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType asmMessage);
    protected abstract GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType asmMessage);
}
