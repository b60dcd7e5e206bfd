/*
 * Shows a `MultiSelectionField`'s item list in a caller-supplied `TableView`, with add, remove and
 * edit glyphs underneath. The table displays the field's own item list, so each action changes
 * `field.getItems()` and the table follows. Add and edit open a window-modal dialog whose form
 * comes from the `TableViewAddElementPane`. Confirm validates the form, then appends the new
 * element or replaces the edited one in place. Remove deletes every selected row.
 */
package pro.alvetro.components.presentation.settings;

import com.dlsc.formsfx.model.structure.MultiSelectionField;

import java.util.ArrayList;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.Separator;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.StageStyle;

import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFont;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;

public class TableViewSimpleControl<T> extends SimpleControl<MultiSelectionField<T>, StackPane> {

	private static final double PADDING = 5;
	private static final double GLYPH_SIZE = 25;
	private static final Color GLYPH_COLOR = ColorManager.gray;
	private static final Color GLYPH_HOVER_COLOR = ColorManager.lightGray;

	private final TableView<T> tableView;
	private final TableViewAddElementPane<T> addElementPane;

	public TableViewSimpleControl(TableView<T> tableView, TableViewAddElementPane<T> addElementPane) {
		this.tableView = tableView;
		this.addElementPane = addElementPane;
		// Multiple selection lets Remove delete several rows at once; Edit is still enabled only
		// when exactly one row is selected.
		tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
	}

	@Override
	public void initializeParts() {
		super.initializeParts();

		GlyphFont fontAwesome = GlyphFontRegistry.font("FontAwesome");

		node = new StackPane();

		fieldLabel = new Label(field.getLabel());

		Glyph add = fontAwesome.create(FontAwesome.Glyph.PLUS_SQUARE_ALT).color(GLYPH_COLOR).size(GLYPH_SIZE);
		Glyph remove = fontAwesome.create(FontAwesome.Glyph.MINUS_SQUARE_ALT).color(GLYPH_COLOR).size(GLYPH_SIZE);
		Glyph edit = fontAwesome.create(FontAwesome.Glyph.EDIT).color(GLYPH_COLOR).size(GLYPH_SIZE);
		HBox buttonsBox = new HBox(PADDING, add, remove, edit);
		buttonsBox.setPadding(new Insets(0, PADDING, 0, PADDING));
		buttonsBox.setStyle("-fx-border-width: 0 1 1 1; -fx-border-color: " + ColorManager.toCSSString(ColorManager.darkerGray) + ";");
		GUIHelper.setPrefWidth(buttonsBox, 10);
		// Binding to the table's width makes the glyph strip exactly as wide as the table above
		// it.
		buttonsBox.prefWidthProperty().bind(tableView.widthProperty());

		VBox vBox = new VBox(tableView, buttonsBox);
		vBox.setAlignment(Pos.CENTER);

		node.getChildren().setAll(vBox);

		setHoverListener(add);
		setHoverListener(remove);
		setHoverListener(edit);

		// Remove is disabled when nothing is selected; Edit is disabled unless exactly one row is
		// selected. For example, with 2 rows selected, Remove is enabled and Edit is disabled.
		IntegerBinding selectionSize = Bindings.size(tableView.getSelectionModel().getSelectedItems());
		remove.disableProperty().bind(selectionSize.isEqualTo(0));
		edit.disableProperty().bind(selectionSize.isNotEqualTo(1));

		add.setOnMouseClicked(event -> {
			if (isAction(event)) {
				showElementStage(null);
			}
		});
		remove.setOnMouseClicked(event -> {
			if (isAction(event)) {
				// The selection is copied first, because removing items changes the selected-items
				// list while `removeAll` would still be reading it.
				ArrayList<T> toBeRemoved = new ArrayList<>(tableView.getSelectionModel().getSelectedItems());
				field.getItems().removeAll(toBeRemoved);
			}
		});
		edit.setOnMouseClicked(event -> {
			if (isAction(event)) {
				T toBeEdited = tableView.getSelectionModel().getSelectedItem();
				showElementStage(toBeEdited);
			}
		});
	}

	private void setHoverListener(Glyph glyph) {
		glyph.hoverProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue) {
				glyph.color(GLYPH_HOVER_COLOR);
			} else {
				glyph.color(GLYPH_COLOR);
			}
		});
	}

	private boolean isAction(MouseEvent event) {
		// Accepts only single primary clicks: a double-click acts once, on its first click (count
		// 1), and its second click (count 2) is ignored.
		return event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1;
	}

	/**
	 * A null element means add mode, which changes the title and makes Confirm append instead of
	 * replace.
	 */
	private void showElementStage(T element) {
		AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
		// The owner is taken from the control's current window, so the control must be in a shown
		// scene when a glyph is clicked.
		stage.initOwner(node.getScene().getWindow());
		stage.initModality(Modality.WINDOW_MODAL);
		stage.setTitle(element == null ? "Add Element" : "Edit Element");
		stage.setResizable(false);
		StackPane main = new StackPane(addElementPane.build(element));
		main.setPadding(new Insets(PADDING));
		Button confirm = new Button("Confirm");
		Button cancel = new Button("Cancel");
		HBox buttonsBox = new HBox(10, confirm, cancel);
		buttonsBox.setPadding(new Insets(PADDING));
		buttonsBox.setAlignment(Pos.CENTER_RIGHT);
		StackPane root = new StackPane(new VBox(main, new Separator(Orientation.HORIZONTAL), buttonsBox));
		root.setPadding(new Insets(PADDING));
		stage.setScene(new Scene(root));

		confirm.setDefaultButton(true);
		confirm.setOnAction(event -> {
			if (addElementPane.validate()) {
				// `getElement` receives the original element, or null in add mode, and returns the
				// element to store.
				T newElement = addElementPane.getElement(element);
				if (element == null) {
					field.getItems().add(newElement);
				} else {
					// `indexOf` finds the first item equal to the original, and the new element
					// replaces it there. `refresh` redraws the rows so the edited values show.
					int idx = field.getItems().indexOf(element);
					field.getItems().set(idx, newElement);
					tableView.refresh();
				}
				// The dialog closes only after validation passes; otherwise it stays open with the
				// form's highlights.
				stage.hide();
			}
		});
		cancel.setCancelButton(true);
		cancel.setOnAction(event -> stage.hide());

		stage.show();
	}

	@Override
	public void layoutParts() {
		// Fixed preferred height of 200 for the table and glyph strip together.
		node.setPrefHeight(200);
	}

	@Override
	public void setupValueChangedListeners() {
		super.setupValueChangedListeners();

		// The table shows the field's list itself. The listener switches to a new list whenever
		// the field's items property is replaced, and the direct call sets the starting list,
		// since a listener fires only on later changes.
		ChangeListener<ObservableList<T>> itemsListener = (observable, oldValue, newValue) -> tableView.setItems(newValue);
		field.itemsProperty().addListener(itemsListener);
		itemsListener.changed(null, null, field.getItems());

		// The tooltip state is re-checked when the errors or tooltip change, and when focus
		// changes.
		field.errorMessagesProperty().addListener((observable, oldValue, newValue) -> toggleTooltip(node));
		field.tooltipProperty().addListener((observable, oldValue, newValue) -> toggleTooltip(node));
		node.focusedProperty().addListener((observable, oldValue, newValue) -> toggleTooltip(node));
	}
}
