/*
 * Builds the MADI source format column for a Prodigy MX network module. Combos for indices 0 and 1
 * come from initControls. Two more, for indices 2 and 3, are appended only when the slot reports a
 * MADI4 Netbase card.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.gui.controls.cmb.ProdigyMXMadi2SrcFormatCmb;
import pro.alvetro.directout.gui.prodigy.formats.output.madi2src.Madi2SrcFormatBox;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXMadi2SrcFormatBox extends Madi2SrcFormatBox {

    public ProdigyMXMadi2SrcFormatBox(VirtualDeviceFX virtualDeviceFX, int module, ProdigyData.NetworkSlot slot) {
        super(virtualDeviceFX, module);

        if (!slot.isMadi4Netbase())
            return;

        getChildren().addAll(new ProdigyMXMadi2SrcFormatCmb(virtualDeviceFX, module, 2),
                new ProdigyMXMadi2SrcFormatCmb(virtualDeviceFX, module, 3));
    }

    /**
     * Puts MX-specific combos for indices 0 and 1 into the inherited fields, using the inherited
     * module number.
     */
    protected void initControls(VirtualDeviceFX virtualDeviceFX) {
        formatCmb1 = new ProdigyMXMadi2SrcFormatCmb(virtualDeviceFX, module, 0);
        formatCmb2 = new ProdigyMXMadi2SrcFormatCmb(virtualDeviceFX, module, 1);
    }
}
