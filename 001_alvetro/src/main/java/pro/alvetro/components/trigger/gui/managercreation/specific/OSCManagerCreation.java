/*
 * Drives a JavaFX form that builds or reconfigures an OSC trigger manager. initialize fills the
 * interface combo with every local IPv4 address, ties the selection to a tooltip and to enabling
 * the active-clients pane, and sets up a table of send-back destinations that is edited through
 * popovers. create and edit read the combo and both port fields, build an OSCAdapter, and register
 * the table's destinations with SendBackManagersRepo under the adapter's description. fillFields
 * works the other way: it loads an existing adapter's address, ports and registered destinations
 * back into the form.
 */
package pro.alvetro.components.trigger.gui.managercreation.specific;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.Tooltip;
import javafx.util.Pair;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.PopOver;

import pro.alvetro.components.actions.ActionManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.gui.managercreation.Creatable;
import pro.alvetro.components.trigger.osc.OSCAdapter;
import pro.alvetro.components.trigger.osc.OSCManager;

/**
 * This class defines an interface panel to create an object of kind
 * {@link pro.alvetro.components.trigger.osc.OSCManager}
 */
public class OSCManagerCreation extends Creatable {

    /**
     * Holds the IPv4 addresses offered as OSC input; a null selection means the manager gets no
     * interface.
     */
    @FXML
    private ComboBox<Inet4Address> oscInCmb;
    @FXML
    private TextField oscPortField;

    @FXML
    private TextField defaulltBidirPortField;
    @FXML
    private Button addDestination;
    @FXML
    private Button editDestination;
    @FXML
    private Button removeDestination;
    /**
     * Each row pairs an address with a port. A negative port stands for the adapter's default
     * send-back port.
     */
    @FXML
    private TableView<SendBackDestination<Pair<InetAddress, Integer>>> addressTable;
    @FXML
    private TableColumn<SendBackDestination<Pair<InetAddress, Integer>>, String> addressCol;
    @FXML
    private TableColumn<SendBackDestination<Pair<InetAddress, Integer>>, CheckBox> enableCol;

    @FXML
    private TitledPane activeClientsPane;

    /**
     * Default constructor
     */
    @SuppressWarnings("WeakerAccess")
    public OSCManagerCreation() {
        super("layouts/triggers/trigger_osc_creation.fxml");
    }

    /**
     * Gets all the interfaces usable as OSC interface inputs.
     *
     * @return a {@code List} of all available {@code Inet4Address} addresses
     */
    public static List<Inet4Address> getAvailableNetworkInterfaces() {
        // Only IPv4 addresses are kept, and IPv6 ones are skipped. No other filter is applied, so
        // addresses such as loopback are listed too.
        List<Inet4Address> validAddresses = new ArrayList<>();
        try {
            for (NetworkInterface netint : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                Enumeration<InetAddress> inetAddresses = netint.getInetAddresses();
                for (InetAddress inetAddress : Collections.list(inetAddresses)) {
                    if (!(inetAddress instanceof Inet4Address))
                        continue;
                    validAddresses.add((Inet4Address) inetAddress);
                }
            }
        } catch (SocketException e) {
            // On failure the error is logged and whatever was collected so far is returned, which
            // may be an empty list.
            LogManager.getLogger().error("Cannot find network interfaces", e);
        }
        return validAddresses;
    }


    /**
     * Initalizes this {@code Creatable}. see {@link Creatable#initialize()}
     */
    @Override
    protected void initialize() {
        List<Inet4Address> addressList = new ArrayList<>(getAvailableNetworkInterfaces());

        // Renders an entry as the interface display name, " - ", then the host address. A null
        // entry renders as an empty string.
        oscInCmb.setConverter(new StringConverter<Inet4Address>() {
            @Override
            public String toString(Inet4Address object) {
                String s = "";
                if (object != null) {
                    try {
                        NetworkInterface networkInterface = NetworkInterface.getByInetAddress(object);
                        s += networkInterface.getDisplayName();
                        s += " - ";
                    } catch (SocketException e) {
                        // If the interface lookup throws, only the host address is shown.
                        LogManager.getLogger().error(e.getMessage(), e);
                    }
                    s += object.getHostAddress();
                }
                return s;
            }

            @Override
            public Inet4Address fromString(String string) {
                // Text is never converted back into an address.
                return null;
            }
        });
        oscInCmb.setItems(FXCollections.observableArrayList(addressList));
        Tooltip interfaceDescription = new Tooltip();

        // Clearing the selection disables the active-clients pane and empties the tooltip.
        // Choosing an address enables the pane again.
        oscInCmb.getSelectionModel().selectedItemProperty()
                .addListener((observable, oldValue, newValue) -> {
                    Inet4Address newAddress = (newValue);
                    if (newAddress == null) {
                        interfaceDescription.setText("");
                        activeClientsPane.setDisable(true);
                    } else {
                        activeClientsPane.setDisable(false);
                        interfaceDescription.setText(newAddress.toString());
                    }
                });
        oscInCmb.setTooltip(interfaceDescription);

        // Resizes the window whenever the pane's height changes, so the scene must already be
        // attached to a window by then.
        activeClientsPane.heightProperty().addListener((observable, oldValue, newValue) ->
                getScene().getWindow().sizeToScene());

        initBidirectionality();
    }

