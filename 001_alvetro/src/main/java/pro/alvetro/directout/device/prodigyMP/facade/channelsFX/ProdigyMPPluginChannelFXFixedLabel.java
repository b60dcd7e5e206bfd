/*
 * Plugin channel with no backed values, whose label is always the system label provided by the
 * base class. Both the label getter and the label property are redirected, so bindings and direct
 * reads agree.
 */
package pro.alvetro.directout.device.prodigyMP.facade.channelsFX;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPPluginChannelFXFixedLabel extends FacadeChannelFX {

    public ProdigyMPPluginChannelFXFixedLabel(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        super(virtualDeviceFX);
        // All value slots are null, so nothing here can be edited through a ValueFX.
        init(channelNumber, null, null, null, null, null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }

    @Override
    public String getLabel() {
        // Returns the system label, so setting a label value has no effect on what this returns.
        return super.getSystemLabel();
    }

    @Override
    public ObservableStringValue labelProperty() {
        return super.systemLabelProperty();
    }
}
