/*
 * Abstract read-only button that shows the input frame type of one slot on a MADI module and is
 * disabled while the slot has no lock. linkToProperties reads back the module and slot numbers
 * stored as constructor parameters, asks the subclass for the module facade and takes the slot's
 * frame type and sync status properties from it. Those properties hold enum values, so
 * updateStatus shows the frame type's legacy description directly. linkToProperties must run
 * first, or the fields are still null.
 */
package pro.alvetro.directout.gui.prodigy.formats.input.madi2src;

import javafx.beans.property.ReadOnlyObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcINFrameTypeBtn extends DefaultReadOnlyButton {

	@DefaultListenable
	private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.FrameType> inputFrameType;
	@DefaultListenable
	private ReadOnlyObjectProperty<ASMData.SyncStatus> madiSync;

	public Madi2SrcINFrameTypeBtn(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX,
				new DefaultControlParameter("module", module),
				new DefaultControlParameter("slot", slot));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setPrefSize(100, 25);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		int module = (Integer) getParameters().get("module");
		int slot = (Integer) getParameters().get("slot");
		BasicMadi2ModuleFacade moduleFacade = getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);
		this.inputFrameType = slotFacade.frameTypeStatusProperty();
		this.madiSync = slotFacade.syncStatusProperty();
	}

	public void updateStatus() {
		final ProdigyMadi2SlotFacade.FrameType frameType = inputFrameType.getValue();
		String description = frameType.getLegacyDescription();
		setText(description);
		ASMData.SyncStatus syncStatus = madiSync.getValue();
		// NO_LOCK disables the button; every other sync status enables it.
		switch (syncStatus) {
			case NO_LOCK:
				setDisable(true);
				break;
			default:
				setDisable(false);
		}
	}

	/**
	 * Subclasses implement this to pick the module facade for a module number.
	 */
	protected abstract BasicMadi2ModuleFacade getMadi2SrcModuleFacade(VirtualDeviceFX virtualDeviceFX, int module);
}
