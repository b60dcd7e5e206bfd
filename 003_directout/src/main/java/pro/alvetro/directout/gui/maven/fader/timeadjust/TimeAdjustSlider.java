/*
 * Provides a slider for a flex channel's time adjust, covering 0 to 511 samples. The channel goes
 * to the base control as the "channelFX" parameter and is read back in linkToProperties. Moving
 * the slider writes the value to the channel, and updateStatus copies the channel's
 * timeAdjustProperty back into the slider.
 */
package pro.alvetro.directout.gui.maven.fader.timeadjust;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Slider controlling the time adjust of a flex channel.
 */
public class TimeAdjustSlider extends DefaultLinearSlider {

    private MavenFlexChannelFX channelFX;

    @SuppressWarnings("unused")
    @DefaultListenable
    private ReadOnlyIntegerProperty timeAdjustProperty;

    public TimeAdjustSlider(MavenFlexChannelFX channelFX) {
        // The arguments give a range of 0 to 511 with a start value of 0, and pass the channel
        // under the key that linkToProperties reads.
        super(channelFX.getVirtualDeviceFX(), 0, 511, 0, new DefaultControlParameter("channelFX", channelFX));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefWidth(this, 150.0);
        // A block increment of 1 makes each keyboard step move the slider by one sample.
        setBlockIncrement(1.0);
        setOnAction(() -> {
            // The real value is cast to int, which truncates, so a slider position of 12.7 sends
            // 12 to the channel.
            int toSet = (int) getRealValue();
            channelFX.setTimeAdjust(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // channelFX stays null until this runs, so the action set in setup depends on this being
        // called first.
        channelFX = (MavenFlexChannelFX) getParameters().get("channelFX");
        timeAdjustProperty = channelFX.timeAdjustProperty();
    }

    public void updateStatus() {
        Integer value = timeAdjustProperty.getValue();
        setRealValue(value);
    }
}
