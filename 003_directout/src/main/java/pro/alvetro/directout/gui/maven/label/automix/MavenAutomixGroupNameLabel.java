/*
 * Shows the name of one automix group, either found by ordinal in the device's automix group list
 * or handed in directly as a group facade. linkToProperties resolves the group through the Maven,
 * DSP and automix-groups facades and wraps the control around the group's label component.
 * relinkToProperties can swap in another group without rewrapping. updateStatus shows the group's
 * label, or " - " while no group is set.
 */
package pro.alvetro.directout.gui.maven.label.automix;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenAutomixGroupNameLabel extends DefaultLabel implements RebindableControl<AutomixGroupFacade>{

	/**
	 * Parameter key under which the second constructor stores the group's index into the automix
	 * group list.
	 */
	private static final String PARAMETER_ORDINAL = "ordinal";

	private AutomixGroupFacade groupFacade;

	@DefaultListenable
	private ReadOnlyStringProperty label;

	public MavenAutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	public MavenAutomixGroupNameLabel(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
		super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal));
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
		setFont(FontManager.getFont("Arial Bold", 15));
		setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
	}

	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

		// The ordinal exists only when the two-argument constructor was used; otherwise
		// groupFacade stays null until relinkToProperties.
		Integer groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
		if(groupOrdinal!= null) {
			MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
			MavenDspFacade dspFacade = theFacade.getDspFacade();
			AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
			ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
			// The ordinal indexes the observable list directly, so it must lie between 0 and the
			// list size minus one, or get throws.
			groupFacade = groupList.get(groupOrdinal);
			label = groupFacade.labelProperty();

			// Calls the superclass wrap directly, so the unwrap step of the override below is not
			// run here.
			super.wrap(virtualDeviceFX, groupFacade.getLabelComponentDomainElementFX());
		}
	}

	@Override
	public void updateStatus() {
		// Placeholder shown while no group has been linked or relinked.
		if(groupFacade == null) {
			setText(" - ");
			return;
		}

		String text = label.get();
		setText(text);
	}

	@Override
	public void relinkToProperties(AutomixGroupFacade facade) {
		// The facade must not be null, because labelProperty is called on it directly; the
		// snapshot wrapping is left unchanged.
		groupFacade = facade;
		label = facade.labelProperty();
	}

	@Override
	public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
		// Any earlier snapshot wrapping is removed before wrapping with the new components, so the
		// label is not wrapped twice.
		SnapshotComponentWrapper.unwrap(this);
		super.wrap(deviceFX, components);
	}

}
