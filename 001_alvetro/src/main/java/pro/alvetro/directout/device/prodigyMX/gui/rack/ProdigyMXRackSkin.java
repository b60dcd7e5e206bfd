package pro.alvetro.directout.device.prodigyMX.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Adds no behaviour of its own; everything comes from EmptyRackSkin.
 */
public class ProdigyMXRackSkin extends EmptyRackSkin {
    public ProdigyMXRackSkin( VirtualDeviceFX virtualDeviceFX ) {
        super( virtualDeviceFX );
    }
}
