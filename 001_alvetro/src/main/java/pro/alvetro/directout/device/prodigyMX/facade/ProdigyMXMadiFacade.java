/*
 * Exposes one MADI slot of the device as JavaFX observables. Each direction's channel-count mode
 * is derived from the device's "madiN…ChannelCount" value. The input and output valid-channel
 * counts are bindings that combine that mode, the installed module and a shared clock multiplier.
 * The constructor builds the two channel-count wrappers first and only then binds the
 * valid-channel counts, because those bindings list the wrappers' read-only properties as
 * dependencies. The remaining overrides map slot codes, gain configurations and the slot enum to
 * their MADI variants.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.configuration.ProdigyMXConfigChanges;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

public class ProdigyMXMadiFacade extends SlotFacade {

    private final PropertyFX inputChannelCountProperty;
    private final PropertyFX outputChannelCountProperty;

    private final ReadOnlyObjectWrapper<ProdigyData.ChannelCount> inputChannelCount;
    private final ReadOnlyObjectWrapper<ProdigyData.ChannelCount> outputChannelCount;

    ProdigyMXMadiFacade(VirtualDeviceFX virtualDeviceFX, int idx,
                        ObservableObjectValue<ASMData.ClockRange> multiplier) {
        super(virtualDeviceFX, idx, "madi" + (idx + 1));

        // The slot name is one-based, so idx 0 reads "madi1InputChannelCount". If the device has
        // no such property, the wrapper stays unbound at CHANNEL_64 and never changes.
        inputChannelCountProperty = this.virtualDeviceFX.getStatusProperty("madi" + (idx + 1) + "InputChannelCount");
        inputChannelCount = new ReadOnlyObjectWrapper<>(ProdigyData.ChannelCount.CHANNEL_64);
        if(inputChannelCountProperty != null) {
            // Recomputed whenever the property's value changes, turning the raw integer code into
            // a ChannelCount constant.
            inputChannelCount.bind(Bindings.createObjectBinding(() -> {
                Integer code = inputChannelCountProperty.getValue(Integer.class);
                return ProdigyData.ChannelCount.getFromCode(code);
            }, inputChannelCountProperty.valueProperty()));
        }

        // The output count is looked up with getProperty, whereas the input count above uses
        // getStatusProperty. When it is absent, the output count falls back to CHANNEL_64 the same
        // way.
        outputChannelCountProperty = this.virtualDeviceFX.getProperty("madi" + (idx + 1) + "OutputChannelCount");
        outputChannelCount = new ReadOnlyObjectWrapper<>(ProdigyData.ChannelCount.CHANNEL_64);
        if(outputChannelCountProperty != null) {
            outputChannelCount.bind(Bindings.createObjectBinding(() -> {
                Integer code = outputChannelCountProperty.getValue(Integer.class);
                return ProdigyData.ChannelCount.getFromCode(code);
            }, outputChannelCountProperty.valueProperty()));
        }

        // The multiplier passed here is what the valid-channel overrides below read as their first
        // observable.
        bindInputValidChannels(multiplier);
        bindOutputValidChannels(multiplier);
    }


    public ReadOnlyObjectProperty<ProdigyData.ChannelCount> inputChannelCountProperty() {
        return inputChannelCount.getReadOnlyProperty();
    }

    public ProdigyData.ChannelCount getInputChannelCount() {
        return inputChannelCount.get();
    }

    public ReadOnlyObjectProperty<ProdigyData.ChannelCount> outputChannelCountProperty() {
        return outputChannelCount.getReadOnlyProperty();
    }

    public ProdigyData.ChannelCount getOutputChannelCount() {
        return outputChannelCount.get();
    }


    @Override
    protected ASMData.SlotType getSlotTypeFromCode(int code) {
        return ProdigyData.MADISlot.getFromCode(code);
    }

    @Override
    protected ObservableIntegerValue getInputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        // This is an unchecked cast of the first vararg, so the override relies on the caller
        // supplying the clock multiplier at index 0, as the constructor does.
        ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
        return Bindings.createIntegerBinding(() -> {
            // An empty MADI slot offers no channels, whatever the channel mode or clock.
            if (Objects.equals(getModule(), ProdigyData.MADISlot.EMPTY))
                return 0;
            ProdigyData.ChannelCount chMode = getInputChannelCount();
            ASMData.ClockRange mul = internalMultiplier.get();
            // The mode converts itself to a channel number for the current clock range. The
            // binding reruns when the multiplier, the input mode or the installed module changes.
            return chMode.getChannelNumber(mul);
        }, internalMultiplier, this.inputChannelCountProperty(), this.moduleProperty());
    }

    @Override
    protected ObservableIntegerValue getOutputValidChannelsBinding(ObservableObjectValue<?>... observables) {
        ObservableObjectValue<ASMData.ClockRange> internalMultiplier = (ObservableObjectValue<ASMData.ClockRange>) observables[0];
        return Bindings.createIntegerBinding(() -> {
            if (Objects.equals(getModule(), ProdigyData.MADISlot.EMPTY))
                return 0;
            ProdigyData.ChannelCount chMode = getOutputChannelCount();
            ASMData.ClockRange mul = internalMultiplier.get();
            return chMode.getChannelNumber(mul);
        }, internalMultiplier, this.outputChannelCountProperty(), this.moduleProperty());
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigIn(ASMData.SlotType slotType) {
        return ProdigyMXConfigChanges.computeMadiLevelConfigurationIn((ProdigyData.MADISlot)slotType);
    }

    @Override
    protected GainConfiguration computeCurrentLevelConfigOut(ASMData.SlotType slotType) {
        return ProdigyMXConfigChanges.computeMadiLevelConfigurationOut((ProdigyData.MADISlot)slotType);
    }

    @Override
    protected ProdigyMXFacade.Slot getTheSlot() {
        // Builds the constant name from the one-based index, so idx 1 gives MADI2. Enum.valueOf
        // throws IllegalArgumentException if no such constant exists.
        return ProdigyMXFacade.Slot.valueOf("MADI" + (this.idx+1));
    }


}
