/*
 * A rack skin for Andiamo3 that adds nothing and passes the virtual device to EmptyRackSkin.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3RackSkin
    extends EmptyRackSkin
{
    public Andiamo3RackSkin(VirtualDeviceFX virtualDeviceFX) { super(virtualDeviceFX); }
}
