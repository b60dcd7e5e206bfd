/*
 * Builds a tab whose top area holds a two-page tab selector for slot outputs and whose lower area
 * shows a grid of slot names. Each tab carries a callback that rebinds that one grid to four
 * output slot-name facades, so the grid follows the selected page. initialize must assign
 * slotNamesGrid before the tabs are added and selected, because the callbacks dereference it.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.output;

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
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.slots.ProdigyMCSlots1OutPane;
import pro.alvetro.directout.device.prodigyMC.gui.home.panes.output.slots.ProdigyMCSlots2OutPane;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.SlotNamesGrid;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCSlotsOutTab extends TabStackPane {
	private final ProdigyMCHome home;
	private final VirtualDeviceFX virtualDeviceFX;

	private SlotNamesGrid slotNamesGrid;

	public ProdigyMCSlotsOutTab(ProdigyMCHome home) {
		this.home = home;
		 // Cached because initialize and every later rebinding use the same device model.
		 this.virtualDeviceFX = home.getVirtualDeviceFX();
		initialize();
	}

	private void initialize() {
		setPadding(new Insets(0d, 0d, 0d, 0d));

		VBox outerContainer = new VBox();
		outerContainer.setAlignment(Pos.CENTER);

		StackPane buttonOutputPane = new StackPane();
		buttonOutputPane.setPadding(new Insets(10d));
		// Index 0 puts the selector pane above the slot-name area, which is added after it.
		outerContainer.getChildren().add(0, buttonOutputPane);

		/*
		 * Slot names
		 */
		slotNamesGrid = new SlotNamesGrid(virtualDeviceFX, 6d);
		VBox.setVgrow(slotNamesGrid, Priority.ALWAYS);
		StackPane innerContainer = new StackPane(slotNamesGrid);
		// Lets the slot-name area take the vertical space the selector pane leaves free.
		VBox.setVgrow(innerContainer, Priority.ALWAYS);
		outerContainer.getChildren().add(innerContainer);

		/*
		 * La tabbar
		 */
		tabSelector = new DeviceTabSelector(home, innerContainer);
		// The first page rebinds the grid to output slot facades 0 to 3.
		tabSelector.addTab(
				TabInfo
					.create(
							ProdigyTabNames.InputOutput.Slots.SLOTS_4, 
							ProdigyMCSlots1OutPane.class, 
							(tabInfo, node) -> changeSlotNamesBindings(0, 1, 2, 3)));
		// The second page rebinds the grid to output slot facades 4 to 7.
		tabSelector.addTab(
				TabInfo
					.create(
							ProdigyTabNames.InputOutput.Slots.SLOTS_8, 
							ProdigyMCSlots2OutPane.class,
							(tabInfo, node) -> changeSlotNamesBindings(4, 5, 6, 7)));
		// Makes the first page the initial one; its callback is what binds the grid to slots 0 to
		// 3.
		tabSelector.selectFirstTab();

		// The selector is placed here rather than earlier because it needed innerContainer at
		// construction.
		buttonOutputPane.getChildren().setAll(tabSelector);

		getChildren().addAll(outerContainer);
		setAlignment(Pos.CENTER);
	}

	/**
	 * Fetches the per-device slot-names facade and collects the output facade for each of the four
	 * indices, keeping their order. It then hands that array to the grid, which rebinds its cells.
	 * Example: the second tab passes 4, 5, 6, 7, so the grid gets output facades 4 to 7 in that
	 * order.
	 */
	private void changeSlotNamesBindings(int idx1, int idx2, int idx3, int idx4) {
		ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
		ProdigySlotNameFacade[] facades = {
				slotsNamesFacade.getSlotNameFacadeOut(idx1),
				slotsNamesFacade.getSlotNameFacadeOut(idx2),
				slotsNamesFacade.getSlotNameFacadeOut(idx3),
				slotsNamesFacade.getSlotNameFacadeOut(idx4) };
		slotNamesGrid.changeBindings(facades);
	}

}
