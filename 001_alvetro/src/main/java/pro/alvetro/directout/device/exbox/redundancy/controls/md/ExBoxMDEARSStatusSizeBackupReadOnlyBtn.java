/*
 * MD variant of the backup status-size button. getValidChannelFor returns the valid-channels
 * property that the device's MD port manager facade holds for this earsIndex, which is the same
 * call the main variant makes.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeBackupReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusSizeBackupReadOnlyBtn extends ExBoxEARSStatusSizeBackupReadOnlyBtn {
    public ExBoxMDEARSStatusSizeBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected ReadOnlyIntegerProperty getValidChannelFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxMDEARSPortManagerFacade portManagerFacade = ExBoxMDEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidChannelsFor(earsIndex);
    }
}
