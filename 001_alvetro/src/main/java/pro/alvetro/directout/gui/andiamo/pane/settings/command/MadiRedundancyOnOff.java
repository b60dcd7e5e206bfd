/*
 * Command that, when executed, sets the virtual device's "extendedRouting" property to true; it
 * holds only the device it was built with.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings.command;

import pro.alvetro.components.presentation.guicommand.GUICommand;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiRedundancyOnOff implements GUICommand {

    private final VirtualDeviceFX virtualDeviceFX;

    public MadiRedundancyOnOff(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    /**
     * Changes the extended routing property to true
     */
    @Override
    public void execute() {
        // The property is looked up on each execute rather than cached in the constructor.
        final PropertyFX extendedRouting = virtualDeviceFX.getProperty("extendedRouting");
        extendedRouting.setValue(true);
    }
}
