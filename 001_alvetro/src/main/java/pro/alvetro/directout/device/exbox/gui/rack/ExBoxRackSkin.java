/*
 * Rack skin for the ExBox that loads its artwork from the `svg/ExBox.MD.svg` class-path resource.
 */
package pro.alvetro.directout.device.exbox.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRackSkin extends RackSkin {

    public ExBoxRackSkin(final VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ExBoxRackSkin.class.getClassLoader().getResource("svg/ExBox.MD.svg"));
    }

    /**
     * Left empty, so this skin puts no elements into any of its canvas layers.
     */
    @Override
    public void assignLayersToCanvas(final CanvasElementsList backgroundSVGElements, final CanvasElementsList realTimeSVGElements, final CanvasElementsList foregroundSVGElements) {

    }
}
