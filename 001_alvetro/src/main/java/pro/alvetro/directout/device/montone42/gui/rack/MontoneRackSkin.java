/*
 * Rack skin for the MONTONE.42 that draws the device from the bundled Montone.42.svg resource,
 * loaded through this class's own class loader. assignLayersToCanvas adds nothing to the
 * background, realtime or foreground layers.
 */
package pro.alvetro.directout.device.montone42.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MontoneRackSkin extends RackSkin {

    public MontoneRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,MontoneRackSkin.class.getClassLoader().getResource("svg/Montone.42.svg"));
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {

    }

}
