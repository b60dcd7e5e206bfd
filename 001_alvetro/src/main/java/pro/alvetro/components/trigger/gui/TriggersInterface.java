/*
 * Builds the triggers window: a JavaFX pane that loads its layout from an FXML file with itself as
 * controller, then wires a managers table and a rules table. The managers table shows the shared
 * list from ManagersRepo, and selecting a manager puts that manager's own rule list into the rules
 * table and decides which manager and rule buttons are enabled. Each button opens a new
 * AlvetroStage owned by this pane's window for creating, editing, learning, testing, importing or
 * exporting, so these handlers need the pane to be inside a shown scene. An event-bus subscriber
 * selects and scrolls to the rule whose ID matches an incoming trigger.
 */
package pro.alvetro.components.trigger.gui;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.AdapterInterface;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.serialization.ManagerSerializer;
import pro.alvetro.components.trigger.core.serialization.TriggersExportRunnable;
import pro.alvetro.components.trigger.core.serialization.TriggersImportRunnable;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.data.TriggerType;
import pro.alvetro.components.trigger.gui.managercreation.ManagerCreation;
import pro.alvetro.components.trigger.gui.managercreation.ManagerEdit;
import pro.alvetro.components.trigger.gui.objects.ActivityLedRepo;
import pro.alvetro.components.trigger.gui.objects.tester.ContinuousTriggerTester;
import pro.alvetro.components.trigger.gui.objects.tester.EventTriggerTester;
import pro.alvetro.components.trigger.gui.objects.tester.OnOffTriggerTester;
import pro.alvetro.components.trigger.internal.CreateInternalPane;
import pro.alvetro.components.trigger.internal.InternalLearnPane;
import pro.alvetro.components.trigger.internal.InternalManager;
import pro.alvetro.components.trigger.keyboard.KeyboardLearnPane;
import pro.alvetro.components.trigger.keyboard.KeyboardManager;
import pro.alvetro.components.trigger.midi.CreateMIDIPane;
import pro.alvetro.components.trigger.midi.MIDILearnPane;
import pro.alvetro.components.trigger.midi.MIDIManager;
import pro.alvetro.components.trigger.osc.CreateOSCPane;
import pro.alvetro.components.trigger.osc.OSCLearnPane;
import pro.alvetro.components.trigger.osc.OSCManager;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.data.Trigger;

/**
 * The loaded FXML root is added as the only child of this GridPane, so this class is both the
 * container and the controller of the layout.
 */
public class TriggersInterface extends GridPane {

    /**
     * 3: manager add/edit/remove buttons
     */
    @FXML
    private Button addManagerBtn;
    @FXML
    private Button editManagerBtn;
    @FXML
    private Button removeManagerBtn;

    /**
     * 2: rule add/remove buttons
     */
    @FXML
    private Button addRuleBtn;
    @FXML
    private Button removeRuleBtn;

    /**
     * 1: rule learn button
     */
    @FXML
    private Button learnBtn;

    /**
     * 3: export/import/close buttons
     */
    @FXML
    private Button exportBtn;
    @FXML
    private Button importBtn;
    @FXML
    private Button closeBtn;

    /**
     * 8: rules table and columns
     */
    @FXML
    private TableView<MatchingRule> rulesTable;
    @FXML
    private TableColumn<MatchingRule<?>, String> ruleIDCol;
    @FXML
    private TableColumn<MatchingRule<?>, String> ordinalCol;
    @FXML
    private TableColumn<MatchingRule<?>, String> ruleNameCol;
    @FXML
    private TableColumn<MatchingRule<?>, String> ruleTypeCol;
    @FXML
    private TableColumn<MatchingRule<?>, String> ruleDescriptionCol;
    @FXML
    private TableColumn<MatchingRule<?>, Button> ruleTestCol;
    @FXML
    private TableColumn<MatchingRule<?>, LockSyncLed> ruleActivityCol;

