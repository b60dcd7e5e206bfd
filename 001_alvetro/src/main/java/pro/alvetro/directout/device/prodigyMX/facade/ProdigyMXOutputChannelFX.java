/*
 * Specializes the Prodigy MX channel model for outputs. Construction is passed straight to
 * ProdigyMXChannelFX, and the only difference is that getChannelCategory always reports
 * ChannelCategory.OUT.
 */
package pro.alvetro.directout.device.prodigyMX.facade;

import java.util.Map;

import pro.alvetro.directout.device.prodigyMX.ProdigyMXChannelFX;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXOutputChannelFX extends ProdigyMXChannelFX {

    public ProdigyMXOutputChannelFX(VirtualDeviceFX virtualDeviceFX, int number, int ordinal, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, number, ordinal, valuesMap);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.OUT;
    }

}
