/*
 * MD backup trigger button that adds nothing of its own and only passes the device and earsIndex
 * to its parent.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusTriggerBackupReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusTriggerBackupReadOnlyBtn extends ExBoxEARSStatusTriggerBackupReadOnlyBtn {

    public ExBoxMDEARSStatusTriggerBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }
}
