/*
 * Mode chooser. Each of the two mode buttons replaces the chooser with an IP device panel for that
 * mode, then blocks in a nested event loop keyed on that panel. On return it reads
 * "addedToProject" from the shared properties map. A true value ends this panel's own nested loop;
 * otherwise the chooser is shown again for another attempt. Cancel ends the same loop.
 * `exitNestedEventLoop` expects a loop entered with this panel as its key.
 */
package pro.alvetro.directout.gui.ace.panel;

import com.sun.javafx.tk.Toolkit;

import java.util.Map;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Window;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceEmbeddedDeviceAssignmentPanel extends RefsStackPane {

	private final VBox root = new VBox(15);
	/**
	 * Host for the IP device panel. It stays hidden and unmanaged while the chooser is shown, so
	 * it takes no layout space.
	 */
	private final StackPane dumpPane;

	public AceEmbeddedDeviceAssignmentPanel(Map<String, Object> properties) {
		root.setAlignment(Pos.CENTER);
		Label label = new Label("Select ACE mode");
		label.setFont(FontManager.getFont("Arial Bold", 14D));
		root.getChildren().add(label);

		HBox hBox = new HBox(7.5);
		hBox.setAlignment(Pos.CENTER);

		Button button = new Button("PA TUNING\nMODE");
		button.setTextAlignment(TextAlignment.CENTER);
		button.setFont(FontManager.getFont("Arial", 14D));
		button.setOnAction(event -> proceed(properties, AceData.Mode.PA_TUNING));
		GUIHelper.setPrefSize(button, 150, 100);
		hBox.getChildren().add(button);

		// This spacer grows to push the two mode buttons to opposite ends of the row.
		Region spacing = new Region();
		HBox.setHgrow(spacing, Priority.ALWAYS);
		hBox.getChildren().add(spacing);

		button = new Button("PLAYBACK\nMODE");
		button.setTextAlignment(TextAlignment.CENTER);
		button.setFont(FontManager.getFont("Arial", 14D));
		button.setOnAction(event -> proceed(properties, AceData.Mode.PLAYBACK));
		GUIHelper.setPrefSize(button, 150, 100);
		hBox.getChildren().add(button);

		root.getChildren().add(hBox);

		button = new Button("Cancel");
		GUIHelper.setPrefSize(button, 100, 28);
		StackPane.setAlignment(button, Pos.CENTER_RIGHT);
		button.setOnAction(event -> close());
		root.getChildren().add(new StackPane(button));

		setPadding(new Insets(10));

		dumpPane = new StackPane();
		dumpPane.setVisible(false);
		dumpPane.setManaged(false);

		// Both layers are stacked, and visibility decides which one shows.
		getChildren().setAll(root, dumpPane);
	}

	private void proceed(Map<String, Object> properties, AceData.Mode mode) {
		AceEmbeddedIPDevicePanel ipDevicePanel = new AceEmbeddedIPDevicePanel(properties, mode);
		// `setAll` replaces any IP panel left over from an earlier attempt.
		dumpPane.getChildren().setAll(ipDevicePanel);
		root.setVisible(false);
		dumpPane.setVisible(true);
		dumpPane.setManaged(true);
		// The window can be null if this node is not yet in a scene. It is resized around
		// whichever layer is now showing.
		Window window = UndecoratedStage.getWindowFromNode(this);
		if (window != null) {
			window.sizeToScene();
			window.centerOnScreen();
		}
		// Blocks until the IP device panel leaves its nested event loop.
		Toolkit.getToolkit().enterNestedEventLoop(ipDevicePanel);
		// A missing key or a false value counts as failure. A present but null value would throw
		// on unboxing.
		boolean successful = properties.containsKey("addedToProject") && ((Boolean)properties.get("addedToProject"));
		if (successful) {
			close();
		} else {
			// The chooser is restored so another mode can be tried.
			root.setVisible(true);
			dumpPane.setVisible(false);
			dumpPane.setManaged(false);
			if (window != null) {
				window.sizeToScene();
				window.centerOnScreen();
			}
		}
	}

	private void close() {
		// Posted to the FX thread, where nested event loops are entered and exited.
		ThreadHelper.moveToFXThread(() -> {
			Toolkit.getToolkit().exitNestedEventLoop(this, null);
		});
	}

}
