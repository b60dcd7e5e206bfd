/*
 * GUI command that, when executed, turns individual routing on with extended routing off by
 * writing both properties on the virtual device given at construction.
 */
package pro.alvetro.directout.gui.andiamo.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EnableMatrix implements GUICommand
{
	private final VirtualDeviceFX virtualDeviceFX;
    
    public EnableMatrix(final VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;
    }
    
    @Override
    public void execute()
    {
        // Enable the routing matrix with the Extended unchecked
        virtualDeviceFX.getProperty("individualRoutingEnable").setValue(true);
        // Explicitly false, so running this after the extended command switches extended mode back
        // off.
        virtualDeviceFX.getProperty("extendedRouting").setValue(false);
    }
}
