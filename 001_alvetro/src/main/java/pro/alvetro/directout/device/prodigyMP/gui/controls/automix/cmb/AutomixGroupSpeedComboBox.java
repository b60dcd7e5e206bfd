/*
 * Combo box for choosing the speed of one automix group. setup lists every AutomixGroupSpeed with
 * a one-based display text and installs an action that writes the selection to the group facade.
 * linkToProperties finds the group by the "ordinal" parameter in the groups facade list and wraps
 * its speed domain element. relinkToProperties can later point the box at another group facade.
 * updateStatus disables the box while no group is bound and otherwise selects the group's current
 * speed.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.cmb;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupSpeed;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupSpeedComboBox extends DefaultComboBox<AutomixGroupSpeed> implements RebindableControl<AutomixGroupFacade> {

	/**
	 * Key for the group index in the control parameters; only the two-argument constructor sets
	 * it.
	 */
	private static final String PARAMETER_ORDINAL = "ordinal";
	private AutomixGroupFacade groupFacade;
	@DefaultListenable
	private ReadOnlyObjectProperty<AutomixGroupSpeed> speed;

	/**
	 * Without an ordinal, linkToProperties binds nothing and the box stays disabled until
	 * relinkToProperties supplies a facade.
	 */
	public AutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public AutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.setPrefSize(this, ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS, ProdigyMPAutomixGroupPanel.HEIGHT_CONTROLS);
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
		setItems(FXCollections.observableArrayList(AutomixGroupSpeed.values()));
		setConverter(new StringConverter<AutomixGroupSpeed>() {
			@Override
			public String toString(AutomixGroupSpeed speed) {
				// A null speed, such as when nothing is selected, renders as an empty string.
				if (speed == null) return "";
				int code = speed.getCode();
				String description = speed.getDescription();
				// Codes are shown one-based: code 0 with an empty description shows "1", and code
				// 2 with description d shows "3 - d".
				if (description.isEmpty())
					return "" + (code + 1);
				return (code + 1) + " - " + description;
			}

			@Override
			public AutomixGroupSpeed fromString(String string) { return null; }
		});
		setOnAction(event-> {
			// No write happens before a group is bound. Once one is bound, a selection made by
			// updateStatus also changes the value and runs this handler with that speed.
			if (groupFacade == null) return;
			final SingleSelectionModel<AutomixGroupSpeed> selectionModel = getSelectionModel();
			final AutomixGroupSpeed speed = selectionModel.getSelectedItem();
			groupFacade.setSpeed(speed);
		});
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// A missing parameter gives null, and binding is skipped.
		Integer groupOrdinal = (Integer) getParameters().get(AutomixGroupSpeedComboBox.PARAMETER_ORDINAL);
		if (groupOrdinal != null) {
			AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
			ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
			// ObservableList.get throws IndexOutOfBoundsException if the ordinal is outside the
			// group list.
			groupFacade = groupList.get(groupOrdinal);
			speed = groupFacade.speedProperty();

			// Calls the parent wrap directly, skipping the unwrap in this class's wrap override.
			super.wrap(virtualDeviceFX, groupFacade.getSpeedComponentDomainElementFX());
		}
	}

	@Override
	public void updateStatus() {
		if (groupFacade == null) {
			setDisable(true);
			return;
		}
		setDisable(false);
		AutomixGroupSpeed releaseTime = speed.get();
		getSelectionModel().select(releaseTime);
	}

	@Override
	public void relinkToProperties(AutomixGroupFacade facade) {
		this.groupFacade = facade;
		speed = facade.speedProperty();
	}

	@Override
	public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
		// Removes this control from SnapshotComponentWrapper before the parent wraps the new
		// components.
		SnapshotComponentWrapper.unwrap(this);
		super.wrap(deviceFX, components);
	}
}
