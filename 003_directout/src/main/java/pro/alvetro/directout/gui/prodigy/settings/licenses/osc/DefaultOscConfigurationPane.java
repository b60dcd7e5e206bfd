package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.text.Collator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Supplier;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.transformation.SortedList;
import javafx.concurrent.Task;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.api.device.OscConfigurationBuilder;
import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.plugin.IPlugInManagerComponents;
import pro.alvetro.components.plugin.PlugInManagerComponents;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * The default OSC configuration pane.
 * Provides the default functionality that lists the configured OSC addresses
 * and has a button to switch to a new window with more details.
 */
public abstract class DefaultOscConfigurationPane extends StackPane {

    @FXML
    protected Button removeOscAddress;

    @FXML
    protected ListView<OscJsonEntry> registeredOscAddresses;

    @FXML
    protected VBox mainVBox;

    @FXML
    protected HBox mainHBox;

    @FXML
    protected Button switchBtn;

    @FXML
    protected Button closeBtn;

    @FXML
    protected CheckBox ignoreForeignClients;

    /**
     * The configurator for the OSC of a specific vDevice type.
     */
    protected final OscConfigurationBuilder<AbstractAction> oscConfigurator;

    /**
     * The {@link VirtualDeviceFX} instance related to the OSC configuration.
     */
    protected final VirtualDeviceFX virtualDeviceFX;

    /**
     * The {@link OscJsonContainerFX} to view or edit.
     */
    private final ObjectProperty<OscJsonContainerFX> oscJsonContainer;

    /**
     * Indicates whether a value of the {@link DefaultOscConfigurationPane#oscJsonContainer}
     * has changed or not.
     */
    private final BooleanProperty changed;

    /**
     * Listener to wait for the connection state of this vDevice.
     */
    private InvalidationListener stateListener;

    /**
     * Weak version of the {@link DefaultOscConfigurationPane#stateListener}.
     */
    private WeakInvalidationListener weakStateListener;

    /**
     * Topic subscription for the controller messages.
     */
    private TopicListener<NetworkMessage> topicListener;

    /**
     * Create a new configuration pane for the given {@link VirtualDeviceFX}.
     * @param virtualDeviceFX the {@link VirtualDeviceFX}.
     * @param content content to fill the view with or `null` to use configured data from the service.
     */
    public DefaultOscConfigurationPane(VirtualDeviceFX virtualDeviceFX, OscJsonContainer content) {
        IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        this.virtualDeviceFX = virtualDeviceFX;
        DeviceGUIExtension guiExtension = iPlugInManager.getDeviceGUIExtension(this.virtualDeviceFX);
        this.oscConfigurator = guiExtension.getOscConfigurationBuilder(virtualDeviceFX);

        changed = new SimpleBooleanProperty();
        // Each time the container is replaced, "changed" is reset to false and rebound to the new
        // container.
        oscJsonContainer = new SimpleObjectProperty<>(null) {
            @Override
            protected void invalidated() {
                super.invalidated();
                // The unbind must come before set(false), since JavaFX throws when setting a bound
                // property.
                changed.unbind();
                changed.set(false);

                OscJsonContainerFX newContainer = getValue();
                // With no container, "changed" stays false and unbound.
                if(newContainer == null)
                    return;

                OscConfigHelper helper = OscConfigHelper.getInstance(virtualDeviceFX);
                // This is true only while a stored container exists and differs from the edited
                // one, so clearing the stored container (see save) makes it false. It is
                // recomputed whenever any listed property of the edited container, or the stored
                // container itself, changes.
                changed.bind(Bindings.createBooleanBinding(() -> {
                            OscJsonContainerFX storedContainer = helper.getStoredContainer();
                            return storedContainer != null && !Objects.equals(newContainer, storedContainer);
                        },
                        newContainer.oscBoolTypeProperty(),
                        newContainer.ignoreForeignClientsProperty(),
                        newContainer.addClientsOnTheFlyProperty(),
                        newContainer.mappedParametersProperty(),
                        helper.storedContainerProperty()));
            }
        };

        // This pane is both root and controller, so loading injects the @FXML fields. It must run
        // before loadCustomPanes and setSwitchPane, which use them. An IOException is only logged.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigy/DefaultOscConfiguration.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // These abstract calls run from this constructor, before the subclass constructor body, so
        // they must not rely on state the subclass sets there.
        loadCustomPanes();
        setSwitchPane();

        // The listener is registered before loadData sends its request, so the reply is not
        // missed.
        initControllerListener();
        addControllerListener();

        // When content is given, no request is sent; the subclass fills the view from it.
        if(content == null)
            loadData();
    }

