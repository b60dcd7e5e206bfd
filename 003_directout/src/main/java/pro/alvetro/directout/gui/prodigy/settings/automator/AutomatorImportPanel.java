/*
 * A JavaFX dialog panel, loaded from FXML with itself as both root and controller, lists the
 * triggers and actions the caller supplies and lets the user pick which ones to import into a
 * virtual device. Clicking a row's LED toggles that item in a selection list, and the LED's lit
 * state is bound back to that list. The import button stays disabled while both selection lists
 * are empty. Pressing it hands the device and both selections to
 * AutomatorIOHelper.importAndKeepConfiguration and then hides the window, while cancel only hides
 * it.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.StackPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.ActionEnableOnOffLed;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AutomatorImportPanel extends RefsStackPane {
	
	@FXML
	private TableView<TriggerFX> triggerTable;
	@FXML
	private TableColumn<TriggerFX, String> triggerIdCol;
	@FXML
	private TableColumn<TriggerFX, String> triggerNameCol;
	@FXML
	private TableColumn<TriggerFX, String> triggerTypeCol;
	@FXML
	private TableColumn<TriggerFX, Node> triggerDescriptionCol;
	@FXML
	private TableColumn<TriggerFX, Node> triggerImportCol;
	
	@FXML
	private TableView<ActionFX> actionTable;
	@FXML
	private TableColumn<ActionFX, Node> actionEnabledCol;
	@FXML
	private TableColumn<ActionFX, String> actionIdCol;
	@FXML
	private TableColumn<ActionFX, String> actionNameCol;
	@FXML
	private TableColumn<ActionFX, String> actionTypeCol;
	@FXML
	private TableColumn<ActionFX, String> actionDelayCol;
	@FXML
	private TableColumn<ActionFX, String> actionTriggerCol;
	@FXML
	private TableColumn<ActionFX, Node> actionDescriptionCol;
	@FXML
	private TableColumn<ActionFX, Node> actionImportCol;
	
	@FXML
	private Button importBtn;
	@FXML
	private Button cancelBtn;
	
	/**
	 * The tables display the caller's triggers and actions lists directly, so later changes to
	 * those lists appear in the tables. The two ToAdd lists start empty and hold the user's picks;
	 * toggling removes an item that is already present, so neither list gains duplicates.
	 */
	private final VirtualDeviceFX virtualDeviceFX;
	private final ObservableList<TriggerFX> triggers;
	private final ObservableList<ActionFX> actions;
	private final ObservableList<TriggerFX> triggersToAdd;
	private final ObservableList<ActionFX> actionsToAdd;

	public AutomatorImportPanel(VirtualDeviceFX virtualDeviceFX, ObservableList<TriggerFX> triggers, ObservableList<ActionFX> actions) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.triggers = triggers;
		this.actions = actions;
		
		this.triggersToAdd = FXCollections.observableArrayList();
		this.actionsToAdd = FXCollections.observableArrayList();
		
		// The layout is looked up from the class loader root. setRoot and setController must come
		// before load so the FXML's root and @FXML fields bind to this instance, and initialize
		// runs during load. If loading fails, the error is only logged and the @FXML fields stay
		// null.
		FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigy/automator/AutomatorImportPanel.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
        	LogManager.getLogger().error(e.getMessage(), e);
        }
	}
	
	@FXML
	private void initialize() {
		initTables();
		
		// The button is disabled only while both sizes are zero. For example, one trigger and zero
		// actions selected gives true AND false, which is false, so the button is enabled.
		BooleanBinding importDisabled = Bindings.and(Bindings.size(triggersToAdd).isEqualTo(0), Bindings.size(actionsToAdd).isEqualTo(0));
		importBtn.disableProperty().bind(importDisabled);
		
		importBtn.setOnAction(event -> {
			// The live selection lists are passed as they are at the moment of the click.
			AutomatorIOHelper.importAndKeepConfiguration(virtualDeviceFX, triggersToAdd, actionsToAdd);
			
			this.getStage().hide();
		});
		
		cancelBtn.setOnAction(event -> {
			this.getStage().hide();
		});
	}

	private void initTables() {
		// Triggers table
		GUIHelper.addCustomTableStyle(triggerTable);
		
		// Bindings.concat turns the id property into a string expression so it fits the String
		// column type.
		triggerIdCol.setCellValueFactory(param -> {
			TriggerFX trigger = param.getValue();
			return Bindings.concat(trigger.idProperty());
		});
		
		triggerNameCol.setCellValueFactory(param -> {
			TriggerFX trigger = param.getValue();
			return trigger.nameProperty();
		});
		
		triggerDescriptionCol.setCellValueFactory(param -> {
			TriggerFX trigger = param.getValue();
			
			// A new Text node is built for each call. Its wrap width follows the column width
			// minus 15, so a 200-pixel column wraps text at 185.
			Text descriptor = new Text();
			descriptor.setStyle("-fx-fill: -fx-high-contrast-text;");
			descriptor.textProperty().bind(trigger.descriptionProperty());
			descriptor.wrappingWidthProperty().bind(Bindings.createDoubleBinding(() -> {
				return triggerDescriptionCol.getWidth() - 15;
			}, triggerDescriptionCol.widthProperty()));
			
			return new SimpleObjectProperty<>(descriptor);
		});
		
		triggerTypeCol.setCellValueFactory(param -> {
			TriggerFX trigger = param.getValue();
			
			// The binding recomputes the shown description whenever typeProperty changes.
			return Bindings.createStringBinding(() -> {
				TriggerFX.Type type = trigger.getType();
				return type.getDescription();
			}, trigger.typeProperty());
		});
		
		triggerImportCol.setCellValueFactory(param -> {
			TriggerFX trigger = param.getValue();
			
			OnOffLed onOffLed = new OnOffLed();
			onOffLed.setOnMouseClicked((e) -> {
				// The toggle runs through ThreadHelper.moveToFXThread. Clicking twice adds and
				// then removes the trigger, returning the LED to off.
				ThreadHelper.moveToFXThread(() -> {
					if (triggersToAdd.contains(trigger)) {
						triggersToAdd.remove(trigger);
					} else {
						triggersToAdd.add(trigger);
					}
				});
			});
			// The LED never sets its own state. Because the binding depends on triggersToAdd, any
			// change to that list re-evaluates every trigger LED.
			onOffLed.selectedProperty().bind(Bindings.createBooleanBinding(() -> {
				return triggersToAdd.contains(trigger);
			}, triggersToAdd));
			return new SimpleObjectProperty<>(new StackPane(onOffLed));
		});
		
		triggerTable.setItems(triggers);
		
		
		// Action table
		GUIHelper.addCustomTableStyle(actionTable);
		
		actionEnabledCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			
			// The enable LED is wrapped in a StackPane like the import LED. That column is
			// excluded from the left alignment below.
			return new SimpleObjectProperty<>(new StackPane(new ActionEnableOnOffLed(action)));
		});
		
		actionIdCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			return Bindings.concat(action.idProperty());
		});
		
		actionNameCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			return action.nameProperty();
		});
		
		actionDescriptionCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			
			Text descriptor = new Text();
			descriptor.setStyle("-fx-fill: -fx-high-contrast-text;");
			descriptor.textProperty().bind(action.descriptionProperty());
			descriptor.wrappingWidthProperty().bind(Bindings.createDoubleBinding(() -> {
				return actionDescriptionCol.getWidth() - 15;
			}, actionDescriptionCol.widthProperty()));
			
			return new SimpleObjectProperty<>(descriptor);
		});
		
		actionTypeCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			
			return Bindings.createStringBinding(() -> {
				ActionFX.Type type = action.getType();
				return type.getDescription();
			}, action.typeProperty());
		});
		
		actionDelayCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			
			// A positive delay shows as milliseconds, so 250 becomes "250 ms". Zero or negative
			// shows "No Delay".
			return Bindings.createStringBinding(() -> {
				int actionDelay = action.getDelay();
				if (actionDelay > 0) {
					return action.getDelay() + " ms";
				}
				
				return "No Delay";
			}, action.delayProperty());
		});
		
		actionTriggerCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			return action.triggerProperty();
		});
		
		actionImportCol.setCellValueFactory(param -> {
			ActionFX action = param.getValue();
			
			OnOffLed onOffLed = new OnOffLed();
			onOffLed.setOnMouseClicked(e -> {
				// This uses the same toggle as the trigger table, applied to actionsToAdd.
				ThreadHelper.moveToFXThread(() -> {
					if (actionsToAdd.contains(action)) {
						actionsToAdd.remove(action);
					} else {
						actionsToAdd.add(action);
					}
				});
			});
			// The binding depends on actionsToAdd, so adding or removing any action refreshes
			// every action LED.
			onOffLed.selectedProperty().bind(Bindings.createBooleanBinding(() -> {
				return actionsToAdd.contains(action);
			}, actionsToAdd));
			
			return new SimpleObjectProperty<>(new StackPane(onOffLed));
		});
		
		actionTable.setItems(actions);
		
		
		// Every trigger column is left-aligned except the import LED column, which keeps its own
		// alignment.
		for (TableColumn<TriggerFX, ?> col : triggerTable.getColumns()) {
			if (Objects.equals(col, triggerImportCol)) continue;
			
			col.setStyle("-fx-alignment: center-left;");
		}
		
		// The two LED columns are skipped, and all other action columns are left-aligned.
		for (TableColumn<ActionFX, ?> col : actionTable.getColumns()) {
			if (Objects.equals(col, actionEnabledCol)) continue;
			if (Objects.equals(col, actionImportCol)) continue;
			
			col.setStyle("-fx-alignment: center-left;");
		}
	}
	
	/**
	 * Both button handlers call this to hide the dialog.
	 */
	protected Stage getStage() {
		// This only works once the panel is in a scene whose window is a AlvetroStage. Any other
		// window type causes a ClassCastException.
		return (AlvetroStage) this.getScene().getWindow();
	}

}
