/*
 * Presents an editor for one device's automator triggers and actions, built from an FXML layout in
 * which this panel is both the root and the controller. During construction the loader calls
 * initialize, which binds both tables to the per-device AutomatorFacade lists and registers two
 * message-topic listeners. These listeners turn the device's replies into triggers and actions,
 * and then the panel asks the device for its current configuration. Add and edit dialogs come from
 * the subclass factory methods. Save pushes the configuration and offers a service restart, and
 * every close path removes the listeners and drops the facade instance.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator;

import static pro.alvetro.domain.data.message.NetworkMessage.NETWORK_CMD;
import static pro.alvetro.domain.data.message.NetworkMessage.NETWORK_CONTENT;
import static pro.alvetro.domain.data.message.NetworkMessage.NETWORK_VDEV_ID;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar.ButtonData;
import javafx.scene.control.ButtonType;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TableView.TableViewSelectionModel;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;
import javafx.util.Callback;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.action.BuildActionPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.configuration.trigger.BuildTriggerPanel;
import pro.alvetro.directout.gui.prodigy.settings.automator.led.ActionEnableOnOffLed;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.ActionFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.TriggerFX;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.UnauthorizedException;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;
import pro.alvetro.domain.utils.FoldersUtils;

public abstract class AutomatorPanel extends RefsStackPane {

	public static final double WIDTH_CONTROLS = 225;
	
	/**
	 * Device being edited; it is also the key for AutomatorFacade.getInstance and the identifier
	 * that incoming messages must match.
	 */
	protected final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Kept in fields so closeAutomator can remove the exact same listener instances from the
	 * message topic.
	 */
	private TopicListener<NetworkMessage> readTriggersListener;
	private TopicListener<NetworkMessage> readActionsListener;
	
	@FXML private TableView<TriggerFX> triggerTable;
	@FXML private TableColumn<TriggerFX,String> triggerIdCol;
	@FXML private TableColumn<TriggerFX,String> triggerNameCol;
	@FXML private TableColumn<TriggerFX,String> triggerTypeCol;
	@FXML private TableColumn<TriggerFX,Node> triggerDescriptionCol;
	@FXML private TableView<ActionFX> actionTable;
	@FXML private TableColumn<ActionFX,Node> actionEnabledCol;
	@FXML private TableColumn<ActionFX,String> actionIdCol;
	@FXML private TableColumn<ActionFX,String> actionNameCol;
	@FXML private TableColumn<ActionFX,String> actionTypeCol;
	@FXML private TableColumn<ActionFX,String> actionDelayCol;
	@FXML private TableColumn<ActionFX,String> actionTriggerCol;
	@FXML private TableColumn<ActionFX,Node> actionDescriptionCol;
	@FXML private Button triggerAddBtn;
	@FXML private Button triggerEditBtn;
	@FXML private Button triggerDuplicateBtn;
	@FXML private Button triggerRemoveBtn;
	@FXML private Button actionAddBtn;
	@FXML private Button actionEditBtn;
	@FXML private Button actionDuplicateBtn;
	@FXML private Button actionRemoveBtn;
	@FXML private Button saveBtn;
	@FXML private Button closeBtn;
	@FXML private Button resetConfBtn;
	@FXML private HBox devBox;
	@FXML private VBox content;
	@FXML private StackPane disablePane;

	/**
	 * True while the device state equals ONLINE; it disables the save button and makes
	 * saveAutomator skip the push when offline.
	 */
	private BooleanBinding deviceOnline;
	
	
	protected AutomatorPanel(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/automator/AutomatorPanel.fxml"));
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
		init();
		addIOTools();
		// Created after init(), which is fine because the save handler reads it only when clicked.
		deviceOnline = virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.ONLINE);
		saveBtn.disableProperty().bind(deviceOnline.not());
	}
	
	private void init() {
		// trigger table
		GUIHelper.addCustomTableStyle(triggerTable);
		triggerTable.setEditable(true);
		TableViewSelectionModel<TriggerFX> selectionModel = triggerTable.getSelectionModel();
		selectionModel.setSelectionMode(SelectionMode.MULTIPLE);
		ObservableList<TriggerFX> selectedItems = selectionModel.getSelectedItems();
		// Live count of selected triggers; remove stays disabled while it is 0.
		IntegerBinding selected = Bindings.size(selectedItems);
		triggerRemoveBtn.disableProperty().bind(selected.isEqualTo(0));
		// Bindings.concat turns the id property into a string expression, so the String column can
		// display it.
		triggerIdCol.setCellValueFactory(cellData -> {
			TriggerFX value = cellData.getValue();
			return Bindings.concat(value.idProperty());
		});
		triggerNameCol.setEditable(true);
		triggerNameCol.setCellFactory(column -> new CustomEditableTableCell());
		// The value factory below returns nameProperty itself, so writing the committed text into
		// the trigger also refreshes the cell.
		triggerNameCol.setOnEditCommit(event -> {
			String newValue = event.getNewValue();
			TriggerFX trigger = event.getRowValue();
			trigger.setName(newValue);
		});
		triggerNameCol.setCellValueFactory(cellData -> {
			TriggerFX value = cellData.getValue();
			return value.nameProperty();
		});
		// Each cell is a Text node whose wrapping width follows the column width minus 15, e.g. a
		// 200 px column wraps at 185 px, so long descriptions grow the row height instead of being
		// clipped.
		triggerDescriptionCol.setCellValueFactory(cellData -> {
			TriggerFX value = cellData.getValue();
			Text text = new Text();
			text.setStyle("-fx-fill: -fx-high-contrast-text;");
			text.textProperty().bind(value.descriptionProperty());
			text.wrappingWidthProperty().bind(Bindings.createDoubleBinding(() -> {
				double width = triggerDescriptionCol.getWidth();
				return width - 15;
			}, triggerDescriptionCol.widthProperty()));
			return new SimpleObjectProperty<>(text);
		});
		// Shows the type's description and recomputes it whenever typeProperty changes.
		triggerTypeCol.setCellValueFactory(cellData -> {
			TriggerFX value = cellData.getValue();
			return Bindings.createStringBinding(() -> {
				TriggerFX.Type type = value.getType();
				return type.getDescription();
			}, value.typeProperty());
		});
		// Opens a utility stage owned by this panel's window; showAndWait blocks the handler until
		// the build dialog is closed.
		triggerAddBtn.setOnAction(event -> {
			AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
			stage.setTitle("Build Trigger");
			stage.setMinWidth(386);
			stage.setMinHeight(237);
			Window window = getScene().getWindow();
			stage.initOwner(window);
			stage.setScene(new Scene(getBuildTriggerPanel(virtualDeviceFX)));
			stage.showAndWait();
		});
		// Edit and duplicate need exactly one selected row; with two rows selected both buttons
		// are disabled, so getSelectedItem always names the only selection.
		BooleanBinding oneTriggerSelected = Bindings.size(triggerTable.getSelectionModel().getSelectedItems()).isEqualTo(1);
		triggerEditBtn.setOnAction(event -> {
			TriggerFX selectedItem = triggerTable.getSelectionModel().getSelectedItem();
			AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
			stage.setTitle("Edit Trigger");
			stage.setMinWidth(386);
			stage.setMinHeight(237);
			Window window = getScene().getWindow();
			stage.initOwner(window);
			BuildTriggerPanel buildTriggerPanel = getBuildTriggerPanel(virtualDeviceFX);
			// Pre-fills the fresh build panel with the selected trigger, so the dialog edits it
			// rather than creating a new one.
			buildTriggerPanel.loadTrigger(selectedItem);
			stage.setScene(new Scene(buildTriggerPanel));
			stage.showAndWait();
		});
		triggerEditBtn.disableProperty().bind(oneTriggerSelected.not());
		triggerDuplicateBtn.setOnAction(event -> {
			TriggerFX selectedItem = triggerTable.getSelectionModel().getSelectedItem();
			// The facade list changes and the table follows through bindContent.
			AutomatorFacade.getInstance(virtualDeviceFX).duplicateTrigger(selectedItem);
		});
		triggerDuplicateBtn.disableProperty().bind(oneTriggerSelected.not());
		triggerRemoveBtn.setOnAction(event -> {
			ObservableList<TriggerFX> selectedItems2 = triggerTable.getSelectionModel().getSelectedItems();
			// Copies the selection first, because the live selection list shrinks as rows
			// disappear from the table during removal.
			List<TriggerFX> toBeRemoved = new ArrayList<TriggerFX>(selectedItems2);
			AutomatorFacade.getInstance(virtualDeviceFX).removeTriggers(toBeRemoved);
		});
		
		// action table
		GUIHelper.addCustomTableStyle(actionTable);
		actionTable.setEditable(true);
		TableViewSelectionModel<ActionFX> selectionModel1 = actionTable.getSelectionModel();
		selectionModel1.setSelectionMode(SelectionMode.MULTIPLE);
		ObservableList<ActionFX> selectedItems1 = selectionModel1.getSelectedItems();
		IntegerBinding selected1 = Bindings.size(selectedItems1);
		actionRemoveBtn.disableProperty().bind(selected1.isEqualTo(0));
		// BEGIN dim actions that have no trigger
		actionTable.setRowFactory(new Callback<TableView<ActionFX>, TableRow<ActionFX>>() {
            @Override
            public TableRow<ActionFX> call(TableView<ActionFX> param) {
                final TableRow<ActionFX> row = new TableRow<ActionFX>() {
                    @Override
                    protected void updateItem(ActionFX item, boolean empty) {
                        super.updateItem(item, empty);
                        // Rows are reused for different items, so the previous item's binding is
                        // dropped before a new one is set up.
                        opacityProperty().unbind();
                        // Empty rows clear their graphic and get no new opacity binding.
                        if (item == null) {
                            setGraphic(null);
                            return;
                        }
            			BooleanBinding invalid = item.triggerProperty().isEqualTo("");
                		opacityProperty().bind(Bindings.when(invalid).then(0.3).otherwise(1.0));
                    }
                };
                return row;
            }
        });
		// END
		actionEnabledCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return new SimpleObjectProperty<>(new StackPane(new ActionEnableOnOffLed(value)));
		});
		actionIdCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return Bindings.concat(value.idProperty());
		});
		actionNameCol.setEditable(true);
		actionNameCol.setCellFactory(column -> new CustomEditableTableCell());
		actionNameCol.setOnEditCommit(event -> {
			String newValue = event.getNewValue();
			ActionFX action = event.getRowValue();
			action.setName(newValue);
		});
		actionNameCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return value.nameProperty();
		});
		actionDescriptionCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			Text text = new Text();
			text.setStyle("-fx-fill: -fx-high-contrast-text;");
			text.textProperty().bind(value.descriptionProperty());
			text.wrappingWidthProperty().bind(Bindings.createDoubleBinding(() -> {
				double width = actionDescriptionCol.getWidth();
				return width - 15;
			}, actionDescriptionCol.widthProperty()));
			return new SimpleObjectProperty<>(text);
		});
		actionTypeCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return Bindings.createStringBinding(() -> {
				ActionFX.Type type = value.getType();
				return type.getDescription();
			}, value.typeProperty());
		});
		// A positive delay shows as, e.g., 250 → "250 ms"; 0 or a negative value shows "No Delay".
		actionDelayCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return Bindings.createStringBinding(() -> {
				int delay = value.getDelay();
				return (delay > 0) ? (value.getDelay()+" ms") : "No Delay";
			}, value.delayProperty());
		});
		actionTriggerCol.setCellValueFactory(cellData -> {
			ActionFX value = cellData.getValue();
			return value.triggerProperty();
		});
		actionAddBtn.setOnAction(event -> {
			AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
			stage.setTitle("Build Action");
			stage.setMinWidth(386);
			stage.setMinHeight(446);
			Window window = getScene().getWindow();
			stage.initOwner(window);
			stage.setScene(new Scene(getBuildActionPanel(virtualDeviceFX)));
			stage.showAndWait();
		});
		// Actions can only be added once the trigger table holds at least one trigger.
		BooleanBinding noTriggerAvailable = Bindings.size(triggerTable.getItems()).lessThanOrEqualTo(0);
		actionAddBtn.disableProperty().bind(noTriggerAvailable);
		BooleanBinding oneActionSelected = Bindings.size(actionTable.getSelectionModel().getSelectedItems()).isEqualTo(1);
		actionEditBtn.setOnAction(event -> {
			ActionFX selectedItem = actionTable.getSelectionModel().getSelectedItem();
			AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
			stage.setTitle("Edit Action");
			stage.setMinWidth(386);
			stage.setMinHeight(446);
			Window window = getScene().getWindow();
			stage.initOwner(window);
			BuildActionPanel buildActionPanel = getBuildActionPanel(virtualDeviceFX);
			buildActionPanel.loadAction(selectedItem);
			stage.setScene(new Scene(buildActionPanel));
			stage.showAndWait();
		});
		actionEditBtn.disableProperty().bind(oneActionSelected.not());
		actionDuplicateBtn.setOnAction(event -> {
			ActionFX selectedItem = actionTable.getSelectionModel().getSelectedItem();
			AutomatorFacade.getInstance(virtualDeviceFX).duplicateAction(selectedItem);
		});
		actionDuplicateBtn.disableProperty().bind(oneActionSelected.not());
		actionRemoveBtn.setOnAction(event -> {
			ObservableList<ActionFX> selectedItems2 = actionTable.getSelectionModel().getSelectedItems();
			List<ActionFX> toBeRemoved = new ArrayList<ActionFX>(selectedItems2);
			AutomatorFacade.getInstance(virtualDeviceFX).removeActions(toBeRemoved);
		});
		// Save closes the panel afterwards; saveAutomator skips the push when the device is
		// offline, but the panel still closes.
		saveBtn.setOnAction(event -> {
			saveAutomator();
			closeAutomator();
		});
		// Reuses the confirm-on-close handler; the cast is needed because getCloseAndSaveEvent
		// returns a wildcard handler type.
		closeBtn.setOnAction((EventHandler<ActionEvent>) getCloseAndSaveEvent());
		// set column alignment
		for (TableColumn<TriggerFX,?> column : triggerTable.getColumns()) {
			column.setStyle("-fx-alignment: center-left;");
		}
		for (TableColumn<ActionFX,?> column : actionTable.getColumns()) {
			if (!Objects.equals(column, actionEnabledCol)) {
				column.setStyle("-fx-alignment: center-left;");
			}
		}
		// read messages
		AutomatorFacade automatorFacade = AutomatorFacade.getInstance(virtualDeviceFX);
		// Reacts only to GUI messages for this device carrying the r_automator_triggers command;
		// anything else returns at once.
		readTriggersListener = newVal -> {
			NetworkMessage.Type type = newVal.getType();
			if (type != NetworkMessage.Type.GUI_MESSAGE) {
				return;
			}
			Long vId = newVal.getPayload(NETWORK_VDEV_ID, Long.class);
			if (!Objects.equals(virtualDeviceFX.getIdentifier(), vId)) {
				return;
			}
			String command = (String)newVal.getPayload(NETWORK_CMD, String.class);
			if (!Objects.equals(command, "r_automator_triggers")) {
				return;
			}
			String payload = (String)newVal.getPayload(NETWORK_CONTENT, String.class);
			// Any matching reply re-enables the content before parsing, so the disable pane shows
			// only when parsing raises UnauthorizedException. Blank content adds nothing but still
			// re-enables the panel.
			disablePane.setVisible(false);
			content.setDisable(false);
			if (!payload.isBlank()) {
				try {
					List<TriggerFX> parsed = AutomatorIOHelper.parseTriggersFromText(payload);
					if (parsed != null) {
						// Additions are deferred to the JavaFX application thread via runLater,
						// because the facade list drives the bound table. A null parse result adds
						// nothing.
						Platform.runLater(() -> {
							for (TriggerFX trigger : parsed) {
								automatorFacade.addTrigger(trigger);
							}
						});
					}
				} catch (UnauthorizedException e) {
					disablePane.setVisible(true);
					content.setDisable(true);
				}
			}
		};
		StegoCastRepository.getInstance().getMessageTopic().addListener(readTriggersListener);
		// Same filtering and enable/disable handling as the trigger listener, for the
		// r_automator_actions command.
		readActionsListener = newVal -> {
			NetworkMessage.Type type = newVal.getType();
			if (type != NetworkMessage.Type.GUI_MESSAGE) {
				return;
			}
			Long vId = newVal.getPayload(NETWORK_VDEV_ID, Long.class);
			if (!Objects.equals(virtualDeviceFX.getIdentifier(), vId)) {
				return;
			}
			String command = (String)newVal.getPayload(NETWORK_CMD, String.class);
			if (!Objects.equals(command, "r_automator_actions")) {
				return;
			}
			String payload = (String)newVal.getPayload(NETWORK_CONTENT, String.class);
			disablePane.setVisible(false);
			content.setDisable(false);
			if (!payload.isBlank()) {
				try {
					List<ActionFX> parsed = AutomatorIOHelper.parseActionsFromText(payload);
					if (parsed != null) {
						Platform.runLater(() -> {
							for (ActionFX action : parsed) {
								automatorFacade.addAction(action);
							}
						});
					}
				} catch (UnauthorizedException e) {
					disablePane.setVisible(true);
					content.setDisable(true);
				}
			}
		};
		StegoCastRepository.getInstance().getMessageTopic().addListener(readActionsListener);
		resetConfBtn.setOnAction(event -> AutomatorIOHelper.resetConfiguration(virtualDeviceFX));
		// configure tables
		ObservableList<TriggerFX> triggers = automatorFacade.getTriggers();
		// bindContent makes each table's items mirror the facade lists, so all changes have to go
		// through the facade.
		Bindings.bindContent(triggerTable.getItems(), triggers);
		ObservableList<ActionFX> actions = automatorFacade.getActions();
		Bindings.bindContent(actionTable.getItems(), actions);
		
		// Requested last, after the listeners are registered and the tables are bound, so the
		// device's replies are caught and displayed.
		AutomatorIOHelper.pullConfiguration(virtualDeviceFX);
	}
	
	/**
	 * Runs after a successful push. Only the "Restart Now" button, matched by its text, restarts
	 * the service; "Restart Later" or closing the dialog leaves the service untouched.
	 */
	protected void showRestartDevicePopup() {
		Alert alert = GUICommandInvoker.buildAlert(
				getScene().getWindow(),
				"Service Restart", 
				"Automator configuration has been saved", 
				"New Automator settings require a service restart", 
				AlertType.INFORMATION, 
				new ButtonType[] {
						new ButtonType("Restart Now"), 
						new ButtonType("Restart Later")
				});
		Optional<ButtonType> buttonType = alert.showAndWait();
		if (buttonType.isPresent() && buttonType.get().getText().equals("Restart Now")) {
			rebootAutomatorService();
		}
	}
	
	/**
	 * Restarts the service by setting the first "license_automator" entry's "active" value to
	 * false and then to true. The lookup expects a list under that key whose first element is a
	 * map holding a ValueFX under "active".
	 */
	protected void rebootAutomatorService() {
		ValueFX valueFX = (ValueFX) ((Map) ((List) virtualDeviceFX.getValuesMap().get("license_automator")).get(0)).get("active");
		valueFX.setValue(false);
		valueFX.setValue(true);
	}

	/**
	 * Factories for the build dialogs, called every time one opens; each result becomes the root
	 * of a new Scene.
	 */
	protected abstract BuildTriggerPanel getBuildTriggerPanel(VirtualDeviceFX virtualDeviceFX);
	protected abstract BuildActionPanel getBuildActionPanel(VirtualDeviceFX virtualDeviceFX);
	
	/**
	 * Adds EXPORT and IMPORT buttons to devBox; both filter on the *.automator extension.
	 */
	private void addIOTools() {
		Button exportBtn = new Button("EXPORT");
		GUIHelper.setPrefSize(exportBtn, 90, 28);
		devBox.getChildren().add(exportBtn);
		exportBtn.setOnAction(event -> {
			FileChooser fileChooser = new FileChooser();
			fileChooser.getExtensionFilters().setAll(new ExtensionFilter("Automator", "*.automator"));
			// Starts in the last save path from preferences, or in the active work directory when
			// that path is blank.
			String initialDir = AlvetroPreferencesFacade.getInstance().getLastSavePath();
			initialDir = initialDir.isBlank() ? FoldersUtils.getAlvetroActiveWorkDirectory() : initialDir;
			fileChooser.setInitialDirectory(new File(initialDir));
			// Suggested file name is the project identifier, an underscore, and the device name.
			String initialName = virtualDeviceFX.getProjectIdentifier()+"_"+virtualDeviceFX.getName();
			fileChooser.setInitialFileName(initialName);
			Window window = getScene().getWindow();
			File file = fileChooser.showSaveDialog(window);
			if (file == null) {
				return;
			}
			// After the extension is stripped, a name that is blank, e.g. a file called only
			// ".automator", aborts the export.
			String name = file.getName();
			name = FilenameUtils.removeExtension(name);
			if (name.isBlank()) {
				return;
			}
			AutomatorIOHelper.exportConfiguration(virtualDeviceFX, file);
		});
		Button importBtn = new Button("IMPORT");
		GUIHelper.setPrefSize(importBtn, 90, 28);
		devBox.getChildren().add(importBtn);
		importBtn.setOnAction(event -> {
			FileChooser fileChooser = new FileChooser();
			fileChooser.getExtensionFilters().setAll(new ExtensionFilter("Automator", "*.automator"));
			String initialDir = AlvetroPreferencesFacade.getInstance().getLastSavePath();
			initialDir = initialDir.isBlank() ? FoldersUtils.getAlvetroActiveWorkDirectory() : initialDir;
			fileChooser.setInitialDirectory(new File(initialDir));
			Window window = getScene().getWindow();
			File file = fileChooser.showOpenDialog(window);
			if (file == null) {
				return;
			}
            // Overwrite replaces the current items, Keep goes through an import panel, and Cancel
            // closes the dialog.
            ButtonType overwrite = new ButtonType("Overwrite");
            ButtonType keep = new ButtonType("Keep");
            ButtonType cancel = new ButtonType("Cancel", ButtonData.CANCEL_CLOSE);
			Alert alert = GUICommandInvoker.buildAlert("Automator", "Import", "Overwrite or keep already inserted items?", AlertType.CONFIRMATION, new ButtonType[] {
					overwrite,
					keep,
					cancel
			});
			Optional<ButtonType> result = alert.showAndWait();
			// Closing the dialog without choosing gives an empty result, and nothing is imported.
			if (result.isPresent()) {
				ButtonType buttonType = result.get();
				if (Objects.equals(buttonType, cancel)) {
					alert.hide();
					return;
				}
				if (Objects.equals(buttonType, overwrite)) {
					AutomatorIOHelper.importAndOverwriteConfiguration(virtualDeviceFX, file);
				}
				if (Objects.equals(buttonType, keep)) {
					// Reads the file without applying it; a null result aborts. Element 0 holds
					// triggers and element 1 holds actions, and both are handed to
					// AutomatorImportPanel in a blocking utility stage.
					ObservableList<?>[] triggersAndActions = AutomatorIOHelper.getTriggersAndActions(file);
					if (triggersAndActions == null) {
						return;
					}
					AlvetroStage stage = new AlvetroStage(StageStyle.UTILITY);
					stage.setTitle("Automator Import");
					stage.initOwner(getScene().getWindow());
					@SuppressWarnings("unchecked")
					ObservableList<TriggerFX> triggers = (ObservableList<TriggerFX>)triggersAndActions[0];
					@SuppressWarnings("unchecked")
					ObservableList<ActionFX> actions = (ObservableList<ActionFX>)triggersAndActions[1];
					AutomatorImportPanel importPanel = new AutomatorImportPanel(virtualDeviceFX, triggers, actions);
					Scene scene = new Scene(importPanel);
					stage.setScene(scene);
					stage.showAndWait();
				}
			}
		});
	}
	
	/**
	 * Does nothing when the device is offline; otherwise it pushes the facade's configuration and
	 * then offers the restart.
	 */
	private void saveAutomator() {
		if (!deviceOnline.get()) {
			return;
		}
		AutomatorIOHelper.pushConfiguration(virtualDeviceFX);
		showRestartDevicePopup();
	}
	
	/**
	 * Removes both listeners so replies no longer reach a closed panel. Deletes the facade
	 * instance so the next panel for this device starts with fresh lists, then hides the window.
	 */
	private void closeAutomator() {
		StegoCastRepository.getInstance().getMessageTopic().removeListener(readTriggersListener);
		StegoCastRepository.getInstance().getMessageTopic().removeListener(readActionsListener);
		AutomatorFacade.deleteInstance(virtualDeviceFX);
		getStage().hide();
	}
	
	/**
	 * Consumes the triggering event, so a close request does not close the window by itself, and
	 * shows a non-blocking confirm dialog. Save saves then closes, Close closes without saving,
	 * and Cancel only dismisses the dialog.
	 */
	public EventHandler<?> getCloseAndSaveEvent() {
		return (event) -> {
			event.consume();
            ButtonType save = new ButtonType("Save");
            ButtonType close = new ButtonType("Close");
            ButtonType cancel = new ButtonType("Cancel", ButtonData.CANCEL_CLOSE);
			Alert saveAlert = GUICommandInvoker.buildAlert(getStage(), "Automator Configuration", "Do you want to save?", "Any unsaved change will be lost.",
					AlertType.CONFIRMATION, new ButtonType[] {
					save,
					close,
					cancel
			});
	        // Fires once the dialog's result is set, i.e. after the user picks a button.
	        saveAlert.resultProperty().addListener((InvalidationListener) observable -> {
	            ButtonType result = saveAlert.getResult();
	            if (Objects.equals(result, save)) {
	            	saveAutomator();
	            } else if (Objects.equals(result, cancel)) {
	            	saveAlert.close();
	            	return;
	            }
	            closeAutomator();
	        });
	        saveAlert.show();
		};
	}
	
	/**
	 * Assumes this panel's window is an AlvetroStage; any other window type throws
	 * ClassCastException.
	 */
	protected Stage getStage() {
		// Assumes this panel's window is a AlvetroStage. Any other window type throws
		// ClassCastException.
		return (AlvetroStage)this.getScene().getWindow();
	}

}