    /**
     * Allows loading the custom Panes of the specific instance into this pane.
     */
    protected abstract void loadCustomPanes();

    /**
     * Set the content of the switch button and the behavior of the button.
     */
    protected abstract void setSwitchPane();

    /**
     * Initialize the UI bindings.
     * Should be called by the specific instance once its custom panes are loaded.
     */
    protected void initBindings() {
        // Remove stays disabled while nothing is selected.
        removeOscAddress.disableProperty().bind(registeredOscAddresses.getSelectionModel().selectedItemProperty().isNull());

        registeredOscAddresses.setCellFactory(listView -> {
            TextFieldListCell<OscJsonEntry> cell = new TextFieldListCell<>();
            cell.setConverter(new StringConverter<>() {
                @Override
                public String toString(OscJsonEntry object) {
                    // Cells display only the entry's OSC path.
                    return object.getOscPath();
                }

                @Override
                public OscJsonEntry fromString(String string) {
                    return null;
                }
            });
            return cell;
        });

        registeredOscAddresses.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // The supplier is read only if the user chooses Save, so it yields the container as edited
        // at that moment.
        closeBtn.setOnAction(getCloseAndSaveEvent(this::getOscJsonContainer));
    }

    /**
     * Update the list view containing all list entries.
     * @param items the new list entries.
     */
    protected void setRegisteredOscAddresses(List<OscJsonEntry> items) {
        // sort the mapped parameters by path
        registeredOscAddresses.setItems(new SortedList<>(FXCollections.observableArrayList(items), (o1, o2) -> {
            Collator collator = Collator.getInstance(Locale.getDefault());
            return collator.compare(o1.getOscPath(), o2.getOscPath());
        }));
    }

    /**
     * Transforms the configuration and saves it to the service.
     * @param toSave the configuration to save.
     */
    void save(OscJsonContainer toSave) {
        // If serialization fails, the error is only logged and no message is sent, but the popup,
        // the reset and the close below still run.
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            String content = mapper.writeValueAsString(toSave);
            long identifier = virtualDeviceFX.getIdentifier();

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_osc_settings");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CONTENT, content);
            AlveTroMessageManager.getInstance().send(alveTroMessage);
        } catch (JsonProcessingException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        showRestartDevicePopup();

        // Clearing the stored container forces "changed" to false, so the close below does not
        // prompt again.
        OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);

