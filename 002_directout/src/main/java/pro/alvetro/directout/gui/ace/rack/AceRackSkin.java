package pro.alvetro.directout.gui.ace.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Blank placeholder drawing with the size of the rack layout (layouts/ace/Rack.fxml).
 */
public class AceRackSkin extends RackSkin {
    /**
     * Package-private, so it can only be built within the rack package.
     */
    AceRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, AceRackSkin.class.getClassLoader().getResource("svg/racks/ace/Rack.svg"));
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        // no elements to assign
    }
}
