/*
 * Adds a device-wide mute-all flag and a per-subclass spill type to the shared meter eye used by
 * the Prodigy MX meter eyes. Each constructor passes 52.0 and its channel arguments straight to
 * the parent. init then sets the spill type from the subclass hook. When the device has a property
 * under the name from getMuteAllString, init also binds myMuteAll to it. updateStatus reads that
 * flag and hands it to setMuteAll, so it depends on init having created myMuteAll first.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.metereye;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMXMeterEye extends ProdigyMeterEye {

    /**
     * Created false in init and only follows the device once a matching property is found;
     * otherwise it stays false.
     */
    protected @DefaultListenable BooleanProperty myMuteAll;


    public ProdigyMXMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        super(virtualDeviceFX, 52.0, channels, startingChannel, channelNumber);
    }

    public ProdigyMXMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, ObservableValue<? extends Number> channelNumber) {
        super(virtualDeviceFX, 52.0, channels, startingChannel, channelNumber);
    }

    public ProdigyMXMeterEye(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, 52.0, parameters);
    }

    @Override
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        super.init(virtualDeviceFX);
        // getTheSpillType is abstract, so each concrete eye picks its spill type; it is written
        // only after super.init has returned.
        MeterSpillType initVal = getTheSpillType();
        spillType.set(initVal);
        myMuteAll = new SimpleBooleanProperty(false);

        // Subclasses name the device property by overriding getMuteAllString; a null lookup skips
        // the binding and leaves the flag at false.
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty(getMuteAllString());
        if (!Objects.isNull(muteAllProperty)) {
            // The binding re-reads the property as a Boolean whenever its value property changes.
            // Because myMuteAll is bound, setting it directly afterwards would throw in JavaFX.
            myMuteAll.bind(Bindings.createBooleanBinding(
                    () -> muteAllProperty.getValue(Boolean.class),
                    muteAllProperty.valueProperty()
            ));
        }

    }

    /**
     * Pushes the current bound flag into the parent's mute display; myMuteAll is only non-null
     * after init has run.
     */
    public void updateStatus() {
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    /**
     * Hook for the name of the device property that holds the mute-all state.
     */
    protected String getMuteAllString() {
        return "";
    }


    /**
     * The value init writes into spillType.
     */
    protected abstract MeterSpillType getTheSpillType();
}
