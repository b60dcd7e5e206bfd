/*
 * Builds the remote-controller preferences category as two groups of settings. The first group
 * covers the controller's on/off toggle, network interface, port and channels per layer. The
 * second covers the HCONTROL service: its toggle, a devices button, a connection indicator, the
 * Glue executable path and the Glue solution id. Most values are read from or bound to properties
 * of the shared AlvetroPreferencesFacade singleton. The interface choice list is built from the
 * host's network interfaces at the moment build is called, so interfaces that appear later are not
 * offered.
 */
package pro.alvetro.remotecontroller.settings;

import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.MultiSelectionField;
import com.dlsc.formsfx.model.structure.StringField;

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
import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Group;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;

/**
 * Static factory holder; nothing is kept between calls, and each call to build creates fresh
 * lists, properties and controls.
 */
public class RemoteControllerCategory {

    /**
     * Shared first argument of every AlvetroPriorityField in this category, so all of its
     * priorities use this class name as their id.
     */
    private static final String PRIORITY_ID = RemoteControllerCategory.class.getName();
    public static final String ACTIVE_LABEL = "Active";
    public static final String INTERFACE_LABEL = "Interface";
    public static final String PORT_LABEL = "Port";
    public static final String LAYER_SIZE_LABEL = "Channels per layer";
    public static final String HCONTROL_LABEL = "HCONTROL";

