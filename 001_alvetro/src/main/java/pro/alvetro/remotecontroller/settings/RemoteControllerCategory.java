/*
 * Assembles the remote controller preferences category from properties held by the preferences
 * facade singleton. The first group holds the active toggle, a network interface choice, the port
 * and the channels-per-layer choice. The second holds the OSC service toggle, a row with a browser
 * button and a Glue executable path chooser. The interface choices come from enumerating the
 * machine's network interfaces at build time, and a converter turns each stored interface name
 * into display text. Each setting carries a custom key from the preference values and a priority
 * field.
 */
package pro.alvetro.remotecontroller.settings;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.MultiSelectionField;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ListProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.components.presentation.settings.TableViewSimpleControl;
import pro.alvetro.components.util.RemoteControllerOSCService;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Group;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;

public class RemoteControllerCategory {

    /**
     * Every setting's AlvetroPriorityField pairs this class name with a number; the numbers used
     * here run from 1 to 5.
     */
    private static final String PRIORITY_ID = RemoteControllerCategory.class.getName();

    public static final String ACTIVE_LABEL = "Active";
    public static final String INTERFACE_LABEL = "Interface";
    public static final String PORT_LABEL = "Port";
    public static final String LAYER_SIZE_LABEL = "Channels per layer";

    public static final String HCONTROL_LABEL = "HCONTROL";

    /**
     * Builds a new Category on each call and caches nothing, so the interface list reflects the
     * interfaces present at that moment.
     */
    public static Category build(final String name) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        BooleanProperty remoteControllerActive = preferencesFacade.remoteControllerActiveProperty();
        ObservableList<String> items = FXCollections.observableArrayList();
        // Stays null if the interface enumeration throws, because it is only assigned after the
        // loop completes; the list then keeps whatever entries were added before the failure.
        ObjectProperty<String> netIntProperty = null;
        try {
            // Added first so it heads the list; the converter below returns this same text for it
            // and for a null selection.
            items.add("All Interfaces");
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                Enumeration<InetAddress> addresses = networkInterface.getInetAddresses();
                // Only interfaces with at least one IPv4 address are listed, and the break stops
                // after the first match so each name is added once: an interface with two IPv4
                // addresses appears a single time, and one with only IPv6 addresses is skipped.
                for (InetAddress inetAddress : Collections.list(addresses)) {
                    if (inetAddress instanceof Inet4Address) {
                        items.add(networkInterface.getName());
                        break;
                    }
                }
            }
            // The initial selection is the stored interface preference, held in a new property
            // created here rather than in one of the facade's properties.
            netIntProperty = new SimpleObjectProperty<>(AlvetroPreferencesFacade.getInstance().getRemoteControllerInterface());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Starts with an empty list; its items property is handed to the add-element pane, so the
        // pane and the field share one list property.
        MultiSelectionField<RemoteControllerOSCService> servicesTable = Field.ofMultiSelectionType(new ArrayList<>());

        ListProperty<RemoteControllerOSCService> refServices = servicesTable.itemsProperty();

        TableViewSimpleControl<RemoteControllerOSCService> tabView = new TableViewSimpleControl<>(new RemoteControllerServicesTabView(), new RemoteControllerServiceAddElementPane(refServices));
        servicesTable.render(tabView);

        IntegerProperty remoteControllerPort = preferencesFacade.remoteControllerPortProperty();

        // Every constant of the channels-number enum is offered, in declaration order.
        ObservableList<AlvetroPreferencesData.RemoteControllerChannelsNumber> channelsNumberList =
                FXCollections.observableArrayList(AlvetroPreferencesData.RemoteControllerChannelsNumber.values());

        // Seeded with the stored channels number; the converter below labels each constant by its
        // description.
        SimpleObjectProperty<AlvetroPreferencesData.RemoteControllerChannelsNumber> remoteController16 =
                new SimpleObjectProperty<>(AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber());

        // Priorities given below are Enable 1, Active 2, Glue Path 3, Port 4, and 5 for both
        // Interface and Channels per layer. The Glue Path field and its setting both use the
        // facade's glue path property, and the devices button is added as a node setting with no
        // label or key.
        return Category.of(name,
                Group.of("Alvetro Controller",
                        Setting.of(ACTIVE_LABEL, remoteControllerActive, new AlvetroToggleControl(),
                        new AlvetroPriorityField(PRIORITY_ID, 2)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_ACTIVE.getKey()),
                        Setting.of(INTERFACE_LABEL, items, netIntProperty, String.class, new StringConverter<>() {
                            @Override
                            public String toString(String object) {
                                // A null selection is shown as the all-interfaces entry.
                                if (object == null)
                                    return "All Interfaces";

                                if (Objects.equals(object, "All Interfaces"))
                                    return object;

                                NetworkInterface byName;
                                try {
                                    // Resolves the stored name to a live interface; a
                                    // SocketException is logged and then handled like an unknown
                                    // name.
                                    byName = NetworkInterface.getByName(object);
                                } catch (SocketException e) {
                                    LogManager.getLogger().error(e.getMessage(), e);
                                    byName = null;
                                }

                                // An interface that no longer exists, or a failed lookup, shows as
                                // Invalid.
                                if (byName == null)
                                    return "Invalid";

                                String hostAddress = "";
                                ArrayList<InetAddress> addresses = Collections.list(byName.getInetAddresses());
                                // Picks the first IPv4 address, the same rule used when listing;
                                // if none is found the address text stays empty.
                                for (InetAddress address : addresses) {
                                    if (address instanceof Inet4Address) {
                                        hostAddress = address.getHostAddress();
                                        break;
                                    }
                                }
                                // Example: an interface whose display name is Ethernet shows as
                                // Ethernet, a dash, then its dotted IPv4 address; with no IPv4
                                // address the text ends in the dash and a space.
                                return byName.getDisplayName() + " - " + hostAddress;
                            }

                            @Override
                            public String fromString(String string) {
                                // Typed text is never parsed back; every input yields null.
                                return null;
                            }
                        }, new AlvetroPriorityField(PRIORITY_ID, 5)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_INTERFACE.getKey()),
                        Setting.of(PORT_LABEL, remoteControllerPort, new AlvetroPriorityField(PRIORITY_ID, 4)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_PORT.getKey()),

                        Setting.of(LAYER_SIZE_LABEL, channelsNumberList, remoteController16, AlvetroPreferencesData.RemoteControllerChannelsNumber.class, new StringConverter<>() {
                            @Override
                            public String toString(AlvetroPreferencesData.RemoteControllerChannelsNumber object) {
                                // The visible label is the constant's own description text.
                                return object.getDescription();
                            }

                            @Override
                            public AlvetroPreferencesData.RemoteControllerChannelsNumber fromString(String string) {
                                return null;
                            }
                        },
                        new AlvetroPriorityField(PRIORITY_ID, 5)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_CHANNELS.getKey())),
                Group.of(HCONTROL_LABEL,
                        Setting.of("Enable", preferencesFacade.oscServiceActiveProperty(), new AlvetroToggleControl(), new AlvetroPriorityField(PRIORITY_ID, 1)).customKey(AlvetroPreferencesValues.OSC_SERVICE_ACTIVE.getKey()),
                        Setting.of(new RemoteControllerDevicesBtn()),
                        Setting.of("Glue Path", Field.ofStringType(preferencesFacade.glueExePathProperty()).label("Glue Path").render(new RemoteControllerGlueChooserControl()), preferencesFacade.glueExePathProperty(), String.class, new AlvetroPriorityField(PRIORITY_ID, 3)).customKey(AlvetroPreferencesValues.GLUE_EXE_PATH.getKey())));
    }

}
