/*
 * Dims a delay control with a semi-transparent black layer while no delay is set, or while the
 * group channel matching the delay's number has no delays assigned. The link methods bind a count
 * to the size of that group's delay list, and updateStatus reads the count to choose visibility.
 * relinkToProperties swaps in another delay facade and either rebinds the count or resets it.
 */
package pro.alvetro.directout.gui.ace.dsp.disable;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupContent;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroupDelayDisablePane extends DefaultStackPane implements RebindableControl<AceDelayFacade> {

	private static final String PARAMETER_FACADE = "facade";

	/**
	 * Read from the constructor parameters in linkToProperties and replaced by relinkToProperties;
	 * null keeps the overlay shown.
	 */
	protected AceDelayFacade delayFacade;

	@DefaultListenable
	protected IntegerProperty groupAssignment;

	public AceGroupDelayDisablePane(VirtualDeviceFX virtualDeviceFX, AceDelayFacade delayFacade) {
		super(virtualDeviceFX,
				new DefaultControlParameter(PARAMETER_FACADE, delayFacade)
		);
	}

	public AceGroupDelayDisablePane(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setStyle("-fx-background-color: black");
		// A 40% opaque black layer greys out the control beneath rather than hiding it, and
		// pickOnBounds false makes picking follow the node's shape instead of its rectangle.
		setOpacity(0.4);
		setPickOnBounds(false);
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		// Starts at 1 so the count reads as assigned until a binding says otherwise.
		groupAssignment = new SimpleIntegerProperty(1);

		delayFacade = (AceDelayFacade) getParameters().get(PARAMETER_FACADE);
		if (delayFacade != null) {
			AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			AceDspFacade dspFacade = theFacade.getDspFacade();
			List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

			int number = delayFacade.getNumber();
			// The delay's number indexes the group channel list directly, so it must be below that
			// list's size.
			AceGroupChannelFX myChannel = groupChannels.get(number);

			AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
			AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
			ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
			// Tracks the list size live, so adding or removing a delay from the group updates
			// groupAssignment.
			IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);

			groupAssignment.bind(subscribed);
		}
	}

	public void updateStatus() {
		if (delayFacade == null) {
			setVisible(true);
		} else {
			int i = groupAssignment.get();
			// The overlay shows only for an empty group; for example, two delays give 2 and hide
			// it.
			boolean visible = i == 0;
			setVisible(visible);
		}
	}

	@Override
	public void relinkToProperties(AceDelayFacade delayFacade) {
		this.delayFacade = delayFacade;
		// Unbind first, because calling set() on a still-bound property would throw.
		groupAssignment.unbind();
		if (delayFacade != null) {
			VirtualDeviceFX virtualDeviceFX = delayFacade.getVirtualDeviceFX();
			AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
			AceDspFacade dspFacade = theFacade.getDspFacade();
			List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();

			int number = delayFacade.getNumber();
			AceGroupChannelFX myChannel = groupChannels.get(number);

			AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
			AceGroupContent groupContent = groupsAssignmentFacade.getGroupContent(myChannel);
			ObservableList<AceDelayFacade> delaysUnmodifiable = groupContent.getDelaysUnmodifiable();
			IntegerBinding subscribed = Bindings.size(delaysUnmodifiable);

			groupAssignment.bind(subscribed);
		} else {
			// Back to the default of 1; updateStatus still shows the overlay here because the
			// facade is null.
			groupAssignment.set(1);
		}
	}
}
