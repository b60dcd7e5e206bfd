/*
 * A linear slider for a flex channel's time adjust, set up with 0.0, 511.0 and 0.0 and carrying
 * the channel as the "channelFX" parameter. linkToProperties reads the channel back from the
 * parameters and takes its time-adjust property. updateStatus copies that property into the
 * slider, and the action writes the slider's real value back to the channel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class TimeAdjustSlider extends DefaultLinearSlider {

    private ProdigyMPFlexChannelFX channelFX;

    @DefaultListenable
    private ReadOnlyIntegerProperty timeAdjustProperty;

    public TimeAdjustSlider(ProdigyMPFlexChannelFX channelFX) {
        // The channel travels through the parameters because the field is only filled in
        // linkToProperties. The action lambda in setup reads the field when it fires, so linking
        // must have happened by then.
        super(
                channelFX.getVirtualDeviceFX(),
                0.0,
                511.0,
                0.0,
                new DefaultControlParameter("channelFX", channelFX)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefWidth(this, 150.0d);
        setBlockIncrement(1.0d);

        setOnAction(
                () -> channelFX.setTimeAdjust((int)getRealValue())
        );

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        channelFX = (ProdigyMPFlexChannelFX) getParameters().get("channelFX");
        timeAdjustProperty = channelFX.timeAdjustProperty();
    }

    public void updateStatus() {
        setRealValue(timeAdjustProperty.getValue().intValue());
    }

}
