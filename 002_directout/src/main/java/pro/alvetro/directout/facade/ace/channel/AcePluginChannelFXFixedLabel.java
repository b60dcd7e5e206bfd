/*
 * Plugin channel with no category and no device values whose label is its system label. Both
 * getLabel and labelProperty forward to the inherited system label accessors, so reads never see
 * the ordinary label.
 */
package pro.alvetro.directout.facade.ace.channel;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePluginChannelFXFixedLabel extends FacadeChannelFX {

    public AcePluginChannelFXFixedLabel(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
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
