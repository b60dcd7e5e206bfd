/*
 * MD variant of the backup status-channel button. getTriggerChannelsFor returns the
 * trigger-channels property that the device's MD port manager facade holds for this earsIndex,
 * passing false as the second argument, whereas the main variant uses the one-argument overload.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelBackupReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusChannelBackupReadOnlyBtn extends ExBoxEARSStatusChannelBackupReadOnlyBtn {
    public ExBoxMDEARSStatusChannelBackupReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected ReadOnlyIntegerProperty getTriggerChannelsFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxMDEARSPortManagerFacade portManagerFacade = ExBoxMDEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getTriggerChannelsFor(earsIndex, false);
    }
}
