/*
 * Combo box listing the integers 0 to 15 for a global automix attack or release value; subclasses
 * supply the property shown and the handler that writes a choice back. setup fills the items,
 * linkToProperties fetches the groups facade, stores the subclass property and installs the
 * handler, and updateStatus selects the entry matching the property.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.cmb;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.SingleSelectionModel;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AutomixGlobalAttackReleaseCmb extends DefaultComboBox<Integer> {

	/**
	 * Assigned in linkToProperties and protected so subclasses can reach the groups facade.
	 */
	protected AutomixGroupsFacade groupsFacade;
	/**
	 * updateStatus reads this, so linkToProperties must run before the first status update.
	 */
	@DefaultListenable
	private ReadOnlyIntegerProperty theProperty;

	public AutomixGlobalAttackReleaseCmb(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS, 25.0);
		ObservableList<Integer> items = FXCollections.observableArrayList();
		// Each item equals its own index, which lets updateStatus select by index.
		for (int i = 0; i < 16; i++) {
			items.add(i);
		}
		setItems(items);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
		theProperty = getProperty();
		setOnAction(getAction());
	}


	@Override
	public void updateStatus() {
		int value = theProperty.get();
		SingleSelectionModel<Integer> selectionModel = getSelectionModel();
		// The int overload selects by index, so a value of 7 picks the eighth entry, the Integer
		// 7.
		selectionModel.select(value);
	}

	/**
	 * Called from linkToProperties; its value chooses the selected entry.
	 */
	protected abstract ReadOnlyIntegerProperty getProperty();

	protected abstract EventHandler<ActionEvent> getAction();
}
