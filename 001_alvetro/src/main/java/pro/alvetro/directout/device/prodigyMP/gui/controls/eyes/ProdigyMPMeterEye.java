/*
 * Meter eye base for a list of channels, which takes its starting spill type from a subclass hook
 * and mirrors a device mute-all flag. init seeds spillType and creates myMuteAll, binding it to
 * the named device property when that property exists. updateStatus then copies the current flag
 * into the meter through setMuteAll.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.eyes;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMeterEye extends ProdigyMeterEye {

    @DefaultListenable
    protected BooleanProperty myMuteAll;

    public ProdigyMPMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        // Both constructors pass the same fixed 52.0 to the parent; this one takes a fixed channel
        // count, and the other takes the count as an observable value.
        super(virtualDeviceFX, 52.0, channels, startingChannel, channelNumber);
    }

    public ProdigyMPMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, ObservableValue<? extends Number> channelNumber) {
        super(virtualDeviceFX, 52.0, channels, startingChannel, channelNumber);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);

        // Initing meter eye type
        MeterSpillType initVal = getTheSpillType();
        // spillType is set once here rather than bound, so later changes can come only from code
        // that writes it.
        spillType.set(initVal);

        // Starts false, so the eye shows as unmuted when the lookup below finds nothing and no
        // binding is made.
        myMuteAll = new SimpleBooleanProperty(false);

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty(getMuteAllString());
        // A missing property leaves myMuteAll unbound at false; otherwise the binding reads the
        // property's Boolean value again each time its value property changes.
        if (! Objects.isNull(muteAllProperty)) {
            myMuteAll.bind(Bindings.createBooleanBinding(() ->
                        muteAllProperty.getValue(Boolean.class),
                    muteAllProperty.valueProperty()));
        }
    }

    public void updateStatus() {
        // init must have run first, because myMuteAll is created only there.
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    // Return the name of the mute-all property
    protected String getMuteAllString() {
        return "";
    }

    // Spill type the eye starts with
    protected abstract MeterSpillType getTheSpillType();
}
