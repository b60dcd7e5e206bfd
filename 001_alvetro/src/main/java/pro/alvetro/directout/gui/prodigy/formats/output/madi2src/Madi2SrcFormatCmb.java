/*
 * Combo box that chooses the legacy or high-speed format for one slot, with the slot picked by
 * module and slot parameters. setup lists every Format by its description. linkToProperties finds
 * the slot through the subclass's module lookup, keeps its legacy flag, writes the selected item's
 * legacy flag on each action and wraps the flag's domain element. updateStatus reflects the flag,
 * so it depends on linkToProperties having run first.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.formats.Format;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFormatCmb extends DefaultComboBox<Format> {
	
	@DefaultListenable
	private ReadOnlyBooleanProperty legacy;
	
	public Madi2SrcFormatCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, 100, 25);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		
		// Every Format value is offered, and the selected item's isLegacy result alone decides
		// what gets written.
		setItems(FXCollections.observableArrayList(Format.values()));
		
		setConverter(new StringConverter<Format>() {
			
			@Override
			public String toString(Format object) {
				return object.getDescription();
			}
			
			@Override
			public Format fromString(String string) {
				return null;
			}
		});
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int module = (int) getParameters().get("module");
		int slot = (int) getParameters().get("slot");
		ProdigyMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);
		legacy = slotFacade.legacyProperty();
		
		setOnAction(event -> {
			Format selectedItem = getSelectionModel().getSelectedItem();
			// This local shadows the legacy field; the selected Format's own flag is written to
			// the slot, and the field is left unchanged.
			boolean legacy = selectedItem.isLegacy();
			slotFacade.setLegacy(legacy);
		});
		
		wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getLegacyComponentDomainElementFX());
	}

	public void updateStatus() {
		// Only LEGACY or HIGH_SPEED is ever selected here, whatever other values Format lists.
		boolean isLegacy = legacy.get();
		if (isLegacy) {
			getSelectionModel().select(Format.LEGACY);
		} else {
			getSelectionModel().select(Format.HIGH_SPEED);
		}
	}
	
	protected abstract ProdigyMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
