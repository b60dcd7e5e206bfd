/*
 * Supplies a 35-pixel-wide globe button that opens the remote controller's web page in the system
 * browser. The button is visible and takes layout space only while the remote-controller-active
 * preference holds, because both properties are bound to it. The interface name and port are read
 * from preferences on each click, so changed settings apply without rebuilding the button.
 */
package pro.alvetro.components.presentation.remotecontroller;

import java.awt.Desktop;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URISyntaxException;
import java.net.URL;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;
import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.util.manager.GUIConstants;
import pro.alvetro.domain.utils.ColorManager;

public class RemoteBrowserBtn extends Button {

    public RemoteBrowserBtn() {
        FontIcon fontIcon = new FontIcon(FontAwesome.GLOBE);
        fontIcon.setIconSize(20);
        fontIcon.setIconColor(ColorManager.white);
        setGraphic(fontIcon);
        setPrefWidth(35);
        setMinWidth(35);
        setMaxWidth(35);

        setOnMouseClicked(e-> {
            try {
                AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
                String controllerInterface = preferencesFacade.getRemoteControllerInterface();
                String address;
                // Fall back to loopback when the configured interface is missing
                try {
                    NetworkInterface networkInterface = NetworkInterface.getByName(controllerInterface);
                    if (networkInterface == null) {
                        address = InetAddress.getLoopbackAddress().getHostAddress();
                    } else {
                        // Takes the first address the interface reports and uses it as the URL
                        // host.
                        address = networkInterface.getInetAddresses().nextElement().getHostAddress();
                    }
                } catch (SocketException ex) {
                    // A lookup error is handled like a missing interface, so the page still opens
                    // on loopback.
                    address = InetAddress.getLoopbackAddress().getHostAddress();
                }
                int port = preferencesFacade.getRemoteControllerPort();
                Desktop.getDesktop().browse(new URL("http://" + address + ":" + port).toURI());
            } catch (IOException | URISyntaxException ex) {
                LogManager.getLogger().error(ex.getMessage(), ex);
            }
        });

        Tooltip t = new Tooltip("Open alvetro controller in browser");
        t.setShowDelay(GUIConstants.TOOLTIP_SHOW_DELAY);
        Tooltip.install(this, t);

        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();

        // Binding managed as well as visible takes the hidden button out of layout instead of
        // leaving a gap.
        visibleProperty().bind(preferencesFacade.remoteControllerActiveProperty());
        managedProperty().bind(preferencesFacade.remoteControllerActiveProperty());
    }
}
