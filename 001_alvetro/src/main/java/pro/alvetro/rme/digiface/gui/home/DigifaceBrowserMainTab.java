/*
 * Fills a stack pane with an embedded browser that shows the web page at the device's "ip" status
 * property. One listener turns the browser's keep-alive on when the address reduces to plain IPv4
 * and off otherwise. A second listener reloads the page whenever the value changes. The property
 * holds both listeners only weakly, and the pane keeps the strong references, so they stay
 * registered while the pane lives.
 */
package pro.alvetro.rme.digiface.gui.home;

import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DigifaceBrowserMainTab extends RefsStackPane {

    @SuppressWarnings("SpellCheckingInspection")
    private static final String DEFAULT_ADDRESS = "";

    private final AlvetroBrowser browser;
    private final VirtualDeviceFX virtualDeviceFX;

    private WeakInvalidationListener ipListener;

    public DigifaceBrowserMainTab(DigifaceHome deviceDetails) {

        super();
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");

        browser = new AlvetroBrowser(virtualDeviceFX);
        browser.setPadding(new Insets(10));

        getChildren().add(browser);

        // keep the connection alive only while the address is a plain IPv4 address
        InvalidationListener ipPropertyListenerStrong = (Observable observable) -> {
            String currentIP = ipProperty.getValue(String.class);
            String woDecorations = currentIP;
            woDecorations = woDecorations.replace("http","");
            woDecorations = woDecorations.replace(":","");
            woDecorations = woDecorations.replace("/","");
            if (!InetAddressUtils.isIPv4Address(woDecorations)) {
                browser.killKeepAlive();
            } else {
                browser.setKeepAlive(currentIP);
            }
        };

        storeStrongReference(ipPropertyListenerStrong);
        ipListener = new WeakInvalidationListener(ipPropertyListenerStrong);
        ipProperty.valueProperty().addListener(ipListener);
        // Runs the listener once by hand so the keep-alive matches the address already present,
        // because invalidation listeners fire only on later changes.
        ipListener.invalidated(null);

        String value = (String) ipProperty.getValue();

        if (value.isEmpty())
            value = DEFAULT_ADDRESS;
        String url = value;
        browser.setHome(url);
        browser.load(url);

        ChangeListener changeListener = (observable, oldValue, newValue) -> {
            // Posted with Platform.runLater so the browser is updated on the JavaFX application
            // thread. Concatenating with "" turns a null value into the text "null".
            Platform.runLater(() -> {
                String newUrl = "" + newValue;
                browser.setHome(newUrl);
                browser.load(newUrl);
            });
        };
        storeStrongReference(changeListener);
        ipProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

    }

    public void delete() {
        browser.closeBrowser();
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