        close();
    }

    /**
     * Show a popup asking to restart the service. The user can accept to restart the service
     * or not.
     */
    private void showRestartDevicePopup() {
        // showAndWait blocks until the user picks a button.
        Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(),
                "Service Restart", "OSC configuration has been saved",
                "New OSC settings require a service restart", Alert.AlertType.INFORMATION,
                new ButtonType("Restart Now"), new ButtonType("Restart Later"));

        Optional<ButtonType> buttonType = alert.showAndWait();
        // The choice is matched by button text, so this string must equal the label above.
        if(buttonType.isPresent() && buttonType.get().getText().equals("Restart Now")) {
            rebootOscService();
        }
    }

    /**
     * Restart the OSC service by toggling its "active" setting.
     */
    private void rebootOscService() {
        // This expects "license_osc" to map to a list whose first element is a map with an
        // "active" value. Any other shape throws here. The restart is done by setting it false,
        // then true one second later.
        ValueFX valueFX = ((Map<String, ValueFX>) ((List<?>) virtualDeviceFX.getValuesMap().get("license_osc")).get(0)).get("active");
        valueFX.setValue(false);

        Task<Void> restartServiceTask = new Task<>() {
            @Override
            protected Void call() {
                try {
                    // The wait runs on a background thread so the FX thread stays responsive. An
                    // interrupt just shortens the wait.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // nothing
                }

                // The value is set back on the FX thread.
                ThreadHelper.moveToFXThread(() ->
                    valueFX.setValue(true));

                return null;
            }
        };

        Executor.runInNewThread(restartServiceTask);
    }

    /**
     * The default handler implementation when closing the stage.
     */
    @FXML
    protected void close() {
        getScene().getWindow().hide();
        // After closing, replies from the service are no longer handled.
        removeControllerListener();
    }

    /**
     * Generates a new {@link EventHandler} that asks the user whether to save or not.
     * @param toSave {@link Supplier} for the {@link OscJsonContainerFX} to
     *                               generate the toSave object from. This is to delay the generation
     *                               after the closing event has been validated by the user.
     * @return the configured {@link EventHandler} instance.
     */
    public EventHandler getCloseAndSaveEvent(Supplier<OscJsonContainerFX> toSave) {
        return ((Event event) -> {
            // With no unsaved change, the pane closes without asking.
            if(!changed.get()) {
                OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);
                close();
                return;
            }

            // Consuming a close request keeps the window open until the user has answered the
            // dialog below.
            event.consume();
            ButtonType save = new ButtonType("Save");
            ButtonType close = new ButtonType("Close");
            ButtonType cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

            Alert saveAlert = GUICommandInvoker.buildAlert(getScene().getWindow(),
                    "OSC Configuration",
                    "Do you want to save?",
                    "Any unsaved change will be lost.",
                    Alert.AlertType.CONFIRMATION,
                    save,
                    close,
                    cancel);

            // show() does not block, so the answer is handled when the result is set. Anything
            // that is neither Save nor Cancel discards the edits and closes.
            saveAlert.resultProperty().addListener(observable -> {
                ButtonType result = saveAlert.getResult();
                if(Objects.equals(result, save)) {
                    OscJsonContainerFX container = toSave.get();
                    save(container.convert());
                }
                else if(Objects.equals(result, cancel)) {
                    // Cancel keeps the pane open with its edits.
                    saveAlert.close();
                }
                else {
                    OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);
                    close();
                }
            });

            saveAlert.show();
        });
    }

    /**
     * Update the UI content with the provided String from the service.
     * @param content the String content for one of the sub views.
     */
    protected abstract void setContent(String content);

    /**
     * Initialize the topic listener for this class.
     */
    private void initControllerListener() {
        // Only GUI messages for this vDevice carrying "r_osc_settings" are handled. A missing
        // device id is null and never matches.
        topicListener = (newVal) -> {
            if(newVal.getType() != NetworkMessage.Type.GUI_MESSAGE)
                return;

            Long networkVirtualDeviceId = (Long) newVal.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if(!Objects.equals(networkVirtualDeviceId, virtualDeviceFX.getIdentifier()))
                return;

            String cmd = (String) newVal.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if(!Objects.equals(cmd, "r_osc_settings"))
                return;

            String content = (String) newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
            setContent(content);
        };
    }

    /**
     * Add the topic listener.
     */
    private void addControllerListener() {
        // This stays registered until close() removes it.
        StegoCastRepository.getInstance().getMessageTopic().addListener(topicListener);
    }

    /**
     * Remove the topic listener.
     */
    private void removeControllerListener() {
        StegoCastRepository.getInstance().getMessageTopic().removeListener(topicListener);
    }

    /**
     * Load the OSC configuration from the service.
     */
    private void loadData() {
        // empty config will be created and used if no content gets returned or no content is configured yet
        // note that the content might be loaded later and might update this config (if the user changed the config before
        // returning from the service...)
        OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(new OscJsonContainerFX());
        // An empty container is shown at once, so the view works before or without a reply. A
        // later reply replaces it through setContent.
        setOscJsonContainer(new OscJsonContainerFX());

        // request the current osc config from the service
        if(!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE)) {
            // wait for the device to be connected
            stateListener = observable -> {
                // State changes other than going ONLINE are ignored.
                if(!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE))
                    return;

                // Now online, this call resets the containers and sends the request.
                loadData();
                // The listener is removed after the first ONLINE, so the request is sent once per
                // wait.
                virtualDeviceFX.stateProperty().removeListener(weakStateListener);
            };
            // The field keeps the strong listener alive as long as this pane, while the device
            // property holds it only weakly.
            weakStateListener = new WeakInvalidationListener(stateListener);
            virtualDeviceFX.stateProperty().addListener(weakStateListener);
            return;
        }

        long identifier = virtualDeviceFX.getIdentifier();

        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "r_osc_settings");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        AlveTroMessageManager.getInstance().send(alveTroMessage);
    }

    /**
     * Returns the property holding the {@link OscJsonContainerFX} to view and edit its values.
     * @return the property of the {@link OscJsonContainerFX}.
     */
    public ObjectProperty<OscJsonContainerFX> oscJsonContainerProperty() {
        return oscJsonContainer;
    }

    /**
     * The {@link OscJsonContainerFX} to view and edit its values.
     * @return the {@link OscJsonContainerFX}.
     */
    public OscJsonContainerFX getOscJsonContainer() {
        return oscJsonContainer.get();
    }

    /**
     * Updates the {@link OscJsonContainerFX} to be edited.
     * @param oscJsonContainer the {@link OscJsonContainerFX} to update.
     */
    public void setOscJsonContainer(OscJsonContainerFX oscJsonContainer) {
        this.oscJsonContainer.set(oscJsonContainer);
    }
}
