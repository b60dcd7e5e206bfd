/*
 * Shows an "AES3" label that is enabled only while at least one hardware slot of the Maven device
 * holds an AES4 I/O or AES4 SRC I/O module. linkToProperties gathers the module property of each
 * hardware slot into one observable list. updateStatus scans that list.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAESStatusLabel extends DefaultLabel {
	@DefaultListenable
	private ObservableList<ReadOnlyObjectProperty<MavenData.SlotType>> modules;


	public MavenAESStatusLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// the extractor makes the list report changes of each contained module property
		modules = FXCollections.observableArrayList(moduleProperty -> new Observable[] { moduleProperty });
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		for (MavenHwSlotFacade hwSlotFacade : theFacade.getHwSlotFacades()) {
			ReadOnlyObjectProperty<MavenData.SlotType> moduleProperty = hwSlotFacade.moduleProperty();
			modules.add(moduleProperty);
		}
	}

	/**
	 * A single match anywhere in the list sets present; the loop does not stop early, and later
	 * slots that do not match leave present unchanged.
	 */
	public void updateStatus() {
		boolean present = false;
		for (ReadOnlyObjectProperty<MavenData.SlotType> moduleProperty : modules) {
			MavenData.SlotType currentModule = moduleProperty.get();
			// Objects.equals keeps a null module from throwing; null simply counts as no AES
			// module.
			if (!Objects.equals(currentModule, MavenData.IOSlot.AES4_IO) && !Objects.equals(currentModule, MavenData.IOSlot.AES4_SRC_IO)) {
				continue;
			}
			present = true;
		}
		// The text never changes; only the enabled state carries the status, and an empty slot
		// list leaves the label disabled.
		setText("AES3");
		setDisabled(!present);
	}
}
