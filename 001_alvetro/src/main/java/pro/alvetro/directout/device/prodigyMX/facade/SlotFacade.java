/*
 * Base for a device slot that exposes its module type and clock multiplier, which are stored as
 * integer codes in the status properties named prefix + "Module" and prefix + "Mul". Bound
 * read-only wrappers convert those codes into typed values. Subclasses decode module codes, supply
 * bindings for the valid input and output channel counts, compute gain configurations and name
 * their slot. After construction, initListeners must be called so that module changes push a new
 * gain configuration to the slot's channels.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public abstract class SlotFacade {

    protected final VirtualDeviceFX virtualDeviceFX;

    protected final int idx;

    protected final PropertyFX moduleProperty;
    /**
     * Stays null when the status property is missing, because no binding is made.
     */
    protected final ReadOnlyObjectWrapper<ASMData.SlotType> module;
    protected final PropertyFX multiplierProperty;
    protected final ReadOnlyObjectWrapper<ASMData.ClockRange> multiplier;

    /**
     * Start at -1 until a subclass binds them; once bound, calling set on them throws because
     * JavaFX rejects setting a bound property.
     */
    protected final IntegerProperty inputValidChannels;
    protected final IntegerProperty outputValidChannels;

    SlotFacade(VirtualDeviceFX virtualDeviceFX, int idx, String propertyPrefix) {
        this.virtualDeviceFX = virtualDeviceFX;

        this.idx = idx;

        this.moduleProperty = virtualDeviceFX.getStatusProperty(propertyPrefix + "Module");
        this.module = new ReadOnlyObjectWrapper<>(null);
        if (moduleProperty != null) {
            // The lambda unboxes the Integer into getSlotTypeFromCode's int parameter, so the
            // status property must hold a value whenever the binding is evaluated.
            this.module.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) moduleProperty.getValue(Integer.class);
                return getSlotTypeFromCode(code);
            }, moduleProperty.valueProperty()));
        }

        this.multiplierProperty = virtualDeviceFX.getStatusProperty(propertyPrefix + "Mul");
        this.multiplier = new ReadOnlyObjectWrapper<>(null);
        if (multiplierProperty != null) {
            this.multiplier.bind(Bindings.createObjectBinding(() -> {
                Integer code = (Integer) multiplierProperty.getValue(Integer.class);
                return ASMData.ClockRange.getFromCode(code);
            }, multiplierProperty.valueProperty()));
        }

        this.inputValidChannels = new SimpleIntegerProperty(-1);
        this.outputValidChannels = new SimpleIntegerProperty(-1);
    }

    /**
     * Each time the listener fires, it looks up the device's shared facade and this slot's
     * channels, then applies the input and output configurations computed for the current module.
     * The listener does not run when added, so channels keep their existing configuration until
     * the module first changes. Calling getModule inside it revalidates the lazy binding, which
     * lets the next change invalidate it again and fire the listener.
     */
    public void initListeners() {
        InvalidationListener updateLevelConfigListener = observable -> {
            ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXFacade.Slot mySlot = getTheSlot();

            ASMData.SlotType currentModule = getModule();

            GainConfiguration inConfiguration = computeCurrentLevelConfigIn(currentModule);
            List<ProdigyMXInputChannelFX> inputChannels = theFacade.getInputChannelsFromSlot(mySlot);
            for (ChannelFX channel : inputChannels) {
                channel.setLevelConfiguration(inConfiguration);
            }

            GainConfiguration outConfiguration = computeCurrentLevelConfigOut(currentModule);
            List<ProdigyMXOutputChannelFX> outputChannels = theFacade.getOutputChannelsFromSlot(mySlot);
            for (ChannelFX channel : outputChannels) {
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
     * Writes only the code to the status property; the module wrapper picks up the change through
     * its binding. Requires the "Module" status property to have existed at construction.
     */
    public void setModule(ASMData.SlotType slotType) {
        int code = slotType.getCode();
        moduleProperty.setValue(code);
    }

    public ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty() {
        return multiplier.getReadOnlyProperty();
    }

    public ASMData.ClockRange getMultiplier() {
        return multiplier.get();
    }

    /**
     * Same path as setModule: the code goes to the "Mul" status property, and the multiplier
     * wrapper follows through its binding.
     */
    public void setMultiplier(ASMData.ClockRange multiplier) {
        int toSet = multiplier.getCode();
        multiplierProperty.setValue(toSet);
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


    /**
     * Evaluated by the module binding each time the status code changes, so it should return
     * quickly and have no side effects.
     */
    protected abstract ASMData.SlotType getSlotTypeFromCode(int code);

    /**
     * Replaces the initial -1 with whatever the subclass binding computes from the given
     * observables; the value then updates whenever those observables change.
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

    protected abstract GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType currentModule);

    protected abstract GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType currentModule);

    protected abstract ProdigyMXFacade.Slot getTheSlot();

}
