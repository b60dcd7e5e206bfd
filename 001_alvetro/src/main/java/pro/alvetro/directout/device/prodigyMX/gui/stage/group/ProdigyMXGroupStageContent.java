/*
 * Builds the group-assignment window: a "GROUP ASSIGN" heading, a two-tab selector switching
 * between the panel for groups 1–16 and the one for groups 17–32, and the tab content area
 * beneath. init creates both tabs and takes the two panel instances from the selector. Each time
 * the window's building element changes, both panels are initialised with the device and that
 * element's channel list, so they agree whichever tab is showing. dispose releases the tab
 * selector.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.group;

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
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.BasicProdigyMXGroupsAssignmentPanel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.ProdigyMXGroupsAssignmentPanel16;
import pro.alvetro.directout.device.prodigyMX.gui.controls.groups.ProdigyMXGroupsAssignmentPanel32;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupBuildingElement;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXGroupStageContent
        extends PinnableStageContent<ProdigyGroupBuildingElement> {

    private UtilityTabSelector tabSelector;

    /**
     * Slot 0 holds the groups 1–16 panel and slot 1 the groups 17–32 panel; both are updated
     * together, not only the visible one.
     */
    private BasicProdigyMXGroupsAssignmentPanel[] panels;

    public ProdigyMXGroupStageContent(ProdigyGroupBuildingElement buildingElement) {
        super(buildingElement);

        ProdigyColorHelper.apply(this);
    }

    @Override
    protected void init() {
        super.init();

        final Label label = new Label("GROUP ASSIGN");
        label.setFont(FontManager.getFont(15));
        // Mouse-transparent so clicks on the heading reach the bar beneath it.
        label.setMouseTransparent(true);

        auxHBox.getChildren().addAll(label);

        // The selector shows the chosen tab's panel in this container; the empty Region is its
        // initial child.
        VBox tabContainer = new VBox(new Region());
        tabSelector = new UtilityTabSelector(tabContainer);

        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.GroupAssign.GROUPS_1_16, ProdigyMXGroupsAssignmentPanel16.class));
        tabSelector.addTab(TabInfo.create(ProdigyMXTabNames.Dsp.GroupAssign.GROUPS_17_32, ProdigyMXGroupsAssignmentPanel32.class));

        tabSelector.selectFirstTab();

        panels = new BasicProdigyMXGroupsAssignmentPanel[2];

        panels[0] = tabSelector.getTabIfPresent(ProdigyMXGroupsAssignmentPanel16.class);
        panels[1] = tabSelector.getTabIfPresent(ProdigyMXGroupsAssignmentPanel32.class);

        StackPane stackPane = new StackPane(tabSelector);
        // Fixes the tab strip's height at 40 so it does not grow with the content.
        GUIHelper.setPrefHeight(stackPane, 40);

        VBox content = new VBox(stackPane, tabContainer);
        setContent(content, ChildStageContent.ContentPos.CENTER);
    }

    @Override
    protected void onChildWindowComponentChanged(
            ProdigyGroupBuildingElement oldValue, ProdigyGroupBuildingElement newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // newValue is dereferenced here, so this expects a non-null element; both panels receive
        // its channel list.
        List<ChannelFX> channels = newValue.getChannels();

        for (BasicProdigyMXGroupsAssignmentPanel panel : panels) {
            panel.initWithDevice(virtualDeviceFX, channels);
        }
    }

    @Override
    public void dispose() {
        super.dispose();

        tabSelector.dispose();
    }
}
