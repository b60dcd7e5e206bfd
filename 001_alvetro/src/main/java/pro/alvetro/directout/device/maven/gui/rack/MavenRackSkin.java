package pro.alvetro.directout.device.maven.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Blank placeholder drawing with the size of the rack layout (layouts/maven/Rack.fxml).
 */
public class MavenRackSkin extends EmptyRackSkin {

    /**
     * Package-private, so only classes in this package can create it.
     */
    MavenRackSkin(VirtualDeviceFX virtualDeviceFX){
        super(virtualDeviceFX, MavenRackSkin.class.getClassLoader().getResource("svg/racks/maven/Rack.svg"));
    }
}
