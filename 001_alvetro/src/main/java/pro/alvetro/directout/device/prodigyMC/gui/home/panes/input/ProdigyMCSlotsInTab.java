/*
 * Builds the input-slots tab: a tab selector above a single shared SlotNamesGrid. Two tabs are
 * registered, each with a slot pane class and a callback that rebinds that grid to four input
 * slot-name facades. The first tab's callback uses indices 0 to 3, the second 4 to 7.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.input;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.slots.ProdigyMCSlots1InPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.input.slots.ProdigyMCSlots2InPane;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSlotsInTab extends TabStackPane {
    private final ProdigyMCHome home;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Not final because it is created in initialize. It must exist before the tab selector is
     * built, since the tab callbacks call changeSlotNamesBindings, which uses it.
     */
    private SlotNamesGrid slotNamesGrid;

    public ProdigyMCSlotsInTab(ProdigyMCHome home) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        initialize();
    }

    private void initialize() {
        setPadding(new Insets(0, 0, 0, 0));

        VBox outerContainer = new VBox();
        outerContainer.setAlignment(Pos.CENTER);

        StackPane buttonOutputPane = new StackPane();
        buttonOutputPane.setPadding(new Insets(10));
        outerContainer.getChildren().add(0, buttonOutputPane);

        slotNamesGrid = new SlotNamesGrid(virtualDeviceFX, 6);
        VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);

        // innerContainer holds the grid and is also handed to the DeviceTabSelector, and it grows
        // to fill the vertical space left under the selector.
        StackPane innerContainer = new StackPane(new Node[]{slotNamesGrid});
        VBox.setVgrow(innerContainer, Priority.ALWAYS);
        outerContainer.getChildren().add(innerContainer);

        // tabSelector is a field inherited from TabStackPane.
        tabSelector = new DeviceTabSelector(home, innerContainer);
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_4, ProdigyMCSlots1InPane.class, (tabInfo, prodigyMCSlots1InPane) -> changeSlotNamesBindings(0, 1, 2, 3)));
        tabSelector.addTab(TabInfo.create(ProdigyTabNames.InputOutput.Slots.SLOTS_8, ProdigyMCSlots2InPane.class, (tabInfo, prodigyMCSlots1InPane) -> changeSlotNamesBindings(4, 5, 6, 7)));
        // Runs after both tabs are added and after slotNamesGrid exists, so any callback it
        // triggers finds the grid ready.
        tabSelector.selectFirstTab();
        buttonOutputPane.getChildren().setAll(new Node[]{tabSelector});
        getChildren().addAll(new Node[]{outerContainer});
        setAlignment(Pos.CENTER);
    }

    /**
     * Looks up the device's slot-names facade, collects the input slot-name facades at the four
     * given indices, and passes them to the grid in that order.
     */
    private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
        var slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ProdigySlotNameFacade[] facades = {slotsNamesFacade.getSlotNameFacadeIn(idx1), slotsNamesFacade.getSlotNameFacadeIn(idx2), slotsNamesFacade.getSlotNameFacadeIn(idx3), slotsNamesFacade.getSlotNameFacadeIn(idx4)};
        slotNamesGrid.changeBindings(facades);
    }
}
