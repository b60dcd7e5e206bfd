package pro.alvetro.directout.device.prodigyMX.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * An empty drawing of the size the rack layout (layouts/prodigyMX/Rack.fxml) uses; it assigns no
 * layers, everything the rack shows comes from that layout.
 */
public class ProdigyMXRackSkin extends EmptyRackSkin {
    public ProdigyMXRackSkin( VirtualDeviceFX virtualDeviceFX ) {
        super( virtualDeviceFX, ProdigyMXRackSkin.class.getClassLoader().getResource("svg/ProdigyMXRack.svg") );
    }
}
