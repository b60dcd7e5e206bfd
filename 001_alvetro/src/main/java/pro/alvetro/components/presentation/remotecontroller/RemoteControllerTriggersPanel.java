/*
 * Hosts the four trigger tabs for the remote controller being edited, under a button that realigns
 * trigger clients. Each tab class is recorded in clazzes when it is added, and a listener on the
 * edit-controller property walks that set to refill the tabs already created whenever a non-null
 * controller is chosen. The align action asks the action manager to align each OSC and MIDI
 * manager, then invalidates the read-only triggers of the edit controller's virtual channels,
 * layers and actions.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerLayer;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.remote.VirtualFaderChannelFX;
import pro.alvetro.components.remote.actions.RemoteControllerActionWrapper;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.midi.MIDIManager;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.domain.tab.TabKey;

public class RemoteControllerTriggersPanel extends RefsTabStackPane {

	/**
	 * Kept in a field because only a WeakChangeListener is registered; without this strong
	 * reference the listener could be garbage-collected and stop firing.
	 */
	private final ChangeListener<RemoteControllerFacade> changeListener;

	/**
	 * Tab classes whose panels are refilled when the edit controller changes.
	 */
	private final Set<Class<? extends RemoteControllerTriggersSecondaryPanel>> clazzes = new HashSet<>();

	public RemoteControllerTriggersPanel() {
		Button align = new Button("Align Trigger Clients");
		GUIHelper.setPrefWidth(align, 172);
		align.setOnAction((event) -> {
			align();
		});
		HBox alignBox = new HBox(8, align, new Region());
		alignBox.setAlignment(Pos.CENTER_RIGHT);
		VBox tabContainer = new VBox(alignBox, new Region());
		getChildren().setAll(tabContainer);

		// The selector must exist before addTab, which registers each tab with it.
		tabSelector = new UtilityTabSelector(tabContainer);
		addTab(RemoteControllerTabNames.Triggers.CHANNELS, RemoteControllerTriggersChannelsPanel.class);
		addTab(RemoteControllerTabNames.Triggers.FUNCTIONS, RemoteControllerTriggersFunctionsPanel.class);
		addTab(RemoteControllerTabNames.Triggers.LAYERS, RemoteControllerTriggersLayersPanel.class);
		addTab(RemoteControllerTabNames.Triggers.NAVIGATION, RemoteControllerTriggersNavigationPanel.class);
		tabSelector.selectFirstTab();

		changeListener = (observable, oldValue, newValue) -> {
			if (newValue != null) {
				for (Class<? extends RemoteControllerTriggersSecondaryPanel> clazz : clazzes) {
					RemoteControllerTriggersSecondaryPanel tab = tabSelector.getTabIfPresent(clazz);
					// A tab with no panel yet is skipped; a panel created later fills itself from
					// its own initialize.
					if (tab == null) {
						continue;
					}
					tab.initSelectors();
				}
			}
		};

		RemoteControllers remoteControllers = RemoteControllers.getInstance();
		remoteControllers.editControllerProperty().addListener(new WeakChangeListener<>(changeListener));
		// addListener reports only later changes, so one manual call handles the controller that
		// is already set.
		changeListener.changed(null, null, remoteControllers.getEditController());

	}

	private void align() {
		ObservableList<AbstractTriggerManager> managers = ManagersRepo.getInstance().getManagers();
		for (AbstractTriggerManager<?> manager : managers) {
			if (!(manager instanceof OSCManager || manager instanceof MIDIManager)) {
				continue;
			}
			ActionManager.getInstance().alignClient(manager);
		}

		RemoteControllerFacade editController = RemoteControllers.getInstance().getEditController();

		// Reads the edit controller's lists directly, so an edit controller must be set when the
		// button is pressed.
		for (VirtualFaderChannelFX virtualChannel : editController.getVirtualChannels()) {
			virtualChannel.invalidateReadOnlyTriggers();
		}
		for (RemoteControllerLayer remoteControllerLayer : editController.getLayersList()) {
			remoteControllerLayer.invalidateReadOnlyTriggers();
		}
		for (RemoteControllerActionWrapper action : editController.getActions()) {
			action.invalidateReadOnlyTriggers();
		}
	}

	private void addTab(TabKey key, Class<? extends RemoteControllerTriggersSecondaryPanel> clazz) {
		tabSelector.addTab(TabInfo.create(key, clazz));
		clazzes.add(clazz);
	}

}
