/*
 * Input manager channel built on FacadeChannelFX. Only the "label" value is taken from the map,
 * and it is passed to init with the channel number, leaving the other four slots null. setLabel
 * writes to that value when it exists and otherwise sets the local label directly. No channel
 * category is reported.
 */
package pro.alvetro.directout.facade.inputmanager;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Facade for an input manager channel.
 */
public class ProdigyInputManagerChannelFX extends FacadeChannelFX {

    public ProdigyInputManagerChannelFX(
            VirtualDeviceFX virtualDeviceFX,
            int channelNumber,
            Map<String, ValueFX> valueMap
    ) {
        super(virtualDeviceFX);

        ValueFX labelValue = valueMap.get("label");
        init(channelNumber, labelValue, null, null, null, null);
    }

    /* override */
    @Override
    public void setLabel(String s) {
        if (labelValue == null) {
            label.set(s);
            return;
        }
        labelValue.setValue(s);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }
}
