/*
 * Runs a dialog that applies a template project to the devices held in the staging repositories.
 * Only devices whose type is a key of typeToMagic are listed, and the user marks each as real or
 * virtual. Each real device then gets a configuration pane in a nested event loop that collects
 * its address value and whether to skip it. Push writes the collected values into the staged
 * properties and hands the device list and the per-device option maps to a LoadProjectRunnable on
 * a new thread. The FXML loader calls initialize, Start runs startConfiguration, and the confirmed
 * Push runs doPush.
 */
package pro.alvetro.panels.globalview;

import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.event.info.InfoEvent;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.project.ImportChoice;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stagingrepository.PropertyStagingRepository;
import pro.alvetro.domain.stagingrepository.StagingRepositories;
import pro.alvetro.domain.stagingrepository.VirtualDeviceStagingRepository;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

public class GlobalViewLoadTemplatePane extends RefsStackPane {

    /**
     * Maps a device type name to the status property key the user must supply for that type; a
     * type missing from this map is not listed and is marked skipped.
     */
    private static final Map<String, String> typeToMagic = new HashMap<>();

    public static final String MAGIC_PROP_IP = "ip";
    public static final String MAGIC_PROP_URL = "url";

    @FXML
    private HBox btnBox;

    @FXML
    private Button cancelBtn, skipBtn, proceedBtn, startBtn, pushBtn;

    @FXML
    private StackPane dumpPane;

    @FXML
    private Label progressLabel, messageLabel;

    @FXML
    private TableView<VirtualDevice> deviceTable;

    @FXML
    private TableColumn<VirtualDevice, String> pIDCol;

    @FXML
    private TableColumn<VirtualDevice, Label> devTypeCol;

    @FXML
    private TableColumn<VirtualDevice, Label> devNameCol;

    @FXML
    private TableColumn<VirtualDevice, Label> magicCol;

    @FXML
    private TableColumn<VirtualDevice, Node> virtualCol;

    private final StagingRepositories stagingRepositories;
    private final File rootOriginUnzipped;

    /**
     * One value holder per listed device. It starts empty and is bound to the configuration pane's
     * value once that device is configured.
     */
    private final Map<VirtualDevice, StringProperty> magicProperties;

    /**
     * Observable so the table bindings recompute whenever any device is switched between real and
     * virtual.
     */
    private final ObservableMap<VirtualDevice, Boolean> virtualMap;
    private final Map<VirtualDevice, Boolean> pushMap;
    private final Map<VirtualDevice, ImportChoice> labelMap;
    private final Map<VirtualDevice, ImportChoice> snapshotMap;
    private final Map<VirtualDevice, Boolean> pullMap;
    private final Map<VirtualDevice, Boolean> offlineMap;
    private final Map<VirtualDevice, Boolean> skipMap;

    static {
        typeToMagic.put("Prodigy.MP", MAGIC_PROP_IP);
        typeToMagic.put("Prodigy.MC", MAGIC_PROP_IP);
        typeToMagic.put("Prodigy.MX", MAGIC_PROP_IP);
        typeToMagic.put("Maven.A", MAGIC_PROP_IP);
        typeToMagic.put("Ace", MAGIC_PROP_IP);
        typeToMagic.put("Nexcore One", MAGIC_PROP_IP);
    }

    public GlobalViewLoadTemplatePane(Map<String, Object> data) {
        stagingRepositories = (StagingRepositories) data.get("STAGING_REPOSITORIES");
        rootOriginUnzipped = (File) data.get("ROOT_UNZIPPED");

        magicProperties = new HashMap<>();

        virtualMap = FXCollections.observableHashMap();
        pushMap = new HashMap<>();
        labelMap = new HashMap<>();
        snapshotMap = new HashMap<>();
        pullMap = new HashMap<>();
        offlineMap = new HashMap<>();
        skipMap = new HashMap<>();

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/LoadTemplate.fxml")
        );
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
        // Clear status screen
        AlvetroEventBus.getInstance().post(new InfoEvent(""));

