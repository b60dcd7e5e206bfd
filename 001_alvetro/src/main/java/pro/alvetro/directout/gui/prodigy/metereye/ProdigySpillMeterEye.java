/*
 * Provides a meter with a fixed radius of 170 that mirrors a device mute-all property. setup runs
 * init, which binds myMuteAll to the device property named by getMuteAllString, and updateStatus
 * passes that value to setMuteAll.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySpillMeterEye extends DefaultMeterEye {

    protected static final String PROP_MUTE_ALL_SLOTS = "muteAllSlots";

    protected static final String PROP_MUTE_ALL_DSP = "muteAllDsp";

    @DefaultListenable
    protected BooleanProperty myMuteAll;

    public ProdigySpillMeterEye(VirtualDeviceFX virtualDeviceFX, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        super(virtualDeviceFX, 170, channelNumber);
        // Channels are assigned here at construction, not in init as in ProdigyMeterEye.
        changeChannels(channels, startingChannel, getChannelNumber());
    }

    protected void init(VirtualDeviceFX virtualDeviceFX) {
        myMuteAll = new SimpleBooleanProperty(false);
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty(getMuteAllString());
        // If getProperty returns null, myMuteAll stays unbound at false, and updateStatus then
        // always passes false.
        if (!Objects.isNull(muteAllProperty)) {
            myMuteAll.bind(Bindings.createBooleanBinding(() -> muteAllProperty.getValue(Boolean.class), muteAllProperty.valueProperty()));
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        init(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {
        boolean muteAll = myMuteAll.get();
        setMuteAll(muteAll);
    }

    /**
     * Override this to return the name of the device property that myMuteAll should follow.
     */
    protected String getMuteAllString() {
        return "";
    }
}