    /**
     * 6: managers table and columns
     */
    @FXML
    private TableView<AbstractTriggerManager> managersTable;
    @FXML
    private TableColumn<AbstractTriggerManager<?>, OnOffLed> managerEnableCol;
    @FXML
    private TableColumn<AbstractTriggerManager<?>, String> managerDescriptionCol;
    @FXML
    private TableColumn<AbstractTriggerManager<?>, String> managerNameCol;
    @FXML
    private TableColumn<AbstractTriggerManager<?>, Button> alignCol;
    @FXML
    private TableColumn<AbstractTriggerManager<?>, String> managerFamilyCol;

    /**
     * Inner fields
     */
    private AlvetroStage exportStage;
    /**
     * Created on the first import click, but its scene is replaced on every import so it always
     * reflects the file just chosen.
     */
    private AlvetroStage importStage;

    public TriggersInterface() {

        Parent pane = null;
        // load pane from fxml and controller
        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/triggers/triggers_alvetro_interface.fxml"));

        try {
            // Setting this instance as controller before load() makes the loader fill this
            // object's @FXML fields instead of creating a separate controller.
            fxmlLoader.setController(this);
            pane = fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged, leaving pane null and the @FXML fields uninjected.
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        // initialize tables and buttons
        init();
        initManagersTable();
        initRulesTable();

        // add loaded pane as a child to this pane
        this.getChildren().add(pane);
    }

    /**
     * Attaches an action handler to every button; dialogs are new non-resizable stages owned by
     * this pane's window so they stay above it.
     */
    private void init() {

        TableViewUtils.setDefaultStyle(rulesTable);
        TableViewUtils.setDefaultStyle(managersTable);

        addManagerBtn.setOnAction(event -> {
            AlvetroStage stage = new AlvetroStage();
            // The suggested name counts the managers already listed: with two rows the new source
            // is offered as "Trigger Source #3".
            int managersCount = managersTable.getItems().size();
            Scene scene = new Scene(new ManagerCreation("Trigger Source #" + (managersCount + 1)));
            stage.setScene(scene);
            stage.initOwner(this.getScene().getWindow());
            stage.setResizable(false);
            stage.setTitle("Triggers - Add Trigger Source");
            stage.show();
        });

        // This button is enabled by the managers selection listener only for a non-null,
        // non-keyboard selection, and the selected manager is handed to ManagerEdit.
        editManagerBtn.setOnAction(event -> {
            AbstractTriggerManager<?> selectedManager = managersTable.getSelectionModel().getSelectedItem();
            AlvetroStage stage = new AlvetroStage();
            Scene scene = new Scene(new ManagerEdit(selectedManager));
            stage.setScene(scene);
            stage.initOwner(this.getScene().getWindow());
            stage.setResizable(false);
            stage.setTitle("Triggers - Edit Trigger Source");
            stage.show();
        });

        // Removal goes through the repository; the managers table displays the list from
        // ManagersRepo.getManagers(), set in initManagersTable.
        removeManagerBtn.setOnAction(event -> {
            AbstractTriggerManager<?> toRemove = managersTable.getSelectionModel().getSelectedItem();
            ManagersRepo.getInstance().removeManager(toRemove);
        });

        // The creation pane is chosen by the selected manager's class; a selection that is none of
        // these three types opens nothing, and for keyboard managers the button is disabled by the
        // selection listener.
        addRuleBtn.setOnAction(event -> {

            AbstractTriggerManager<?> currentManager = managersTable.getSelectionModel().getSelectedItem();

            if (currentManager instanceof OSCManager) {
                openTriggerCreationAlvetroStage(new CreateOSCPane((OSCManager) currentManager), "OSC");
            } else if (currentManager instanceof MIDIManager) {
                openTriggerCreationAlvetroStage(new CreateMIDIPane((MIDIManager) currentManager), "MIDI");
            } else if (currentManager instanceof InternalManager) {
                openTriggerCreationAlvetroStage(new CreateInternalPane((InternalManager) currentManager), "Device");
            }
        });

        removeRuleBtn.setOnAction(event -> {
            AbstractTriggerManager currentManager = managersTable.getSelectionModel().getSelectedItem();
            ObservableList<MatchingRule> rulesToRemove = rulesTable.getSelectionModel().getSelectedItems();
            // Multiple selection is enabled in initRulesTable, so every selected rule is passed to
            // the manager in one call as an array.
            currentManager.removeRules(rulesToRemove.toArray(new MatchingRule[0]));
        });

        // The learn pane and the title word are chosen by manager type; learn mode is switched on
        // before the stage opens.
        learnBtn.setOnAction(event -> {
            AbstractTriggerManager<?> selectedManager = managersTable.getSelectionModel().getSelectedItem();
            AlvetroStage stage = new AlvetroStage();
            Scene scene = null;
            String triggerType = "";

            if (selectedManager instanceof MIDIManager) {
                triggerType = "MIDI";
                MIDIManager midiManager = (MIDIManager) selectedManager;
                scene = new Scene(new MIDILearnPane(midiManager));
            } else if (selectedManager instanceof OSCManager) {
                triggerType = "OSC";
                OSCManager oscManager = (OSCManager) selectedManager;
                scene = new Scene(new OSCLearnPane(oscManager));
            } else if (selectedManager instanceof KeyboardManager) {
                triggerType = "Keyboard";
                KeyboardManager keyboardManager = (KeyboardManager) selectedManager;
                scene = new Scene(new KeyboardLearnPane(keyboardManager));
            } else if (selectedManager instanceof InternalManager) {
                triggerType = "Device";
                InternalManager internalManager = (InternalManager) selectedManager;
                scene = new Scene(new InternalLearnPane(internalManager));
            }

            selectedManager.setLearnMode(true);
            stage.setScene(scene);
            stage.initOwner(this.getScene().getWindow());
            stage.setTitle(String.format("Triggers - %s Learn", triggerType));
            stage.setResizable(false);
            // onHiding fires however the learn window is closed, so learn mode stays on only while
            // that window is open.
            stage.setOnHiding(windowEvent -> selectedManager.setLearnMode(false));
            stage.show();
        });

        exportBtn.setOnAction(event -> {

            // Lazy creation means repeated clicks bring the same export window to the front
            // instead of opening another.
            if (exportStage == null) {
                exportStage = new AlvetroStage();
                exportStage.setTitle("Select Managers to Export");
                exportStage.setResizable(false);
                exportStage.initOwner(this.getScene().getWindow());
                exportStage.setScene(new Scene(new TriggersImportExport(
                        ManagerSerializer.getInstance().getConfigurationsFromManagers(),
                        new TriggersExportRunnable(getScene())
                )));
            }

            exportStage.show();
            exportStage.toFront();
        });

        importBtn.setOnAction(event -> {

            // The file is chosen first; cancelling the chooser returns before any import stage is
            // created or shown.
            File importFile = showOpenChooser();
            if (importFile == null) {
                return;
            }

            if (importStage == null) {
                importStage = new AlvetroStage();
                importStage.setResizable(false);
                importStage.initOwner(this.getScene().getWindow());
                importStage.setTitle("Select Managers to Import");
            }

            // refresh the content with the configurations of the file just chosen
            importStage.setScene(new Scene(new TriggersImportExport(
                    ManagerSerializer.getInstance().getConfigurationsFromFile(importFile),
                    new TriggersImportRunnable(getScene())
            )));

            importStage.show();
            importStage.toFront();
        });

        // Hides the whole window that contains this pane, not just a child stage.
        closeBtn.setOnAction(event -> this.getScene().getWindow().hide());
    }

    /**
     * Binds the managers table to the repository list, builds each column's cell values and
     * installs the selection listener that drives the rules side.
     */
    private void initManagersTable() {

        managersTable.setItems(ManagersRepo.getInstance().getManagers());

        /**
         * Enable Interface manager
         */
        GUIHelper.addCenterAligned(managerEnableCol);
        // A new OnOffLed is built for each cell value request and kept in step with the manager in
        // both directions through the two listeners below.
        managerEnableCol.setCellValueFactory(param -> {

            AbstractTriggerManager<?> value = param.getValue();
            OnOffLed onOffLed = new OnOffLed(20, 20);
            onOffLed.selectedProperty().set(value.isEnableInterface());

            // Model to LED: a change of the manager's enable flag, made anywhere, is mirrored into
            // this LED.
            value.enableInterfaceProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue != oldValue) {
                    onOffLed.selectedProperty().set(newValue);
                }
            });

            // LED to model: switching on (false to true) first asks ActionManager to align the
            // client, then stores the state; switching off only stores it.
            onOffLed.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue && !oldValue) {
                    ActionManager.getInstance().alignClient(value);
                }
                value.setEnableInterface(newValue);
            });

            // The LED cannot be toggled when the interface description is null or exactly "Virtual
            // Interface"; the listener below re-applies this check whenever the description
            // changes.
            onOffLed.setDisable(value.getInterfaceDescription() == null || value.getInterfaceDescription().equals("Virtual Interface"));
            value.interfaceDescriptionProperty().addListener((ChangeListener<String>) (observable, oldValue, newValue) -> {
                onOffLed.setDisable(newValue == null || newValue.equals("Virtual Interface"));
            });

            return new SimpleObjectProperty<>(onOffLed);
        });

        /**
         * Manager Name
         */
        managerNameCol.setStyle("-fx-alignment: center-left");
        // Returns the manager's own name property, so a rename shows in the table without
        // rebuilding the cell.
        managerNameCol.setCellValueFactory(param -> {
            AbstractTriggerManager<?> value = param.getValue();
            return value.getManagerNameProperty();
        });

        /**
         * Align
         */
        alignCol.setCellValueFactory(param -> {
            AbstractTriggerManager<?> value = param.getValue();
            Button align = new Button("Align");
            align.setDisable(!(value instanceof OSCManager) && !(value instanceof MIDIManager));
            align.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (!event.getButton().equals(MouseButton.PRIMARY)){
                    return;
                }

                if (event.isAltDown()){
                    for (AbstractTriggerManager<?> manager : managersTable.getItems()){
                        if (manager instanceof OSCManager || manager instanceof MIDIManager){
                            ActionManager.getInstance().alignClient(manager);
                        }
                    }
                } else {
                    ActionManager.getInstance().alignClient(value);
                }
            });

            return new SimpleObjectProperty<>(align);
        });

        /**
         * Interface family
         */
        managerFamilyCol.setStyle("-fx-alignment: center-left");
        // The family label is derived from the manager's class: a MIDIManager shows "MIDI", an
        // InternalManager shows "Device", and any other class shows "-".
        managerFamilyCol.setCellValueFactory(param -> {
            AbstractTriggerManager<?> value = param.getValue();
            String managerType = "-";

            if (value instanceof MIDIManager) {
                managerType = "MIDI";
            } else if (value instanceof OSCManager) {
                managerType = "OSC";
            } else if (value instanceof KeyboardManager) {
                managerType = "Keyboard";
            } else if (value instanceof InternalManager) {
                managerType = "Device";
            }

            return new SimpleStringProperty(managerType);
        });

        /**
         * Interface description
         */
        managerDescriptionCol.setStyle("-fx-alignment: center-left");
        // Bound to the live description property, the same one that decides whether the enable LED
        // is disabled.
        managerDescriptionCol.setCellValueFactory(param -> {
            AbstractTriggerManager<?> value = param.getValue();
            return value.interfaceDescriptionProperty();
        });

        /**
         * Default enablement for manager rules table and buttons
         */
        setRuleVisualizationDisabled(true);
        editManagerBtn.setDisable(true);
        removeManagerBtn.setDisable(true);

        // Runs on every selection change; the rules table shows the selected manager's rule list
        // itself, so changes to that list appear directly.
        managersTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<AbstractTriggerManager>) (observable, oldValue, newValue) -> {

            // A null selection disables the rule controls and the edit and remove buttons.
            if (newValue == null) {
                setRuleVisualizationDisabled(true);
                editManagerBtn.setDisable(true);
                removeManagerBtn.setDisable(true);
                rulesTable.getItems().clear();
            } else {
                rulesTable.setItems(newValue.getRules());
                setRuleVisualizationDisabled(false);
                editManagerBtn.setDisable(false);
                removeManagerBtn.setDisable(false);

                // Keyboard managers show their rules and keep Learn enabled (set just above), but
                // adding rules, editing and removing the manager are blocked.
                if (newValue instanceof KeyboardManager) {
                    addRuleBtn.setDisable(true);
                    removeManagerBtn.setDisable(true);
                    editManagerBtn.setDisable(true);
                } else {
                    // An internal manager accepts new rules only once getInterface() returns an
                    // adapter; other types can always add rules.
                    if (newValue instanceof InternalManager){
                        AdapterInterface adapter = ((InternalManager) newValue).getInterface();
                        addRuleBtn.setDisable(adapter == null);
                    } else {
                        addRuleBtn.setDisable(false);
                    }
                    removeManagerBtn.setDisable(false);
                    learnBtn.setDisable(false);
                    editManagerBtn.setDisable(false);
                    removeManagerBtn.setDisable(false);
                    editManagerBtn.setDisable(false);
                }
            }
        });
    }

    /**
     * Sets up the rules columns, in-place renaming, the test and activity cells, and multi-row
     * selection.
     */
    private void initRulesTable() {

        /**
         * Ordinal column
         */
        ordinalCol.setStyle("-fx-alignment: center-left");
        // The ordinal is the rule's 1-based position from indexOf: the third rule in the list
        // gives index 2, shown as "3".
        ordinalCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            int index = rulesTable.getItems().indexOf(value);
            index++;
            return new SimpleStringProperty("" + index);
        });

        /**
         * Associated ID column
         */
        ruleIDCol.setStyle("-fx-alignment: center-left");
        // The associated ID is shown as text; it is also the key for the activity LED and for
        // matching incoming triggers.
        ruleIDCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            return new SimpleStringProperty("" + value.getAssociatedID());
        });

        /**
         * Trigger name
         */
        rulesTable.setEditable(true);
        ruleNameCol.setEditable(true);
        ruleNameCol.setCellFactory(param -> new CustomEditableTableCell<>());

        // On commit, the edited text is written back into the rule with setTriggerName; the
        // column's value comes from triggerNameProperty.
        ruleNameCol.setOnEditCommit(event -> {
            MatchingRule<?> toEdit = event.getRowValue();
            String newName = event.getNewValue();
            toEdit.setTriggerName(newName);
        });

        ruleNameCol.setStyle("-fx-alignment: center-left");
        ruleNameCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            return value.triggerNameProperty();
        });

        /**
         * Trigger type
         */
        ruleTypeCol.setStyle("-fx-alignment: center-left");
        // Type and description are copied into new string properties, so the cells show the values
        // read when the cell value was requested.
        ruleTypeCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            return new SimpleStringProperty(value.getTriggerType());
        });

        /**
         * Description
         */
        ruleDescriptionCol.setStyle("-fx-alignment: center-left");
        ruleDescriptionCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            return new SimpleStringProperty(value.getDescription());
        });

        /**
         * Test column
         */
        GUIHelper.addCenterAligned(ruleTestCol);
        // Each Test button opens a tester matching the rule's type string: the FLOAT description
        // gives a continuous tester, BOOLEAN an on/off tester, CMD an event tester.
        ruleTestCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            Button test = new Button("Test");
            test.setOnAction(event -> {
                Scene scene = null;
                AlvetroStage stage = new AlvetroStage();
                stage.setTitle("Test");
                // The rule is switched off before the tester opens and is switched on again when
                // the tester window is hidden.
                value.setEnableRule(false);

                if (value.getTriggerType().equals(TriggerType.FLOAT.getDescription())) {
                    scene = new Scene(new ContinuousTriggerTester(value));
                } else if (value.getTriggerType().equals(TriggerType.BOOLEAN.getDescription())) {
                    scene = new Scene(new OnOffTriggerTester(value));
                } else if (value.getTriggerType().equals(TriggerType.CMD.getDescription())) {
                    scene = new Scene(new EventTriggerTester(value));
                }

                if (scene == null) {
                    return;
                }

                stage.setScene(scene);
                stage.setResizable(false);
                stage.initOwner(this.getScene().getWindow());
                stage.setOnHidden(windowEvent -> value.setEnableRule(true));
                stage.show();
            });

            return new SimpleObjectProperty<>(test);
        });

        /**
         * Activity column
         */
        GUIHelper.addCenterAligned(ruleActivityCol);
        // The activity LED is not built here; it is looked up in ActivityLedRepo by the rule's
        // associated ID.
        ruleActivityCol.setCellValueFactory(param -> {
            MatchingRule<?> value = param.getValue();
            return ActivityLedRepo.getInstance().getLedFromTrigger(value.getAssociatedID());
        });

        /**
         * By default, remove rules button is disabled and remove rules listener is set up
         */
        removeRuleBtn.setDisable(true);
        // Multiple selection lets one remove click handle several rules; the remove button tracks
        // selectedItem, which becomes null when the selection is emptied.
        rulesTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        rulesTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<MatchingRule>) (observable, oldValue, newValue) -> removeRuleBtn.setDisable(newValue == null));
    }

    /**
     * Selects and shows in GUI a received trigger
     */
    @Subscribe
    private void busSensing(Trigger trigger) {
        ObservableList<MatchingRule> rules = rulesTable.getItems();

        for (MatchingRule<?> rule : rules) {
            if (rule.getAssociatedID() == trigger.getTriggerID()) {
                // Selection and scrolling are queued on the JavaFX thread, as a bus event may be
                // delivered on another thread; if several rules match, each queued task clears the
                // selection first, so the last match ends up selected.
                Platform.runLater(() -> {
                    rulesTable.getSelectionModel().clearSelection();
                    rulesTable.getSelectionModel().select(rule);
                    rulesTable.scrollTo(rule);
                });
            }
        }
    }

    /**
     * Simplifies disabling of rule-related controls
     */
    private void setRuleVisualizationDisabled(boolean disabled) {
        addRuleBtn.setDisable(disabled);
        learnBtn.setDisable(disabled);
        rulesTable.setDisable(disabled);
    }

    /**
     * Helper method to generate a new alvetro stage to add a rule
     *
     * @param pane        pane to be shown
     * @param triggerType trigger type for title
     */
    private void openTriggerCreationAlvetroStage(Parent pane, String triggerType) {
        // The creation pane is placed in a new non-resizable stage owned by this window, titled
        // with the trigger type, for example "Triggers - Create OSC Trigger".
        AlvetroStage stage = new AlvetroStage();
        Scene scene = new Scene(pane);
        stage.setScene(scene);
        stage.setTitle(String.format("Triggers - Create %s Trigger", triggerType));
        stage.setResizable(false);
        stage.initOwner(this.getScene().getWindow());
        stage.show();
    }

    /**
     * Generates an FileChooser dialog to select an specific file to Import from
     *
     * @return selected triggers file, or null if none was chosen
     */
    private File showOpenChooser() {
        // The chooser starts in the user's home directory and lists only "*.triggers" files;
        // showOpenDialog returns null when the user cancels, which the import handler checks.
        FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter yamlExt
                = new FileChooser.ExtensionFilter("Triggers", "*.triggers");

        chooser.getExtensionFilters().add(yamlExt);
        chooser.setTitle("Open Triggers Config");

        return chooser.showOpenDialog(this.getScene().getWindow());
    }
}