        // Sorts the staged devices by project identifier in ascending order. Unlisted types still
        // receive entries in every map, with skipMap set to true, because LoadProjectRunnable is
        // given all the maps.
        VirtualDeviceStagingRepository virtualDeviceStagingRepository = stagingRepositories.getVirtualDeviceStagingRepository();
        Map<Long, VirtualDevice> allDevices = virtualDeviceStagingRepository.getAll();
        Collection<VirtualDevice> virtualDevices = allDevices.values();

        List<VirtualDevice> orderedDevices = virtualDevices.stream()
                .sorted((o1, o2) -> (int) (o1.getProjectIdentifier() - o2.getProjectIdentifier()))
                .toList();

        orderedDevices.forEach(virtualDevice -> {
            String refType = virtualDevice.getDeviceType();
            boolean isCompatible = typeToMagic.containsKey(refType);

            if (isCompatible) {
                deviceTable.getItems().add(virtualDevice);
                magicProperties.put(virtualDevice, new SimpleStringProperty(""));
            }

            // Defaults for each device: real, push on, snapshots REPLACE, labels ADD, not offline,
            // no pull.
            skipMap.put(virtualDevice, !isCompatible);

            virtualMap.put(virtualDevice, false);
            pushMap.put(virtualDevice, true);
            snapshotMap.put(virtualDevice, ImportChoice.REPLACE);
            labelMap.put(virtualDevice, ImportChoice.ADD);
            offlineMap.put(virtualDevice, false);
            pullMap.put(virtualDevice, false);
        });

        messageLabel.setStyle("-fx-text-fill: -alvetro-accent-orange;");
        // The label is hidden whenever its text is empty.
        messageLabel.visibleProperty().bind(messageLabel.textProperty().isNotEmpty());
        messageLabel.setText("Configuration required for the following devices");

        progressLabel.setVisible(false);

        startBtn.setOnAction(event -> startConfiguration());
        cancelBtn.setOnAction(event -> close());

        pushBtn.setOnAction(event -> {
            // Pushing happens only when the user picks OK. Closing the dialog yields an empty
            // Optional and Cancel yields another button, and both return without pushing.
            Alert alert = GUICommandInvoker.buildAlert(
                    "alvetro",
                    "Confirm?",
                    "The PUSH action will replace all the current settings on the targeted devices." +
                            "\n\nDo you confirm to proceed and PUSH?",
                    Alert.AlertType.CONFIRMATION,
                    ButtonType.OK,
                    ButtonType.CANCEL
            );

            Optional<ButtonType> optional = alert.showAndWait();
            if (optional.isEmpty()) { return; }

            ButtonType buttonType = optional.get();
            if (!Objects.equals(buttonType, ButtonType.OK)) { return; }

            doPush();
        });

        // Only the buttons for the first step remain. startConfiguration later adds skip and
        // proceed, then swaps them for push.
        btnBox.getChildren().removeAll(skipBtn, proceedBtn, pushBtn);

        deviceTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
        GUIHelper.addCustomTableStyle(deviceTable);

