/*
 * Provides the inherited current-range button with its clock-range value for one NetbaseDuo slot
 * of a Prodigy MX device. It gets the value by walking the device facade: the network facade for
 * the module index, then its NetbaseDuo module facade, then the slot facade for the slot index,
 * which supplies srcFsStatusProperty.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.clock.src.readonly;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.gui.prodigy.clock.src.NetbaseDuoCurrentRangeBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoCurrentRangeBtn extends NetbaseDuoCurrentRangeBtn {
	
	public ProdigyMXNetbaseDuoCurrentRangeBtn(VirtualDeviceFX virtualDeviceFX, int moduleIdx, int slotIdx) {
		super(virtualDeviceFX, moduleIdx, slotIdx);
	}
	
	@Override
	protected ReadOnlyObjectProperty<ASMData.ClockRange> getClockRangeProperty(VirtualDeviceFX virtualDeviceFX) {
		return ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(moduleIdx).getNetbaseDuoModuleFacade().getSlotFacade(slotIdx).srcFsStatusProperty();
	}
	
}
