/*
 * Supplies the rack's skin by passing the device and the Madi.SRC.svg resource to RackSkin, and
 * adds nothing to any canvas layer list.
 */
package pro.alvetro.directout.device.madiSRC.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiSRCRackSkin extends RackSkin {

    public MadiSRCRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, MadiSRCRackSkin.class.getClassLoader().getResource("svg/Madi.SRC.svg"));
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundLayerElements,
                                     CanvasElementsList realTimeLayerElements,
                                     CanvasElementsList foregroundLayerElements) {

    }

}
