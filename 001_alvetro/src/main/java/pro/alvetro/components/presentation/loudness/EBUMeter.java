/*
 * Connects the abstract meter to a virtual device: scale, unit and active state are bound one-way
 * to device ValueFX objects, which turn integer codes into enum constants and a Boolean into the
 * active flag. Setters and start/stop write only to those ValueFX objects; the change then comes
 * back through the bindings, and a unit change reaches the channels through the base class
 * listener. The resets send a network command carrying this meter's index.
 */
package pro.alvetro.components.presentation.loudness;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyFloatProperty;
import javafx.beans.property.ReadOnlyStringProperty;

import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;

public class EBUMeter extends AbstractEBUMeter {

    private final VirtualDeviceFX virtualDeviceFX;

    private final ValueFX activeValue;
    private final ValueFX scaleValue;
    private final ValueFX unitValue;

    public EBUMeter(VirtualDeviceFX virtualDeviceFX,
                    EBUChannelFX momentaryChannel, EBUChannelFX shortTermChannel, EBUChannelFX integratedChannel,
                    FacadeChannelFX truePeakChannel,
                    ReadOnlyFloatProperty loudnessRange, ReadOnlyStringProperty integratedTime,
                    ValueFX active, ValueFX scale, ValueFX unit, int index) {
        super(momentaryChannel, shortTermChannel, integratedChannel, truePeakChannel, loudnessRange, integratedTime, index);

        this.virtualDeviceFX = virtualDeviceFX;

        // binding simple setter for scale:
        this.scaleValue = scale;
        // The value must hold an Integer; an unknown code gives a null scale.
        scaleProperty.bind(Bindings.createObjectBinding(() -> {
            Integer scaleCode = (Integer) this.scaleValue.getValue();
            return EBUEnums.Scale.fromCode(scaleCode);
        }, this.scaleValue.valueProperty()));

        this.unitValue = unit;
        // An unknown code gives a null unit, and the base listener then passes null to each
        // channel.
        unitProperty.bind(Bindings.createObjectBinding(() -> {
            Integer unitCode = (Integer) this.unitValue.getValue();
            return EBUEnums.Unit.fromCode(unitCode);
        }, this.unitValue.valueProperty()));

        this.activeValue = active;
        // The value must hold a Boolean, or the cast fails when the binding is evaluated.
        activeProperty.bind(
                Bindings.createBooleanBinding(() -> (Boolean) this.activeValue.getValue(), this.activeValue.valueProperty()));
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }


    @Override
    public void setScale(EBUEnums.Scale scale) {
        // The inherited property is bound, so the change has to go through the device value.
        this.scaleValue.setValue(scale.getCode());
    }

    @Override
    public void setUnit(EBUEnums.Unit unit) {
        this.unitValue.setValue(unit.getCode());
    }

    @Override
    public void start() {
        // activeProperty turns true only after the binding sees the new device value.
        this.activeValue.setValue(true);
    }

    @Override
    public void stop() {
        this.activeValue.setValue(false);
    }

    @Override
    public void reset() {
        // For index 2 the command sent is "reset_loudness_2".
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "reset_loudness_" + getIndex())
                .send();
    }

    @Override
    public void reset_tp() {
        // For index 0 the command sent is "reset_loudness_tp_0".
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "reset_loudness_tp_" + getIndex())
                .send();
    }

}