    /**
     * The name parameter becomes the category title; the group titles and setting labels are fixed
     * in the code below.
     */
    public static Category build(String name) {

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        BooleanProperty remoteControllerActive = preferencesFacade.remoteControllerActiveProperty();
        // Choice items for the Interface setting: the literal "All Interfaces" first, then
        // interface names, in the order the platform enumerates them.
        ObservableList<String> items = FXCollections.observableArrayList();
        ObjectProperty<String> netIntProperty = null;
        try {
            items.add("All Interfaces");
            // Only interfaces with at least one IPv4 address are listed, and the break keeps each
            // interface from being added once per address.
            for(NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())){
                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                for(InetAddress inetAddress : Collections.list(inetAddresses)){
                    if(inetAddress instanceof Inet4Address) {
                        items.add(networkInterface.getName());
                        break;
                    }
                }
            }
            // If enumeration throws, the exception is logged, the list keeps the entries added so
            // far, and netIntProperty stays null when it is passed to the Interface setting.
            netIntProperty = new SimpleObjectProperty<>(AlvetroPreferencesFacade.getInstance().getRemoteControllerInterface());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // The multi-selection field starts empty. Its items list is handed to the add-element
        // pane, so services added there land in the same list the table view control renders.
        MultiSelectionField<RemoteControllerOSCService> servicesTable = Field.ofMultiSelectionType(new ArrayList<>());
        ListProperty<RemoteControllerOSCService> refServices = servicesTable.itemsProperty();
        TableViewSimpleControl<RemoteControllerOSCService> tabView = new TableViewSimpleControl<>(new RemoteControllerServicesTabView(),
                new RemoteControllerServiceAddElementPane(refServices));

        servicesTable.render(tabView);
        IntegerProperty remoteControllerPort = preferencesFacade.remoteControllerPortProperty();
        // Choice items for the channels setting are every constant of
        // RemoteControllerChannelsNumber, in declaration order.
        ObservableList<AlvetroPreferencesData.RemoteControllerChannelsNumber> channelsNumberList = FXCollections.observableArrayList(AlvetroPreferencesData.RemoteControllerChannelsNumber.values());
        // The selection starts from the stored preference value; later changes are written back to
        // the preference through the setting's customKey.
        SimpleObjectProperty<AlvetroPreferencesData.RemoteControllerChannelsNumber> remoteControllerChannelsNumber = new SimpleObjectProperty<>(AlvetroPreferencesFacade.getInstance().getRemoteControllerChannelsNumber());

        // Each setting carries a customKey taken from AlvetroPreferencesValues, which links it to
        // its stored preference. The two toggles use AlvetroToggleControl. The Glue Path setting
        // is a string field bound to glueExePathProperty and rendered with
        // RemoteControllerGlueChooserControl. The devices button and the connected box are passed
        // in as ready-made nodes rather than as value settings.
        return Category.of(
                name,
                Group.of("Alvetro Controller",
                            Setting.of(ACTIVE_LABEL, remoteControllerActive, (SimpleControl) new AlvetroToggleControl(), new AlvetroPriorityField(PRIORITY_ID, 2)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_ACTIVE.getKey()),
                            Setting.of(INTERFACE_LABEL, items, netIntProperty, String.class, new StringConverter<>() {
                                        @Override
                                        public String toString(String object) {
                                            if(object == null){
                                                return  "All Interfaces";
                                            }
                                            if(Objects.equals(object,"All Interfaces")){
                                                return object;
                                            }
                                            NetworkInterface byName = null;
                                            try {
                                                // The lookup is done again on every call, so the
                                                // address shown reflects the interface's state at
                                                // render time rather than at build time.
                                                byName = NetworkInterface.getByName(object);
                                            } catch (SocketException e) {
                                                LogManager.getLogger().error(e.getMessage(), e);
                                            }
                                            if(byName == null) return "Invalid";
                                            String hostAddress = "";
                                            ArrayList<InetAddress> addresses = Collections.list(byName.getInetAddresses());
                                            for(InetAddress address : addresses){
                                                if(address instanceof Inet4Address) {
                                                    hostAddress = address.getHostAddress();
                                                    break;
                                                }
                                            }
                                            return byName.getDisplayName() + " - " + hostAddress;
                                        }

                                        @Override
                                        public String fromString(String string) {
                                            return null;
                                        }
                                    },
                                    new AlvetroPriorityField(PRIORITY_ID, 5)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_INTERFACE.getKey()),
                            Setting.of(PORT_LABEL, remoteControllerPort, new AlvetroPriorityField(PRIORITY_ID, 4)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_PORT.getKey()),
                            Setting.of(LAYER_SIZE_LABEL, channelsNumberList, remoteControllerChannelsNumber, AlvetroPreferencesData.RemoteControllerChannelsNumber.class, new StringConverter<>() {
                                        @Override
                                        public String toString(AlvetroPreferencesData.RemoteControllerChannelsNumber object) {

                                            // Each channel option is shown by its enum description
                                            // rather than its constant name.
                                            return object.getDescription();
                                        }

                                        @Override
                                        public AlvetroPreferencesData.RemoteControllerChannelsNumber fromString(String string) {
                                            return null;
                                        }
                                    },
                                    new AlvetroPriorityField(PRIORITY_ID, 5)).customKey(AlvetroPreferencesValues.REMOTE_CONTROLLER_CHANNELS.getKey())
                ),
                Group.of(HCONTROL_LABEL,
                        Setting.of("Enable", preferencesFacade.oscServiceActiveProperty(), (SimpleControl) new AlvetroToggleControl(), new AlvetroPriorityField(PRIORITY_ID, 1)).customKey(AlvetroPreferencesValues.OSC_SERVICE_ACTIVE.getKey()),
                        Setting.of(new RemoteControllerDevicesBtn()),
                        Setting.of(new RemoteControllerConnectedBox()),
                        Setting.of("Glue Path", ((StringField) (Field.ofStringType(preferencesFacade.glueExePathProperty()).label("Glue Path")).render(new RemoteControllerGlueChooserControl())), preferencesFacade.glueExePathProperty(), String.class, new AlvetroPriorityField(PRIORITY_ID, 3)).customKey(AlvetroPreferencesValues.GLUE_EXE_PATH.getKey()),
                        Setting.of("Glue Solution Id", preferencesFacade.glueSolutionIdProperty()).customKey(AlvetroPreferencesValues.GLUE_SOLUTION_ID.getKey())
                )
        );
    }
}
