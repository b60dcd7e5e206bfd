/*
 * Wraps a plugin channel whose label always mirrors its system label. Both the plain getter and
 * the observable property are redirected, so the label cannot be set apart from the system label.
 */
package pro.alvetro.directout.device.prodigyMX.facade.channelFX;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXPluginChannelFXFixedLabel extends FacadeChannelFX {

    public ProdigyMXPluginChannelFXFixedLabel(VirtualDeviceFX virtualDeviceFX, int channelNumber) {
        super(virtualDeviceFX);
        init(channelNumber, null, null,  null,null,  null);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }

    /**
     * Returning the system label here and in labelProperty keeps the value and its listeners in
     * step.
     */
    @Override
    public String getLabel() {
        return super.getSystemLabel();
    }

    @Override
    public ObservableStringValue labelProperty() {
        return super.systemLabelProperty();
    }
}
