/*
 * Presents an OSC configuration editor built from an FXML layout, with this pane as both root and
 * controller. Subclasses add their own panes and parse device replies in setContent. On
 * construction it registers a message-topic listener, and unless content is passed it asks the
 * device for its settings with r_osc_settings, waiting for the device to come ONLINE if needed.
 * The edited container lives in oscJsonContainer, and the changed flag compares it against the
 * stored container held by OscConfigHelper. Closing asks whether to save; saving serializes to
 * YAML, sends w_osc_settings and offers to restart the OSC service.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.text.Collator;
import java.util.List;
import java.util.Locale;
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

public abstract class DefaultOscConfigurationPane extends StackPane {

    /**
     * Obtained once in the constructor from the plugin manager's GUI extension for this device.
     */
    protected final OscConfigurationBuilder<AbstractAction> oscConfigurator;

    protected final VirtualDeviceFX virtualDeviceFX;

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
     * Replacing the container rebuilds the changed binding in invalidated below.
     */
    private final ObjectProperty<OscJsonContainerFX> oscJsonContainer;
    /**
     * True only while a stored container exists and differs from the edited one.
     */
    private final BooleanProperty changed;
    /**
     * A strong reference is needed because the state property holds only the weak wrapper; without
     * this field the lambda could be garbage-collected and the wait for ONLINE would stop.
     */
    private InvalidationListener stateListener;
    private WeakInvalidationListener weakStateListener;
    /**
     * Created in the constructor, added to the shared message topic, and removed in close.
     */
    private TopicListener<NetworkMessage> topicListener;

    public DefaultOscConfigurationPane(final VirtualDeviceFX virtualDeviceFX, final OscJsonContainer content) {
        final IPlugInManagerComponents iPlugInManager = PlugInManagerComponents.getInstance().getIPlugInManager();
        this.virtualDeviceFX = virtualDeviceFX;
        final DeviceGUIExtension guiExtension = iPlugInManager.getDeviceGUIExtension(this.virtualDeviceFX);
        oscConfigurator = guiExtension.getOscConfigurationBuilder(virtualDeviceFX);

        changed = new SimpleBooleanProperty();
        oscJsonContainer = new SimpleObjectProperty<>(null) {

            @Override
            protected void invalidated() {
                super.invalidated();
                // Unbinding comes first because setting a bound property throws.
                changed.unbind();
                changed.set(false);
                final OscJsonContainerFX newContainer = getValue();
                // A null container leaves changed false and unbound.
                if (newContainer == null) {
                    return;
                }
                final OscConfigHelper helper = OscConfigHelper.getInstance(virtualDeviceFX);
                // The binding recomputes when any listed container property or the stored
                // container changes. It stays false while the stored container is null, as it is
                // after save or discard, even when the container holds edits.
                changed.bind(Bindings.createBooleanBinding(() -> {
                            final OscJsonContainerFX storedContainer = helper.getStoredContainer();
                            return storedContainer != null && !Objects.equals(newContainer, storedContainer);
                        },
                        newContainer.oscBoolTypeProperty(),
                        newContainer.ignoreForeignClientsProperty(),
                        newContainer.addClientsOnTheFlyProperty(),
                        newContainer.mappedParametersProperty(),
                        helper.storedContainerProperty()
                ));
            }
        };

        // The resource path is resolved from the class-loader root. Setting this pane as root and
        // controller lets the @FXML fields be injected.
        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader()
                .getResource("layouts/prodigy/DefaultOscConfiguration.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        // A load failure is only logged, and construction carries on.
        try {
            fxmlLoader.load();
        } catch (final IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
        // These abstract hooks run inside the superclass constructor, so a subclass's own field
        // initializers have not run yet.
        loadCustomPanes();
        setSwitchPane();

        // The listener must exist before addControllerListener registers it.
        initControllerListener();
        addControllerListener();

        // When content is given, no request is sent.
        if (content == null) {
            loadData();
        }
    }

    protected abstract void loadCustomPanes();

    protected abstract void setSwitchPane();

    /**
     * Needs the FXML fields to be injected already, since every control used here comes from the
     * layout.
     */
    protected void initBindings() {
        // Remove stays disabled while nothing is selected.
        removeOscAddress.disableProperty().bind(registeredOscAddresses.getSelectionModel().selectedItemProperty().isNull());
        registeredOscAddresses.setCellFactory(param -> {
            final TextFieldListCell<OscJsonEntry> cell = new TextFieldListCell<>();
            // The converter is used for display, showing each entry as its OSC path.
            cell.setConverter(new StringConverter<OscJsonEntry>() {
                @Override
                public String toString(final OscJsonEntry object) {
                    return object.getOscPath();
                }

                @Override
                public OscJsonEntry fromString(final String string) {
                    return null;
                }
            });
            return cell;
        });
        registeredOscAddresses.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

        // The raw cast adapts the wildcard EventHandler. The supplier reads the container when the
        // button is pressed, not when this line runs.
        closeBtn.setOnAction((EventHandler) getCloseAndSaveEvent(this::getOscJsonContainer));
    }

    /**
     * Sorts a copy of the items with the default-locale collator, which puts /mute before /Volume,
     * whereas String.compareTo would order them the other way because V (86) is below m (109).
     */
    protected void setRegisteredOscAddresses(final List<OscJsonEntry> items) {
        registeredOscAddresses.setItems(new SortedList<>(FXCollections.observableArrayList(items),
                (o1, o2) -> {
                    final Collator collator = Collator.getInstance(Locale.getDefault());
                    return collator.compare(o1.getOscPath(), o2.getOscPath());
                }));
    }

    /**
     * If serialization fails, the error is logged and nothing is sent, but the restart popup,
     * reset and close below still run.
     */
    void save(final OscJsonContainer toSave) {
        final ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        try {
            final String content = mapper.writeValueAsString(toSave);
            final long identifier = virtualDeviceFX.getIdentifier();

            final NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_osc_settings");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CONTENT, content);
            AlveTroMessageManager.getInstance().send(alveTroMessage);
        } catch (final JsonProcessingException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }

        showRestartDevicePopup();
        // Clearing the stored container forces changed back to false before the pane closes.
        OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);
        close();
    }

    private void showRestartDevicePopup() {
        // showAndWait blocks until the user picks a button.
        final Alert alert = GUICommandInvoker.buildAlert(getScene().getWindow(), "Service Restart",
                "OSC configuration has been saved",
                "New OSC settings require a service restart", Alert.AlertType.INFORMATION,
                new ButtonType("Restart Now"), new ButtonType("Restart Later"));

        final Optional<ButtonType> buttonType = alert.showAndWait();
        // Buttons are matched by text, so the check has to use exactly the labels created above.
        if (buttonType.isPresent() && buttonType.get().getText().equals("Restart Now")) {
            rebootOscService();
        }
    }

    /**
     * The two writes move the license_osc active value through false and back to true, which is
     * how the restart is requested.
     */
    private void rebootOscService() {
        final ValueFX valueFX = virtualDeviceFX.getValuesMap().get("license_osc")
                .get(0).get("active");
        valueFX.setValue(false);
        valueFX.setValue(true);
    }

    @FXML
    protected void close() {
        // Hiding the window before removing the listener keeps replies from updating a closed
        // pane.
        getScene().getWindow().hide();
        removeControllerListener();
    }

    /**
     * With no changes, the handler clears the stored container and closes straight away, without
     * asking.
     */
    public EventHandler<?> getCloseAndSaveEvent(final Supplier<OscJsonContainerFX> toSave) {
        return event -> {
            if (!changed.get()) {
                OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);
                close();
                return;
            }

            ((Event)event).consume();

            final ButtonType save = new ButtonType("Save");
            final ButtonType close = new ButtonType("Close");
            final ButtonType cancel = new ButtonType("Cancel", ButtonBar.ButtonData.CANCEL_CLOSE);

            final Alert saveAlert = GUICommandInvoker.buildAlert(getScene().getWindow(), "OSC Configuration", "Do you want to save?",
                    "Any unsaved change will be lost.", Alert.AlertType.CONFIRMATION, save, close, cancel);

            // Save calls save, which closes the pane itself. Cancel closes only the dialog and
            // keeps the pane open. Any other result (Close) discards the edits and closes.
            saveAlert.resultProperty().addListener(observable -> {
                final ButtonType result = saveAlert.getResult();
                if (Objects.equals(result, save)) {
                    final OscJsonContainerFX container = toSave.get();
                    // convert turns the FX container into the plain OscJsonContainer that save
                    // serializes.
                    save(container.convert());
                } else if (Objects.equals(result, cancel)) {
                    saveAlert.close();
                    return;
                } else {
                    OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(null);
                    close();
                    return;
                }
            });
            // show does not block, so the decision is handled by the result listener above.
            saveAlert.show();
        };
    }

    /**
     * Receives the raw content string from an r_osc_settings reply for this device.
     */
    protected abstract void setContent(final String content);

    private void initControllerListener() {
        // A message is dropped unless it is a GUI_MESSAGE for this device's identifier carrying
        // the r_osc_settings command.
        topicListener = newVal -> {
            if (newVal.getType() != NetworkMessage.Type.GUI_MESSAGE) {
                return;
            }
            final Long networkVirtualDeviceId = (Long) newVal.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            if (!Objects.equals(networkVirtualDeviceId , virtualDeviceFX.getIdentifier())) {
                return;
            }

            final String cmd = (String) newVal.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (!Objects.equals(cmd, "r_osc_settings")) {
                return;
            }
            final String content = (String) newVal.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
            setContent(content);
        };
    }

    private void addControllerListener() {
        StegoCastRepository.getInstance().getMessageTopic().addListener(topicListener);
    }

    private void removeControllerListener() {
        StegoCastRepository.getInstance().getMessageTopic().removeListener(topicListener);
    }

    private void loadData() {
        // While the device is offline, both the stored and the edited container are fresh empty
        // instances, and a state listener waits for the device to come online.
        if (!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE)) {
            OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(new OscJsonContainerFX());
            setOscJsonContainer(new OscJsonContainerFX());
            stateListener = observable -> {
                // The listener fires on every state change and returns until the state is ONLINE;
                // it then re-enters loadData, which sends the request.
                if (!Objects.equals(virtualDeviceFX.getState(), VirtualDevice.State.ONLINE)) {
                    return;
                }
                loadData();
                // The wrapper is removed because that is the object that was added, not
                // stateListener.
                virtualDeviceFX.stateProperty().removeListener(weakStateListener);
            };
            weakStateListener = new WeakInvalidationListener(stateListener);
            virtualDeviceFX.stateProperty().addListener(weakStateListener);
            return;
        }
        // The reply comes back through topicListener and reaches setContent.
        final long identifier = virtualDeviceFX.getIdentifier();

        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "r_osc_settings");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
        AlveTroMessageManager.getInstance().send(alveTroMessage);
    }

    public ObjectProperty<OscJsonContainerFX> oscJsonContainerProperty() {
        return oscJsonContainer;
    }

    public OscJsonContainerFX getOscJsonContainer() {
        return oscJsonContainer.get();
    }

    public void setOscJsonContainer(final OscJsonContainerFX oscJsonContainer) {
        this.oscJsonContainer.set(oscJsonContainer);
    }
}
