/*
 * Shows the project's global snapshots in a window and lets the user create, duplicate, delete,
 * reorder, recall and edit them, along with the device snapshots each one groups. The panel is its
 * own FXML root and controller, so building it loads the layout, and FXMLLoader then calls
 * initialize, which creates the owned stage and wires columns, buttons and listeners. Selection
 * runs both ways with GlobalSnapshotManager: table clicks push the chosen row into the manager
 * through snapshotWithFocusChange, and manager changes reselect the row, refill the details table
 * and description, and rebind the trigger selector. Adding device snapshots swaps the details pane
 * for an edit pane, and confirm or cancel swaps it back.
 */
package pro.alvetro.components.presentation.stagecomponent.globalsnapshot;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Stage;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.actions.SnapshotActionsRepo;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.TaskManager;
import pro.alvetro.components.trigger.gui.objects.selector.GlobalSnapshotTriggerSelector;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.GlobalSnapshotFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

public class GlobalSnapshotPanel extends StackPane {

  /**
   * Cap on the number of global snapshots; maxSizeBinding compares the main table's row count
   * against it to disable the two "new" buttons at 99 rows or more.
   */
  private static final int SNAPSHOTS_LIMIT = 99;

  /**
   * Set to true while newSnapshot's background capture runs and reset in its finally block;
   * newBtn's disable state includes it, so a second capture cannot be started from the button
   * until the first ends.
   */
  private final SimpleBooleanProperty working = new SimpleBooleanProperty(false);
  @FXML private Button prevBtn;
  @FXML private Button nextBtn;
  @FXML private Button newBtn;
  @FXML private Button newEmptyBtn;
  @FXML private Button recallBtn;
  @FXML private Button duplicateBtn;
  @FXML private Button deleteBtn;
  @FXML private Button addBtn;
  @FXML private Button removeBtn;
  @FXML private Button confirmBtn;
  @FXML private Button cancelBtn;

  @FXML private TableView<GlobalSnapshotFX> globalSnapshotTableView;
  @FXML private TableColumn<GlobalSnapshotFX, String> idxTableColumn;
  @FXML private TableColumn<GlobalSnapshotFX, String> nameTableColumn;
  @FXML private TableColumn<GlobalSnapshotFX, GlobalSnapshotLockBtn> lockedTableColumn;
  @FXML private TableColumn<GlobalSnapshotFX, String> authorTableColumn;
  @FXML private TableColumn<GlobalSnapshotFX, String> noteTableColumn;

  @FXML private TableView<SnapshotFX> globalSnapshotDetailsTableView;
  @FXML private TableColumn<SnapshotFX, SnapshotActiveBtn> detailsActiveColumn;
  @FXML private TableColumn<SnapshotFX, String> detailsDeviceColumn;
  @FXML private TableColumn<SnapshotFX, String> detailsIdxColumn;
  @FXML private TableColumn<SnapshotFX, String> detailsNameColumn;
  @FXML private TableColumn<SnapshotFX, String> detailsNoteColumn;
  @FXML private TableColumn<SnapshotFX, String> detailsAuthorColumn;

  @FXML private TableView<VirtualDeviceFX> deviceTableView;
  @FXML private TableColumn<VirtualDeviceFX, String> deviceIdxColumn;
  @FXML private TableColumn<VirtualDeviceFX, String> deviceDeviceColumn;
  @FXML private TableColumn<VirtualDeviceFX, String> deviceIDColumn;

  @FXML private TableView<SnapshotFX> deviceSnapshotTableView;
  @FXML private TableColumn<SnapshotFX, String> snapshotIdxColumn;
  @FXML private TableColumn<SnapshotFX, String> snapshotNameColumn;
  @FXML private TableColumn<SnapshotFX, String> snapshotNoteColumn;
  @FXML private TableColumn<SnapshotFX, String> snapshotAuthorColumn;

  @FXML private TextArea descriptionField;
  @FXML private Pane snapshotDetailsPane;
  @FXML private Pane snapshotEditPane;

  @FXML private GridPane grid;
  protected ScopeSetPane scopeSetPane;
  /**
   * The same bundle serves as the FXML resources for the layout's text and supplies the window
   * title and the delete dialog strings.
   */
  private final MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();

  /**
   * Writes the text area's content into the selected global snapshot's description.
   * clearDescriptionField removes and re-adds it, so setting the text from code does not write the
   * value back into the model.
   */
  private InvalidationListener updateDescriptionListener;
  private AlvetroStage stage;
  /**
   * True while a press with Shift or the shortcut key is in progress, and while deleteSnapshot
   * removes several rows. In those cases the manager listener leaves the table selection alone, so
   * a multi-row selection is not collapsed to a single row.
   */
  private boolean userAction;
  /**
   * Records that the last click left more than one row selected. The next single-row click then
   * pushes that row to the manager explicitly, because the selected-item listener may not fire for
   * it.
   */
  private boolean wasMultipleSelection;
  /**
   * Held in a field because it is registered only through a WeakInvalidationListener; this strong
   * reference keeps the listener alive as long as the panel is alive.
   */
  private InvalidationListener onSnapshotChanged;

