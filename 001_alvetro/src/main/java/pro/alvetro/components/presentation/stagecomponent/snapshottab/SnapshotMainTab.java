/*
 * Shows one device's snapshots in a table loaded from FXML and turns button, menu and mouse
 * actions into calls on that device's SnapshotService. Table selection and the service's current
 * snapshot follow each other in both directions. Selecting a row calls selectSnapshot, and a
 * change of current snapshot reselects its row. Button states are bindings over the selected
 * items, the service's working flag and configuration mode. Editing runs in phases: editSnapshot
 * shows the pre-edit buttons, editOnline or editOffline starts recording, and the service's
 * pending flags then drive startEdit, startCheckout or stopEdit through updateEditStatus. A
 * subclass must supply the scope-set pane through setScopeSetDetail and may override conform.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import com.tobiasdiez.easybind.EasyBind;

import java.io.IOException;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.IntegerBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Orientation;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.control.TextArea;
import javafx.scene.control.skin.VirtualFlow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;
import org.reactfx.value.Val;

import pro.alvetro.components.actions.SnapshotActionsRepo;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.trigger.gui.objects.selector.SnapshotTriggerSelector;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.RunOnceRunnable;
import pro.alvetro.domain.utils.RunOnceSingleton;
import pro.alvetro.domain.utils.SnapshotService;

public abstract class SnapshotMainTab extends TabStackPane {

    /**
     * Loaded once for the class; requireNonNull makes class initialisation fail with a
     * NullPointerException if the image resource is absent.
     */
    private static final Image TO_EXTERNAL = new Image(
            Objects.requireNonNull(SnapshotMainTab.class.getClassLoader().getResourceAsStream("images/small/external.png"))
    );

    /**
     * newBtn is disabled once the device's list holds this many snapshots.
     */
    private static final int SNAPSHOTS_LIMIT = 99;
    /**
     * Body of the warning that recallInConfigMode shows before any recall, next or previous while
     * enableNotCompliantRecall is true.
     */
    public static final String MSG_CONFIG_MODE_RECALL = "Recalling a snapshot while in Configuration Mode is a TOTAL RECALL, the current scope set is ignored and all the current device settings are overwritten.\n" +
            "MUTE ALL is activated before recalling the snapshot and will remain active afterwards. The user shall UNMUTE ALL after having checked the new settings.\n" +
            "Are you sure you want to confirm the snapshot RECALL?";

    private final DeviceHome home;
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Protected so a subclass can switch it on; it drives visibility, layout space and enabled
     * state of the external-window icon, which starts hidden.
     */
    protected final SimpleBooleanProperty snapshotInfoSpillable;

    /**
     * The service's enableNotCompliantRecall property itself, assigned in initButtons; button
     * bindings and the scope-set overlay read it.
     */
    private SimpleBooleanProperty configMode;

    /**
     * Overlay added to this pane's children after the FXML content, built for SNAPSHOT operational
     * mode.
     */
    private MirroringSnapshotDisablePane disablePane;

    // ChangeListener for operation mode setter
    private ChangeListener<SnapshotService.OperationalMode> operationalModeChangeListener;

    @FXML
    private VBox leftContainer;
    @FXML
    private Button newBtn;
    @FXML
    private Button storeBtn;
    @FXML
    private Button editBtn;
    @FXML
    private Button deleteBtn;
    @FXML
    private Button recallBtn;
    @FXML
    private Button duplicateBtn;

    // table view for snapshot items
    @FXML
    private TableView<SnapshotFX> snapshotTableView;

    // table view columns for snapshot items
    @FXML
    private TableColumn<SnapshotFX, String> idxTableColumn;
    /**
     * Name and note columns commit edits only for unlocked snapshots; see initColumns.
     */
    @FXML
    private TableColumn<SnapshotFX, String> nameTableColumn;
    @FXML
    private TableColumn<SnapshotFX, SnapshotLockBtn> lockedTableColumn;
    @FXML
    private TableColumn<SnapshotFX, String> authorTableColumn;
    @FXML
    private TableColumn<SnapshotFX, String> noteTableColumn;

    /**
     * Text typed here reaches the current snapshot only while updateDescriptionListener is
     * attached, which clearDescriptionField manages.
     */
    @FXML
    private TextArea descriptionField;

    /**
     * Holds the subclass's scope-set pane plus the configuration-mode overlay, both set by
     * setScopeSetDetail.
     */
    @FXML
    private StackPane scopeSetDetail;

    //    buttons looks
    @FXML
    private StackPane buttonsPane;

    /**
     * buttonsPane shows exactly one of these three boxes at a time, swapped with setAll.
     */
    @FXML
    protected VBox stdButtons;
    @FXML
    private VBox editStartButtons;
    @FXML
    private VBox editApplyButtons;
    @FXML
    private Button applyEditButton;
    @FXML
    private Button cancelEditButton;

    @FXML
    private Button prevButton;
    @FXML
    private Button nextButton;

    @FXML
    private Button editOnlineButton;
    @FXML
    private Button editOfflineButton;
    @FXML
    private Button checkoutEditButton;
    @FXML
    private Button cancelPreEditButton;
    @FXML
    private Button restartEditBtn;

    @FXML
    private Button conformBtn;


    /**
     * The trigger selector is placed at column 3, row 0 of this grid.
     */
    @FXML
    private GridPane grid;

    /**
     * Null until setScopeSetDetail runs; the edit methods call getScopeSetPane, so it must be set
     * before editing starts.
     */
    protected ScopeSetPane scopeSetPane;

    /**
     * Copies the field's text into the current snapshot on every change; attached and detached
     * only by clearDescriptionField.
     */
    private InvalidationListener updateDescriptionListener;

    private final MultiBundle componentsBundle;

    /**
     * Shown on right-click over a non-empty selection; item states are recomputed on each
     * right-click.
     */
    private ContextMenu contextMenu;

    /**
     * Clipboard for copy and paste between snapshots; null until a copy runs, and paste items stay
     * disabled while it is null.
     */
    private SnapshotData snapshotData;

    private SnapshotScopeSet snapshotScopeSet;

    /**
     * Copy items act on the single selected item, so they are disabled when more than one row is
     * selected.
     */
    private MenuItem copyScope;
    private MenuItem copySnapshot;
    private MenuItem pasteSnapshot;
    private MenuItem pasteScope;

    private MenuItem copyData;
    private MenuItem pasteData;

    /**
     * Visible only while the device is OFFLINE.
     */
    private MenuItem pushSnapshot;

    /**
     * True while the user holds Shift or the shortcut key during a press, and while bulk recall,
     * store or delete loops run; invalidationListener then leaves a multiple selection alone.
     */
    private boolean userAction;
    /**
     * Remembers that the previous click left several rows selected, so a click that narrows back
     * to one row can still update the current snapshot.
     */
    private boolean wasMultipleSelection;
    /**
     * Kept in fields because the service only receives weak wrappers of these listeners; without
     * the strong reference they could be garbage collected and stop firing.
     */
    private InvalidationListener snapshotListener;
    /**
     * Reacts to current-snapshot changes by selecting the matching row.
     */
    private InvalidationListener invalidationListener;
    private ChangeListener<SnapshotFX> editBtnDisableListener;
    /**
     * Listens to both edit-pending flags and forwards them to updateEditStatus.
     */
    private InvalidationListener invalidationListener1;
    /**
     * Reloads the description field whenever the current snapshot changes.
     */
    private InvalidationSetter onSnapshotChanged;

    /**
     * Uses a row configurator that does nothing.
     */
    public SnapshotMainTab(DeviceHome home) {
        this(home, tableRow -> {
        });
    }

    public SnapshotMainTab(DeviceHome home, Consumer<TableRow<SnapshotFX>> rowConfigurator) {
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        this.snapshotInfoSpillable = new SimpleBooleanProperty(false);

        componentsBundle = ComponentsBundle.getAllBundlesAbove();

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/SnapshotMainTab.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setResources(componentsBundle);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
        init(rowConfigurator);
    }

    /**
     * Wires listeners and bindings after FXML injection; the tab is also registered in the shared
     * service map under its device.
     */
    private void init(Consumer<TableRow<SnapshotFX>> rowConfigurator) {
        AlvetroService.getInstance().getSnapshotMainTabHashMap().put(virtualDeviceFX, this);

        // initContextMenu must run before initColumns, whose click handler uses the menu and its
        // items; initButtons sets configMode, which setScopeSetDetail reads later.
        initContextMenu();
        initColumns();
        initButtons();
        initEditListeners();

        // After a drag the callback gets the new row order and rewrites positions 0..n-1 in that
        // order; moving the third of three rows to the top gives it position 0 and shifts the
        // others to 1 and 2. The device list is then set back as the table's items.
        TableViewUtils.setMultiRowDrag(
                snapshotTableView,
                sortedSnaps -> {
                    for (int i = 0; i < sortedSnaps.size(); i++)
                        sortedSnaps.get(i).setPosition(i);
                    snapshotTableView.setItems(virtualDeviceFX.getObservableSnapshotList());
                },
                rowConfigurator
        );
        // A press with Ctrl/Cmd or Shift marks a multi-select gesture so the service-driven
        // reselect does not collapse it; release clears the mark.
        snapshotTableView.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            userAction = event.isShortcutDown() || event.isShiftDown();
        });
        snapshotTableView.addEventFilter(MouseEvent.MOUSE_RELEASED, event -> {
            userAction = false;
        });
        // Table-to-service direction: each change of selected item is pushed to the service.
        snapshotTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            snapshotWithFocusChange(newValue);
        });
        wasMultipleSelection = false;
        // When several rows were selected and a click reduces the selection to one row that was
        // already the selected item, no selectedItem change fires, so this handler pushes that row
        // to the service itself.
        snapshotTableView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            int size = snapshotTableView.getSelectionModel().getSelectedItems().size();
            if (size == 1) {
                if (wasMultipleSelection) {
                    snapshotWithFocusChange(snapshotTableView.getSelectionModel().getSelectedItems().get(0));
                }
                wasMultipleSelection = false;
            } else {
                wasMultipleSelection = true;
            }
        });

        // Service-to-table direction. It skips work while the user is building a multiple
        // selection, and otherwise selects the current snapshot's row when it differs from the
        // selected one; indexOf gives -1 if the snapshot is not in the items.
        invalidationListener = observable -> {
            if (snapshotTableView.getSelectionModel().getSelectedItems().size() > 1 && userAction) return;

            SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
            if (currentSnapshot != snapshotTableView.getSelectionModel().getSelectedItem()) {
                int row = snapshotTableView.getItems().indexOf(currentSnapshot);
                snapshotTableView.getSelectionModel().clearAndSelect(row);
            }
        };
        virtualDeviceFX.getSnapshotService().currentSnapshotProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // Expects a current snapshot to exist whenever the field is edited.
        updateDescriptionListener = observable -> {
            String descriptionFieldText = descriptionField.getText();
            SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
            currentSnapshot.setDescription(descriptionFieldText);
        };

        ObservableList<SnapshotFX> tableSnapshotList = virtualDeviceFX.getObservableSnapshotList();
        snapshotTableView.setItems(tableSnapshotList);

        // The standard button set is shown until an edit starts.
        buttonsPane.getChildren().setAll(stdButtons);

        // Header row above the table: the last-recalled pane grows horizontally, and the external
        // icon opens a separate window on a primary double-click.
        LastRecalledSnapshotPane lastRecalledSnapshotPane = new LastRecalledSnapshotPane(virtualDeviceFX, false, Orientation.HORIZONTAL);
        ImageView toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(19);
        toExternal.setFitHeight(19);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                SnapshotSpillBuildingElement buildingElement = new SnapshotSpillBuildingElement(virtualDeviceFX);
                // open in a separate window owned by this tab's window
                LayoutManager.openWindow(buildingElement, this.getScene().getWindow());
            }
        });
        GridPane content = new GridPane();
        GridPaneUtilities.replaceNode(content, lastRecalledSnapshotPane, 0, 0, 1, 2);
        GridPaneUtilities.replaceNode(content, toExternal, 1, 0, 1, 1);
        GridPane.setHgrow(lastRecalledSnapshotPane, Priority.ALWAYS);
        // These three bindings mean the icon takes no layout space and ignores clicks unless
        // snapshotInfoSpillable is true.
        toExternal.visibleProperty().bind(snapshotInfoSpillable);
        toExternal.managedProperty().bind(snapshotInfoSpillable);
        toExternal.disableProperty().bind(snapshotInfoSpillable.not());
        // Index 0 puts the header above the table; the table takes the remaining vertical space.
        leftContainer.getChildren().add(0, content);
        VBox.setVgrow(snapshotTableView, Priority.ALWAYS);

        // Added as the last child so it lies over the FXML content.
        this.disablePane = new MirroringSnapshotDisablePane(virtualDeviceFX, SnapshotService.OperationalMode.SNAPSHOT);
        this.getChildren().add(disablePane);

        // On a change into SNAPSHOT mode from another mode the table selection is cleared; through
        // the selection listener this also clears the service's current snapshot if one was set.
        operationalModeChangeListener = (observable, oldValue, newValue) -> {
            if (Objects.equals(newValue, SnapshotService.OperationalMode.SNAPSHOT) && !Objects.equals(oldValue, newValue)) {
                snapshotTableView.getSelectionModel().clearSelection();
            }
        };

        virtualDeviceFX.getSnapshotService().operationalModeProperty()
                .addListener(new WeakChangeListener<>(operationalModeChangeListener));

        // A null current snapshot clears the field and leaves the write-back listener detached, so
        // typed text goes nowhere.
        onSnapshotChanged = new InvalidationSetter(
                observable -> {
                    SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
                    if (currentSnapshot == null) {
                        clearDescriptionField(null);
                        return;
                    }
                    String description = currentSnapshot.getDescription();
                    clearDescriptionField(description);
                }
        );
        virtualDeviceFX.getSnapshotService().currentSnapshotProperty().addListener(new WeakInvalidationListener(onSnapshotChanged));
    }

    public DeviceHome getHome() {
        return home;
    }

    /**
     * Builds the enable and visibility bindings of the buttons and the trigger selector from the
     * selection, the service's working flag and configuration mode.
     */
    private void initButtons() {
        // The extractor makes this list report changes when any selected snapshot's compliant or
        // locked flag changes, not only when the selection changes, so the bindings below stay
        // current.
        ObservableList<SnapshotFX> selectedItems = FXCollections.observableArrayList(
                selectedItem -> new Observable[]{
                selectedItem.compliantProperty(),
                selectedItem.lockedProperty()});
        EasyBind.bindContent(selectedItems, snapshotTableView.getSelectionModel().getSelectedItems());

        ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
        IntegerBinding snapshotSize = Bindings.size(snapshotList);

        IntegerBinding selectedSize = Bindings.size(selectedItems);

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        BooleanBinding snapshotNull = snapshotService.currentSnapshotProperty().isNull();
        SimpleBooleanProperty working = snapshotService.workingProperty();

        configMode = snapshotService.enableNotCompliantRecallProperty();

        // With nothing selected, anyMatch gives false while noneMatch and allMatch give true. An
        // empty selection therefore counts as all locked and all not compliant, which disables
        // store, edit, delete and, outside configuration mode, recall.
        BooleanBinding oneNotCompliantAndNotLocked = Bindings.createBooleanBinding(() -> selectedItems.stream().anyMatch(
                snapshotFX -> !snapshotFX.isCompliant() && !snapshotFX.isLocked()), selectedItems);

        BooleanBinding allNotCompliant = Bindings.createBooleanBinding(() -> selectedItems.stream().noneMatch(
                SnapshotFX::isCompliant), selectedItems);

        BooleanBinding allLocked = Bindings.createBooleanBinding(() -> selectedItems.stream().allMatch(
                SnapshotFX::isLocked), selectedItems);

        // Recall is allowed if at least one selected snapshot is compliant, or in configuration
        // mode; while a service operation is working it is always disabled.
        recallBtn.disableProperty().bind(allNotCompliant.and(configMode.not()).or(working));
        newBtn.disableProperty().bind(snapshotSize.greaterThanOrEqualTo(SNAPSHOTS_LIMIT).or(working));
        duplicateBtn.disableProperty().bind(snapshotNull.or(working));
        storeBtn.disableProperty().bind(allLocked.or(working));
        // Edit is disabled in configuration mode regardless of the other conditions.
        editBtn.disableProperty().bind(allLocked.or(allNotCompliant.and(configMode.not())).or(working).or(configMode));
        deleteBtn.disableProperty().bind(allLocked.or(working));

        // Shown when at least one selected snapshot is neither compliant nor locked, for example
        // one unlocked non-compliant snapshot among compliant ones.
        conformBtn.visibleProperty().bind(oneNotCompliantAndNotLocked.and(working.not()));

        BooleanProperty hasCompliantPrevious = snapshotService.hasCompliantPreviousProperty();
        prevButton.disableProperty().bind(snapshotNull.or(working).or(hasCompliantPrevious.not()));

        BooleanProperty hasCompliantNext = snapshotService.hasCompliantNextProperty();
        nextButton.disableProperty().bind(snapshotNull.or(working).or(hasCompliantNext.not()));

        // Recomputed on each device state change; editing online is offered only in the ONLINE
        // state.
        editOnlineButton.disableProperty().bind(
                new BooleanBinding() {{
                    bind(virtualDeviceFX.stateProperty());
                }

                @Override
                protected boolean computeValue() {
                    return !virtualDeviceFX.getState().equals(VirtualDevice.State.ONLINE);
                }
            });
        // The field edits one snapshot, so several selected rows disable it, as does an all-locked
        // or empty selection.
        descriptionField.disableProperty().bind(selectedSize.greaterThan(1).or(allLocked).or(working));

        SnapshotTriggerSelector triggerSelectorMenu = new SnapshotTriggerSelector(virtualDeviceFX);
        GUIHelper.setPrefWidth(triggerSelectorMenu, 160.0);
        triggerSelectorMenu.disableProperty().bind(selectedSize.greaterThan(1).or(allLocked));
        // Looks up the trigger stored for the selected snapshot by project identifier and snapshot
        // ordinal and shows it; a cleared selection leaves the selector unchanged.
        snapshotTableView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null)
                return;

            int snapOrdinal = newValue.getOrdinal();
            long identifier = virtualDeviceFX.getProjectIdentifier();
            Long trigger = SnapshotActionsRepo.getInstance().getTriggerFromDeviceSnapshot(identifier, snapOrdinal);
            triggerSelectorMenu.setSelected(trigger);
        });

        grid.add(triggerSelectorMenu, 3, 0);
    }

    /**
     * Sets up the columns, with commits refused on locked rows, and the right-click context menu
     * handling.
     */
    private void initColumns() {
        // Rows have a fixed height of 23 pixels.
        snapshotTableView.setFixedCellSize(23);
        GUIHelper.addCustomTableStyle(snapshotTableView);

        // Shows the 1-based position in the device list, so the first snapshot shows "1". The
        // property is not bound to the list and changes only when the factory runs again; a
        // snapshot missing from the list would show "0".
        idxTableColumn.setCellValueFactory(param -> {
            SnapshotFX value = param.getValue();
            ObservableList<SnapshotFX> list = virtualDeviceFX.getObservableSnapshotList();
            String s = "" + (list.indexOf(value) + 1);
            return new SimpleStringProperty(s);
        });

        nameTableColumn.setEditable(true);
        nameTableColumn.setCellFactory(param -> new CustomEditableTableCell<>());
        // A commit on a locked row is discarded: refresh redraws the cells from the unchanged
        // model, so the typed name disappears.
        nameTableColumn.setOnEditCommit(event -> {
            SnapshotFX rowValue = event.getRowValue();
            if (rowValue.isLocked()) {
                snapshotTableView.refresh();
            } else {
                String newValue = event.getNewValue();
                rowValue.setName(newValue);
            }
        });
        nameTableColumn.setCellValueFactory(param -> {
            SnapshotFX value = param.getValue();
            return value.nameProperty();
        });

        noteTableColumn.setEditable(true);
        noteTableColumn.setCellFactory(param -> new CustomEditableTableCell<>());
        // The note column edits the same description as the text area, which is not bound to it
        // and so is reloaded after the change.
        noteTableColumn.setOnEditCommit(event -> {
            SnapshotFX rowValue = event.getRowValue();
            if (rowValue.isLocked()) {
                snapshotTableView.refresh();
            } else {
                String newValue = event.getNewValue();
                rowValue.setDescription(newValue);
                refreshDescriptionField();
            }
        });
        noteTableColumn.setCellValueFactory(param -> {
            SnapshotFX value = param.getValue();
            return value.descriptionProperty();
        });

        authorTableColumn.setCellValueFactory(param -> {
            SnapshotFX value = param.getValue();
            return value.authorProperty();
        });

        // Each call builds a new lock button around the row's snapshot.
        lockedTableColumn.setCellValueFactory(param -> {
            SnapshotFX value = param.getValue();
            SnapshotLockBtn snapshotLockBtn = new SnapshotLockBtn(value);
            return new SimpleObjectProperty<>(snapshotLockBtn);
        });

        // A primary press on the table closes any open context menu.
        snapshotTableView.addEventFilter(MouseEvent.MOUSE_PRESSED, event -> {
            if (event.getButton().equals(MouseButton.PRIMARY))
                contextMenu.hide();
        });
        // On right-click the items are all re-enabled first and then disabled case by case, so no
        // state carries over from the last time the menu opened.
        snapshotTableView.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            ObservableList<SnapshotFX> selectedItems = snapshotTableView.getSelectionModel().getSelectedItems();

            if (selectedItems.size() == 0) {
                contextMenu.hide();
                return;
            }

            if (event.getButton().equals(MouseButton.SECONDARY)) {
                pushSnapshot.setVisible(true);
                copyScope.setDisable(false);
                copyData.setDisable(false);
                copySnapshot.setDisable(false);
                pasteScope.setDisable(false);
                pasteData.setDisable(false);
                pasteSnapshot.setDisable(false);

                // Push is offered only while the device is OFFLINE.
                if (!virtualDeviceFX.getState().equals(VirtualDevice.State.OFFLINE))
                    pushSnapshot.setVisible(false);

                if (selectedItems.size() > 1) {
                    copyScope.setDisable(true);
                    copyData.setDisable(true);
                    copySnapshot.setDisable(true);
                }

                // Nothing can be pasted into a selection made up only of locked snapshots.
                if (checkAllLocked(selectedItems)) {
                    pasteScope.setDisable(true);
                    pasteData.setDisable(true);
                    pasteSnapshot.setDisable(true);
                }

                // Paste Snapshot needs both clipboards, so it is disabled when either is empty.
                if (snapshotScopeSet == null) {
                    pasteScope.setDisable(true);
                    pasteSnapshot.setDisable(true);
                }

                if (snapshotData == null) {
                    pasteData.setDisable(true);
                    pasteSnapshot.setDisable(true);
                }

                contextMenu.show(
                        snapshotTableView,
                        event.getScreenX(),
                        event.getScreenY()
                );
            }
        });
    }

    /**
     * Returns true for an empty list; the click handler only calls it with at least one item.
     */
    private boolean checkAllLocked(List<SnapshotFX> snapshots) {
        for (SnapshotFX snapshotFX : snapshots) {
            if (!snapshotFX.isLocked())
                return false;
        }
        return true;
    }

    /**
     * Builds the push, copy and paste items with fixed English labels. The paste items start
     * disabled until a copy has been made.
     */
    private void initContextMenu() {
        this.contextMenu = new ContextMenu();

        this.pushSnapshot = new MenuItem("Push Snapshot");

        this.copyScope = new MenuItem("Copy Scope Set");
        this.copyData = new MenuItem("Copy Data Set");
        this.copySnapshot = new MenuItem("Copy Snapshot");

        this.pasteScope = new MenuItem("Paste Scope Set");
        this.pasteData = new MenuItem("Paste Data Set");
        this.pasteSnapshot = new MenuItem("Paste Snapshot");
        pasteScope.setDisable(true);
        pasteData.setDisable(true);
        pasteSnapshot.setDisable(true);

        // Applies forcePush and then forceOffline to every selected snapshot, in that order.
        pushSnapshot.setOnAction(event -> {
            for (SnapshotFX snapshotFX : snapshotTableView.getSelectionModel().getSelectedItems()) {
                snapshotFX.forcePush();
                snapshotFX.forceOffline();
            }
        });

        // Copies keep what the snapshot returns; a fresh clone is made for each target at paste
        // time, so pasted snapshots do not share one object.
        copyScope.setOnAction(event -> {
            SnapshotFX selectedSnapshot = snapshotTableView.getSelectionModel().getSelectedItem();
            saveScopeSet(selectedSnapshot);
        });

        copyData.setOnAction(event -> {
            SnapshotFX selectedSnapshot = snapshotTableView.getSelectionModel().getSelectedItem();
            saveSnapshotData(selectedSnapshot);
        });

        copySnapshot.setOnAction(event -> {
            SnapshotFX selectedSnapshot = snapshotTableView.getSelectionModel().getSelectedItem();
            saveSnapshotData(selectedSnapshot);
            saveScopeSet(selectedSnapshot);
        });

        // Pasting the scope set applies at once, while the data pastes below first ask for
        // confirmation with the store dialog texts.
        pasteScope.setOnAction(event -> {
            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            for (SnapshotFX snapshotFX : snapshotTableView.getSelectionModel().getSelectedItems()) {
                snapshotService.setSnapshotScopeSet(snapshotFX, ClonerManager.clone(snapshotScopeSet));
            }
        });

        pasteData.setOnAction(event -> {
            GUICommandInvoker.show(componentsBundle.getString("snap_store_title"),
                    componentsBundle.getString("snap_store_body"),
                    () -> {
                        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
                        for (SnapshotFX snapshotFX : snapshotTableView.getSelectionModel().getSelectedItems()) {
                            snapshotService.setSnapshotData(snapshotFX, ClonerManager.clone(snapshotData));
                        }
                    });
        });

        pasteSnapshot.setOnAction(event -> {
            GUICommandInvoker.show(componentsBundle.getString("snap_store_title"),
                    componentsBundle.getString("snap_store_body"),
                    () -> {
                        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
                        for (SnapshotFX snapshotFX : snapshotTableView.getSelectionModel().getSelectedItems()) {
                            snapshotService.setSnapshotData(snapshotFX, ClonerManager.clone(snapshotData));
                            snapshotService.setSnapshotScopeSet(snapshotFX, ClonerManager.clone(snapshotScopeSet));
                        }
                    });
        });

        // Shown under the same OFFLINE condition as the push item, so no lone separator appears
        // above the copy items.
        SeparatorMenuItem pushSeparator = new SeparatorMenuItem();
        pushSeparator.visibleProperty().bind(virtualDeviceFX.stateProperty().isEqualTo(VirtualDevice.State.OFFLINE));
        contextMenu.setAutoHide(true);
        contextMenu.getItems().addAll(pushSnapshot, pushSeparator,
                copyScope, copyData, copySnapshot, new SeparatorMenuItem(),
                pasteScope, pasteData, pasteSnapshot);
    }

    private void saveScopeSet(SnapshotFX snapshot) {
        this.snapshotScopeSet = snapshot.getScopeSet();
    }

    private void saveSnapshotData(SnapshotFX snapshot) {
        this.snapshotData = snapshot.getData();
    }

    /**
     * Reloads the field from the current snapshot; with no current snapshot it passes an empty
     * string rather than null, so the field takes the set-text path.
     */
    private void refreshDescriptionField() {
        SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
        if (currentSnapshot == null) {
            clearDescriptionField("");
        } else {
            String description = currentSnapshot.getDescription();
            clearDescriptionField(description);
        }
    }

    /**
     * The listener is removed before the text is set so this change is not written back into the
     * snapshot; removing first also keeps it from being registered twice. Null clears the field
     * and leaves it detached; any other value, even an empty string, sets the text and reattaches
     * it.
     */
    private void clearDescriptionField(String description) {
        this.descriptionField.textProperty().removeListener(updateDescriptionListener);
        if (description == null) {
            descriptionField.clear();
        } else {
            descriptionField.setText(description);
            descriptionField.textProperty().addListener(updateDescriptionListener);
        }
    }

    /**
     * Ignored while an edit is pending, so the service's current snapshot is fixed during editing.
     * Several selected rows map to no current snapshot, and selectSnapshot is called only when the
     * target differs, which stops the service-to-table listener from feeding back.
     */
    private void snapshotWithFocusChange(SnapshotFX newValue) {
        if(virtualDeviceFX.getSnapshotService().isEditSnapshotPending()) return;

        SnapshotFX select = newValue;
        if (snapshotTableView.getSelectionModel().getSelectedItems().size() > 1)
            select = null;

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        SnapshotFX currentSnapshot = snapshotService.getCurrentSnapshot();

        if (!Objects.equals(select, currentSnapshot))
            virtualDeviceFX.getSnapshotService().selectSnapshot(select);
    }

    /**
     * Recalls every selected snapshot; working is set first so the bound buttons disable during
     * the recall.
     */
    @FXML
    private void recallSnapshot() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);

        boolean configMode = snapshotService.isEnableNotCompliantRecall();
        // In configuration mode the user must confirm; on refusal working is reset here because
        // this return is outside the try whose finally would reset it.
        if (configMode) {
            if (!recallInConfigMode()) {
                snapshotService.setWorking(false);
                return;
            }
        }

        try {
            ObservableList<SnapshotFX> selectedItems = snapshotTableView.getSelectionModel().getSelectedItems();
            int size = selectedItems.size();
            if (size == 0) {
                LogManager.getLogger().info("RECALL SNAPSHOT: No snapshot selected!");
                return;
            }
            // With several rows, each one is made current and recalled in selection order while
            // userAction keeps the selection intact. Afterwards the last one is re-selected alone,
            // which makes it current again through the selection listener, and is scrolled into
            // view once layout has run.
            if (size > 1) {
                userAction = true;
                for (SnapshotFX snap : selectedItems) {
                    virtualDeviceFX.getSnapshotService().selectSnapshot(snap);
                    virtualDeviceFX.getSnapshotService().recallSnapshot();
                }

                virtualDeviceFX.getSnapshotService().selectSnapshot(null);
                userAction = false;
                SnapshotFX snapshotFX = selectedItems.get(size - 1);
                snapshotTableView.getSelectionModel().clearSelection();
                snapshotTableView.getSelectionModel().select(snapshotFX);

                Platform.runLater(() -> {
                    VirtualFlow<?> flow = (VirtualFlow<?>) snapshotTableView.lookup(".virtual-flow");
                    if (Objects.isNull(flow)) return;
                    int index = snapshotTableView.getItems().indexOf(snapshotFX);
                    flow.scrollTo(index);
                });
            } else {
                // With one row, the index is taken before the deferred scroll so the lambda
                // captures a fixed value.
                SnapshotFX selectedItem = snapshotTableView.getSelectionModel().getSelectedItem();
                virtualDeviceFX.getSnapshotService().selectSnapshot(selectedItem);
                virtualDeviceFX.getSnapshotService().recallSnapshot();

                int index = snapshotTableView.getItems().indexOf(selectedItem);
                snapshotTableView.getSelectionModel().clearAndSelect(index);

                Platform.runLater(() -> {
                    VirtualFlow<?> flow = (VirtualFlow<?>) snapshotTableView.lookup(".virtual-flow");
                    if (Objects.isNull(flow)) return;
                    flow.scrollTo(index);
                });
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotService.setWorking(false);
        }
    }

    /**
     * Stores the device's current data into the selected snapshots after confirmation; the
     * selection size is read before the dialog opens.
     */
    @FXML
    private void storeSnapshot() {
        int size = snapshotTableView.getSelectionModel().getSelectedItems().size();

        if (size == 0) {
            LogManager.getLogger().info("STORE SNAPSHOT: No snapshot selected!");
            return;
        }

        GUICommandInvoker.showAlert(componentsBundle.getString("snap_store_title"),
                componentsBundle.getString("snap_store_body"),
                "",
                () -> {
                    // Several rows: locked snapshots are skipped and the current snapshot is
                    // cleared at the end. One row: there is no lock check here, because the store
                    // button is disabled when the only selected snapshot is locked.
                    if (size > 1) {
                        userAction = true;
                        for (SnapshotFX snap : snapshotTableView.getSelectionModel().getSelectedItems()) {
                            if (snap.isLocked()) {
                                LogManager.getLogger().info("STORE SNAPSHOT: Snapshot locked!");
                                continue;
                            }
                            virtualDeviceFX.getSnapshotService().selectSnapshot(snap);
                            virtualDeviceFX.getSnapshotService().storeData();
                        }

                        virtualDeviceFX.getSnapshotService().selectSnapshot(null);
                        userAction = false;
                    } else {
                        virtualDeviceFX.getSnapshotService().selectSnapshot(snapshotTableView.getSelectionModel().getSelectedItem());
                        virtualDeviceFX.getSnapshotService().storeData();
                    }
                }, Alert.AlertType.CONFIRMATION);
    }

    /**
     * Creates a snapshot through the service, then selects its row alone and scrolls to it.
     */
    @FXML
    private void newSnapshot() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);
        try {
            SnapshotFX takeSnapshot = virtualDeviceFX.getSnapshotService().takeSnapshot();

            TableView.TableViewSelectionModel<SnapshotFX> selectionModel = snapshotTableView.getSelectionModel();
            int index = snapshotTableView.getItems().indexOf(takeSnapshot);
            selectionModel.clearAndSelect(index);
            snapshotTableView.scrollTo(index);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotService.setWorking(false);
        }
    }

    /**
     * next and previous share the same pattern: confirmation in configuration mode, with refusal
     * just skipping the recall and finally resetting working.
     */
    @FXML
    private void next() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);

        try {
            boolean configMode = snapshotService.isEnableNotCompliantRecall();
            if (!configMode || recallInConfigMode()) {
                snapshotService.recallNextSnapshot();
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotService.setWorking(false);
        }
    }

    @FXML
    private void previous() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);

        try {
            boolean configMode = snapshotService.isEnableNotCompliantRecall();
            if (!configMode || recallInConfigMode()) {
                snapshotService.recallPreviousSnapshot();
            }
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotService.setWorking(false);
        }
    }

    /**
     * Cancel carries OK_DONE button data, so only a choice of the other button returns true; an
     * empty result also returns false.
     */
    private boolean recallInConfigMode() {
        Alert alert = GUICommandInvoker.buildAlert(this.getScene().getWindow(),
                "Warning!",
                "Snapshot recall in Configuration Mode",
                MSG_CONFIG_MODE_RECALL,
                Alert.AlertType.WARNING,
                new ButtonType("Cancel", ButtonBar.ButtonData.OK_DONE), new ButtonType("Confirm RECALL"));

        Optional<ButtonType> result = alert.showAndWait();

        return result.isPresent() && !result.get().getButtonData().equals(ButtonBar.ButtonData.OK_DONE);
    }

    /**
     * The table must have a selected item, but duplicate takes no argument and works on the
     * service's current snapshot.
     */
    @FXML
    private void duplicateSnapshot() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);
        try {
            SnapshotFX snapshotFX = snapshotTableView.getSelectionModel().getSelectedItem();
            if (snapshotFX == null) {
                LogManager.getLogger().info("DUPLICATE SNAPSHOT: No snapshot selected!");
                return;
            }

            virtualDeviceFX.getSnapshotService().duplicate();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        } finally {
            snapshotService.setWorking(false);
        }
    }

    /**
     * Deletes the selected snapshots after confirmation, skipping locked ones when several are
     * selected.
     */
    @FXML
    private void deleteSnapshot() {
        int size = snapshotTableView.getSelectionModel().getSelectedItems().size();

        if (size == 0) {
            LogManager.getLogger().info("DELETE SNAPSHOT: No snapshot selected!");
            return;
        }

        GUICommandInvoker.showAlert(componentsBundle.getString("snap_del_title"),
                componentsBundle.getString("snap_del_body"),
                "",
                () -> {
                    if (size > 1) {
                        userAction = true;
                        // Copied to an array first because deleting snapshots changes the live
                        // selection list that would otherwise be iterated.
                        SnapshotFX[] snaps = snapshotTableView.getSelectionModel().getSelectedItems().toArray(new SnapshotFX[0]);
                        for (SnapshotFX snap : snaps) {
                            if (snap.isLocked()) {
                                LogManager.getLogger().info("DELETE SNAPSHOT: Snapshot locked!");
                                continue;
                            }
                            virtualDeviceFX.getSnapshotService().selectSnapshot(snap, false);
                            virtualDeviceFX.getSnapshotService().delete();
                        }
                        virtualDeviceFX.getSnapshotService().selectSnapshot(null);
                        userAction = false;
                    } else {
                        virtualDeviceFX.getSnapshotService().selectSnapshot(snapshotTableView.getSelectionModel().getSelectedItem());
                        virtualDeviceFX.getSnapshotService().delete();
                    }
                }, Alert.AlertType.CONFIRMATION);
    }


    //---------------------- snapshotEditPart -------------------------------------------------------------------------

    @FXML
    private void undoSnapshot() {
        // TODO: undo
    }

    /**
     * Both pending flags feed one listener, so any change re-evaluates the whole edit state.
     */
    private void initEditListeners() {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        invalidationListener1 = observable -> updateEditStatus(snapshotService.isEditSnapshotPending(), snapshotService.isEditCheckoutPending());
        snapshotService.editSnapshotPendingProperty().addListener(new WeakInvalidationListener(invalidationListener1));
        snapshotService.editCheckoutPendingProperty().addListener(new WeakInvalidationListener(invalidationListener1));
    }

    /**
     * Submitted with the table's hash code as id and a 100 ms value. edit and checkout together
     * start checkout, edit alone starts recording, and neither ends editing; checkout without edit
     * only stops the blinking. UI changes are queued with Platform.runLater.
     */
    private void updateEditStatus(final boolean edit, final boolean checkout) {
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return snapshotTableView.hashCode();
            }

            @Override
            public void run() {
                stopBlinks();
                if (edit && checkout) Platform.runLater(() -> startCheckout());
                else if (edit) Platform.runLater(() -> startEdit());
                else if (!checkout) Platform.runLater(() -> stopEdit());
            }
        }, 100L);
    }

    /**
     * Pre-edit phase: shows the mode choice, locks the table, tab selector and scope pane, and
     * resets the scope set. The online button blinks only if the device is ONLINE, since it is
     * disabled otherwise.
     */
    @FXML
    private void editSnapshot() {
        buttonsPane.getChildren().setAll(editStartButtons);
        snapshotTableView.setDisable(true);

        if (!editOnlineButton.isDisabled())
            GUIHelper.setBlinking(editOnlineButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
        GUIHelper.setBlinking(editOfflineButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
        GUIHelper.setBlinking(cancelPreEditButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);

        getScopeSetPane().setDisable(true);
        getHome().getTabSelector().setDisable(true);
        virtualDeviceFX.getSnapshotService().getScopeSetFX().unlinkAndReset();
    }

    /**
     * Undoes what editSnapshot did and cancels the edit in the service; cancelEdit reuses it after
     * recording has started.
     */
    @FXML
    private void cancelPreEdit() {
        stopBlinks();
        buttonsPane.getChildren().setAll(stdButtons);
        snapshotTableView.setDisable(false);
        getScopeSetPane().setDisable(false);
        getHome().getTabSelector().setDisable(false);
        virtualDeviceFX.getSnapshotService().cancelEdit();
    }

    /**
     * Setting the online or offline flag and starting recording makes the service raise its
     * pending flags, which bring in startEdit via updateEditStatus.
     */
    @FXML
    private void editOnline() {
        buttonsPane.getChildren().setAll(editApplyButtons);
        virtualDeviceFX.getSnapshotService().setEditSnapshotOnline(true);
        virtualDeviceFX.getSnapshotService().startEditRecording();
    }

    @FXML
    private void editOffline() {
        buttonsPane.getChildren().setAll(editApplyButtons);
        virtualDeviceFX.getSnapshotService().setEditSnapshotOffline(true);
        virtualDeviceFX.getSnapshotService().startEditRecording();
    }

    /**
     * Starts a new recording from the checkout phase without leaving edit mode.
     */
    @FXML
    private void restartEdit() {
        virtualDeviceFX.getSnapshotService().startEditRecording();
    }

    /**
     * Ends recording; exceptions are printed rather than shown.
     */
    @FXML
    private void checkoutEdit() {
        try {
            virtualDeviceFX.getSnapshotService().stopEditRecording();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the edit to every selected snapshot at once.
     */
    @FXML
    private void applyEdit() {
        ObservableList<SnapshotFX> selectedItems = snapshotTableView.getSelectionModel().getSelectedItems();
        virtualDeviceFX.getSnapshotService().applyEdit(selectedItems.toArray(new SnapshotFX[0]));
    }

    @FXML
    private void cancelEdit() {
        cancelPreEdit();
    }

    /**
     * Recording phase: the table stays locked, but the tab selector and scope pane are freed so
     * device settings can be changed. Apply and restart stay disabled until checkout, and checkout
     * blinks to prompt the next step.
     */
    private void startEdit() {
        snapshotTableView.setDisable(true);
        getHome().getTabSelector().setDisable(false);
        getScopeSetPane().setDisable(false);

        checkoutEditButton.setDisable(false);

        applyEditButton.disableProperty().unbind();
        applyEditButton.setDisable(true);
        restartEditBtn.setDisable(true);

        GUIHelper.setBlinking(checkoutEditButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
        GUIHelper.setBlinking(cancelEditButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);


        virtualDeviceFX.getSnapshotService().setEditScopeSet(false);
    }

    /**
     * Checkout phase: stopCheckout first resets the buttons and binds apply to the selection, then
     * the table is unlocked so target snapshots can be chosen, and scope-set editing is turned on.
     */
    private void startCheckout() {
        stopCheckout();
        snapshotTableView.setDisable(false);

        GUIHelper.setBlinking(applyEditButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
        GUIHelper.setBlinking(restartEditBtn, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);
        GUIHelper.setBlinking(cancelEditButton, GUIHelper.HighlightColor.OPAQUE_EDIT_ALL);

        virtualDeviceFX.getSnapshotService().setEditScopeSet(true);
    }

    /**
     * Apply stays disabled while no row is selected; a new bind replaces any earlier binding on
     * the property.
     */
    private void stopCheckout() {
        snapshotTableView.setDisable(true);

        applyEditButton.disableProperty().bind(new BooleanBinding() {{
            bind(snapshotTableView.getSelectionModel().getSelectedItems());
        }

            @Override
            protected boolean computeValue() {
                return snapshotTableView.getSelectionModel().getSelectedItems().size() == 0;
            }
        });
        restartEditBtn.setDisable(false);

        checkoutEditButton.setDisable(true);

        virtualDeviceFX.getSnapshotService().setEditScopeSet(false);
    }

    /**
     * Ends editing. Apply is unbound after stopCheckout bound it, the online and offline flags are
     * reset, and a single selected row is made current again; otherwise the scope set is reset.
     */
    private void stopEdit() {
        stopCheckout();
        applyEditButton.disableProperty().unbind();
        getScopeSetPane().setDisable(false);
        snapshotTableView.setDisable(false);

        virtualDeviceFX.getSnapshotService().setEditSnapshotOnline(false);
        virtualDeviceFX.getSnapshotService().setEditSnapshotOffline(false);
        if (snapshotTableView.getSelectionModel().getSelectedItems().size() == 1)
            snapshotWithFocusChange(snapshotTableView.getSelectionModel().getSelectedItem());
        else
            virtualDeviceFX.getSnapshotService().getScopeSetFX().unlinkAndReset();

        buttonsPane.getChildren().setAll(stdButtons);
    }

    /**
     * Stops blinking on every edit-related button, whichever phase started it.
     */
    private void stopBlinks() {
        GUIHelper.stopBlinking(cancelEditButton);
        GUIHelper.stopBlinking(checkoutEditButton);
        GUIHelper.stopBlinking(editOnlineButton);
        GUIHelper.stopBlinking(editOfflineButton);
        GUIHelper.stopBlinking(cancelPreEditButton);
        GUIHelper.stopBlinking(applyEditButton);
        GUIHelper.stopBlinking(restartEditBtn);
    }

    //---------------------- special subclass buttons -----------------------------------------------------------------

    @FXML
    private void conformSnapshot() {
        // Passes only the non-compliant selected snapshots to conform, as a filtered view of the
        // selection, with working set around the call.
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        snapshotService.setWorking(true);

        ObservableList<SnapshotFX> selectedItems = snapshotTableView.getSelectionModel().getSelectedItems().filtered(snapshotFX -> !snapshotFX.isCompliant());
        conform(selectedItems);

        snapshotService.setWorking(false);
    }

    /**
     * Hook for subclasses; by default it does nothing.
     */
    protected void conform(List<SnapshotFX> snapshotsFX) {
        // default empty method, override it to do something
    }

    //---------------------- normal getters and setters ---------------------------------------------------------------

    protected void setScopeSetDetail(ScopeSetPane content) {
        // Must run after construction, since it reads configMode set in initButtons; subclasses
        // call it to install their pane.
        this.scopeSetPane = content;

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // Follows the compliant flag of whichever snapshot is current; it is empty when there is
        // none, which counts as false below.
        Val<Boolean> compliantVal = Val.flatMap(snapshotService.currentSnapshotProperty(), SnapshotFX::compliantProperty);
        // Clicks on the scope set are allowed only in SNAPSHOT mode, and then either during a
        // pending edit or when exactly one compliant current snapshot is selected. For example,
        // two selected rows with no edit give false.
        this.scopeSetPane.scopeSetClickEnabledProperty().bind(new BooleanBinding() {{
            bind(snapshotService.currentSnapshotProperty(),
                    compliantVal,
                    snapshotService.editSnapshotPendingProperty(),
                    snapshotService.editCheckoutPendingProperty(),
                    snapshotTableView.getSelectionModel().getSelectedItems(),
                    snapshotService.operationalModeProperty()
            );
        }

            @Override
            protected boolean computeValue() {
                SnapshotService.OperationalMode operationalMode = snapshotService.getOperationalMode();
                return (((snapshotService.getCurrentSnapshot() != null && compliantVal.getOrElse(false) &&
                        snapshotTableView.getSelectionModel().getSelectedItems().size() == 1) ||
                        snapshotService.isEditSnapshotPending())) &&
                        (SnapshotService.OperationalMode.SNAPSHOT.equals(operationalMode));
            }
        });

        // Checkout pending enables scope selection, a pending edit alone disables it, and
        // otherwise it follows the current snapshot's unlocked state, false with none. It unbinds
        // first because JavaFX refuses to set a bound property.
        snapshotListener = observable -> {
            scopeSetPane.scopeSetSelectionEnabledProperty().unbind();
            SnapshotFX currentSnapshot = snapshotService.getCurrentSnapshot();

            if (snapshotService.isEditCheckoutPending()) {
                scopeSetPane.setScopeSetSelectionEnabled(true);
            } else if (snapshotService.isEditSnapshotPending()) {
                scopeSetPane.setScopeSetSelectionEnabled(false);
            } else {
                if (currentSnapshot == null) {
                    scopeSetPane.setScopeSetSelectionEnabled(false);
                } else {
                    scopeSetPane.scopeSetSelectionEnabledProperty().bind(currentSnapshot.lockedProperty().not());
                }
            }
        };
        // Called once by hand to apply the starting state; the listener ignores its argument.
        snapshotListener.invalidated(null);

        snapshotService.currentSnapshotProperty().addListener(new WeakInvalidationListener(snapshotListener));
        snapshotService.editSnapshotPendingProperty().addListener(new WeakInvalidationListener(snapshotListener));
        snapshotService.editCheckoutPendingProperty().addListener(new WeakInvalidationListener(snapshotListener));

        // Covers the scope pane while configuration mode is on.
        SnapshotConfigScopeSetPane disablePane = new SnapshotConfigScopeSetPane();
        disablePane.visibleProperty().bind(configMode);

        this.scopeSetDetail.getChildren().setAll(content, disablePane);
        // The FXML parent of scopeSetDetail must be a VBox, or this cast throws. Negative infinity
        // is the use-pref-size marker, so the parent's width is pinned to the scope pane's
        // preferred width.
        VBox parent = (VBox) this.scopeSetDetail.getParent();
        parent.setMinWidth(Double.NEGATIVE_INFINITY);
        parent.setMaxWidth(Double.NEGATIVE_INFINITY);
        parent.prefWidthProperty().bind(this.scopeSetPane.prefWidthProperty());
    }


    public ScopeSetPane getScopeSetPane() {
        return scopeSetPane;
    }

    public TableView<SnapshotFX> getSnapshotTableView() {
        return snapshotTableView;
    }

}
