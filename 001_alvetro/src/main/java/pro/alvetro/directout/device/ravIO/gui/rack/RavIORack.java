/*
 * Rack view for the device: a web-browser preview rack drawn with an empty rack skin built from
 * the virtual device.
 */
package pro.alvetro.directout.device.ravIO.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.WebBrowserPreviewRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RavIORack extends WebBrowserPreviewRack<EmptyRackSkin> {

    public RavIORack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
    }

    public void connectLevelMeterClient() {
    }

}
