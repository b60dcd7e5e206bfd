/*
 * Shows the remote controllers, the channels picked elsewhere in the application, and assign,
 * triggers and security tabs, loaded from its FXML layout with this object as both root and
 * controller. The controllers table chooses which controller is edited, and the channels table is
 * a drag source whose payload packs each selected channel into a fixed run of longs. While the
 * panel is on screen, a one-second tick re-reads the picked channels and the ACE PA device list,
 * which keeps the channel rows and the preset controls current. Reset, import, export and preset
 * loading act on the selected controller or on the current edit controller.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.SortedList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.FileChooser;
import javafx.stage.Window;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;
import org.reactfx.EventStreams;
import org.reactfx.Subscription;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.multiselection.MultiselectionService;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabInfo;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.components.presentation.tabselector.selector.UtilityTabSelector;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.remote.RemoteControllerFacade;
import pro.alvetro.components.remote.RemoteControllerHelper;
import pro.alvetro.components.remote.RemoteControllerPresetHelper;
import pro.alvetro.components.remote.RemoteControllers;
import pro.alvetro.components.util.CustomEditableTableCell;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ListUtils;
import pro.alvetro.domain.utils.ThreadHelper;

public class BaseRemoteControllerPanel extends RefsTabStackPane {

    /**
     * Non-null only while the once-a-second refresh ticks; stopMultiselectionRefresh clears it, so
     * checking it for null tells whether a refresh is running.
     */
    private Subscription subscribe;

    /**
     * Unsorted source behind the channels table; refresh updates it, and the table shows it
     * through a SortedList.
     */
    private ObservableList<ChannelFX> multiselectedChannels;

    /**
     * Kept in a field because the table only gets a WeakChangeListener around it; without this
     * strong reference the listener could be collected and selection changes would stop reaching
     * the edit controller.
     */
    private ChangeListener<RemoteControllerFacade> changeListener;

    /**
     * Follows the selected sub-tab of the active tab panel through the binding made in
     * setTabSelector, and mirrors that sub-tab's own selector into additionalTabArea.
     */
    private final ObjectProperty<TabStackPane> secondarySelectedTab = new SimpleObjectProperty<>() {
        @Override
        protected void invalidated() {
            super.invalidated();

            // get() is read on the calling thread, and the UI change is moved to the FX thread;
            // the area is emptied first, so a sub-tab with no selector leaves it blank.
            TabStackPane newValue = get();
            ThreadHelper.moveToFXThread(() -> {
                additionalTabArea.getChildren().clear();
                TabSelector tmp = newValue.getTabSelector();
                if (tmp != null) {
                    additionalTabArea.getChildren().setAll(tmp);
                }
            });
        }
    };

    @FXML
    private TableView<ChannelFX> channelsTable;
    @FXML
    private TableColumn<ChannelFX, Label> channelCol;

    @FXML
    private TableView<RemoteControllerFacade> controllersTable;
    @FXML
    private TableColumn<RemoteControllerFacade, Node> ordinalCol;
    @FXML
    private TableColumn<RemoteControllerFacade, String> nameCol;
    @FXML
    private StackPane tabArea;
    @FXML
    private StackPane additionalTabArea;
    @FXML
    private StackPane swapPane;
    @FXML
    private VBox content;

    @FXML
    private Button importBtn;
    @FXML
    private Button exportBtn;
    @FXML
    private Button resetBtn;
    @FXML
    private HBox acePaPresetBox;
    @FXML
    private ComboBox<Long> acePaDeviceCmb;
    
    /**
     * True only while the assignments tab is shown; the ACE PA preset box appears only when this
     * is set.
     */
    private boolean assignmentsTabSelected;
    private Map<Long, String> acePaDeviceLabels = Map.of();

	/**
	 * requireNonNull makes class initialization fail at once if the transparent image resource is
	 * missing, instead of a null stream reaching Image.
	 */
	protected static final Image DRAG_IMAGE = new Image(Objects.requireNonNull(BaseRemoteControllerPanel.class.getClassLoader()
			.getResourceAsStream("images/small/transparent.png")));

    public BaseRemoteControllerPanel() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/remotecontroller/BaseRemoteControllerPanel.fxml"));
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
        // Tables are set up before the tab selector, because selecting the first tab runs its
        // callback, which disables or enables channelsTable.
        initTables();
        initTabSelector();
        setAcePaDeviceConverter();
        updateAcePaPresetButtonVisibility();

		// Polling runs only while the node is showing: becoming visible starts the one-second
		// refresh and hiding stops it.
		Val<Boolean> showingProperty = Val.showingProperty(this);
		showingProperty.addListener((ChangeListener<? super Boolean>) (observable, oldValue, newValue) -> {
			if (Objects.equals(newValue, Boolean.TRUE)) {
				startMultiselectionRefresh();
			} else {
				stopMultiselectionRefresh();
			}
		});
    }

    /**
     * Called again whenever the label map changes, because installing a new converter makes the
     * combo box render its items with the new labels.
     */
    private void setAcePaDeviceConverter() {
        acePaDeviceCmb.setConverter(new StringConverter<>() {
            @Override
            public String toString(Long deviceId) {
                // A null id shows as empty text, and an id with no label falls back to a generated
                // name, for example id 5 with no entry shows "Device 5".
                return deviceId == null ? "" : acePaDeviceLabels.getOrDefault(deviceId, "Device " + deviceId);
            }

            @Override
            public Long fromString(String string) {
                return null;
            }
        });
    }

    private void initTables() {
        // Only a non-null selection is forwarded, so clearing the table selection leaves the
        // previous edit controller in place.
        changeListener = (observable, oldSelection, newSelection) -> {
            if(newSelection != null) {
                RemoteControllers.getInstance().setEditController(newSelection);
            }
        };
        controllersTable.getSelectionModel().selectedItemProperty().addListener(new WeakChangeListener<>(changeListener));

        GUIHelper.addCustomTableStyle(controllersTable);
        // Controller numbers are shown one higher than stored, so controller number 0 appears as
        // "1", inside a StackPane built for each cell.
        ordinalCol.setCellValueFactory(param -> {
            RemoteControllerFacade remoteController = param.getValue();
            int number = remoteController.getControllerNumber();
            number++;

            Label label = new Label("" + number);
            label.setFont(FontManager.getFont("Arial Bold", 11));
            return new SimpleObjectProperty<>(new StackPane(label));
        });

        nameCol.setEditable(true);
        nameCol.setCellFactory(param -> new CustomEditableTableCell<>());
        // An empty or null edited name is ignored, so a controller name can't be blanked from the
        // table.
        nameCol.setOnEditCommit(event -> {
            RemoteControllerFacade remote = event.getRowValue();
            String controllerName = event.getNewValue();

            if (controllerName != null && !controllerName.isEmpty()) {
                remote.setName(controllerName);
            }
        });

        nameCol.setCellValueFactory(param -> {
            RemoteControllerFacade remoteControllerFacade = param.getValue();
            return remoteControllerFacade.nameProperty();
        });

        RemoteControllers remoteControllers = RemoteControllers.getInstance();
        ObservableList<RemoteControllerFacade> controllers = remoteControllers.getRemoteControllerList();
        controllersTable.setItems(controllers);
        // Selecting the first row fires the listener above, so the first controller becomes the
        // edit controller as soon as the panel opens.
        controllersTable.getSelectionModel().selectFirst();


        multiselectedChannels = FXCollections.observableArrayList();
        // Orders channels first by category value; within MATRIX_SOURCE by ordinals[1] then
        // ordinals[2], within MATRIX_MASTER by ordinals[1], and finally by channel number. For
        // example, two matrix sources with ordinals [c,2,5] and [c,2,3] differ only at index 2, so
        // the second sorts first.
        SortedList<ChannelFX> sortedList = new SortedList<>(multiselectedChannels, (o1, o2) -> {
            ChannelCategory chCat1 = o1.getChannelCategory();
            ChannelCategory chCat2 = o2.getChannelCategory();
            if (!Objects.equals(chCat1, chCat2)) {
                return Integer.compare(chCat1.getValue(), chCat2.getValue());
            }

            if (Objects.equals(chCat1, ChannelCategory.MATRIX_SOURCE)) {
                int[] buildingElementOrdinals1 = o1.getBuildingElementOrdinals();
                int[] buildingElementOrdinals2 = o2.getBuildingElementOrdinals();

                int n1 = buildingElementOrdinals1[1];
                int n2 = buildingElementOrdinals2[1];
                if (n1 != n2) {
                    return Integer.compare(n1, n2);
                }

                n1 = buildingElementOrdinals1[2];
                n2 = buildingElementOrdinals2[2];
                if (n1 != n2) {
                    return Integer.compare(n1, n2);
                }
            }
            if (Objects.equals(chCat1, ChannelCategory.MATRIX_MASTER)) {
                int[] buildingElementOrdinals1 = o1.getBuildingElementOrdinals();
                int[] buildingElementOrdinals2 = o2.getBuildingElementOrdinals();

                int n1 = buildingElementOrdinals1[1];
                int n2 = buildingElementOrdinals2[1];
                if (n1 != n2) {
                    return Integer.compare(n1, n2);
                }
            }

            int n1 = o1.getNumber();
            int n2 = o2.getNumber();
            return Integer.compare(n1, n2);
        });
        channelsTable.setItems(sortedList);
        // Multiple selection lets a single drag carry several channels; refresh selects all rows
        // whenever the set of picked channels changes.
        channelsTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        GUIHelper.addCustomTableStyle(channelsTable);
        channelCol.setCellValueFactory(param -> {
            ChannelFX value = param.getValue();
            String labelString = "";

            // Each row shows the user label with the system label in parentheses.
            labelString = value.getLabel() + " (" + value.getSystemLabel() + ")";

            Label label = new Label(labelString);

            // The drag is started on the panel, not on the label, and the transparent image hides
            // the default drag view, so only the payload moves.
            label.setOnDragDetected(event -> {
                ArrayList<ChannelFX> items = new ArrayList<>(channelsTable.getSelectionModel().getSelectedItems());
                Dragboard db = startDragAndDrop(TransferMode.ANY);
                db.setDragView(DRAG_IMAGE);

                ClipboardContent content = new ClipboardContent();

                // each dragged channel takes five slots: project id, category and up to three ordinals
                if(items.size() == 1) {
					// For a single-mat-mix device the slots depend on category: IN and OUT put
					// ordinals[2] in slot 2, MATRIX_SOURCE puts ordinals[1] and ordinals[2] in
					// slots 2 and 3, and every other category puts ordinals[1]. Other devices put
					// ordinals[1] in slot 2 and add more ordinals for category values 3 and 4.
					ChannelFX channelFX = param.getValue();

					long[] array = new long[5];
					VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
					array[0] = virtualDeviceFX.getProjectIdentifier();
					int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();

					int channelCategory =  buildingElementOrdinals[0];
					int number = buildingElementOrdinals[1];
					array[1] = channelCategory;
					if (RemoteControllerHelper.isSingleMatMixDevice(virtualDeviceFX.getDeviceType())) {
						if (channelCategory == ChannelCategory.IN.getValue()
								|| channelCategory == ChannelCategory.OUT.getValue()) {
							array[2] = buildingElementOrdinals[2];
						} else if (channelCategory == ChannelCategory.MATRIX_SOURCE.getValue()) {
							array[2] = buildingElementOrdinals[1];
							array[3] = buildingElementOrdinals[2];
						} else if (channelCategory == ChannelCategory.MATRIX_MASTER.getValue()) {
							array[2] = buildingElementOrdinals[1];
						} else {
							array[2] = buildingElementOrdinals[1];
						}
					} else {
						array[2] = (number);
						if (channelCategory == 3) {
							array[3] = buildingElementOrdinals[2];
							array[4] = (buildingElementOrdinals[3]);
						} else if (channelCategory == 4) {
							array[3] = buildingElementOrdinals[2];
						}
					}

					// The string part carries the channel count, "1" here, so a drop target can
					// tell how many five-slot groups the long array holds.
					content.put(TableViewUtils.SERIALIZED_TYPE, array);
					content.putString("1");
                } else {
                    int size = items.size();
                    // Group i starts at i * 5; with three selected channels the array has 15
                    // longs, the third channel begins at index 10, and the string sent is "3".
                    // Slots a channel doesn't use stay zero.
                    int arraySize = size * 5;
                    long[] array = new long[arraySize];
                    int itemNumber = 0;
                    for (ChannelFX item : items) {
                        int arrayPos = itemNumber * 5;
                        VirtualDeviceFX virtualDeviceFX = item.getVirtualDeviceFX();
                        array[arrayPos] = virtualDeviceFX.getProjectIdentifier();
                        int[] buildingElementOrdinals = item.getBuildingElementOrdinals();
                        int channelCategory = buildingElementOrdinals[0];
                        array[arrayPos + 1] =channelCategory;
                        // Slot 2 is filled with ordinals[1] first and then overwritten below for
                        // the single-mat-mix IN, OUT and MATRIX_SOURCE cases.
                        array[arrayPos + 2] =buildingElementOrdinals[1];
                        if (RemoteControllerHelper.isSingleMatMixDevice(virtualDeviceFX.getDeviceType())) {
                            if (channelCategory == ChannelCategory.IN.getValue()
                                    || channelCategory == ChannelCategory.OUT.getValue()) {
                                array[arrayPos + 2] =buildingElementOrdinals[2];
                            } else if (channelCategory == ChannelCategory.MATRIX_SOURCE.getValue()) {
                                array[arrayPos + 2] =buildingElementOrdinals[1];
                                array[arrayPos + 3] =buildingElementOrdinals[2];
                            }
                        } else {
                            if (channelCategory == 3) {
                                array[arrayPos + 3] =buildingElementOrdinals[2];
                                array[arrayPos + 4] =buildingElementOrdinals[3];
                            } else if (channelCategory == 4) {
                                array[arrayPos + 3] =buildingElementOrdinals[2];
                            }
                        }

                        itemNumber++;
                    }

                    content.put(TableViewUtils.SERIALIZED_TYPE, array);

                    content.putString(size + "");
                }

                db.setContent(content);
                event.consume();
            });
            return new SimpleObjectProperty<>(label);
        });

        channelsTable.setOnDragDetected(event -> {

        });
    }

    private void initTabSelector() {
        // An empty Region is placed in swapPane first, so the pane holds a node before
        // UtilityTabSelector is built on it.
        swapPane.getChildren().add(new Region());
        tabSelector = new UtilityTabSelector(swapPane);
        content.getChildren().add(0, tabSelector);
        // Each tab callback sets assignmentsTabSelected and then refreshes the preset box; only
        // the assignments tab enables the channels table, because dragging channels is only useful
        // there.
        TabInfo assignTabInfo = TabInfo.create(RemoteControllerTabNames.ASSIGN, RemoteControllerAssignPanel.class, (BiConsumer<TabInfo, RemoteControllerAssignPanel>) (tabInfo, panel) -> {
            assignmentsTabSelected = true;
            updateAcePaPresetButtonVisibility();
            channelsTable.setDisable(false);
            setTabSelector(panel);
        });
        tabSelector.addTab(assignTabInfo);

        TabInfo triggersTabInfo = TabInfo.create(RemoteControllerTabNames.TRIGGERS, RemoteControllerTriggersPanel.class, (BiConsumer<TabInfo, RemoteControllerTriggersPanel>) (tabInfo, panel) -> {
            assignmentsTabSelected = false;
            updateAcePaPresetButtonVisibility();
            channelsTable.setDisable(true);
            setTabSelector(panel);
        });
        tabSelector.addTab(triggersTabInfo);

        // The security tab has no sub-tab selector, so both selector areas are emptied rather than
        // filled from the panel.
        TabInfo securityTabInfo = TabInfo.create(RemoteControllerTabNames.SECURITY, RemoteControllerSecurityPanel.class, (BiConsumer<TabInfo, RemoteControllerSecurityPanel>) (tabInfo, panel) -> {
            assignmentsTabSelected = false;
            updateAcePaPresetButtonVisibility();
            channelsTable.setDisable(true);
            tabArea.getChildren().clear();
            additionalTabArea.getChildren().clear();
        });

        tabSelector.addTab(securityTabInfo);

        // Selecting the first tab runs the assignments callback, which shows that tab's selector
        // and sets the starting visibility of the preset box.
        tabSelector.selectFirstTab();
    }

    public ObjectProperty<TabStackPane> secondarySelectedTabProperty() {
        return secondarySelectedTab;
    }

    public TabStackPane getSecondarySelectedTab() {
        return secondarySelectedTab.get();
    }

    /**
     * The tab panel's own selector is placed in tabArea on the FX thread, and secondarySelectedTab
     * is bound to that selector's selection; bind() replaces any earlier binding, so only the
     * active tab's selector drives the second area.
     */
    private void setTabSelector(TabStackPane panel) {
        TabSelector selector = panel.getTabSelector();
        ThreadHelper.moveToFXThread(() -> {
            tabArea.getChildren().clear();
            tabArea.getChildren().setAll(selector);
        });

        secondarySelectedTabProperty().bind(selector.selectedTabProperty());
    }

    private void startMultiselectionRefresh() {
    	// Stopping first ensures showing the panel again never leaves two tick subscriptions
    	// running at once.
    	stopMultiselectionRefresh();
		subscribe = EventStreams.ticks(Duration.ofMillis(1000L)).subscribe(o -> {
			refresh();
			
		});
    }

    private void stopMultiselectionRefresh() {
		if (subscribe != null) {
	    	subscribe.unsubscribe();
	    	subscribe = null;
		}
    }

    @FXML
    private void reset() {
        Alert alert = GUICommandInvoker.buildAlert("Reset alvetro controller configuration", "Continue?", "Reset to the empty configuration, the current configuration will be lost",  Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CLOSE);
        Optional<ButtonType> buttonType = alert.showAndWait();
        if (buttonType.isPresent()) {
            ButtonType result = buttonType.get();
            if (!result.equals(ButtonType.OK)) {
                return;
            }
        }

        RemoteControllerFacade toReset;

        // The highlighted row is preferred, and the edit controller is used when no row is
        // selected.
        TableView.TableViewSelectionModel<RemoteControllerFacade> selectionModel = controllersTable.getSelectionModel();
        if(selectionModel.getSelectedItem() != null) {
            toReset = selectionModel.getSelectedItem();
        } else {
            toReset = RemoteControllers.getInstance().getEditController();
        }
        // The configuration, the triggers and the layout links are all reset, one after another,
        // on the same controller.
        RemoteControllerHelper.resetRemoteConfiguration(toReset);
        toReset.removeAllTriggers();
        toReset.resetAlvetroLayoutLinks();
    }

    @FXML
    private void cancel() {
        // The window is cast to AlvetroStage, and a null window returns without closing anything.
        AlvetroStage stage = (AlvetroStage) getScene().getWindow();
        if (stage == null) {
            return;
        }
        stage.close();
    }

    @FXML
    private void importConfig() {

        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.setTitle("Import File");
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Remote", "*.remote"));

        Window window = getScene().getWindow();
        File file = fileChooser.showOpenDialog(window);

        String absolutePath = null;
        if (file != null) {
            absolutePath = file.getAbsolutePath();
        }

        if (absolutePath == null) {
            return;
        }

        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        Alert alert = GUICommandInvoker.buildAlert("Import alvetro controller configuration", "Continue?", "Import the stored configuration, the current configuration will be lost",  Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CLOSE);
        Optional<ButtonType> buttonType = alert.showAndWait();
        if (buttonType.isPresent()) {
            ButtonType result = buttonType.get();
            if (!result.equals(ButtonType.OK)) {
                return;
            }
        }

        // The import always targets the edit controller's number, not the highlighted row, unlike
        // reset and preset loading.
        RemoteControllerHelper.importRemoteConfiguration(remoteControllers.getEditController().getControllerNumber(), absolutePath, false);
    }

    @FXML
    private void exportConfig() {
        RemoteControllers remoteControllers = RemoteControllers.getInstance();

        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(System.getProperty("user.home")));
        fileChooser.setTitle("Export File");

        RemoteControllerFacade editController = remoteControllers.getEditController();
        // The suggested file name comes from the controller name, for example a controller named
        // "Remote 1" suggests "Remote 1 - preset".
        fileChooser.setInitialFileName(editController.getName() + " - preset");
        fileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Remote", "*.remote"));

        Window window = getScene().getWindow();
        File file = fileChooser.showSaveDialog(window);

        String absolutePath = null;
        if (file != null) {
            absolutePath = file.getAbsolutePath();
        }

        if (absolutePath == null) {
            return;
        }
        RemoteControllerHelper.exportRemoteConfiguration(editController, absolutePath, false);
    }

    @FXML
    private void loadAcePaPreset() {
        Alert alert = GUICommandInvoker.buildAlert("Load ACE PA controller preset", "Continue?", "The channel assignments in layers 1, 2 and 3 will be replaced and the remote controller will be set to 16 channels.", Alert.AlertType.CONFIRMATION, ButtonType.OK, ButtonType.CLOSE);
        Optional<ButtonType> buttonType = alert.showAndWait();
        // An empty result or any button other than OK cancels, so closing the dialog loads
        // nothing.
        if (buttonType.isEmpty() || !buttonType.get().equals(ButtonType.OK)) {
            return;
        }

        RemoteControllerFacade remoteControllerFacade = controllersTable.getSelectionModel().getSelectedItem();
        if (remoteControllerFacade == null) {
            remoteControllerFacade = RemoteControllers.getInstance().getEditController();
        }

        // A missing device choice and a false return from the loader both end in the same warning,
        // and the preset box is then refreshed because the device list may have changed.
        Long deviceProjectId = acePaDeviceCmb.getValue();
        if (deviceProjectId == null || !RemoteControllerPresetHelper.loadAcePaPreset(remoteControllerFacade, deviceProjectId)) {
            GUICommandInvoker.buildAlert(
                    "Load ACE PA controller preset",
                    "Preset not loaded",
                    "The selected ACE PA device or one of the required channels is not available.",
                    Alert.AlertType.WARNING,
                    ButtonType.CLOSE
            ).showAndWait();
            updateAcePaPresetButtonVisibility();
        }
    }
    /**
     * Runs on every tab switch and every refresh tick. A null label map is treated as empty and
     * null ids are dropped; the converter and the combo items are replaced only when they differ,
     * so an unchanged list doesn't reset the combo on every tick.
     */
    private void updateAcePaPresetButtonVisibility() {
        Map<Long, String> deviceLabels = Optional.ofNullable(RemoteControllerPresetHelper.getAcePaDeviceLabels()).orElseGet(Map::of);
        List<Long> deviceIds = deviceLabels.keySet().stream()
                .filter(Objects::nonNull)
                .toList();
        Long selectedDeviceId = acePaDeviceCmb.getValue();

        if (!Objects.equals(acePaDeviceLabels, deviceLabels)) {
            acePaDeviceLabels = deviceLabels;
            setAcePaDeviceConverter();
        }
        if (!Objects.equals(new ArrayList<>(acePaDeviceCmb.getItems()), deviceIds)) {
            acePaDeviceCmb.getItems().setAll(deviceIds);
        }

        Long deviceIdToSelect = getAcePaDeviceIdToSelect(deviceIds, selectedDeviceId);
        if (!Objects.equals(acePaDeviceCmb.getValue(), deviceIdToSelect)) {
            acePaDeviceCmb.setValue(deviceIdToSelect);
        }

        // The box shows only on the assignments tab with at least one device, and the device combo
        // only with more than one; with a single device the box appears, the combo stays hidden,
        // and that device is selected automatically.
        boolean visible = assignmentsTabSelected && !deviceIds.isEmpty();
        acePaPresetBox.setVisible(visible);
        acePaPresetBox.setManaged(visible);

        boolean deviceSelectorVisible = visible && deviceIds.size() > 1;
        acePaDeviceCmb.setVisible(deviceSelectorVisible);
        acePaDeviceCmb.setManaged(deviceSelectorVisible);
    }

    /**
     * Keeps the current choice if it is still listed, otherwise prefers id 1, otherwise takes the
     * first id, and returns null for an empty list. For example, ids [4, 1, 7] with a previous
     * choice of 9 give 1, and ids [4, 7] give 4.
     */
    private Long getAcePaDeviceIdToSelect(List<Long> deviceIds, Long selectedDeviceId) {
        if (selectedDeviceId != null && deviceIds.contains(selectedDeviceId)) {
            return selectedDeviceId;
        }
        if (deviceIds.contains(1L)) {
            return 1L;
        }
        return deviceIds.isEmpty() ? null : deviceIds.get(0);
    }

    private void refresh() {
        updateAcePaPresetButtonVisibility();
        List<ChannelFX> allChannels = MultiselectionService.getAllChannels();
        // The sets are compared before the merge, so the check describes whether membership
        // differs from what the table showed before this tick; order and duplicates don't count.
        boolean isEquals = Objects.equals(Set.copyOf(allChannels), Set.copyOf(multiselectedChannels));
        ListUtils.merge(allChannels, multiselectedChannels);
        // All rows are selected only when membership changed, so a selection the user narrowed
        // stays as it is on ticks where nothing was added or removed.
        if(!isEquals) {
            channelsTable.getSelectionModel().selectAll();
        }

    }
}
