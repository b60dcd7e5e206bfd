package pro.alvetro.components.presentation.canvas.skin.rack;

import java.net.URL;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Loads Empty.svg but assigns no layers, so none of it reaches the canvas lists.
 */
public class EmptyRackSkin extends RackSkin {

    public EmptyRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,  EmptyRackSkin.class.getClassLoader().getResource("svg/racks/Empty.svg"));
    }

    /**
     * An empty drawing of another size: a rack whose layout needs more room than Empty.svg gives.
     */
    protected EmptyRackSkin(VirtualDeviceFX virtualDeviceFX, URL drawing) {
        super(virtualDeviceFX, drawing);
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // no elements to assign
    }
}