    private void initBidirectionality() {
        // Removes the row from the table only. The send-back registry is updated later, when
        // create or edit registers the table's current rows.
        removeDestination.setOnAction(event ->  {
            SendBackDestination<Pair<InetAddress, Integer>> selectedItem = addressTable.getSelectionModel().getSelectedItem();
            if(selectedItem == null)
                return;

            addressTable.getItems().remove(selectedItem);
        });

    addDestination.setOnAction(event -> {
        // The pane is given the table's own item list, so it works on the same list object the
        // table displays.
        PopOver popOver = GUIHelper.createAlvetroPopOver(new  BidirectionalOSCPane(addressTable.getItems()));
        popOver.show(addDestination);
    });

    editDestination.setOnAction(event -> {
        SendBackDestination<Pair<InetAddress, Integer>> selectedItem = addressTable.getSelectionModel().getSelectedItem();
        if(selectedItem == null)
            return;
        // For editing, the pane also receives the selected destination, and the popover is
        // anchored on the table.
        PopOver popOver = GUIHelper.createAlvetroPopOver(new BidirectionalOSCPane(addressTable.getItems(), selectedItem));
        popOver.show(addressTable);
    });

    addressCol.setCellValueFactory(param -> {
        SendBackDestination<Pair<InetAddress, Integer>> value = param.getValue();
        StringBuilder stringBuilder = new StringBuilder();
        Pair<InetAddress, Integer> destination = value.getDestination();
        stringBuilder.append("IP: ").append(destination.getKey().getHostAddress());
        stringBuilder.append(" Port: ");
        Integer portValue = destination.getValue();
        stringBuilder.append(portValue < 0 ? "Default" : portValue);
        return new SimpleStringProperty(stringBuilder.toString());
    });

        GUIHelper.addCenterAligned(enableCol);
        // Each call creates a new CheckBox seeded from the row. Toggling it writes the enabled
        // flag straight onto the destination object.
        enableCol.setCellValueFactory(param -> {
            boolean enabled = param.getValue().isEnabled();
            CheckBox checkBox = new CheckBox();
            checkBox.setSelected(enabled);
            checkBox.selectedProperty().addListener((observable, oldValue, newValue) -> {
                // Skips a null value so it is never unboxed into setEnabled.
                if(newValue == null)
                    return;
                param.getValue().setEnabled(newValue);
            });
            return new SimpleObjectProperty<>(checkBox);
        });
    }




    /**
     * Returns a manager whose interface is null when no address is selected or when an interface
     * with the same configuration already exists.
     */
    @Override
    public OSCManager create(String managerName) {
        ManagersRepo managersRepo = ManagersRepo.getInstance();
        Inet4Address selectedAddress = oscInCmb.getSelectionModel().getSelectedItem();
        // Spaces are stripped first, so "5 000" parses as 5000.
        String selectedPortString = oscPortField.getText().replace(" ", "");
        String defaultBidirectionalPortString = defaulltBidirPortField.getText().replace(" ", "");
        int selectedPort;
        {
            try {
                selectedPort = Integer.parseInt(selectedPortString);
            } catch (Exception e) {
                // Any parse failure, for example an empty field, falls back to port 5000. The
                // default send-back port falls back to 8080 in the same way.
                selectedPort = 5000;
            }
        }
        int defaultBidir;
        {
            try {
                defaultBidir = Integer.parseInt(defaultBidirectionalPortString);
            } catch (Exception e) {
                defaultBidir = 8080;
            }
        }
        OSCManager oscManager = new OSCManager(managerName);

        if (selectedAddress != null) {
            OSCAdapter oscAdapter = new OSCAdapter(selectedAddress, selectedPort, defaultBidir, oscManager);

            // checks if there is already an interface with the same configuration
            if (managersRepo.interfaceAlreadyExists(oscAdapter)) oscAdapter = null;
            // When a duplicate was found, the manager keeps a null interface and no send-back
            // destinations are registered.
            oscManager.setInterface(oscAdapter);
            if (oscAdapter != null) setSendBackDestinations(oscAdapter);
        } else { // if no interface is selected, then set it to null
            oscManager.setInterface(null);
        }

        return oscManager;
    }

