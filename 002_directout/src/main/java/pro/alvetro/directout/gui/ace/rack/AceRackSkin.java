package pro.alvetro.directout.gui.ace.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Blank placeholder drawing with the size of the rack layout (layouts/ace/Rack.fxml).
 */
public class AceRackSkin extends EmptyRackSkin {
    /**
     * Package-private, so it can only be built within the rack package.
     */
    AceRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, AceRackSkin.class.getClassLoader().getResource("svg/racks/ace/Rack.svg"));
    }
}
