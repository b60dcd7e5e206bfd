/*
 * Plugin channel with no device values at all. Its label and label property are redirected to the
 * inherited system label, so the displayed name always follows the system label rather than a
 * stored label value. Its category is null.
 */
package pro.alvetro.directout.facade.maven.channel;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenPluginChannelFXFixedLabel extends FacadeChannelFX {

    public MavenPluginChannelFXFixedLabel(final VirtualDeviceFX virtualDeviceFX, final int channelNumber) {
        super(virtualDeviceFX);
        init(channelNumber, null, null, null, null, null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }

    @Override
    public String getLabel() {
        return super.getSystemLabel();
    }

    @Override
    public ObservableStringValue labelProperty() {
        return super.systemLabelProperty();
    }
}
