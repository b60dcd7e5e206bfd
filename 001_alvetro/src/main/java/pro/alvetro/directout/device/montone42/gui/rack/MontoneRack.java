/*
 * Shows the MONTONE.42 in the rack view as a web-browser preview drawn with MontoneRackSkin.
 * connectLevelMeterClient is left empty, so no level-meter client is connected.
 */
package pro.alvetro.directout.device.montone42.gui.rack;

import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MontoneRack extends WebBrowserPreviewRack<MontoneRackSkin> {

    public MontoneRack(VirtualDeviceFX virtualDeviceFX) {
        super(new MontoneRackSkin(virtualDeviceFX));

    }
    @Override
    public void connectLevelMeterClient() {

    }

}
