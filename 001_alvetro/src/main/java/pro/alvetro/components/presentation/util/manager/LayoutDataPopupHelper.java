/*
 * Shows a modal confirmation dialog that asks for a layout name and, optionally, a Global View
 * recall policy, and returns the choices in a Holder. An on/off LED turns the policy on. The combo
 * box lists every policy except DEFAULT. While the LED is off, a styled overlay covers the combo
 * row and the result falls back to DEFAULT. The method blocks in showAndWait.
 */
package pro.alvetro.components.presentation.util.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Control;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.LayoutFX;

public class LayoutDataPopupHelper {

	/**
	 * Result object; it is built only after OK is pressed, and it holds the trimmed name.
	 */
	public static class Holder {
		public String layoutName;
		public LayoutFX.GVRecallPolicy gvRecallPolicy;
	}

	public static Holder getLayoutData(String defaultName) {
		MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(15);
		grid.setMaxWidth(Double.MAX_VALUE);
		grid.setAlignment(Pos.CENTER_LEFT);

		Label nameLabel = new Label(componentsBundle.getString("layout_name") + ":");
		nameLabel.setPrefWidth(Control.USE_COMPUTED_SIZE);
		TextField nameField = new TextField(defaultName);
		GridPane.setHgrow(nameField, Priority.ALWAYS);
		GridPane.setFillWidth(nameField, true);
		grid.add(nameLabel, 0, 0);
		grid.add(nameField, 1, 0);

		Label ledLabel = new Label("Add recall policy for\nthe Global View");

		OnOffLed policyLed = new OnOffLed();

		grid.add(ledLabel, 0, 1);
		grid.add(policyLed, 1, 1);

		Label policyLabel = new Label("GlobalView Recall Policy:");
		policyLabel.setPrefWidth(Control.USE_COMPUTED_SIZE);
		ComboBox<LayoutFX.GVRecallPolicy> policyCmb = new ComboBox<>();
		policyCmb.setMaxWidth(Double.MAX_VALUE);
		// The combo box takes part in keyboard focus traversal only while the policy LED is on.
		policyCmb.focusTraversableProperty().bind(policyLed.selectedProperty());
		GridPane.setHgrow(policyCmb, Priority.ALWAYS);
		GridPane.setFillWidth(policyCmb, true);
		LayoutFX.GVRecallPolicy[] allValues = LayoutFX.GVRecallPolicy.values();
		ArrayList<LayoutFX.GVRecallPolicy> tmp = new ArrayList<>(Arrays.asList(allValues));
		// DEFAULT is left out of the choices because the result uses it when the LED is off.
		tmp.remove(LayoutFX.GVRecallPolicy.DEFAULT);
		policyCmb.setItems(FXCollections.observableList(tmp));
		policyCmb.getSelectionModel().select(LayoutFX.GVRecallPolicy.DEFAULT);
		// The converter only renders descriptions. fromString returning null is harmless because a
		// ComboBox is not editable by default.
		policyCmb.setConverter(new StringConverter<>() {
			@Override
			public String toString(LayoutFX.GVRecallPolicy gvRecallPolicy) {
				return gvRecallPolicy.getDescription();
			}

			@Override
			public LayoutFX.GVRecallPolicy fromString(String s) {
				return null;
			}
		});

		grid.add(policyLabel, 0, 2);
		grid.add(policyCmb, 1, 2);

		StackPane disablePane = new StackPane();
		// The overlay spans both columns of row 2 and gets the transparent-background style only
		// while the LED is off. With pick-on-bounds off, clicks still reach the controls
		// underneath wherever the pane paints nothing.
		disablePane.styleProperty().bind(Bindings.when(policyLed.selectedProperty().not())
												 .then("-fx-background-color: -fx-transparent-background;")
												 .otherwise(""));
		disablePane.setPickOnBounds(false);
		grid.add(disablePane, 0, 2, 2, 1);

		policyCmb.getSelectionModel().select(LayoutFX.GVRecallPolicy.ON_BOTTOM);

		Alert alert = GUICommandInvoker.buildAlert(null, componentsBundle.getString("insert_layout_name"),
												   componentsBundle.getString("confirm"), grid,
												   Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CANCEL);

		// The listener is added before showAndWait, so it stays active for the whole dialog.
		policyLed.selectedProperty().addListener((InvalidationListener)observable -> grid.requestFocus());
		Optional<ButtonType> optional = alert.showAndWait();
		// Closing the dialog without a button gives an empty result. That case and any button
		// other than OK both return null.
		if (optional.isEmpty()) {
			return null;
		}

		ButtonType buttonType = optional.get();
		if (!Objects.equals(buttonType, ButtonType.OK)) {
			return null;
		}

		Holder res = new Holder();
		res.layoutName = nameField.getText().trim();
		if (policyLed.isSelected()) {
			res.gvRecallPolicy = policyCmb.getSelectionModel().getSelectedItem();
		} else {
			res.gvRecallPolicy = LayoutFX.GVRecallPolicy.DEFAULT;
		}

		return res;
	}

}
