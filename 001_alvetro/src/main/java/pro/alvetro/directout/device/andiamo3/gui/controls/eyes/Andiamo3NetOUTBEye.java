/*
 * A meter eye for the network outputs beyond the first 64. It starts at channel 64 with a count of
 * max(0, valid outputs − 64), so 96 valid outputs show 32 and 50 show 0. A primary double-click
 * opens the output, NETWORK and NETWORK_96 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3NetOUTBEye extends Andiamo3MeterEye {

    /**
     * Matches the 64 subtracted below and the A output eye's cap.
     */
    public static final int OFFSET_NET_B = 64;

    public Andiamo3NetOUTBEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3NetOUTBEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // The subtraction and the floor at zero together yield the channels left over after the A
        // eye's 64.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkOutputChannels(), OFFSET_NET_B,
                Bindings.max(NO_OFFSET, Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkFacade().outputValidChannelsProperty().subtract(64)));
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.OUTPUT, Andiamo3TabNames.Output.NETWORK, Andiamo3TabNames.InputOutput.Network.NETWORK_96};
    }
}
