/*
 * MD variant of the main status-size button. getValidChannelFor gets the per-device MD port
 * manager facade and returns its valid-channels property for this earsIndex; the backup variant
 * reads the identical property.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusSizeMainReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusSizeMainReadOnlyBtn extends ExBoxEARSStatusSizeMainReadOnlyBtn {
    public ExBoxMDEARSStatusSizeMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected ReadOnlyIntegerProperty getValidChannelFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxMDEARSPortManagerFacade portManagerFacade = ExBoxMDEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getValidChannelsFor(earsIndex);
    }
}
