/*
 * Small form for adding or editing one OSC send-back target, an IP address and a port, inside an
 * ObservableList shared with the caller. The first constructor loads the FXML and wires the add
 * button. The second one loads first, then remembers the entry being edited and shows its values.
 * On add, the text is parsed into a destination, replaces the edited entry if there is one, and
 * the window closes.
 */
package pro.alvetro.components.trigger.gui.managercreation.specific;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.util.Pair;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.sendback.SendBackDestination;

public class BidirectionalOSCPane extends GridPane {

    @FXML
    private Button add;

    @FXML
    private TextField ipAddress, port;

    /**
     * List owned by the caller; this pane adds entries to it and removes entries from it in place.
     */
    private ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> destinations;

    /**
     * Null when adding a new entry; otherwise it is the entry that a successful add replaces.
     */
    private SendBackDestination<Pair<InetAddress, Integer>> toEdit;

    public BidirectionalOSCPane(ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> destinations) {
        this.destinations = destinations;
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/triggers/osc_bidir_pane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public BidirectionalOSCPane(ObservableList<SendBackDestination<Pair<InetAddress, Integer>>> destinations, SendBackDestination<Pair<InetAddress, Integer>> toEdit) {
        // Delegating first loads the FXML, so ipAddress and port exist before initEdit writes to
        // them.
        this(destinations);
        this.toEdit = toEdit;
        initEdit();
    }

    @FXML
    private void initialize() {
        add.setOnAction(event -> {
            String ip = ipAddress.getText().replace(" ", "");
            String portString = port.getText().replace(" ", "");
            InetAddress inetAddress = null;
            try {
                inetAddress = InetAddress.getByName(ip);
                // The address is resolved before the port is parsed, so inetAddress is already set
                // if only the port fails.
                int portInt = Integer.parseInt(portString);

                SendBackDestination<Pair<InetAddress, Integer>> toAdd = new SendBackDestination<>(new Pair<>(inetAddress, portInt), true);
                addDestination(toAdd);
            } catch (UnknownHostException e) {
                LogManager.getLogger().error("Invalid IP address bidirectionalOSCPane:\n" + e.getMessage(), e);
            } catch (NumberFormatException e) {
                // A port that is not an integer stores -1. The "Default" text written by initEdit
                // follows this path too, so an edited default port stays -1.
                LogManager.getLogger().warn("Invalid port for OSC bidirectionality...default will be used");
                // A port of -1 stands for the default port
                SendBackDestination<Pair<InetAddress, Integer>> toAdd = new SendBackDestination<>(new Pair<>(inetAddress, -1), true);
                addDestination(toAdd);
            } finally {
                getScene().getWindow().hide();
            }
        });
    }

    private void initEdit() {
        Pair<InetAddress, Integer> destination = toEdit.getDestination();
        ipAddress.setText(destination.getKey().getHostAddress());
        Integer portValue = destination.getValue();

        // Any negative port, such as the -1 stored for "Default", is shown as the word "Default".
        if (portValue < 0) {
            port.setText("Default");
        } else {
            port.setText(portValue.toString());
        }
    }

    private void addDestination(SendBackDestination<Pair<InetAddress, Integer>> toAdd) {
        // If contains finds an equal entry, nothing changes and the edited entry is kept.
        // Otherwise, when editing, the old entry is removed and the new one is appended at the end
        // of the list.
        if (!destinations.contains(toAdd)) {
            if (toEdit != null) {
                destinations.remove(toEdit);
            }
            destinations.add(toAdd);
        }
    }
}
