/*
 * Column that shows either the normal or the legacy frame-type combo box for slots 0 and 1 of one
 * module, depending on each slot's legacy flag. Subclasses create all four boxes in initControls
 * and supply the module facade. setup adds the boxes and binds their visibility to the flags, so
 * the switch follows flag changes without further calls.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcFrameBox extends VBox {
	
	protected int module;
	protected Madi2SrcFrameTypeCmb frameTypeCmb1, frameTypeCmb2;
	protected Madi2SrcLegacyFrameTypeCmb legacyFrameTypeCmb1, legacyFrameTypeCmb2;
	
	public Madi2SrcFrameBox(VirtualDeviceFX virtualDeviceFX, int module) {
		super(5.0);
		
		this.module = module;
		setup(virtualDeviceFX);
	}

	public void setup(VirtualDeviceFX virtualDeviceFX) {
		initControls(virtualDeviceFX);
		setAlignment(Pos.CENTER);
		ProdigyMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade1 = moduleFacade.getSlotFacade(0);
		ProdigyMadi2SlotFacade slotFacade2 = moduleFacade.getSlotFacade(1);
		ReadOnlyBooleanProperty slot1Legacy = slotFacade1.legacyProperty();
		ReadOnlyBooleanProperty slot2Legacy = slotFacade2.legacyProperty();
		// setAll replaces any existing children, in the order slot 1 normal, slot 1 legacy, slot 2
		// normal, slot 2 legacy.
		getChildren().setAll(frameTypeCmb1, legacyFrameTypeCmb1, frameTypeCmb2, legacyFrameTypeCmb2);
		
		frameTypeCmb1.visibleProperty().bind(slot1Legacy.not());
		// Binding managed as well as visible means a hidden box takes no layout space, so each
		// slot shows exactly one of its two boxes.
		frameTypeCmb1.managedProperty().bind(slot1Legacy.not());
		legacyFrameTypeCmb1.visibleProperty().bind(slot1Legacy);
		legacyFrameTypeCmb1.managedProperty().bind(slot1Legacy);

		frameTypeCmb2.visibleProperty().bind(slot2Legacy.not());
		frameTypeCmb2.managedProperty().bind(slot2Legacy.not());
		legacyFrameTypeCmb2.visibleProperty().bind(slot2Legacy);
		legacyFrameTypeCmb2.managedProperty().bind(slot2Legacy);
	}
	
	protected abstract void initControls(VirtualDeviceFX virtualDeviceFX);
	
	protected abstract ProdigyMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