        // Each factory builds a new property or Label from the device on every call, so cells
        // always show the current device fields.
        pIDCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            return new SimpleStringProperty("" + virtualDevice.getProjectIdentifier());
        });
        GUIHelper.addCenterAligned(pIDCol);

        devTypeCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            Label label = new Label(virtualDevice.getDeviceType());
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(devTypeCol);

        devNameCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            Label label = new Label(virtualDevice.getName());
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(devNameCol);

        // The label shows "Virtual" while the device is marked virtual, and otherwise shows the
        // collected value. It lists both magicProperty and the whole virtualMap as dependencies,
        // so a change to either one refreshes it. For example, marking a device virtual changes
        // its text from an entered address to "Virtual".
        magicCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();

            StringProperty magicProperty = magicProperties.get(virtualDevice);
            Label label = new Label("-");
            label.textProperty().bind(
                    Bindings.createStringBinding(() -> {
                        Boolean virtual = virtualMap.get(virtualDevice);
                        if (virtual) {
                            return "Virtual";
                        }

                        return magicProperty.get();
                    }, magicProperty, virtualMap)
            );
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(magicCol);
        // Hidden until configuration finishes, because no values exist before that.
        magicCol.setVisible(false);

        // Builds a Real/Virtual pair for each row. Each LED's selection is bound to the device's
        // entry in virtualMap, so the two always show opposite states. A click only writes the
        // map, and both bindings then follow.
        virtualCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();

            OnOffLed realLed = new OnOffLed(55, 22);
            realLed.setFont(FontManager.getFont("Arial", 12d));
            realLed.removeStandardTextListener();
            realLed.setShowText(true);
            realLed.setText("Real");
            realLed.selectedProperty().bind(
                    Bindings.createBooleanBinding(() -> !virtualMap.get(virtualDevice), virtualMap)
            );
            realLed.setOnMouseClicked(event -> {
                virtualMap.put(virtualDevice, false);
            });

            OnOffLed virtualLed = new OnOffLed(55, 22);
            virtualLed.setFont(FontManager.getFont("Arial", 12d));
            virtualLed.removeStandardTextListener();
            virtualLed.setShowText(true);
            virtualLed.setText("Virtual");
            virtualLed.selectedProperty().bind(
                    Bindings.createBooleanBinding(() -> virtualMap.get(virtualDevice), virtualMap)
            );
            virtualLed.setOnMouseClicked(event -> {
                virtualMap.put(virtualDevice, true);
            });

            HBox node = new HBox(7.5, realLed, virtualLed);
            node.setAlignment(Pos.CENTER);
            return new SimpleObjectProperty<>(node);
        });
    }

    /**
     * Swaps the table for the configuration area, then walks the real devices one at a time.
     */
    private void startConfiguration() {

        deviceTable.setVisible(false);
        deviceTable.setManaged(false);
        dumpPane.setVisible(true);
        progressLabel.setVisible(true);
        messageLabel.setText("Select a real device from the list");

        ThreadHelper.moveToFXThread(() -> {
            btnBox.getChildren().remove(startBtn);
            btnBox.getChildren().addAll(skipBtn, proceedBtn);
        });

        // Iterates a separate list built from the table items, so removing skipped devices from
        // the table during the walk does not change the devices being visited.
        List<VirtualDevice> tmp = new ArrayList<>(deviceTable.getItems());
        List<VirtualDevice> devicesToConfigure = tmp.stream()
                .filter(device -> !virtualMap.get(device))
                .toList();

        for (VirtualDevice virtualDevice : devicesToConfigure) {
            // The pane type is chosen from the device's property key. An "ip" key gives an IP
            // pane, a "url" key gives the other pane, and any other value leaves configPane null
            // so the device is passed over.
            String identifierString = typeToMagic.get(virtualDevice.getDeviceType());
            TemplateConfigPane configPane = null;

            if (Objects.equals(identifierString, MAGIC_PROP_IP)) {
                configPane = new TemplateIPDeviceConfigPane(virtualDevice);

            } else if (Objects.equals(identifierString, MAGIC_PROP_URL)) {
                configPane = new TemplateSmaartConfigPane(virtualDevice);
            }

            if (configPane == null) { continue; }

            // Position among the devices being configured, counted from 1. The first of three
            // devices shows "1 / 3".
            String progressText = (devicesToConfigure.indexOf(virtualDevice) + 1) + " / " + devicesToConfigure.size();
            progressLabel.setText(progressText);

            final TemplateConfigPane finalConfigPane = configPane;
            ThreadHelper.moveToFXThread(() -> {
                // Proceed and Skip are rebound for each device so they act on the pane currently
                // shown.
                proceedBtn.setOnAction(event -> finalConfigPane.validateAndProceed());

                skipBtn.setOnAction(event -> finalConfigPane.skip());

                dumpPane.getChildren().setAll(finalConfigPane);
                UndecoratedStage.resizeWindowFromNode(this);

                // Blocks this code while JavaFX keeps processing UI events, until the nested loop
                // keyed on this pane is exited. The results below are read only after that
                // happens.
                Toolkit.getToolkit().enterNestedEventLoop(finalConfigPane);

                boolean toBeSkipped = finalConfigPane.isToBeSkipped();
                skipMap.put(virtualDevice, toBeSkipped);

                boolean virtual = finalConfigPane.isVirtual();
                // Overwrites the earlier real/virtual choice with the one made in the pane.
                virtualMap.put(virtualDevice, virtual);

                if (toBeSkipped) {
                    // Removing a skipped device from the table keeps it out of doPush and out of
                    // the list given to LoadProjectRunnable. Its skipMap entry is also true.
                    deviceTable.getItems().remove(virtualDevice);

                } else {
                    StringProperty magicProperty = magicProperties.get(virtualDevice);
                    // Binding instead of copying lets later edits in the pane reach the table
                    // column and doPush.
                    magicProperty.bind(finalConfigPane.theMagicProperty());
                }
            });
        }

        // Replaces skip and proceed with push, since configuration is over.
        ThreadHelper.moveToFXThread(() -> {
            dumpPane.getChildren().clear();
            btnBox.getChildren().removeAll(skipBtn, proceedBtn);
            btnBox.getChildren().add(pushBtn);
        });

        dumpPane.setVisible(false);
        progressLabel.setVisible(false);
        deviceTable.setVisible(true);
        deviceTable.setManaged(true);

        magicCol.setVisible(true);
        // The Real/Virtual column is hidden so the choice cannot change after configuration. The
        // value column now shows the result of that choice.
        virtualCol.setVisible(false);
        messageLabel.setText("PUSH configuration once ready");

        UndecoratedStage.resizeWindowFromNode(this);
    }

    /**
     * Logs each device type with its collected value, including devices that are virtual or were
     * removed from the table.
     */
    private void doPush() {
        LogManager.getLogger().info("Loading template with: [");
        magicProperties.forEach((device, magicProperty) -> {
            LogManager.getLogger().info(" " + device.getDeviceType() + "->" + magicProperty.getValue());
        });
        LogManager.getLogger().info(" ]");

        ObservableList<VirtualDevice> virtualDevices = deviceTable.getItems();

        PropertyStagingRepository propertyStagingRepository = stagingRepositories.getPropertyStagingRepository();
        // Only devices that are real and still in the table get a property write. The device's
        // status property id is found under its type's key, for example "ip", and the staged
        // property with that id gets the collected value. Virtual devices stay in the list and are
        // handled through setMakeItVirtualMap.
        for (VirtualDevice virtualDevice : virtualDevices) {
            Boolean virtual = virtualMap.get(virtualDevice);
            if (virtual) { continue; }

            String deviceType = virtualDevice.getDeviceType();

            String magic = typeToMagic.get(deviceType);
            Long magicId = virtualDevice.getStatusPropertyMap().get(magic);

            String newMagicValue = magicProperties.get(virtualDevice).getValue();
            propertyStagingRepository.getById(magicId).setValue(newMagicValue);
        }

        // The runnable receives the live table list and the same map instances this pane keeps,
        // including the skip and virtual choices made during configuration.
        LoadProjectRunnable loadProjectRunnable = new LoadProjectRunnable(virtualDevices, stagingRepositories);
        loadProjectRunnable.setSkipMap(skipMap);
        loadProjectRunnable.setImportLabelMap(labelMap);
        loadProjectRunnable.setImportSnapshotMap(snapshotMap);
        loadProjectRunnable.setOfflineMap(offlineMap);
        loadProjectRunnable.setMakeItVirtualMap(virtualMap);
        loadProjectRunnable.setPullMap(pullMap);
        loadProjectRunnable.setPushMap(pushMap);
        loadProjectRunnable.setRootOriginUnzipped(rootOriginUnzipped);
        loadProjectRunnable.setImportGlobalSnapshots(true);

        // Loading runs on a new thread named "load-template", and the window closes at once
        // without waiting for it to finish.
        Executor.runInNewThread(loadProjectRunnable, "load-template");

        close();
    }

    /**
     * Used by Cancel and after a push. It hides the window containing this pane.
     */
    private void close() {
        getScene().getWindow().hide();
    }
}
