/*
 * Force LED for a block's recovery (DR) row, bound to earsForce with a 1-based suffix, with value
 * 0x03 and label DR.
 */
package pro.alvetro.directout.gui.prodigy.redundancy;

import pro.alvetro.directout.redundancy.controls.force.EARSForceOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyEARSRecoveryForceOnOffLed extends EARSForceOnOffLed {

    public ProdigyEARSRecoveryForceOnOffLed(VirtualDeviceFX virtualDeviceFX, int earsBlockIndex) {
        super(virtualDeviceFX, "earsForce" + (earsBlockIndex + 1), 0x03, "DR");
    }
}
