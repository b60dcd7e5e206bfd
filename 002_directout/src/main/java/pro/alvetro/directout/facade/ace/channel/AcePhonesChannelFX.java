/*
 * Output channel whose label is not taken from the value map. init discards the label value, and
 * setLabel writes the inherited label property directly.
 */
package pro.alvetro.directout.facade.ace.channel;

import java.util.Map;

import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePhonesChannelFX extends AceOutputChannelFX {
    public AcePhonesChannelFX(VirtualDeviceFX virtualDeviceFX, int number, int ordinal, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap);
    }

    @Override
    public void setLabel(String label) {
        this.label.set(label);
    }

    @Override
    protected void init(int channelNumber, ValueFX label, ValueFX level, ValueFX mute, ValueFX trimValue, ValueFX phase, ValueFX padValue, ValueFX phantom) {
        // The label value from the map is replaced with null; all other values pass through
        // unchanged.
        super.init(channelNumber, null, level, mute, trimValue, phase, padValue, phantom);
    }
}
