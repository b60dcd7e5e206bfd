/*
 * Hosts a browser pane for the device's web interface and keeps it in step with the device's "ip"
 * status property. One listener turns the browser's keep-alive on or off, depending on whether the
 * address is IPv4. A second listener reloads the page whenever the value changes. Both are
 * attached weakly, with strong references stored on the pane, so they live as long as the tab
 * does. delete closes the browser and detaches the first listener.
 */
package pro.alvetro.directout.device.milanIO.gui.home;

import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MilanIOBrowserMainTab extends RefsStackPane {
    private static final String DEFAULT_ADDRESS = "";
    private final AlvetroBrowser browser;
    private final VirtualDeviceFX virtualDeviceFX;
    private WeakInvalidationListener ipListener;

    public MilanIOBrowserMainTab(MilanIOHome deviceDetails) {
        super();

        virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");

        browser = new AlvetroBrowser(virtualDeviceFX);

        InvalidationListener ipPropertyListenerStrong = observable -> {
            String currentIP = ipProperty.getValue(String.class);
            String woDecorations = currentIP;
            woDecorations = woDecorations.replace("http","");
            woDecorations = woDecorations.replace(":","");
            woDecorations = woDecorations.replace("/","");

            if(!InetAddressUtils.isIPv4Address(woDecorations)){
                browser.killKeepAlive();
            }else {
                browser.setKeepAlive(currentIP);
            }
        };
        storeStrongReference(ipPropertyListenerStrong);

        ipListener = new WeakInvalidationListener(ipPropertyListenerStrong);
        ipProperty.valueProperty().addListener(ipListener);
        // Runs the listener once now, so keep-alive reflects the current address before any change
        // arrives.
        ipListener.invalidated(null);

        browser.setPadding(new Insets(10));

        getChildren().add(browser);

        String value = (String) ipProperty.getValue();
        if (value.isEmpty()) value = DEFAULT_ADDRESS;
        String url = value;
        browser.setHome(url);
        browser.load(url);

        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            // Queues the reload so it runs on the JavaFX application thread, whichever thread
            // changed the property.
            Platform.runLater(() -> {
                String url1 = (String)"" + newValue;
                browser.setHome(url1);
                browser.load(url1);
            });
        };
        storeStrongReference(changeListener);

        ipProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
    }

    public void delete() {
        browser.closeBrowser();

        // The null check and the reset to null make repeated delete calls skip the removal.
        if (!Objects.isNull(ipListener)) {
            PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");
            ipProperty.valueProperty().removeListener(ipListener);
            ipListener = null;
        }
    }

    public AlvetroBrowser getBrowser() {
        return browser;
    }
}
