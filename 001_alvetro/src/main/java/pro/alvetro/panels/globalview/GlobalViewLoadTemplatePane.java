/*
 * Runs a dialog that loads a staged project as a template, letting the user enter new connection
 * values for each compatible device before pushing. The constructor loads the FXML with this
 * object as root and controller. initialize fills the table with the devices whose type has an
 * entry in typeToMagic and seeds the per-device option maps. The start button walks the
 * non-virtual rows one at a time, showing a config pane per device and waiting in a nested event
 * loop until that pane ends; the results go into skipMap, virtualMap and magicProperties. The push
 * button, after confirmation, writes each entered value into the property staging repository and
 * hands all maps to a LoadProjectRunnable on a new thread.
 */
package pro.alvetro.panels.globalview;

import com.sun.javafx.tk.Toolkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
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
     * Maps a device type to the status property name that identifies such a device; a type without
     * an entry counts as incompatible, stays out of the table and is marked to be skipped.
     */
    private static final Map<String,String> typeToMagic = new HashMap<>();
    public static final String MAGIC_PROP_IP = "ip";
    public static final String MAGIC_PROP_URL = "url";

    static {
        typeToMagic.put("Prodigy.MP", MAGIC_PROP_IP);
        typeToMagic.put("Prodigy.MC", MAGIC_PROP_IP);
        typeToMagic.put("Prodigy.MX", MAGIC_PROP_IP);
    }

    @FXML private HBox btnBox;
    @FXML private Button cancelBtn;
    @FXML private Button skipBtn;
    @FXML private Button proceedBtn;
    @FXML private Button startBtn;
    @FXML private Button pushBtn;
    @FXML private StackPane dumpPane;
    @FXML private Label progressLabel;
    @FXML private Label messageLabel;
    @FXML private TableView<VirtualDevice> deviceTable;
    @FXML private TableColumn<VirtualDevice, String> pIDCol;
    @FXML private TableColumn<VirtualDevice, Label> devTypeCol;
    @FXML private TableColumn<VirtualDevice, Label> devNameCol;
    @FXML private TableColumn<VirtualDevice, Label> magicCol;
    @FXML private TableColumn<VirtualDevice, Node> virtualCol;

    private final StagingRepositories stagingRepositories;
    private final File rootOriginUnzipped;

    /**
     * Entered identifier per table device; created empty in initialize and later bound to the
     * config pane's property, so it holds text only for devices that went through configuration.
     */
    private final Map<VirtualDevice,StringProperty> magicProperties;
    /**
     * Observable so that every cell binding built on it recomputes on any put; false means the
     * device is treated as real and must be configured.
     */
    private final ObservableMap<VirtualDevice,Boolean> virtualMap;
    private final Map<VirtualDevice,Boolean> pushMap;                    // push flag, default true
    private final Map<VirtualDevice, ImportChoice> labelMap;           // import label, default ADD
    private final Map<VirtualDevice, ImportChoice> snapshotMap;        // import snapshot, default REPLACE
    private final Map<VirtualDevice,Boolean> pullMap;                    // pull flag, default false
    private final Map<VirtualDevice,Boolean> offlineMap;                 // offline flag, default false
    /**
     * True for devices whose type has no typeToMagic entry or that the user skipped during
     * configuration.
     */
    private final Map<VirtualDevice,Boolean> skipMap;

    /**
     * Reads the staging repositories and the unzipped project root from data under fixed keys. The
     * maps are created before fxmlLoader.load() because load invokes initialize, which fills them;
     * a failed load is only logged.
     */
    public GlobalViewLoadTemplatePane(Map<String,Object> data) {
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

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/LoadTemplate.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(),e);
        }
    }

    // GUI

    @FXML
    private void initialize() {
        // Called by FXMLLoader once the @FXML fields are injected. Every staged device gets an
        // entry in each option map, compatible or not, so later lookups in those maps find a value
        // for any device; only compatible ones become rows.
        AlvetroEventBus.getInstance().post(new InfoEvent(""));
        VirtualDeviceStagingRepository virtualDeviceStagingRepository = stagingRepositories.getVirtualDeviceStagingRepository();
        Map<Long, VirtualDevice> allDevices = virtualDeviceStagingRepository.getAll();
        allDevices.forEach((id,virtualDevice) -> {
            String refType = virtualDevice.getDeviceType();
            boolean isCompatible = typeToMagic.containsKey(refType);

            if (isCompatible) {
                deviceTable.getItems().add(virtualDevice);
                magicProperties.put(virtualDevice,new SimpleStringProperty(""));
            }
            skipMap.put(virtualDevice,!isCompatible);
            virtualMap.put(virtualDevice,false);
            pushMap.put(virtualDevice,true);
            snapshotMap.put(virtualDevice,ImportChoice.REPLACE);
            labelMap.put(virtualDevice,ImportChoice.ADD);
            offlineMap.put(virtualDevice,false);
            pullMap.put(virtualDevice,false);
        });

        messageLabel.setStyle("-fx-text-fill: -alvetro-accent-orange;");
        // The label hides itself whenever its text is empty.
        messageLabel.visibleProperty().bind(messageLabel.textProperty().isNotEmpty());
        messageLabel.setText("Configuration required for the following devices");
        progressLabel.setVisible(false);

        startBtn.setOnAction(event -> startConfiguration());
        cancelBtn.setOnAction(event -> close());
        pushBtn.setOnAction(event -> {
            Alert alert = GUICommandInvoker.buildAlert("alvetro",
                    "Confirm?",
                    "The PUSH action will replace all the current settings on the targeted devices.\n\nDo you confirm to proceed and PUSH?",
                    Alert.AlertType.CONFIRMATION,
                    ButtonType.OK, ButtonType.CANCEL);
            Optional<ButtonType> optional = alert.showAndWait();
            // Dialog dismissed without choosing a button: nothing is pushed.
            if (optional.isEmpty()) return;
            ButtonType buttonType = optional.get();
            if (!Objects.equals(buttonType,ButtonType.OK)) return;
            doPush();
        });

        // Only start and cancel stay at first; skip and proceed are added when configuration
        // starts, and push after it ends.
        btnBox.getChildren().removeAll(skipBtn,proceedBtn,pushBtn);

        deviceTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY_LAST_COLUMN);
        GUIHelper.addCustomTableStyle(deviceTable);

        // String concatenation turns the identifier, whatever its type, into text.
        pIDCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            return new SimpleStringProperty(virtualDevice.getProjectIdentifier()+"");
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

        // The label depends on both this device's magic property and the whole virtualMap, showing
        // "Virtual" for virtual devices and the entered value otherwise.
        magicCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            StringProperty magicProperty = magicProperties.get(virtualDevice);
            Label label = new Label("-");
            label.textProperty().bind(Bindings.createStringBinding(() -> {
                Boolean virtual = virtualMap.get(virtualDevice);
                if (virtual) return "Virtual";
                return magicProperty.get();
            },magicProperty,virtualMap));
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(magicCol);
        // Hidden until configuration is done, when it takes the place of the Real/Virtual selector
        // column.
        magicCol.setVisible(false);

        // Each row gets a Real and a Virtual LED as an exclusive pair: clicking one puts the
        // device's flag in virtualMap, and since both LEDs are bound to the map, the other turns
        // off. Example: clicking Virtual puts true, so the Virtual LED reads true and the Real LED
        // reads !true = false.
        virtualCol.setCellValueFactory(cellData -> {
            VirtualDevice virtualDevice = cellData.getValue();
            OnOffLed realLed = new OnOffLed(55,22);
            realLed.setFont(FontManager.getFont("Arial",12));
            realLed.removeStandardTextListener();
            realLed.setShowText(true);
            realLed.setText("Real");
            realLed.selectedProperty().bind(Bindings.createBooleanBinding(() -> {
                return !virtualMap.get(virtualDevice);
            },virtualMap));
            realLed.setOnMouseClicked(event -> {
                virtualMap.put(virtualDevice,false);
            });

            OnOffLed virtualLed = new OnOffLed(55,22);
            virtualLed.setFont(FontManager.getFont("Arial",12));
            virtualLed.removeStandardTextListener();
            virtualLed.setShowText(true);
            virtualLed.setText("Virtual");
            virtualLed.selectedProperty().bind(Bindings.createBooleanBinding(() -> {
                return virtualMap.get(virtualDevice);
            },virtualMap));
            virtualLed.setOnMouseClicked(event -> {
                virtualMap.put(virtualDevice,true);
            });

            HBox node = new HBox(7.5,realLed,virtualLed);
            node.setAlignment(Pos.CENTER);
            return new SimpleObjectProperty<>(node);
        });
    }

    /**
     * Rows marked virtual are left out of configuration. For each remaining device the config pane
     * type follows its typeToMagic value, "ip" giving a TemplateIPDeviceConfigPane. After the loop
     * the layout switches back to the table with the push button.
     */
    private void startConfiguration() {
        // hide table
        deviceTable.setVisible(false);
        deviceTable.setManaged(false);
        // show configuration area
        dumpPane.setVisible(true);
        progressLabel.setVisible(true);
        messageLabel.setText("Select a real device from the list");
        // show proceed and skip buttons
        ThreadHelper.moveToFXThread(() -> {
            btnBox.getChildren().remove(startBtn);
            btnBox.getChildren().addAll(skipBtn,proceedBtn);
        });
        // iterate through rows of device table
        List<VirtualDevice> tmp = new ArrayList<>(deviceTable.getItems());
        List<VirtualDevice> devicesToConfigure = tmp.stream()
                .filter(virtualDevice -> {
                    Boolean virtual = virtualMap.get(virtualDevice);
                    return !virtual;
                }).toList();
        for (VirtualDevice virtualDevice : devicesToConfigure) {
            String identifierString = typeToMagic.get(virtualDevice.getDeviceType());
            TemplateConfigPane configPane = null;
            if (Objects.equals(identifierString,MAGIC_PROP_IP)) {
                configPane = new TemplateIPDeviceConfigPane(virtualDevice);
            } else if (Objects.equals(identifierString,MAGIC_PROP_URL)) {
                configPane = new TemplateSmaartConfigPane(virtualDevice);
            }
            if (configPane == null) continue;
            // Position counter: with three devices to configure, the second one shows "2 / 3".
            String progressText = (devicesToConfigure.indexOf(virtualDevice)+1)+" / "+devicesToConfigure.size();
            progressLabel.setText(progressText);
            TemplateConfigPane finalConfigPane = configPane;
            ThreadHelper.moveToFXThread(() -> {
                // The shared proceed and skip buttons are rewired to the current pane on each
                // round.
                proceedBtn.setOnAction(event -> {
                    finalConfigPane.validateAndProceed();
                });
                skipBtn.setOnAction(event -> {
                    finalConfigPane.skip();
                });
                dumpPane.getChildren().setAll(finalConfigPane);
                UndecoratedStage.resizeWindowFromNode(this);
                // Blocks this step while still processing UI events, until the nested loop keyed
                // on this pane is exited; the pane's skip and virtual flags are read only after
                // that.
                Toolkit.getToolkit().enterNestedEventLoop(finalConfigPane);
                boolean toBeSkipped = finalConfigPane.isToBeSkipped();
                skipMap.put(virtualDevice,toBeSkipped);
                boolean virtual = finalConfigPane.isVirtual();
                virtualMap.put(virtualDevice,virtual);
                if (toBeSkipped) {
                    // Skipped devices leave the table, so they are neither shown nor pushed
                    // afterwards, though their skipMap entry still goes to the loader.
                    deviceTable.getItems().remove(virtualDevice);
                } else {
                    StringProperty magicProperty = magicProperties.get(virtualDevice);
                    // Binding rather than copying keeps the row in step with later edits in the
                    // pane.
                    magicProperty.bind(finalConfigPane.theMagicProperty());
                }
            });
        }
        // Restores the table view, now showing the entered values instead of the selector.
        ThreadHelper.moveToFXThread(() -> {
            // switch to table layout
            dumpPane.getChildren().clear();
            // show PUSH button
            btnBox.getChildren().removeAll(skipBtn,proceedBtn);
            btnBox.getChildren().add(pushBtn);
        });
        dumpPane.setVisible(false);
        progressLabel.setVisible(false);
        deviceTable.setVisible(true);
        deviceTable.setManaged(true);
        magicCol.setVisible(true);
        virtualCol.setVisible(false);
        messageLabel.setText("PUSH configuration once ready");
        UndecoratedStage.resizeWindowFromNode(this);
    }

    /**
     * For each real row, the device's status property map gives the id of the property named by
     * its typeToMagic value, for example "ip" for a Prodigy.MP, and that staged property gets the
     * entered text. The load then runs on a thread named load-template with all option maps, and
     * the dialog closes without waiting for it.
     */
    private void doPush() {
        LogManager.getLogger().info("Loading template with: [");
        magicProperties.forEach((virtualDevice,magic) -> LogManager.getLogger().info(" "+virtualDevice.getDeviceType()+"->"+magic.getValue()));
        LogManager.getLogger().info(" ]");

        ObservableList<VirtualDevice> virtualDevices = deviceTable.getItems();
        PropertyStagingRepository propertyStagingRepository = stagingRepositories.getPropertyStagingRepository();
        for (VirtualDevice virtualDevice : virtualDevices) {
            Boolean virtual = virtualMap.get(virtualDevice);
            // Virtual devices keep their staged value.
            if (virtual) continue;            // don't consider it
            String deviceType = virtualDevice.getDeviceType();
            String magic = typeToMagic.get(deviceType);
            Long magicId = (Long) virtualDevice.getStatusPropertyMap().get(magic);
            String newMagicValue = magicProperties.get(virtualDevice).getValue();
            propertyStagingRepository.getById(magicId).setValue(newMagicValue);
        }
        // load project
        LoadProjectRunnable loadProjectRunnable = new LoadProjectRunnable(virtualDevices,stagingRepositories);
        loadProjectRunnable.setSkipMap(skipMap);
        loadProjectRunnable.setImportLabelMap(labelMap);
        loadProjectRunnable.setImportSnapshotMap(snapshotMap);
        loadProjectRunnable.setOfflineMap(offlineMap);
        loadProjectRunnable.setMakeItVirtualMap(virtualMap);
        loadProjectRunnable.setPullMap(pullMap);
        loadProjectRunnable.setPushMap(pushMap);
        loadProjectRunnable.setRootOriginUnzipped(rootOriginUnzipped);
        loadProjectRunnable.setImportGlobalSnapshots(true);     // used as template
        Executor.runInNewThread(loadProjectRunnable,"load-template");
        // terminate
        close();
    }

    /**
     * Hides the window holding this pane; the pane must already be in a scene.
     */
    private void close() {
        getScene().getWindow().hide();
    }
}
