package pro.alvetro.directout.gui.ace.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceRackSkin extends EmptyRackSkin {
    /**
     * Package-private, so it can only be built within the rack package.
     */
    AceRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
