/*
 * Label showing the name of one automix group. linkToProperties looks the group up by the
 * "ordinal" control parameter in the groups facade list, takes its label property and wraps the
 * label domain element. relinkToProperties can switch to another group's facade. updateStatus
 * copies the current name into the label text, or shows " - " while no group is bound.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.automix.label;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupNameLabel extends DefaultLabel implements RebindableControl<AutomixGroupFacade> {

	/**
	 * Key for the group index in the control parameters; only the two-argument constructor sets
	 * it.
	 */
	private static final String PARAMETER_ORDINAL = "ordinal";
	private AutomixGroupFacade groupFacade;
	@DefaultListenable private ReadOnlyStringProperty label;

	/**
	 * With no ordinal, the label stays unbound and shows " - " until relinkToProperties supplies a
	 * facade.
	 */
	public AutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public AutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Parent setup runs first, so the font and overrun settings below replace anything it sets
		// for those.
		super.setup(virtualDeviceFX);
		setFont(FontManager.getFont("Arial Bold", 15));
		// Long names keep their start and end, with the middle replaced by an ellipsis.
		setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		Integer groupOrdinal = (Integer) getParameters().get(AutomixGroupNameLabel.PARAMETER_ORDINAL);
		if (groupOrdinal != null) {
			AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
			ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
			// Throws IndexOutOfBoundsException if the ordinal is outside the group list.
			groupFacade = groupList.get(groupOrdinal);
			label = groupFacade.labelProperty();

			// Calls the parent wrap directly, skipping the unwrap in this class's wrap override.
			super.wrap(virtualDeviceFX, groupFacade.getLabelComponentDomainElementFX());
		}
	}

	@Override
	public void updateStatus() {
		if (groupFacade == null) {
			setText(" - ");
			return;
		}
		final String text = label.get();
		setText(text);
	}

	@Override
	public void relinkToProperties(AutomixGroupFacade facade) {
		// Switches to another group without wrapping; facade must be non-null because
		// labelProperty is called on it.
		this.groupFacade = facade;
		label = facade.labelProperty();
	}

	@Override
	public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
		// Removes this label from SnapshotComponentWrapper before the parent wraps the new
		// components.
		SnapshotComponentWrapper.unwrap(this);
		super.wrap(deviceFX, components);
	}
}
