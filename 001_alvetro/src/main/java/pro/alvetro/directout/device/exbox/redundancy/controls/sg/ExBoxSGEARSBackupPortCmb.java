/*
 * Adapts the shared backup-port combo base class to the SG port set. EARS indexes and SG port enum
 * constants are mapped both ways through the enum's code, and labels come from the enum
 * description. Ports valid for a block are fetched from the per-device SG port manager facade. The
 * list the combo offers holds every SG port except the block's own port, ordered by port code.
 */
package pro.alvetro.directout.device.exbox.redundancy.controls.sg;

import java.util.Comparator;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;

import pro.alvetro.directout.device.exbox.redundancy.ExBoxSGEARSPortManagerFacade;
import pro.alvetro.directout.device.exbox.redundancy.controls.AbstractExBoxEARSBackupPortCmb;
import pro.alvetro.directout.device.exbox.redundancy.util.ExBoxSGEARSPortEnum;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxSGEARSBackupPortCmb extends AbstractExBoxEARSBackupPortCmb<ExBoxSGEARSPortEnum> {

	public ExBoxSGEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, int earsIndex) {
		super(virtualDeviceFX, earsIndex);
	}

	@Override
	protected ExBoxSGEARSPortEnum getEARSPort(int earsIndex) {
		return ExBoxSGEARSPortEnum.fromCode(earsIndex);
	}

	@Override
	protected int getPortIndex(ExBoxSGEARSPortEnum port) {
		return port.getCode();
	}

	@Override
	protected String getPortDescription(ExBoxSGEARSPortEnum port) {
		return port.getDescription();
	}

	@Override
	protected ObservableList<ExBoxSGEARSPortEnum> getValidFor(VirtualDeviceFX virtualDeviceFX) {
		ExBoxSGEARSPortManagerFacade portManagerFacade = ExBoxSGEARSPortManagerFacade.getInstance(virtualDeviceFX);
		// The facade is looked up by device on each call, and the inherited earsIndex selects
		// which block's valid-port list is returned.
		return portManagerFacade.getValidFor(earsIndex);
	}

	@Override
	protected ObservableList<ExBoxSGEARSPortEnum> getItemPorts() {
		ExBoxSGEARSPortEnum[] values = ExBoxSGEARSPortEnum.values();
		ObservableList<ExBoxSGEARSPortEnum> ports = FXCollections.observableArrayList(values);
		// myPort comes from the base class; the enum holds each constant once, so at most one
		// entry is removed here.
		ports.remove(myPort);
		// The SortedList is a view that orders by numeric code, not by declaration order; for
		// example, codes 3, 1, 2 are shown as 1, 2, 3.
		return new SortedList<>(ports, Comparator.comparingInt(ExBoxSGEARSPortEnum::getCode));
	}
}
