/*
 * MD variant of the main status-channel button. getTriggerChannelsFor looks up the per-device MD
 * port manager facade and returns its read-only trigger-channels property for this earsIndex,
 * using the one-argument overload.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.md;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxMDEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.ExBoxEARSStatusChannelMainReadOnlyBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxMDEARSStatusChannelMainReadOnlyBtn extends ExBoxEARSStatusChannelMainReadOnlyBtn {
    public ExBoxMDEARSStatusChannelMainReadOnlyBtn(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        super(virtualDeviceFX, earsIndex);
    }

    @Override
    protected ReadOnlyIntegerProperty getTriggerChannelsFor(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
        ExBoxMDEARSPortManagerFacade portManagerFacade = ExBoxMDEARSPortManagerFacade.getInstance(virtualDeviceFX);
        return portManagerFacade.getTriggerChannelsFor(earsIndex);
    }
}
