/*
 * Builds a pinnable group-assignment window. init puts a title in the aux bar, adds a two-tab
 * selector above a container for tab content, and stores both tab panels. When the window's
 * building element changes, each stored panel is re-initialised with the device and the new
 * element's channels. Because that loop reads the panels array, it relies on init having run
 * first. Disposal tears down the base content and then the selector.
 */
package pro.alvetro.directout.gui.maven.stage.group.assignment;

import java.util.List;

import javafx.scene.control.Label;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.stage.pinnable.PinnableStageContent;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.maven.group.MavenGroupsAssignmentPanel16;
import pro.alvetro.directout.gui.maven.group.MavenGroupsAssignmentPanel32;
import pro.alvetro.directout.gui.maven.group.BasicMavenGroupsAssignmentPanel;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Group-assignment window with two tabs, groups 1–16 and groups 17–32.
 */
public class MavenGroupAssignmentStageContent extends PinnableStageContent<ProdigyGroupBuildingElement> {

	// Screen components fields:
	private UtilityTabSelector tabSelector;

	private BasicMavenGroupsAssignmentPanel[] panels;


	// Constructors:
	public MavenGroupAssignmentStageContent(final ProdigyGroupBuildingElement buildingElement) {
		super(buildingElement);
		ProdigyColorHelper.apply(this);
	}

	// Methods: initialization (override if needed)

	@Override
	protected void init() {
		super.init();

		final Label label = new Label("GROUP ASSIGN");
		label.setFont(FontManager.getFont(15));
		// Mouse-transparent, so clicks on the title pass through to the bar behind it.
		label.setMouseTransparent(true);
		auxHBox.getChildren().addAll(label);

		// The selector is given this container, which starts with only an empty Region.
		final VBox tabContainer = new VBox(new Region());

		tabSelector = new UtilityTabSelector(tabContainer);
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.GroupAssign.GROUPS_1_16, MavenGroupsAssignmentPanel16.class));
		tabSelector.addTab(TabInfo.create(MavenTabNames.Dsp.GroupAssign.GROUPS_17_32, MavenGroupsAssignmentPanel32.class));
		// Selecting the first tab makes groups 1–16 the view shown when the window opens.
		tabSelector.selectFirstTab();

		// Holds one panel per tab, taken right after the tabs are added. This lets a channel
		// change reach both panels, not only the selected one.
		panels = new BasicMavenGroupsAssignmentPanel[2];

		// Panels are looked up by class, so index 0 holds groups 1–16 and index 1 holds groups
		// 17–32.
		panels[0] = tabSelector.getTabIfPresent(MavenGroupsAssignmentPanel16.class);
		panels[1] = tabSelector.getTabIfPresent(MavenGroupsAssignmentPanel32.class);

		final StackPane stackPane = new StackPane(tabSelector);
		// The selector strip gets a 40 px preferred height above the tab container.
		GUIHelper.setPrefHeight(stackPane, 40);
		final VBox content = new VBox(stackPane, tabContainer);

		setContent(content, ChildStageContent.ContentPos.CENTER);
	}

	@Override
	protected void onChildWindowComponentChanged(final ProdigyGroupBuildingElement oldValue, final ProdigyGroupBuildingElement newValue) {
		// Every panel, visible or not, receives the device and the new element's channels.
		super.onChildWindowComponentChanged(oldValue, newValue);
		// The device comes from the base content and the channels from newValue. A null newValue
		// would throw at the next line, because its channels are read directly.
		final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		final List<ChannelFX> channels = newValue.getChannels();
		for (final BasicMavenGroupsAssignmentPanel panel : panels) {
			panel.initWithDevice(virtualDeviceFX, channels);
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// The tab selector is disposed after the base content.
		tabSelector.dispose();
	}
}
