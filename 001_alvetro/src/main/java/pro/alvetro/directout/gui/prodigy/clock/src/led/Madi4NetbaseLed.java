/*
 * SRC LED variant that applies the same show/hide rule but tests isMadi4Netbase, using the
 * inherited module and srcEnabled fields.
 */
package pro.alvetro.directout.gui.prodigy.clock.src.led;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi4NetbaseLed

    extends ProdigyMadi2SrcIoSRCLed {

    public Madi4NetbaseLed(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
        super(virtualDeviceFX, moduleIdx, slotIdx, input);
    }

    @Override
    public void updateStatus() {
        ProdigyData.NetworkSlot module = this.module.get();
        boolean srcSupported = ProdigyData.NetworkSlot.isSrcSupported(module.getCode());
        // The LED is shown only when the module code supports SRC and isMadi4Netbase is true.
        // Otherwise it is hidden and unmanaged, and its selection is left unchanged.
        boolean isMadiNetbase = module.isMadi4Netbase();

        if (srcSupported && isMadiNetbase) {
            setVisible(true);
            setManaged(true);

            boolean selected = srcEnabled.get();
            setSelected(selected);
        } else {
            setVisible(false);
            setManaged(false);
        }
    }
}
