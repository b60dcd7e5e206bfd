/*
 * Fills the functions tab with the edit controller's 16 generic action trigger selectors, each
 * beside a read-only button that shows its action label. The outer grid holds one inner GridPane
 * per action, eight per column group.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.IOException;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.gui.objects.selector.DefaultTriggerSelector;
import pro.alvetro.components.trigger.gui.objects.selector.RemoteGenericActionTriggerSelector;
import pro.alvetro.components.trigger.gui.readonly.ReadOnlyControllerTriggerButton;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerTriggersFunctionsPanel extends RemoteControllerTriggersSecondaryPanel {

	@FXML
	private GridPane grid;

	public RemoteControllerTriggersFunctionsPanel() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerTriggersFunctionsPanel.fxml"));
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
		// Runs on the JavaFX thread; RemoteControllerTriggersPanel calls it again whenever the
		// edit controller changes.
		ThreadHelper.moveToFXThread(() -> {
			RemoteControllerFacade remoteControllerFacade = RemoteControllers.getInstance().getEditController();
			List<? extends DefaultTriggerSelector> actionSelectors = remoteControllerFacade.getTriggerSelectors(RemoteGenericActionTriggerSelector.class);
			// Actions 0 to 7 go to outer column 0 and actions 8 to 15 to column 2, row i % 8; for
			// example, i = 11 lands at column 2, row 3. The selector list needs at least 16
			// entries.
			for (int i = 0; i < 16; i++) {
				DefaultTriggerSelector selector = actionSelectors.get(i);
				ReadOnlyControllerTriggerButton btn = new ReadOnlyControllerTriggerButton(i, ReadOnlyTriggerData.ReadOnlyTriggerType.ACTION_LABEL);
				Node node = GridPaneUtilities.getNode(grid, i < 8 ? 0 : 2, i % 8);
				// An empty cell is skipped; a non-null cell must be a GridPane or the cast throws,
				// and inside it the selector goes to column 1, row 1 and the label button to row
				// 2.
				if (node != null) {
					GridPaneUtilities.replaceNode((GridPane) node, selector, 1, 1);
					GridPaneUtilities.replaceNode((GridPane) node, btn, 1, 2);
				}
			}
		});
	}

}
