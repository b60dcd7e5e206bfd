/*
 * GUI command that, when executed, turns individual routing on and selects extended routing by
 * writing both properties on the virtual device given at construction.
 */
package pro.alvetro.directout.gui.andiamo.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EnableExtendedMatrix implements GUICommand
{
	private final VirtualDeviceFX virtualDeviceFX;
    
    public EnableExtendedMatrix(final VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;
    }
    
    @Override
    public void execute()
    {
        // Enable the routing matrix with the Extended checked
        virtualDeviceFX.getProperty("individualRoutingEnable").setValue(true);
        // Set to true whatever its earlier value, so repeated execution leaves the same state.
        virtualDeviceFX.getProperty("extendedRouting").setValue(true);
    }
}
