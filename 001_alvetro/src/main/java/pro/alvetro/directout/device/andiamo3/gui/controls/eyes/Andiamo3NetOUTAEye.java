/*
 * A meter eye for the first network outputs. It starts at channel 0 with a count of min(64, valid
 * outputs), so 128 valid outputs show 64 and 20 show 20. A primary double-click opens the output,
 * NETWORK and NETWORK_32 tabs.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.eyes;

import javafx.beans.binding.Bindings;

import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.Andiamo3TabNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class Andiamo3NetOUTAEye extends Andiamo3MeterEye {

    public Andiamo3NetOUTAEye(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, RADIUS_DEFAULT);
    }

    public Andiamo3NetOUTAEye(VirtualDeviceFX virtualDeviceFX, double radius) {
        // Capping at 64 leaves every channel from index 64 upward to the B output eye.
        super(virtualDeviceFX, radius, Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkOutputChannels(),
                Bindings.min(64, Andiamo3Facade.getInstance(virtualDeviceFX).getNetworkFacade().outputValidChannelsProperty()));
    }

    @Override
    protected TabKey[] getSpecificTabKeys() {
        return new TabKey[]{Andiamo3TabNames.OUTPUT, Andiamo3TabNames.Output.NETWORK, Andiamo3TabNames.InputOutput.Network.NETWORK_32};
    }
}
