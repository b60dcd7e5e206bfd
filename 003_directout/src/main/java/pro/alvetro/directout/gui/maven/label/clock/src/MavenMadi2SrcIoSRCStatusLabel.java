/*
 * Gives the inherited SRC status label the SRC-in and SRC-out flags of one slot on a MADI2 module,
 * read through the device's Maven facade. Both overrides take the same route: device facade, then
 * the network module at the inherited moduleIdx, its MADI2 facade, and finally the slot at
 * slotIdx.
 */
package pro.alvetro.directout.gui.maven.label.clock.src;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.directout.gui.prodigy.clock.src.label.Madi2SrcIoSRCStatusLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadi2SrcIoSRCStatusLabel extends Madi2SrcIoSRCStatusLabel {
	
	public MavenMadi2SrcIoSRCStatusLabel(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx, boolean input) {
		super(virtualDeviceFX, moduleIdx, slotIdx, input);
	}

	@Override
	protected ReadOnlyBooleanProperty getSrcInEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
		// The returned property is read-only, so the label can observe the SRC-in state but never
		// change it; the next method differs only in the property it reads at the end.
		return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx).srcInProperty();
	}

	@Override
	protected ReadOnlyBooleanProperty getSrcOutEnabledProperty(VirtualDeviceFX virtualDeviceFX) {
		return MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getMadi2ModuleFacade().getSlotFacade(slotIdx).srcOutProperty();
	}

}
