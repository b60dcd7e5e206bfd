/*
 * Builds the MADI source output channel-count column for a Prodigy MX network module. Combos for
 * indices 0 and 1 come from initControls. Only when the slot is a MADI4 Netbase card are two more,
 * for indices 2 and 3, appended after the base content.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcOUTChannelCountCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcOUTChannelCountBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcOUTChannelCountBox extends Madi2SrcOUTChannelCountBox{

    public ProdigyMXMadi2SrcOUTChannelCountBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
        super(virtualDeviceFX, module);
        if (!slot.isMadi4Netbase())
            return;

        getChildren().addAll(new ProdigyMXMadi2SrcOUTChannelCountCmb(virtualDeviceFX, module, 2),
                new ProdigyMXMadi2SrcOUTChannelCountCmb(virtualDeviceFX, module, 3));
    }

    @Override
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        // Fills the inherited combo fields with MX variants for indices 0 and 1.
        channelCmb1 = new ProdigyMXMadi2SrcOUTChannelCountCmb(virtualDeviceFX, module, 0);
        channelCmb2 = new ProdigyMXMadi2SrcOUTChannelCountCmb(virtualDeviceFX, module, 1);
    }
}
