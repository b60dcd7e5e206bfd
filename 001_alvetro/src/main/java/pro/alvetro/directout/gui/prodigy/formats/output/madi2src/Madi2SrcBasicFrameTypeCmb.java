/*
 * Combo box that edits one slot's 96k-frame flag, with the slot picked by module and slot indices
 * stored as control parameters. setup lists every frame type except FRAME_192K and gets its
 * display converter from the subclass. linkToProperties finds the slot facade through the
 * subclass's module lookup, writes the flag when a selection is made and wraps the flag's domain
 * element. updateStatus maps the flag back to a selection, so it depends on linkToProperties
 * having run first.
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
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcBasicFrameTypeCmb extends DefaultComboBox<ProdigyMadi2SlotFacade.FrameType> {
	
	@DefaultListenable
	private ReadOnlyBooleanProperty frameType;
	
	protected Madi2SrcBasicFrameTypeCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, new DefaultControlParameter("module", module), new DefaultControlParameter("slot", slot));
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		GUIHelper.setPrefSize(this, 100, 25);
		
		setItems(FXCollections.observableArrayList(ProdigyMadi2SlotFacade.FrameType.values()).filtered(s -> !s.equals(ProdigyMadi2SlotFacade.FrameType.FRAME_192K)));
		setConverter(getTheConverter());
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int module = (int) getParameters().get("module");
		int slot = (int) getParameters().get("slot");
		ProdigyMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);
		// Kept in a field so that updateStatus can read the current flag later.
		frameType = slotFacade.frame96kProperty();
		
		setOnAction(event -> {
			ProdigyMadi2SlotFacade.FrameType selectedItem = getSelectionModel().getSelectedItem();
			int code = selectedItem.getCode();
			// Only a type whose code is 1 sets the flag, and any other selected type clears it;
			// for example, a type with code 0 writes false.
			slotFacade.setFrame96k((code == 1));
		});
		
		wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getFrame96kComponentDomainElementFX());
	}
	
	public void updateStatus() {
		// only 48k and 96k frames are offered, so the 96k flag decides the selection
		boolean frame96k = frameType.getValue();
		ProdigyMadi2SlotFacade.FrameType type;
		if (frame96k) {
			type = ProdigyMadi2SlotFacade.FrameType.FRAME_96K;
		} else {
			type = ProdigyMadi2SlotFacade.FrameType.FRAME_48K;
		}
		// Selecting programmatically gives the box the device's state, whatever the user picked
		// last.
		getSelectionModel().select(type);
	}
	
	protected abstract StringConverter<ProdigyMadi2SlotFacade.FrameType> getTheConverter();
	protected abstract ProdigyMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
