/*
 * Gives the inherited SRC status label one SRC flag for a slot on a NetbaseDuo module, read
 * through the device's Maven facade.
 */
package pro.alvetro.directout.gui.maven.label.clock.src;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.gui.prodigy.clock.src.label.NetbaseDuoSRCStatusLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoSRCStatusLabel extends NetbaseDuoSRCStatusLabel {

    public MavenNetbaseDuoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
        super(virtualDeviceFX, moduleIdx, slotIdx);
    }

	@Override
	protected ReadOnlyBooleanProperty getSRCEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
		// The lookup uses the inherited moduleIdx and slotIdx to pick the network module and then
		// its slot before reading srcProperty.
		return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx).srcProperty();
	}

}
