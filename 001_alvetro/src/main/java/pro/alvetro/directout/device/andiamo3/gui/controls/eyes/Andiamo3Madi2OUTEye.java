/*
 * A meter eye for the second MADI port's outputs. Its count tracks the valid-output property of
 * MADI facade index 1, and a primary double-click opens the output, MADI2 and MADI2_32 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3Madi2OUTEye extends Andiamo3MeterEye {

    public Andiamo3Madi2OUTEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3Madi2OUTEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // Index 1 selects the second MADI facade, which matches getMadi2OutputChannels; there is
        // no starting offset.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getMadi2OutputChannels(), Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(1).outputValidChannelsProperty());
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.OUTPUT, Andiamo3TabNames.Output.MADI2, Andiamo3TabNames.InputOutput.Madi2.MADI2_32};
    }
}
