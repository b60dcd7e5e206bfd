/*
 * A meter eye for the first MADI port's input channels. The number of channels shown follows the
 * valid-input count of MADI facade index 0. A primary double-click opens the input, MADI1 and
 * MADI1_32 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3Madi1INEye extends Andiamo3MeterEye {

    public Andiamo3Madi1INEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3Madi1INEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // MADI facade index 0 pairs with the MADI 1 channel list; no offset is given, so metering
        // starts at the first channel.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getMadi1InputChannels(), Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(0).inputValidChannelsProperty());
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.INPUT, Andiamo3TabNames.Input.MADI1, Andiamo3TabNames.InputOutput.Madi1.MADI1_32};
    }
}
