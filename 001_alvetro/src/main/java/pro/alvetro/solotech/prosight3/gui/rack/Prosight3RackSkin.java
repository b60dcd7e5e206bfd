/*
 * Passes the device to EmptyRackSkin and adds no behaviour of its own.
 */
package pro.alvetro.solotech.prosight3.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Prosight3RackSkin extends EmptyRackSkin {
    public Prosight3RackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }
}
