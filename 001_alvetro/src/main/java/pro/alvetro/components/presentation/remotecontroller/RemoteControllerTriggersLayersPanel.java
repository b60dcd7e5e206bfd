/*
 * Fills the layers tab with the edit controller's 12 layer trigger selectors, each beside a
 * read-only button that shows its layer label. The outer grid holds one inner GridPane per layer,
 * six per column group.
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
import pro.alvetro.components.trigger.gui.objects.selector.RemoteLayerActionTriggerSelector;
import pro.alvetro.components.trigger.gui.readonly.ReadOnlyControllerTriggerButton;
import pro.alvetro.domain.utils.ThreadHelper;

public class RemoteControllerTriggersLayersPanel extends RemoteControllerTriggersSecondaryPanel {

	@FXML
	private GridPane grid;

	public RemoteControllerTriggersLayersPanel() {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/RemoteControllerTriggersLayersPanel.fxml"));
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
			List<? extends DefaultTriggerSelector> layerSelectors = remoteControllerFacade.getTriggerSelectors(RemoteLayerActionTriggerSelector.class);
			// Layers 0 to 5 go to outer column 0 and layers 6 to 11 to column 2, row i % 6; for
			// example, i = 7 lands at column 2, row 1. The selector list needs at least 12
			// entries.
			for (int i = 0; i < 12; i++) {
				DefaultTriggerSelector selector = layerSelectors.get(i);
				ReadOnlyControllerTriggerButton btn = new ReadOnlyControllerTriggerButton(i, ReadOnlyTriggerData.ReadOnlyTriggerType.LAYER_LABEL);
				Node node = GridPaneUtilities.getNode(grid, i < 6 ? 0 : 2, i % 6);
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
