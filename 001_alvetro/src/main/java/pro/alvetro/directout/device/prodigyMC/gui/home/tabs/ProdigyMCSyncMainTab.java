/*
 * Builds the sync tab of the home view: a clock priority pane and a clock info pane placed side by
 * side, both fed by the same virtual device. The tab's preferred height follows the priority
 * pane's height binding. Once the layout exists, snapshot wrappers are attached to the priority
 * pane's two regions so they react to the device's clock-related snapshot flags. The priority pane
 * must be built before initSnapshot runs, since the wrappers target its regions.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.tabs;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.clock.ProdigyMCClockInfoPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.clock.ProdigyMCClockPriorityPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class ProdigyMCSyncMainTab extends TabStackPane {

	private final VirtualDeviceFX virtualDeviceFX;

	private final ProdigyMCClockPriorityPane clockPriorityPane;


	public ProdigyMCSyncMainTab(ProdigyMCHome home) {

		// Assigned first because both panes and initSnapshot read it.
		this.virtualDeviceFX = home.getVirtualDeviceFX();

		clockPriorityPane = new ProdigyMCClockPriorityPane(virtualDeviceFX);
		ProdigyMCClockInfoPane clockInfoPane = new ProdigyMCClockInfoPane(virtualDeviceFX);

		HBox hBox = new HBox(40, clockPriorityPane, clockInfoPane);
		hBox.setAlignment(Pos.TOP_CENTER);

		getChildren().add(hBox);
		setPadding(new Insets(15));

		// Height follows the sources table (its rows and their module heights), as on the MP and MX
		prefHeightProperty().bind(clockPriorityPane.prefHeightBindingProperty().add(100.0));



		// Runs last because it reads clockPriorityPane.firstRegion and secondRegion, which exist
		// only once the pane is built.
		initSnapshot();
	}

	private void initSnapshot() {

		SnapshotScopeSetFX scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

		// Gathers the snapshottable flags of every clock-related device property: the priority
		// list, manual sync, and the auto-enable switch of each clock source. Duplicates are kept,
		// since a plain List is used.
		List<BooleanProperty> clockProps = new ArrayList<>();

		// Each named property is resolved to its origin before the scope set is queried. A new
		// clock source needs another such line, or its flag will not affect the wrapped regions.
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
			(virtualDeviceFX.getProperty("clockPriorities")).getOrigin()
		));

		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("manualSync").getOrigin()));

		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot1AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot2AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot3AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot4AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot5AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot6AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot7AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("slot8AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi1AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("madi2AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("network1AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("wck1AutoEnable").getOrigin()));
		clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("ltcAutoEnable").getOrigin()));


		// Both regions are wrapped with the same flags, but toArray runs once per call, so each
		// wrapper gets its own array instance.
		SnapshotComponentWrapper.wrap(virtualDeviceFX, clockProps.toArray(new BooleanProperty[0]), this, clockPriorityPane.firstRegion);
		SnapshotComponentWrapper.wrap(virtualDeviceFX, clockProps.toArray(new BooleanProperty[0]), this, clockPriorityPane.secondRegion);

	}
}
