/*
 * A JavaFX panel that loads its layout from an FXML resource, acting as both controller and root.
 * It shows the feedback managers from the shared repository in one table and the feedbacks of the
 * selected manager in a second table. Selecting a manager points the feedback table at that
 * manager's own observable list and enables the buttons that need a manager. The count of selected
 * feedbacks decides which feedback buttons are enabled. The buttons open separate stages owned by
 * this window for creating, editing and duplicating, and for import and export through the
 * serializer singleton. A Guava event bus subscriber selects and scrolls to a posted feedback when
 * it is in the current table.
 */
package pro.alvetro.components.feedback.gui.main;

import com.google.common.eventbus.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.feedback.core.FeedBack;
import pro.alvetro.components.feedback.core.FeedBackManagerDeviceWrapper;
import pro.alvetro.components.feedback.core.FeedBackManagersRepo;
import pro.alvetro.components.feedback.core.FeedbackManager;
import pro.alvetro.components.feedback.core.InternalFeedBack;
import pro.alvetro.components.feedback.core.serialization.FeedBackExportRunnable;
import pro.alvetro.components.feedback.core.serialization.FeedBackImportRunnable;
import pro.alvetro.components.feedback.core.serialization.FeedBackSerializer;
import pro.alvetro.components.feedback.gui.FeedBackCreationPane;
import pro.alvetro.components.feedback.gui.FeedBackDuplicationPane;
import pro.alvetro.components.feedback.gui.FeedBackEditPane;
import pro.alvetro.components.feedback.gui.FeedBacksImportExport;
import pro.alvetro.components.feedback.gui.manager.FeedBackManagerCreationPane;
import pro.alvetro.components.feedback.gui.manager.FeedBackManagerEditPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class FeedBackInterface extends GridPane {
    @FXML
    private TableView<FeedbackManager> managersTable;
    @FXML
    private TableColumn<FeedbackManager, OnOffLed> enableCol;
    @FXML
    private TableColumn<FeedbackManager, String> managerNameCol;
    @FXML
    private TableColumn<FeedbackManager, Button> alignCol;
    @FXML
    private TableColumn<FeedbackManager, String> deviceNameCol;

    @FXML
    private Button addManagerBtn;
    @FXML
    private Button editManagerBtn;
    @FXML
    private Button removeManagerBtn;
    @FXML
    private Button exportBtn;
    @FXML
    private Button importBtn;

    @FXML
    private TableView<FeedBack<?>> feedbackTable;
    @FXML
    private TableColumn<FeedBack<?>, String> idCol;
    @FXML
    private TableColumn<FeedBack<?>, String> feedbackNameCol;
    @FXML
    private TableColumn<FeedBack<?>, String> devicePropertyCol;
    @FXML
    private TableColumn<FeedBack<?>, Label> associatedManagerCol;
    @FXML
    private TableColumn<FeedBack<?>, Label> feedbackDescriptionCol;
    @FXML
    private TableColumn<FeedBack<?>, Button> testCol;

    @FXML
    private Button addFeedbackBtn;
    @FXML
    private Button editFeedbackBtn;
    @FXML
    private Button duplicateFeedbackBtn;
    @FXML
    private Button removeFeedbackBtn;


    @FXML
    private Button closeBtn;

    private AlvetroStage exportStage;
    private AlvetroStage importStage;

    /**
     * FXML injection of the fields below happens inside load(). If load throws IOException, the
     * error is only logged and not rethrown, so construction still completes.
     */
    public FeedBackInterface() {
        // The resource is resolved through the class loader, so the path is taken from the
        // classpath root with no leading slash. The name is split over two literals that join at
        // compile time.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/feedbacks/feedbacks_interface" +
                ".fxml"));
        // Controller and root must be set before load(), because the loader uses them while it
        // parses the document.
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
        initManagerTable();
        initFeedbackTable();
        initButtons();
    }

    @SuppressWarnings("unchecked")
    private void initManagerTable() {
        managersTable.setEditable(true);
        TableViewUtils.setDefaultStyle(managersTable);
        // The table is given the repository's own list, so managers added or removed through the
        // repository show up here without a refresh.
        ObservableList<FeedbackManager> managers = FeedBackManagersRepo.getInstance().getManagers();
        managersTable.setItems(managers);

        //Selection Change Listener
        managersTable.getSelectionModel().selectedItemProperty().addListener((ChangeListener<FeedbackManager>) (observable, oldValue,
                                                                                                                newValue) -> {
            // A null new value means no manager is selected, for example right after the selected
            // manager is removed. Buttons that need a manager are disabled.
            if (newValue == null) {
                feedbackTable.getItems().clear();
                removeManagerBtn.setDisable(true);
                addFeedbackBtn.setDisable(true);
                editManagerBtn.setDisable(true);
                return;
            }
            removeManagerBtn.setDisable(false);
            addFeedbackBtn.setDisable(false);
            editManagerBtn.setDisable(false);
            // setItems shares the manager's list, so feedbacks created or removed through the
            // manager appear in the table directly.
            feedbackTable.setItems(newValue.getObservableFeedbackList());
        });
        //ManagerList Enable column configuration
        GUIHelper.addCenterAligned(enableCol);
        // The LED is built inside the value factory, so each call creates a fresh LED with its own
        // listeners on the manager's device wrapper.
        enableCol.setCellValueFactory(param -> {
            FeedbackManager manager = param.getValue();
            OnOffLed onOffLed = new OnOffLed(20.0);

            //Local selection property listener
            onOffLed.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (newValue == null) {
                    return;
                }
                manager.setEnabled(newValue);
            });

            //Update Led status
            FeedBackManagerDeviceWrapper deviceWrapper = manager.getDeviceWrapper();
            // The LED cannot be clicked while the device wrapper reports an invalid interface.
            onOffLed.disableProperty().bind(deviceWrapper.validProperty().not());
            // If the device becomes invalid, the LED is forced off, and the listener above passes
            // that to the manager. When the device becomes valid again, the LED takes whatever
            // manager.isEnabled() reports at that moment, including any change written by that
            // listener.
            deviceWrapper.validProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
                if (!newValue) {
                    onOffLed.setSelected(false);
                } else {
                    onOffLed.setSelected(manager.isEnabled());
                }
            });
            // The initial LED state follows the same rule as the validity listener: off for an
            // invalid interface, otherwise the manager's enabled flag.
            if (deviceWrapper.isValidInterface()) {
                onOffLed.setSelected(manager.isEnabled());
            } else {
                onOffLed.setSelected(false);
            }
            return new SimpleObjectProperty<>(onOffLed);
        });

        //ManagerList Name column configuration
        managerNameCol.setStyle("-fx-alignment: center-left");
        managerNameCol.setEditable(true);
        managerNameCol.setCellFactory(param -> new CustomEditableTableCell<>());
        // If the editor commits null, the old name is kept. requireNonNullElse would throw if the
        // old value were also null.
        managerNameCol.setOnEditCommit(event -> {
            FeedbackManager manager = event.getRowValue();
            manager.setName(Objects.requireNonNullElse(event.getNewValue(), event.getOldValue()));
        });
        // The cell shows the manager's own name property, so renames made elsewhere appear live in
        // the cell.
        managerNameCol.setCellValueFactory(param -> {
            FeedbackManager manager = param.getValue();
            return manager.nameProperty();
        });

        //ManagerList Action column configuration
        alignCol.setStyle("-fx-alignment: center");
        alignCol.setCellValueFactory(param -> {
            FeedbackManager value = param.getValue();
            Button align = new Button("Align");
            // A MOUSE_CLICKED handler is used instead of setOnAction so the Alt key can be read. A
            // primary click with Alt aligns every manager in the repository, and a plain primary
            // click aligns only this row's manager. Other mouse buttons are ignored, and keyboard
            // activation fires only an ActionEvent, so it triggers neither.
            align.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (event.getButton().equals(MouseButton.PRIMARY)) {
                    if (event.isAltDown()) {
                        FeedBackManagersRepo.getInstance().alignAll();
                    } else {
                        value.align();
                    }
                }
            });
            return new SimpleObjectProperty<>(align);
        });

        deviceNameCol.setStyle("-fx-alignment: center-left");
        deviceNameCol.setCellValueFactory(param -> {
            FeedbackManager manager = param.getValue();
            FeedBackManagerDeviceWrapper deviceWrapper = manager.getDeviceWrapper();
            return deviceWrapper.descriptionProperty();
        });
    }

    @SuppressWarnings("unchecked")
    private void initFeedbackTable() {

        feedbackTable.setEditable(true);
        TableViewUtils.setDefaultStyle(feedbackTable);

        // String concatenation turns the id into text whatever its type. A null id would show as
        // "null".
        idCol.setCellValueFactory(param -> {
            FeedBack<?> feedBack = param.getValue();
            return new SimpleStringProperty("" + feedBack.getId());
        });

        feedbackNameCol.setStyle("-fx-alignment: center-left");
        feedbackNameCol.setEditable(true);
        feedbackNameCol.setCellFactory(param -> new CustomEditableTableCell<>());
        // Same null rule as the manager name column: a null commit keeps the previous name.
        feedbackNameCol.setOnEditCommit(event -> {
            FeedBack<?> feedBack = event.getRowValue();
            feedBack.setName(Objects.requireNonNullElse(event.getNewValue(), event.getOldValue()));
        });
        feedbackNameCol.setCellValueFactory(param -> {
            FeedBack<?> feedBack = param.getValue();
            return feedBack.nameProperty();
        });

        devicePropertyCol.setStyle("-fx-alignment: center-left");
        // The properties are joined with no separator, so ["a", "b"] shows as "ab" and an empty
        // list shows an empty cell. The text is built once per call and is not bound to later
        // changes.
        devicePropertyCol.setCellValueFactory(param -> {
            FeedBack<?> feedBack = param.getValue();
            List<String> properties = feedBack.getDeviceProperties();
            StringBuilder sb = new StringBuilder();
            for (String property : properties) {
                sb.append(property);
            }
            return new SimpleStringProperty(sb.toString());
        });

        // The label and its tooltip are bound to the same property, so the tooltip always shows
        // the full text even when the cell cuts it off.
        associatedManagerCol.setStyle("-fx-alignment: center-left");
        associatedManagerCol.setCellValueFactory(param -> {
            FeedBack<?> feedBack = param.getValue();
            Label label = new Label();
            label.textProperty().bind(feedBack.completeManagerDescriptionProperty());
            Tooltip tooltip = new Tooltip();
            tooltip.textProperty().bind(feedBack.completeManagerDescriptionProperty());
            label.setTooltip(tooltip);
            return new SimpleObjectProperty<>(label);
        });

        feedbackDescriptionCol.setStyle("-fx-alignment: center-left");
        feedbackDescriptionCol.setCellValueFactory(param -> {
            FeedBack<?> feedBack = param.getValue();
            Label label = new Label();
            label.textProperty().bind(feedBack.descriptionProperty());
            Tooltip tooltip = new Tooltip();
            tooltip.textProperty().bind(feedBack.descriptionProperty());
            label.setTooltip(tooltip);
            return new SimpleObjectProperty<>(label);
        });

        testCol.setStyle("-fx-alignment: center");
        // The Test button first selects its own row, because showEditFeedbackPane reads the
        // current selection. getSelectedItem then returns this row's feedback.
        testCol.setCellValueFactory(param -> {
            FeedBack<?> toTest = param.getValue();
            Button testBtn = new Button("Test");
            testBtn.setOnAction(event -> {
                feedbackTable.getSelectionModel().select(toTest);
                showEditFeedbackPane();
            });
            // Rows holding an InternalFeedBack get a disabled Test button.
            if (toTest instanceof InternalFeedBack) {
                testBtn.setDisable(true);
            }
            return new SimpleObjectProperty<>(testBtn);
        });
        // Multiple selection allows bulk removal. Edit and duplicate are limited to a single
        // selection by the listener in initButtons.
        feedbackTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    }

    /**
     * Both selections are read at call time and passed to the edit pane. The stage is not modal,
     * but it is owned by this window, so it stays above it and closes when it closes.
     */
    private void showEditFeedbackPane() {
        AlvetroStage stage = new AlvetroStage();
        FeedbackManager selectedManager = managersTable.getSelectionModel().getSelectedItem();
        FeedBack<?> toEdit = feedbackTable.getSelectionModel().getSelectedItem();
        FeedBackEditPane<?> editPane = new FeedBackEditPane<>(selectedManager, toEdit);
        stage.setScene(new Scene(editPane));
        stage.setTitle("Edit Feedback");
        stage.setResizable(false);
        stage.initOwner(this.getScene().getWindow());
        stage.show();
        stage.toFront();
    }

    private void initButtons() {
        // The number of selected feedbacks maps to button states. Zero or null disables all three.
        // Exactly one enables all three. Two or more, for example three rows, enables only remove.
        InvalidationListener invalidationListener = observable -> {
            ObservableList<FeedBack<?>> selectedItems = feedbackTable.getSelectionModel().getSelectedItems();
            if (selectedItems == null || selectedItems.size() == 0) {
                removeFeedbackBtn.setDisable(true);
                editFeedbackBtn.setDisable(true);
                duplicateFeedbackBtn.setDisable(true);
            } else if (selectedItems.size() == 1) {
                removeFeedbackBtn.setDisable(false);
                editFeedbackBtn.setDisable(false);
                duplicateFeedbackBtn.setDisable(false);
            } else {
                removeFeedbackBtn.setDisable(false);
                editFeedbackBtn.setDisable(true);
                duplicateFeedbackBtn.setDisable(true);
            }
        };
        feedbackTable.getSelectionModel().getSelectedItems().addListener(invalidationListener);
        // Called once by hand with null so the buttons match the empty selection at startup. The
        // listener never reads its argument.
        invalidationListener.invalidated(null);

        // Creating a manager does not depend on any selection, so this button is never disabled
        // here.
        addManagerBtn.setOnAction(event -> {
            AlvetroStage stage = new AlvetroStage();
            stage.setScene(new Scene(new FeedBackManagerCreationPane()));
            stage.setTitle("Add New Feedback Source");
            stage.setResizable(false);
            stage.initOwner(this.getScene().getWindow());
            stage.show();
            stage.toFront();
        });

        // Disabled until a manager is selected. The manager selection listener turns it on and off
        // afterwards.
        addFeedbackBtn.setDisable(true);
        addFeedbackBtn.setOnAction(event -> {
            AlvetroStage stage = new AlvetroStage();
            FeedbackManager selectedManager = managersTable.getSelectionModel().getSelectedItem();
            FeedBackCreationPane<?> feedBackCreationPane = new FeedBackCreationPane<>(selectedManager);
            stage.setScene(new Scene(feedBackCreationPane));
            stage.setTitle("Create Feedback");
            stage.setResizable(false);
            stage.initOwner(this.getScene().getWindow());
            stage.show();
            stage.toFront();
        });

        editFeedbackBtn.setOnAction(event -> {
            showEditFeedbackPane();
        });

        // The duplicate button is enabled only for a single selected feedback, so getSelectedItem
        // names that one. It is duplicated against the currently selected manager.
        duplicateFeedbackBtn.setOnAction(event -> {
            AlvetroStage stage = new AlvetroStage();
            FeedbackManager feedbackManager = managersTable.getSelectionModel().getSelectedItem();
            FeedBack<?> selectedFeedback = feedbackTable.getSelectionModel().getSelectedItem();

            FeedBackDuplicationPane<?> duplicationPane = new FeedBackDuplicationPane<>(selectedFeedback, feedbackManager);
            stage.setTitle("Duplicate Feedback");
            stage.setScene(new Scene(duplicationPane));
            stage.initOwner(this.getScene().getWindow());
            stage.setResizable(false);
            stage.show();
            stage.toFront();
        });

        editManagerBtn.setDisable(true);
        // The edit button is enabled only while a manager is selected, so toEdit is that manager.
        editManagerBtn.setOnAction(event -> {
            AlvetroStage stage = new AlvetroStage();
            FeedbackManager toEdit = managersTable.getSelectionModel().getSelectedItem();
            FeedBackManagerEditPane feedBackManagerEditPane = new FeedBackManagerEditPane(toEdit);
            stage.setScene(new Scene(feedBackManagerEditPane));
            stage.setTitle("Edit Feedback Manager");
            stage.setResizable(false);
            stage.initOwner(this.getScene().getWindow());
            stage.show();
            stage.toFront();
        });

        removeFeedbackBtn.setOnAction(event -> {
            // The selection is copied first. Removing a feedback from the manager changes the
            // table's items, and with them the live selected-items list, while the loop is
            // running.
            List<FeedBack<?>> toRemove = new ArrayList<>(feedbackTable.getSelectionModel().getSelectedItems());
            FeedbackManager manager = managersTable.getSelectionModel().getSelectedItem();
            // Nothing happens when no manager is selected or nothing is chosen.
            if (manager == null || toRemove.size() < 1) {
                return;
            }
            for (FeedBack<?> feedBack : toRemove) {
                manager.removeFeedBack(feedBack);
            }
        });

        removeManagerBtn.setDisable(true);
        removeManagerBtn.setOnAction(event -> {
            FeedbackManager toRemove = managersTable.getSelectionModel().getSelectedItem();
            if (toRemove == null) {
                return;
            }
            FeedBackManagersRepo.getInstance().removeManager(toRemove);
        });

        // The export stage and its scene are built on the first click only and reused afterwards.
        // initOwner may only be called before a stage is first shown, which is why it sits inside
        // the null check.
        exportBtn.setOnAction(event -> {
            if (exportStage == null) {
                exportStage = new AlvetroStage();
                exportStage.setResizable(false);
                exportStage.initOwner(this.getScene().getWindow());
                exportStage.setTitle("Select Managers to Export");
                exportStage.setScene(new Scene(new FeedBacksImportExport(FeedBackSerializer.getInstance().getConfigurations(),
                        new FeedBackExportRunnable(this.getScene()))));
            }
            exportStage.show();
            exportStage.toFront();
        });

        // A null file means the chooser was cancelled, and nothing opens. The import stage is
        // created once for the same initOwner reason as export.
        importBtn.setOnAction(event -> {
            File importFile = this.showOpenChooser();
            if (importFile != null) {
                if (importStage == null) {
                    importStage = new AlvetroStage();
                    importStage.setResizable(false);
                    importStage.initOwner(this.getScene().getWindow());
                    importStage.setTitle("Select Managers to Import");
                }
                // The content is rebuilt each time so the newly chosen file is the one shown
                importStage.setScene(new Scene(new FeedBacksImportExport(FeedBackSerializer.getInstance()
                        .getConfigurationsFromFile(importFile),
                        new FeedBackImportRunnable(this.getScene()))));
                importStage.show();
                importStage.toFront();
            }
        });

        // Hides whichever window hosts this pane. It does not close the stages opened from here
        // directly; stages owned by that window follow their owner.
        closeBtn.setOnAction(event -> {
            this.getScene().getWindow().hide();
        });

    }

    /**
     * The chooser starts in the user's home directory and lists only *.feedbacks files. It returns
     * null when the dialog is cancelled.
     */
    private File showOpenChooser() {
        FileChooser chooser = new FileChooser();
        chooser.setInitialDirectory(new File(System.getProperty("user.home")));
        FileChooser.ExtensionFilter yamlExt = new FileChooser.ExtensionFilter("Feedbacks", "*.feedbacks");
        chooser.getExtensionFilters().add(yamlExt);
        chooser.setTitle("Open Feedbacks Config");
        return chooser.showOpenDialog(this.getScene().getWindow());
    }

    /**
     * Guava event bus delivers a posted FeedBack here on the posting thread. Selection changes are
     * therefore moved to the FX thread. Matching uses equals against the rows currently shown.
     */
    @Subscribe
    private void busSensing(FeedBack<?> newFeedback) {
        for (FeedBack<?> feedback : feedbackTable.getItems()) {
            if (feedback.equals(newFeedback)) {
                ThreadHelper.moveToFXThread(() -> {
                    // The selection is cleared first, so in MULTIPLE mode only the posted feedback
                    // ends up selected.
                    feedbackTable.getSelectionModel().clearSelection();
                    feedbackTable.getSelectionModel().select(newFeedback);
                    feedbackTable.scrollTo(newFeedback);
                });
            }
        }
    }
}
