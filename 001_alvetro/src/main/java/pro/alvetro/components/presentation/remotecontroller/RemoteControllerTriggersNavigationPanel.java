/*
 * Places the edit controller's three navigation trigger selectors, left, right and return, in
 * column 1 of grid rows 0, 1 and 2, and places them again each time initSelectors runs.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.command.RemoteNavigationAction;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteNavigationTriggerSelector;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerTriggersNavigationPanel extends RemoteControllerTriggersSecondaryPanel {

	@FXML
	private GridPane grid;

	/**
	 * Loading the FXML with this object as root and controller injects grid and then calls
	 * initialize; an IOException is only logged.
	 */
	public RemoteControllerTriggersNavigationPanel() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerTriggersNavigationPanel.fxml"));
		fxmlLoader.setController(this);
		fxmlLoader.setRoot(this);

		try {
			fxmlLoader.load();
		} catch (IOException e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	@FXML
	private void initialize() {
		initSelectors();
	}

	@Override
	public void initSelectors() {
		// Runs on the JavaFX thread because it edits the grid.
		ThreadHelper.moveToFXThread(() -> {
			RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getEditController();
			List<? extends DefaultTriggerSelector> navSelectors = remoteControllerFacade.getTriggerSelectors(RemoteNavigationTriggerSelector.class);
			// The selector list is indexed by RemoteNavigationAction.Type codes, so it must hold
			// an entry at each of these three codes or get throws.
			GridPaneUtilities.replaceNode(grid, navSelectors.get(RemoteNavigationAction.Type.LEFT.getCode()), 1, 0);
			GridPaneUtilities.replaceNode(grid, navSelectors.get(RemoteNavigationAction.Type.RIGHT.getCode()), 1, 1);
			GridPaneUtilities.replaceNode(grid, navSelectors.get(RemoteNavigationAction.Type.RETURN.getCode()), 1, 2);
		});
	}

}
