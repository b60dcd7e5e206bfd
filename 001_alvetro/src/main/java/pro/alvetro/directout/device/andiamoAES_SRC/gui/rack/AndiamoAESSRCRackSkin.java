/*
 * Supplies the rack's skin by giving RackSkin the device together with the Andiamo.AES.svg
 * resource URL from the class path.
 */
package pro.alvetro.directout.device.andiamoAES_SRC.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoAESSRCRackSkin extends RackSkin {

    public AndiamoAESSRCRackSkin(VirtualDeviceFX virtualDeviceFX) {
        // The SVG is looked up through the class loader, so its path is relative to the class-path
        // root.
        super(virtualDeviceFX, AndiamoAESSRCRackSkin.class.getClassLoader().getResource("svg/Andiamo.AES.svg"));
    }

    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {

    }
}
