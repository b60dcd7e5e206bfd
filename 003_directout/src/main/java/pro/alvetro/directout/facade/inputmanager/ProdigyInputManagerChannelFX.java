/*
 * Input manager channel model that carries only a channel number and a label taken from the map's
 * "label" entry; the other init arguments are null. setLabel writes to the backing value when
 * there is one, and the channel reports no category.
 */
package pro.alvetro.directout.facade.inputmanager;

import java.util.Map;

import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyInputManagerChannelFX extends FacadeChannelFX {

    public ProdigyInputManagerChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valueMap) {
        super(virtualDeviceFX);
        ValueFX labelValue = valueMap.get("label");
        init(channelNumber, labelValue, null, null, null, null);
    }

    @Override
    public void setLabel(String label) {
        // When the map had no "label" entry, the label is kept only in the local property.
        if (labelValue == null) {
            this.label.set(label);
            return;
        }
        labelValue.setValue(label);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }
}
