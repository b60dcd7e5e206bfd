/*
 * Combo box for the channel mode of one slot on a module, picked by module and slot numbers. setup
 * fills the list with every ChannelCount description except NOT_STANDARD. linkToProperties gets
 * the slot facade through the module facade that the subclass supplies, keeps its channel-mode
 * property and sends each user choice back through setChMode. updateStatus selects the description
 * of the current mode, so it needs linkToProperties to have run first.
 */
package pro.alvetro.directout.gui.prodigy.formats.output.madi2src;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ProdigyMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade.ChannelCount;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class Madi2SrcOUTChannelCountCmb extends DefaultComboBox<String> {

	@DefaultListenable
	private ReadOnlyObjectProperty<ProdigyMadi2SlotFacade.ChannelCount> madi2SrcOUTChannelCount;

	public Madi2SrcOUTChannelCountCmb(VirtualDeviceFX virtualDeviceFX, int module, int slot) {
		super(virtualDeviceFX, new DefaultControlParameter<>("module", module), new DefaultControlParameter<>("slot", slot));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		this.setPrefSize(100, 25);
		// The filtered view drops the NOT_STANDARD description, so the user can never pick that
		// mode.
		setItems(FXCollections.observableArrayList(ChannelCount.descriptions()).filtered (s -> ! s.equals(ChannelCount.NOT_STANDARD.getDescription())));
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		int module = (int) getParameters().get("module");
		int slot = (int) getParameters().get("slot");

		ProdigyMadi2ModuleFacade moduleFacade = this.getMadi2SrcModuleFacade(virtualDeviceFX, module);
		ProdigyMadi2SlotFacade slotFacade = moduleFacade.getSlotFacade(slot);


		madi2SrcOUTChannelCount = slotFacade.chModeProperty();

		// The selected string is mapped back to its ChannelCount, which works because the items
		// are exactly ChannelCount descriptions.
		setOnAction (event -> slotFacade.setChMode(ChannelCount.getFromDescription(getSelectionModel().getSelectedItem())));

		wrap(virtualDeviceFX, (ComponentDomainElementFX) slotFacade.getChModeComponentDomainElementFX());
	}

	@Override
	public void updateStatus() {

		// madi2SrcOUTChannelCount is only assigned in linkToProperties, so this throws if it is
		// called before linking.
		String description = madi2SrcOUTChannelCount.getValue().getDescription();
		getSelectionModel().select(description);
	}

	/**
	 * Subclasses decide which module facade a module number resolves to.
	 */
	protected abstract ProdigyMadi2ModuleFacade getMadi2SrcModuleFacade (VirtualDeviceFX virtualDeviceFX, int module);
}
