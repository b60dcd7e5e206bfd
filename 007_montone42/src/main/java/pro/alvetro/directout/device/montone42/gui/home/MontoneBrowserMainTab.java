/*
 * Embeds a browser that shows the device's web page, taken from the device's "ip" status property,
 * and keeps it in step with that property. Two listeners watch the property. One turns the
 * browser's keep-alive on or off depending on whether the address is IPv4. The other reloads the
 * page and resets the home URL. Both are registered weakly, and the pane stores strong references
 * so they live exactly as long as the tab. delete() closes the browser and detaches the keep-alive
 * listener.
 */
package pro.alvetro.directout.device.montone42.gui.home;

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

public class MontoneBrowserMainTab extends RefsStackPane {

    private static final String DEFAULT_ADDRESS = "";
    private final AlvetroBrowser browser;
    private final VirtualDeviceFX virtualDeviceFX;
    private WeakInvalidationListener ipListener;

    public MontoneBrowserMainTab(final MontoneHome deviceDetails) {
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        final PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");

        this.browser = new AlvetroBrowser(virtualDeviceFX);
        browser.setPadding(new Insets(10));

        getChildren().add(browser);

        // Keep-alive only runs while the address is a plain IPv4 address
        InvalidationListener ipPropertyListenerStrong = observable -> {
            // The address is stripped of the scheme and separators before the IPv4 check, but the
            // untouched value is what gets passed to setKeepAlive.
            final String value = ipProperty.getValue(String.class);

            String currentIP = value;
            currentIP = currentIP.replace("http", "");
            currentIP = currentIP.replace(":", "");
            currentIP = currentIP.replace("/", "");
            if (!InetAddressUtils.isIPv4Address(currentIP)) {
                browser.killKeepAlive();
            } else {
                browser.setKeepAlive(value);
            }
        };
        // The weak wrapper alone would let this lambda be garbage-collected, so a strong reference
        // is kept on the pane.
        storeStrongReference(ipPropertyListenerStrong);
        this.ipListener = new WeakInvalidationListener(ipPropertyListenerStrong);

        ipProperty.valueProperty().addListener(ipListener);
        // Runs the listener once by hand so the keep-alive state matches the current address
        // before any change arrives.
        ipListener.invalidated(null);

        String value = (String) ipProperty.getValue();
        if (value.isEmpty())
            value = DEFAULT_ADDRESS;

        String url = value;
        browser.setHome(url);
        browser.load(url);

        // The reload is posted with Platform.runLater so the WebView work happens on the FX
        // thread, whichever thread changes the property.
        ChangeListener changeListener = (observable, oldValue, newValue) -> Platform.runLater(() -> {
            String url1 = "" + newValue;
            browser.setHome(url1);
            browser.load(url1);
        });
        storeStrongReference(changeListener);
        ipProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
    }

    public void delete() {
        browser.closeBrowser();

        // Clearing the field afterwards makes a second delete() skip the listener removal.
        if (!Objects.isNull(ipListener)) {
            final PropertyFX ipProperty = this.virtualDeviceFX.getStatusProperty("ip");
            ipProperty.valueProperty().removeListener(ipListener);
            ipListener = null;
        }
    }

    public AlvetroBrowser getBrowser() {
        return browser;
    }
}
