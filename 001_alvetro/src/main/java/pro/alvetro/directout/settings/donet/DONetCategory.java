/*
 * Builds the settings category for the DONet network link: an activation toggle rendered with a
 * localized message, and a choice of network interface. The interface list is filled once, when
 * build runs, by scanning the host's interfaces and adding each one once for every IPv4 address it
 * holds. The selection starts from the interface stored in the preferences facade. A string
 * converter shows each entry as its display name followed by its first address.
 */
package pro.alvetro.directout.settings.donet;

import com.dlsc.formsfx.model.structure.BooleanField;
import com.dlsc.formsfx.model.structure.Field;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.preferences.values.AlvetroPreferencesValues;
import pro.alvetro.components.presentation.settings.AlvetroToggleControl;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.AlvetroPriorityField;

public class DONetCategory {

    private static final String PRIORITY_ID = DONetCategory.class.getName();
    public static final String ACTIVE_LABEL = "Active";
    public static final String NEW_INTERFACE_LABEL = "Net. Interface";

    public static Category build(final String name) {
        final AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        final BooleanProperty donetEnabled = preferencesFacade.doDonetEnabledProperty();
        // Unlike the MIDI categories, the toggle is wrapped in a BooleanField so it can be
        // rendered with the activation message, and the setting below passes both the field and
        // the raw property.
        final BooleanField donetEnabledField = Field.ofBooleanType(donetEnabled);
        final String donetActivationMsg = DirectoutBundle.getAllBundlesAbove().getString("donet_activation_msg");
        donetEnabledField.render(new AlvetroToggleControl(donetActivationMsg));

        final ObservableList<NetworkInterface> items = FXCollections.observableArrayList();
        // Stays null if anything in the try block throws before the assignment, and is passed to
        // the interface setting as it is.
        SimpleObjectProperty<NetworkInterface> netIntProperty = null;
        try {
            // Collections.list copies each enumeration into a list so a for-each loop can walk it;
            // a SocketException from getNetworkInterfaces lands in the catch below.
            for (final NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())){
                final Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                for (InetAddress inetAddress : Collections.list(inetAddresses)){
                    if(inetAddress instanceof Inet4Address){
                        items.add(networkInterface);
                    }
                }
            }
            netIntProperty = new SimpleObjectProperty<>(AlvetroPreferencesFacade.getInstance().getDoDonetInterface());
        }
        catch (final Exception e) {
            // A failure is logged and the category is still returned, with whatever items were
            // collected before the error.
            LogManager.getLogger().error(e.getMessage(), e);
        }

        return Category.of(
                 name
                ,
                 Setting.of(ACTIVE_LABEL, donetEnabledField, donetEnabled, Boolean.class, new AlvetroPriorityField(PRIORITY_ID, 0)).customKey(AlvetroPreferencesValues.DO_DONET_ENABLED.getKey())
                ,
                 Setting.of(NEW_INTERFACE_LABEL, items, netIntProperty, NetworkInterface.class, new StringConverter<>() {
                     @Override
                     public String toString(final NetworkInterface object) {
                         final StringBuilder sb = new StringBuilder(object.getDisplayName());
                         final Enumeration<InetAddress> inetAddresses = object.getInetAddresses();
                         if(inetAddresses.hasMoreElements()){
                             // drop the leading "/" of InetAddress.toString()
                             sb.append(" - ").append(inetAddresses.nextElement().toString().substring(1));
                         }
                         return sb.toString();
                     }

                     @Override
                     public NetworkInterface fromString(final String string) {
                         return null;
                     }
                 }, new AlvetroPriorityField(PRIORITY_ID, 1)).customKey(AlvetroPreferencesValues.DO_DONET_INTERFACE.getKey())
        );
    }

}