    @Override
    public void edit(AbstractTriggerManager manager) {

        // Parses the fields with the same space stripping and 5000/8080 fallbacks as create.
        Inet4Address selectedAddress = oscInCmb.getSelectionModel().getSelectedItem();
        String selectedPortString = oscPortField.getText().replace(" ", "");
        String defaultBidirectionalPortString = defaulltBidirPortField.getText().replace(" ", "");
        int selectedPort;
        {
            try {
                selectedPort = Integer.parseInt(selectedPortString);
            } catch (Exception e) {
                selectedPort = 5000;
            }
        }
        int defaultBidir;
        {
            try {
                defaultBidir = Integer.parseInt(defaultBidirectionalPortString);
            } catch (Exception e) {
                defaultBidir = 8080;
            }
        }


        // The old interface's send-back entries are removed under its description, and the
        // interface is stopped, before the new adapter replaces it.
        if (manager.getInterface() != null) {
            String oldInterface = manager.getInterface().getDescription();
            SendBackManagersRepo.getInstance().removeSource(oldInterface, SendBackType.OSC.getDescription());
            manager.getInterface().stopInterface();
        }

        OSCAdapter oscAdapter = null;
        if (selectedAddress != null) {
            // The cast requires the manager to be an OSCManager. Unlike create, this path does not
            // check for an existing interface with the same configuration.
            oscAdapter = new OSCAdapter(selectedAddress, selectedPort, defaultBidir, (OSCManager) manager);
            setSendBackDestinations(oscAdapter);
        }
        // Stores either the new adapter or null, so an empty selection leaves the manager without
        // an interface.
        manager.setInterface(oscAdapter);
        // Runs after the new interface is set on the manager.
        ActionManager.getInstance().alignClient(manager);
    }

    private void setSendBackDestinations(OSCAdapter adapter) {
        ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> destinations = addressTable.getItems();
        SendBackManagersRepo sendBackManagers = SendBackManagersRepo.getInstance();
        for (SendBackDestination<Pair<InetAddress, Integer>> destination : destinations) {
            if (destination.getDestination().getValue() < 0) {
                // If the port is less than 0, then set it to the default send back port.
                SendBackDestination<Pair<InetAddress, Integer>> defaultPortDestination = new SendBackDestination<>(
                                    new Pair<>(destination.getDestination().getKey(), adapter.getDefaultSendBackPort()), destination.isEnabled());
                sendBackManagers.addDestination(adapter.getDescription(), defaultPortDestination, SendBackType.OSC.getDescription());
            } else {
                // Non-negative ports are registered as the same destination object held by the
                // table.
                sendBackManagers.addDestination(adapter.getDescription(), destination, SendBackType.OSC.getDescription());
            }
        }
    }

    @Override
    public void fillFields(AbstractTriggerManager manager) {
        // The cast requires the manager's interface to be an OSCAdapter. A manager with no
        // interface leaves the form unchanged.
        OSCAdapter oscInterface = (OSCAdapter) manager.getInterface();
        if (oscInterface == null) return;

        // The address is selected only if it equals one of the combo's items.
        oscInCmb.getSelectionModel().select((Inet4Address) oscInterface.getInterfaceAddress());
        oscPortField.setText(oscInterface.getInterfacePort() + "");
        defaulltBidirPortField.setText(oscInterface.getDefaultSendBackPort() + "");

        // Destinations are looked up by the adapter's description and the OSC send-back type, the
        // same keys create and edit register them under.
        ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> destinations = SendBackManagersRepo.getInstance().
                getSourceSendBackDestinations(oscInterface.getDescription(), SendBackType.OSC.getDescription());

        // The table is then bound to the list returned by the repository.
        addressTable.setItems(destinations);
    }
}