  public GlobalSnapshotPanel() {
    FXMLLoader fxmlLoader =
        new FXMLLoader(
            this.getClass().getClassLoader().getResource("layouts/GlobalSnapshotPanel.fxml"));
    fxmlLoader.setRoot(this);
    fxmlLoader.setResources(componentsBundle);
    fxmlLoader.setController(this);
    try {
      fxmlLoader.load();
    } catch (IOException e) {
      LogManager.getLogger().error(e.getMessage(), e);
    }
  }

  @FXML
  public void initialize() {

    // The panel gets its own window, owned by the main stage, with a scene built on this panel and
    // the stage's current stylesheet; getStage hands it out for showing.
    stage = new AlvetroStage();
    stage.setTitle(componentsBundle.getString("glob_snaps"));
    stage.initOwner(MainStageRepository.getInstance().getMainStage());
    stage.setMinWidth(990);
    stage.setMinHeight(350);
    Scene scene = new Scene(this);
    scene.getStylesheets().add(stage.getCurrentStylesheet());
    stage.setScene(scene);

    globalSnapshotTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
    globalSnapshotDetailsTableView.setColumnResizePolicy(
        TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
    deviceTableView.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
    deviceSnapshotTableView.setColumnResizePolicy(
        TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);

    // The column setup must come before initButtons, and the main table must already have its
    // items, because several button bindings read the table's items and selection.
    initGlobalSnapshotColumns();
    initDetailsColumns();
    initDeviceColumns();
    initDeviceSnapshotColumns();
    initButtons();

    // After a drag in the main table, the callback receives the snapshots in their new order and
    // rewrites their positions as 0..n-1 (three rows give positions 0, 1, 2). It then sets the
    // project list as the table's items again.
    TableViewUtils.setMultiRowDrag(
        globalSnapshotTableView,
        sortedGlobalSnaps -> {
          for (int i = 0; i < sortedGlobalSnaps.size(); i++) {
            sortedGlobalSnaps.get(i).setPosition(i);
          }
          globalSnapshotTableView.setItems(ProjectFX.getInstance().getGlobalSnapshotList());
        });

    // Event filters run before the table's own handlers, so the modifier state is recorded before
    // the selection model reacts to the press.
    globalSnapshotTableView.addEventFilter(
        MouseEvent.MOUSE_PRESSED, event -> userAction = event.isShortcutDown() || event.isShiftDown());

    globalSnapshotTableView.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> userAction = false);

    // Every change of the focused row goes to the manager; snapshotWithFocusChange turns a
    // multi-row selection into no selection.
    globalSnapshotTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
      snapshotWithFocusChange(newValue);
    });

    // Syncs from the manager back to the table. When the manager's snapshot differs from the
    // table's selected row, the selection is cleared and that snapshot is selected, or left empty
    // if it is null. The Objects.equals guard stops the loop: the selection change calls
    // snapshotWithFocusChange, which finds the values equal and does nothing.
    GlobalSnapshotManager.getInstance()
        .selectedGlobalSnapshotProperty()
        .addListener(
            (InvalidationListener)
                observable -> {
                  if (globalSnapshotTableView.getSelectionModel().getSelectedItems().size() > 1
                      && userAction) {
                    return;
                  }
                  GlobalSnapshotFX currentSnapshot =
                      GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();

                  if (!Objects.equals(
                      currentSnapshot, globalSnapshotTableView.getSelectionModel().getSelectedItem())) {
                    globalSnapshotTableView.getSelectionModel().clearSelection();
                    if (currentSnapshot != null) {
                      globalSnapshotTableView.getSelectionModel().select(currentSnapshot);
                    }
                  }
                });

    // Looks up the selected global snapshot on every change instead of capturing it, so it always
    // writes to the current selection.
    updateDescriptionListener =
        observable -> {
          String descriptionFieldText = descriptionField.getText();
          GlobalSnapshotManager globalSnapshotManager =
              GlobalSnapshotManager.getInstance();
          GlobalSnapshotFX currentSnapshot =
              globalSnapshotManager.getSelectedGlobalSnapshot();
          currentSnapshot.setDescription(descriptionFieldText);
        };

    // Covers a snapshot that was already selected before the panel opened. snapshotWithFocusChange
    // is also called directly so that the manager matches the table.
    GlobalSnapshotFX selectedGlobalSnapshot =
        GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
    if (selectedGlobalSnapshot != null) {
      globalSnapshotTableView.getSelectionModel().select(selectedGlobalSnapshot);
      snapshotWithFocusChange(selectedGlobalSnapshot);
    }

    wasMultipleSelection = false;
    // Example: Shift-click selects rows 2 and 3 (size 2, so the flag is set and the manager holds
    // null). A plain click on row 3 then gives size 1, and row 3 is pushed to the manager. This is
    // needed because the selected item was already row 3, so the selected-item listener did not
    // fire.
    globalSnapshotTableView.addEventHandler(
        MouseEvent.MOUSE_CLICKED,
        event -> {
          int size = globalSnapshotTableView.getSelectionModel().getSelectedItems().size();
          if (size == 1) {
            if (wasMultipleSelection) {
              snapshotWithFocusChange(globalSnapshotTableView.getSelectionModel().getSelectedItems().get(0));
            }
            wasMultipleSelection = false;
          }
          else {
            wasMultipleSelection = true;
          }
        });

    // After a drag in the details table, all dragged snapshots are first removed from the selected
    // global snapshot and then added back in the order the drag delivers them. Removing all of
    // them before adding any keeps a re-add from clashing with an entry that is still present.
    TableViewUtils.setMultiRowDrag(
        globalSnapshotDetailsTableView,
        snapshotFXES -> {
          GlobalSnapshotFX gSnap = GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
          for (SnapshotFX snapshotFX : snapshotFXES) {
            gSnap.removeSnapshot(snapshotFX);
          }
          for (SnapshotFX snapshotFX : snapshotFXES) {
            gSnap.addSnapshot(snapshotFX);
          }
        });

    // The trigger selector is placed in cell (3, 0) of the grid and starts disabled until a global
    // snapshot is selected.
    GlobalSnapshotTriggerSelector triggerSelector = new GlobalSnapshotTriggerSelector();
    triggerSelector.setMinWidth(170);
    triggerSelector.setPrefWidth(200);
    triggerSelector.setMaxWidth(Double.MAX_VALUE);
    triggerSelector.setDisable(true);
    grid.add(triggerSelector, 3, 0);

    GlobalSnapshotManager globalSnapshotManager =
        GlobalSnapshotManager.getInstance();
    globalSnapshotManager
        .selectedGlobalSnapshotProperty()
        .addListener(
            (observable, oldValue, newValue) -> {
              // With no selection, the disable property must be unbound before setDisable, because
              // a bound property cannot be set directly.
              if (newValue == null) {
                triggerSelector.disableProperty().unbind();
                triggerSelector.setDisable(true);
                return;
              }
              // While a snapshot is selected, the selector is disabled exactly while that snapshot
              // is locked. Its current trigger is looked up in SnapshotActionsRepo by the
              // snapshot's identifier.
              triggerSelector.disableProperty().bind(newValue.lockedProperty());
              Long globalID =
                  SnapshotActionsRepo.getInstance()
                      .getTriggerFromGlobalSnapshot(newValue.getIdentifier());
              triggerSelector.setSelected(globalID);
            });

    // Refills the details table and the description area whenever the manager's selection changes.
    // With no selection, it shows an empty list and clears the text without re-attaching the
    // description listener.
    onSnapshotChanged =
        new InvalidationSetter(
            observable -> {
              GlobalSnapshotFX currentSnapshot =
                  GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
              if (currentSnapshot == null) {
                globalSnapshotDetailsTableView.setItems(FXCollections.emptyObservableList());
                clearDescriptionField(null);
                return;
              }
              String description = currentSnapshot.getDescription();
              clearDescriptionField(description);

              ObservableList<SnapshotFX> snapshots = currentSnapshot.getSnapshots();
              globalSnapshotDetailsTableView.setItems(snapshots);
            });

    GlobalSnapshotManager.getInstance()
        .selectedGlobalSnapshotProperty()
        .addListener(new WeakInvalidationListener(onSnapshotChanged));
  }

  /**
   * Builds the enable rules for every button from the main table's selection, the project list's
   * lock states and the working flag.
   */
  private void initButtons() {
    ReadOnlyObjectProperty<GlobalSnapshotFX> selectedItemProperty =
        globalSnapshotTableView.getSelectionModel().selectedItemProperty();
    BooleanBinding snapshotSelected = Bindings.isNotNull(selectedItemProperty);
    // True when more than one row is selected. It is bound to the selected-items list, so it
    // recomputes on every selection change.
    BooleanBinding sizeBinding =
        new BooleanBinding() {

          {
            bind(globalSnapshotTableView.getSelectionModel().getSelectedItems());
          }

          @Override
          protected boolean computeValue() {
            return globalSnapshotTableView.getSelectionModel().getSelectedItems().size() > 1;
          }
        };
    BooleanBinding maxSizeBinding =
        new BooleanBinding() {
          @Override
          protected boolean computeValue() {
            return globalSnapshotTableView.getItems().size() >= SNAPSHOTS_LIMIT;
          }
        };
    newBtn.disableProperty().bind(maxSizeBinding.or(working));
    newEmptyBtn.disableProperty().bind(maxSizeBinding);
    // Recall and duplicate act on one snapshot, so both need exactly one selected row.
    recallBtn.disableProperty().bind(snapshotSelected.not().or(sizeBinding));
    duplicateBtn.disableProperty().bind(snapshotSelected.not().or(sizeBinding));
    // Previous is also disabled on the first row. Next, below, is disabled on the last row; with 5
    // rows that is index 4, which is items.size() - 1.
    prevBtn.disableProperty()
        .bind(
            snapshotSelected
                .not()
                .or(sizeBinding)
                .or(
                    new BooleanBinding() {
                      {
                        bind(globalSnapshotTableView.getSelectionModel().selectedIndexProperty());
                      }

                      @Override
                      protected boolean computeValue() {
                        return globalSnapshotTableView.getSelectionModel().getSelectedIndex() == 0;
                      }
                    }));
    nextBtn
        .disableProperty()
        .bind(
            snapshotSelected
                .not()
                .or(sizeBinding)
                .or(
                    new BooleanBinding() {
                      {
                        bind(globalSnapshotTableView.getSelectionModel().selectedIndexProperty());
                      }

                      @Override
                      protected boolean computeValue() {
                        return globalSnapshotTableView.getSelectionModel().getSelectedIndex()
                            == globalSnapshotTableView.getItems().size() - 1;
                      }
                    }));
    // Mirror of the snapshot list that also fires when a snapshot's locked state changes
    ObservableList<GlobalSnapshotFX> lockedList =
        FXCollections.observableList(
            new ArrayList<>(), (Callback<GlobalSnapshotFX, Observable[]>) snapshot -> new Observable[] {snapshot.lockedProperty()});
    // bindContent keeps lockedList a copy of the project's snapshot list. Its extractor makes a
    // lock toggle on any snapshot count as a list change, and that change re-evaluates
    // snapshotSelectedAndEditable.
    Bindings.bindContent(lockedList, ProjectFX.getInstance().getGlobalSnapshotList());
    GlobalSnapshotManager globalSnapshotManager =
        GlobalSnapshotManager.getInstance();
    // True only when a row is selected and the manager's selected snapshot is unlocked. It depends
    // on the table selection, the manager property and lock changes, so it stays current for all
    // three.
    BooleanBinding snapshotSelectedAndEditable =
        Bindings.createBooleanBinding(
            () -> {
              boolean selected = snapshotSelected.get();
              GlobalSnapshotFX currentSnapshot =
                  globalSnapshotManager.getSelectedGlobalSnapshot();
              if (selected && currentSnapshot != null) {
                return !currentSnapshot.isLocked();
              }
              return false;
            },
            snapshotSelected,
            globalSnapshotManager.selectedGlobalSnapshotProperty(),
            lockedList);
    // Delete is disabled only when a single selection is not editable. With several rows selected
    // it stays enabled, and deleteSnapshot skips the locked rows one by one.
    deleteBtn.disableProperty().bind(snapshotSelectedAndEditable.not().and(sizeBinding.not()));
    descriptionField.editableProperty().bind(snapshotSelectedAndEditable);
    addBtn.disableProperty().bind(snapshotSelectedAndEditable.not().or(sizeBinding));

    ReadOnlyObjectProperty<SnapshotFX> selectedDetails = globalSnapshotDetailsTableView.getSelectionModel().selectedItemProperty();
    // Removing a device snapshot needs an editable global snapshot and a selected row in the
    // details table.
    removeBtn.disableProperty().bind(snapshotSelectedAndEditable.not().or(Bindings.isNull(selectedDetails)));

    ReadOnlyObjectProperty<SnapshotFX> selectedSnapshot = deviceSnapshotTableView.getSelectionModel().selectedItemProperty();
    // Confirm needs a device snapshot chosen in the edit pane, which confirm() then adds.
    confirmBtn.disableProperty().bind(Bindings.isNull(selectedSnapshot));
  }

  private void initGlobalSnapshotColumns() {
    // A fixed row height of 23 lets the table lay out rows without measuring each cell.
    globalSnapshotTableView.setFixedCellSize(23);
    GUIHelper.addCustomTableStyle(globalSnapshotTableView);

    // Shows the 1-based position in the project list, so the third snapshot reads "3". The value
    // is computed once per cell value request, so it is not bound to later list changes.
    idxTableColumn.setCellValueFactory(
        cellData -> {
          GlobalSnapshotFX value = cellData.getValue();
          ObservableList<GlobalSnapshotFX> globalSnapshotList = ProjectFX.getInstance().getGlobalSnapshotList();
          String s = "" + (globalSnapshotList.indexOf(value) + 1);
          return new SimpleStringProperty(s);
        });

    nameTableColumn.setEditable(true);
    nameTableColumn.setCellFactory(
        column ->
            new CustomEditableTableCell<GlobalSnapshotFX>());
    // A commit on a locked row is dropped, and refresh() redraws the cell so it shows the
    // unchanged name again instead of the typed text.
    nameTableColumn.setOnEditCommit(
        event -> {
          GlobalSnapshotFX rowValue = event.getRowValue();
          if (rowValue.isLocked()) {
            globalSnapshotTableView.refresh();
          } else {
            String newValue = event.getNewValue();
            rowValue.setName(newValue);
          }
        });
    nameTableColumn.setCellValueFactory(
        cellData -> {
          GlobalSnapshotFX value = cellData.getValue();
          return value.nameProperty();
        });

    noteTableColumn.setEditable(true);
    noteTableColumn.setCellFactory(
        column ->
            new CustomEditableTableCell<GlobalSnapshotFX>());
    // Edits the description. For unlocked rows, refreshDescriptionField copies the new text into
    // the text area without triggering updateDescriptionListener.
    noteTableColumn.setOnEditCommit(
        event -> {
          GlobalSnapshotFX rowValue = event.getRowValue();
          if (rowValue.isLocked()) {
            globalSnapshotTableView.refresh();
          } else {
            String newValue = event.getNewValue();
            rowValue.setDescription(newValue);
            refreshDescriptionField();
          }
        });
    noteTableColumn.setCellValueFactory(
        cellData -> {
          GlobalSnapshotFX value = cellData.getValue();
          return value.descriptionProperty();
        });

    authorTableColumn.setCellValueFactory(
        cellData -> {
          GlobalSnapshotFX value = cellData.getValue();
          return value.authorProperty();
        });

    // Creates a new lock button for the row's snapshot each time the cell value is requested.
    lockedTableColumn.setCellValueFactory(
        cellData -> {
          GlobalSnapshotFX value = cellData.getValue();
          GlobalSnapshotLockBtn snapshotLockBtn = new GlobalSnapshotLockBtn(value);
          return new SimpleObjectProperty<>(snapshotLockBtn);
        });

    globalSnapshotTableView.setItems(ProjectFX.getInstance().getGlobalSnapshotList());
  }

  private void initDetailsColumns() {
    globalSnapshotDetailsTableView.setFixedCellSize(23);
    // A primary double-click on a details row selects that snapshot in its device's snapshot
    // service and opens the device's home view on the snapshot tab. A double-click with no
    // selection does nothing.
    globalSnapshotDetailsTableView.addEventHandler(
        MouseEvent.MOUSE_CLICKED,
        event -> {
          if (event.getButton().equals(MouseButton.PRIMARY)) {
            if (event.getClickCount() == 2) {
              SnapshotFX selectedItem = globalSnapshotDetailsTableView.getSelectionModel().getSelectedItem();
              if (selectedItem == null) return;
              VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(selectedItem.getVirtualDeviceIdentifier());
              SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
              snapshotService.selectSnapshot(selectedItem);
              GUIHelper.openHomeAtSnapshotTab(virtualDeviceFX);
            }
          }
        });
    GUIHelper.addCustomTableStyle(globalSnapshotDetailsTableView);

    // The active button receives the selected global snapshot and its active-map entry for this
    // row. Rows only exist while a global snapshot is selected, because onSnapshotChanged empties
    // the table when the selection is null.
    detailsActiveColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          GlobalSnapshotFX selectedGlobalSnapshot =
              GlobalSnapshotManager.getInstance().getSelectedGlobalSnapshot();
          SnapshotActiveBtn snapshotLockBtn =
              new SnapshotActiveBtn(selectedGlobalSnapshot, value, selectedGlobalSnapshot.getActiveMap().get(value));
          return new SimpleObjectProperty<>(snapshotLockBtn);
        });

    // Bound text that joins the device's project identifier and name with " - ", so identifier 3
    // and name X read "3 - X" and follow later renames.
    detailsDeviceColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(value.getVirtualDeviceIdentifier());
          SimpleStringProperty stringProperty = new SimpleStringProperty();
          stringProperty.bind(
              Bindings.concat(virtualDeviceFX.projectIdentifierObservable(), " - ", virtualDeviceFX.nameProperty()));
          return stringProperty;
        });

    // The index is the snapshot's 1-based position in its own device's snapshot list, not its
    // position inside the global snapshot.
    detailsIdxColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(value.getVirtualDeviceIdentifier());
          String s = "" + (virtualDeviceFX.getObservableSnapshotList().indexOf(value) + 1);
          return new SimpleStringProperty(s);
        });

    detailsNameColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          return value.nameProperty();
        });

    detailsAuthorColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          return value.authorProperty();
        });

    detailsNoteColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          return value.descriptionProperty();
        });
  }

  private void initDeviceColumns() {
    deviceTableView.setFixedCellSize(23);
    // Each change of the selected device swaps the snapshot table to that device's list, or to an
    // empty list when nothing is selected.
    deviceTableView
        .getSelectionModel()
        .selectedIndexProperty()
        .addListener(
            (InvalidationListener)
                observable -> {
                  VirtualDeviceFX selectedItem = deviceTableView.getSelectionModel().getSelectedItem();
                  if (selectedItem == null) {
                    deviceSnapshotTableView.setItems(FXCollections.emptyObservableList());
                  }
                  else {
                    deviceSnapshotTableView.setItems(selectedItem.getObservableSnapshotList());
                  }
                });
    GUIHelper.addCustomTableStyle(deviceTableView);

    deviceIdxColumn.setCellValueFactory(
        cellData -> {
          VirtualDeviceFX value = cellData.getValue();
          // Bindings.concat turns the identifier observable into a string expression that the
          // String column can display.
          return Bindings.concat(value.projectIdentifierObservable());
        });

    deviceDeviceColumn.setCellValueFactory(
        cellData -> {
          VirtualDeviceFX value = cellData.getValue();
          return value.nameProperty();
        });

    deviceIDColumn.setCellValueFactory(
        cellData -> {
          VirtualDeviceFX value = cellData.getValue();
          return new SimpleStringProperty("" + value.getIdentifier());
        });

    // Fills the device table once at start-up; add() reloads it each time the edit pane opens.
    loadDevices();
  }

  private void initDeviceSnapshotColumns() {
    deviceSnapshotTableView.setFixedCellSize(23);
    GUIHelper.addCustomTableStyle(deviceSnapshotTableView);
    // Rows showing a snapshot that the selected global snapshot already contains are disabled and
    // drawn at half opacity, so the same snapshot cannot be chosen twice.
    deviceSnapshotTableView.setRowFactory(
        new Callback<>() {
          @Override
          public TableRow<SnapshotFX> call(TableView<SnapshotFX> param) {
            return new TableRow<>() {
              @Override
              protected void updateItem(SnapshotFX item, boolean empty) {
                // Rows are reused for different items, so earlier bindings are removed and the
                // defaults restored before anything is bound. Without this, an empty row could
                // keep another snapshot's disabled state.
                super.updateItem(item, empty);
                this.opacityProperty().unbind();
                this.disableProperty().unbind();
                setDisable(false);
                setOpacity(1);
                if (item != null && !empty) {
                  TableView.TableViewSelectionModel<GlobalSnapshotFX> globalSnapshotSelectionModel =
                      globalSnapshotTableView.getSelectionModel();
                  // Holds the selected global snapshot's list and serves as a dependency of
                  // listContains next to the selection property.
                  ObjectBinding selectedSnapshots = Bindings.createObjectBinding(() -> {
                    GlobalSnapshotFX selectedGlobal = globalSnapshotSelectionModel.getSelectedItem();
                    if (selectedGlobal == null) {
                      return null;
                    }
                    return selectedGlobal.getSnapshots();
                  },
                          globalSnapshotSelectionModel.selectedItemProperty());
                  // False when no global snapshot is selected; otherwise true if that snapshot's
                  // list holds this row's snapshot.
                  BooleanBinding listContains =
                      Bindings.createBooleanBinding(
                          () -> {
                            GlobalSnapshotFX selectedItem =
                                globalSnapshotSelectionModel.getSelectedItem();
                            if (selectedItem == null) {
                              return false;
                            }
                            ObservableList<SnapshotFX> snapshots = selectedItem.getSnapshots();
                            return snapshots.contains(item);
                          },
                          globalSnapshotSelectionModel.selectedItemProperty(),
                          selectedSnapshots);
                  disableProperty().bind(listContains);
                  opacityProperty().bind(Bindings.when(listContains).then(0.5).otherwise(1.0));
                }
              }
            };
          }
        });

    // Same 1-based, per-device index as in the details table.
    snapshotIdxColumn.setCellValueFactory(
        cellData -> {
          SnapshotFX value = cellData.getValue();
          VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(value.getVirtualDeviceIdentifier());
          String s = "" + (virtualDeviceFX.getObservableSnapshotList().indexOf(value) + 1);
          return new SimpleStringProperty(s);
        });


    snapshotNameColumn.setCellValueFactory(
        cellData -> {
           SnapshotFX value = cellData.getValue();
           return value.nameProperty();
         });

    snapshotAuthorColumn.setCellValueFactory(
        cellData -> {
           SnapshotFX value = cellData.getValue();
           return value.authorProperty();
         });

    snapshotNoteColumn.setCellValueFactory(
        cellData -> {
           SnapshotFX value = cellData.getValue();
           return value.descriptionProperty();
         });
  }

  /**
   * Resets the text area from the selected global snapshot. With no selection it passes an empty
   * string, which clears the text but leaves the listener attached, unlike the null case.
   */
  private void refreshDescriptionField() {
    GlobalSnapshotManager globalSnapshotManager =
        GlobalSnapshotManager.getInstance();
    GlobalSnapshotFX currentSnapshot =
        globalSnapshotManager.getSelectedGlobalSnapshot();
    if (currentSnapshot == null) {
      clearDescriptionField("");
    } else {
      String description = currentSnapshot.getDescription();
      clearDescriptionField(description);
    }
  }

  /**
   * The listener is removed first so that clear() and setText() do not write back into the model;
   * removing a listener that is not registered has no effect. A null description leaves the
   * listener detached, and any other value re-attaches it after the text is set.
   */
  private void clearDescriptionField(String description) {
    descriptionField.textProperty().removeListener(updateDescriptionListener);
    if (description == null) {
      descriptionField.clear();
      return;
    }
    descriptionField.setText(description);
    descriptionField.textProperty().addListener(updateDescriptionListener);
  }

  /**
   * Several selected rows are treated as no selection. The manager is only updated when the value
   * actually differs, which avoids redundant change events and ping-pong with the manager
   * listener.
   */
  private void snapshotWithFocusChange(GlobalSnapshotFX newValue) {
    GlobalSnapshotFX select = newValue;
    if (globalSnapshotTableView.getSelectionModel().getSelectedItems().size() > 1) {
      select = null;
    }
    GlobalSnapshotManager globalSnapshotManager = GlobalSnapshotManager.getInstance();
    GlobalSnapshotFX currentSnapshot = globalSnapshotManager.getSelectedGlobalSnapshot();

    if (!Objects.equals(select, currentSnapshot)) {
      globalSnapshotManager.setSelectedGlobalSnapshot(select);
    }
  }

  /**
   * Keeps only the devices whose plugin GUI extension lists the SNAPSHOTS feature and sorts them
   * by ascending project identifier (7, 2, 5 become 2, 5, 7). The result becomes the device
   * table's items and is returned for newSnapshot to iterate.
   */
  private ObservableList<VirtualDeviceFX> loadDevices() {
    ArrayList<VirtualDeviceFX> fxes = new ArrayList<>();
    for (VirtualDeviceFX virtualDeviceFX : ProjectFX.getInstance().getVirtualDevices()) {
      DeviceGUIExtension deviceGUIExtension =
          PlugInManagerComponents.getInstance()
              .getIPlugInManager()
              .getDeviceGUIExtension(virtualDeviceFX.getDeviceType());
      CapabilitiesSet capabilitiesSet = deviceGUIExtension.getCapabilitiesSet();
      if (capabilitiesSet.isPresent(FeatureName.SNAPSHOTS)) {
        fxes.add(virtualDeviceFX);
      }
    }

    fxes.sort((o1, o2) -> (int) (o1.projectIdentifierObservable().get() - o2.projectIdentifierObservable().get()));
    ObservableList<VirtualDeviceFX> list = FXCollections.observableList(fxes);
    deviceTableView.setItems(list);
    return list;
  }

  /**
   * Reloads the devices so the list matches the current project, then swaps the details pane for
   * the edit pane.
   */
  @FXML
  private void add() {
    loadDevices();
    snapshotDetailsPane.setVisible(false);
    snapshotEditPane.setVisible(true);
  }

  /**
   * Removes the chosen details row from the selected global snapshot and sets the snapshot's list
   * as the details items again.
   */
  @FXML
  private void remove() {
    SnapshotFX selectedItem = globalSnapshotDetailsTableView.getSelectionModel().getSelectedItem();
    GlobalSnapshotManager globalSnapshotManager = GlobalSnapshotManager.getInstance();
    GlobalSnapshotFX currentSnapshot = globalSnapshotManager.getSelectedGlobalSnapshot();
    currentSnapshot.removeSnapshot(selectedItem);
    globalSnapshotDetailsTableView.setItems(currentSnapshot.getSnapshots());
  }

  /**
   * Adds the snapshot chosen in the edit pane to the selected global snapshot and returns to the
   * details pane.
   */
  @FXML
  private void confirm() {
    SnapshotFX selectedItem = deviceSnapshotTableView.getSelectionModel().getSelectedItem();
    GlobalSnapshotManager globalSnapshotManager = GlobalSnapshotManager.getInstance();
    GlobalSnapshotFX currentSnapshot = globalSnapshotManager.getSelectedGlobalSnapshot();

    currentSnapshot.addSnapshot(selectedItem);
    snapshotEditPane.setVisible(false);
    snapshotDetailsPane.setVisible(true);
  }

  @FXML
  private void cancel() {
    snapshotEditPane.setVisible(false);
    snapshotDetailsPane.setVisible(true);
  }

  /**
   * Before recalling, checks whether any member device's snapshot service allows non-compliant
   * recall. If so, a warning asks for confirmation. The "Cancel" button carries OK_DONE, so
   * closing the dialog or pressing Cancel returns, and only "Confirm RECALL" continues.
   */
  @FXML
  private void recallSnapshot() {
    GlobalSnapshotFX globalSnapshotFX = globalSnapshotTableView.getSelectionModel().getSelectedItem();
    boolean someConfigMode = false;
    for (SnapshotFX snapshot : globalSnapshotFX.getSnapshots()) {
      boolean isConfigMode = snapshot.getVirtualDeviceFX().getSnapshotService().isEnableNotCompliantRecall();
      if (isConfigMode) {
        someConfigMode = true;
        break;
      }
    }
    if (someConfigMode) {
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(),
                "Warning!",
                "Global Snapshot recall in Configuration Mode",
                "Recalling a snapshot while in Configuration Mode is a TOTAL RECALL, the current scope set is ignored and all the current device settings are overwritten.\nMUTE ALL is activated before recalling the snapshot and will remain active afterwards. The user shall UNMUTE ALL after having checked the new settings.\nAre you sure you want to confirm the snapshot RECALL?",
                Alert.AlertType.WARNING,
                new ButtonType("Cancel", ButtonBar.ButtonData.OK_DONE),
                new ButtonType("Confirm RECALL"));
        Optional<ButtonType> result = alert.showAndWait();
        if (result.isEmpty() || result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE)) {
          return;
        }
    }
    // The recall task runs on its own thread, and the window closes right after it starts.
    Task<?> command = TaskManager.getInstance().getiTask().recallGlobalSnapshot(globalSnapshotFX);
    Executor.runInNewThread(command, "recall-snapshot");
    stage.close();
  }

  /**
   * Builds a global snapshot from the live state on a background thread. Each device with
   * snapshots gets a new snapshot with " - GS" added to its name, that snapshot is selected in its
   * service, its scope pane has all properties set to true, and it is added to the global
   * snapshot. A failure on one device is logged and the loop moves to the next.
   */
  @FXML
  private void newSnapshot() {
    Runnable runnable =
        () -> {
          working.set(true);
          try {
            GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFX.create();
            for (VirtualDeviceFX virtualDeviceFX : loadDevices()) {
              try {
                SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
                HashMap<VirtualDeviceFX, ScopeSetPane> scopeSetPaneHashMap =
                    AlvetroService.getInstance().getScopeSetPaneHashMap();
                ScopeSetPane scopePane = scopeSetPaneHashMap.get(virtualDeviceFX);
                SnapshotFX takeSnapshot = snapshotService.takeSnapshot();
                // The rename and the add to the global snapshot touch observable model state, so
                // they are posted to the FX thread instead of running on the worker.
                ThreadHelper.moveToFXThread(() -> takeSnapshot.setName(takeSnapshot.getName() + " - GS"));
                snapshotService.selectSnapshot(takeSnapshot);
                scopePane.setAllPropertiesTo(true);
                scopePane.setAllPropertiesTo(true);
                ThreadHelper.moveToFXThread(() -> globalSnapshotFX.addSnapshot(takeSnapshot));
              } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
              }
            }
            // Once all devices are handled, the FX thread adds the new global snapshot to the
            // project, shows the details pane and selects and scrolls to the new row.
            ThreadHelper.moveToFXThread(
                () -> {
                  ProjectFX.getInstance().addGlobalSnapshot(globalSnapshotFX);
                  snapshotEditPane.setVisible(false);
                  snapshotDetailsPane.setVisible(true);
                  globalSnapshotTableView .getSelectionModel().clearSelection();
                  globalSnapshotTableView.getSelectionModel().select(globalSnapshotFX);
                  globalSnapshotTableView.scrollTo(globalSnapshotFX);
                });
          } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
          } finally {
            working.set(false);
          }
        };
    Executor.runInNewThread(runnable, "new-snapshot");
  }

  /**
   * Creates an empty global snapshot, adds it to the project and makes it the only selected row,
   * which the selection listener passes on to the manager.
   */
  @FXML
  private void newEmptySnapshot() {
    LogManager.getLogger().info("NEW EMPTY GLOBAL SNAPSHOT");
    GlobalSnapshotFX globalSnapshotFX = GlobalSnapshotFX.create();
    ProjectFX.getInstance().addGlobalSnapshot(globalSnapshotFX);
    globalSnapshotTableView.getSelectionModel().clearSelection();
    globalSnapshotTableView.getSelectionModel().select(globalSnapshotFX);
    globalSnapshotTableView.scrollTo(globalSnapshotFX);
  }

  /**
   * Moves the selection one row down and recalls that snapshot at once. At index 4 of 5 rows the
   * next index, 5, is not below 5, so nothing happens. previous() mirrors this and stops below
   * index 0.
   */
  @FXML
  private void next() {
    int selectedIndex = globalSnapshotTableView.getSelectionModel().getSelectedIndex();
    selectedIndex++;
    if (selectedIndex < globalSnapshotTableView.getItems().size()) {
      globalSnapshotTableView.getSelectionModel().clearSelection();
      globalSnapshotTableView.getSelectionModel().select(selectedIndex);
      globalSnapshotTableView.scrollTo(selectedIndex);
      recallSnapshot();
    }
  }

  @FXML
  private void previous() {
    int selectedIndex = globalSnapshotTableView.getSelectionModel().getSelectedIndex();
    selectedIndex--;
    if (selectedIndex >= 0) {
      globalSnapshotTableView.getSelectionModel().clearSelection();
      globalSnapshotTableView.getSelectionModel().select(selectedIndex);
      globalSnapshotTableView.scrollTo(selectedIndex);
      recallSnapshot();
    }
  }

  /**
   * Does nothing when no row is selected. The copy comes from GlobalSnapshotManager, called
   * without arguments, and is then added to the project and selected.
   */
  @FXML
  private void duplicateSnapshot() {
    GlobalSnapshotFX snapshotFX = globalSnapshotTableView.getSelectionModel().getSelectedItem();
    if (snapshotFX == null) {
      LogManager.getLogger().info("DUPLICATE GLOBAL SNAPSHOT: No snapshot selected!");
      return;
    }
    GlobalSnapshotFX globalSnapshotFX =
        GlobalSnapshotManager.getInstance().duplicateGlobalSnapshot();
    ProjectFX.getInstance().addGlobalSnapshot(globalSnapshotFX);
    globalSnapshotTableView.getSelectionModel().select(globalSnapshotFX);
  }

  @FXML
  private void deleteSnapshot() {
    // The selection count is taken before the dialog opens, and the confirmation callback decides
    // between the multi-row and single-row paths from it.
    int size = globalSnapshotTableView.getSelectionModel().getSelectedItems().size();
    if (size == 0) {
      LogManager.getLogger().info("DELETE SNAPSHOT: No snapshot selected!");
      return;
    }
    GUICommandInvoker.showAlert(
      componentsBundle.getString("snap_del_title"),
      componentsBundle.getString("snap_del_body"),
      "",
      () -> {
        if (size > 1) {
          // userAction keeps the manager listener from rebuilding the selection while rows
          // disappear. The selection is copied to an array because removals change the live
          // selected-items list during the loop. Locked snapshots are skipped and logged.
          userAction = true;
          GlobalSnapshotFX[] snaps = globalSnapshotTableView.getSelectionModel().getSelectedItems().toArray(new GlobalSnapshotFX[0]);
          for (GlobalSnapshotFX snap : snaps) {
            if (snap.isLocked()) {
              LogManager.getLogger().info("DELETE SNAPSHOT: Snapshot locked!");
            } else {
              GlobalSnapshotManager.getInstance().removeGlobalSnapshot(snap);
            }
          }
          globalSnapshotTableView.setItems(ProjectFX.getInstance().getGlobalSnapshotList());
          userAction = false;
        }
        else {
          // The single-row path removes the selected row without checking its lock; it relies on
          // deleteBtn being disabled for a single locked selection.
          GlobalSnapshotManager.getInstance()
            .removeGlobalSnapshot(globalSnapshotTableView.getSelectionModel().getSelectedItem());
          globalSnapshotTableView.setItems(ProjectFX.getInstance().getGlobalSnapshotList());
        }
      },
      Alert.AlertType.CONFIRMATION);
  }

  @FXML
  private void undoSnapshot() {
  }

  /**
   * Returns the window built in initialize; the caller is the one that shows it.
   */
  public Stage getStage() {
    return stage;
  }
}
