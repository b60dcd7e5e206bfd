/*
 * Pane that shows the device's web interface in an embedded browser and follows its "ip" status
 * property. The current address is loaded at construction, and every later change sets the new
 * address as home and reloads it.
 */
package pro.alvetro.directout.device.ravIO.gui.home;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RavIOBrowserMainTab extends RefsStackPane {

    private static final String DEFAULT_ADDRESS = "";
    private final AlvetroBrowser browser;

    public RavIOBrowserMainTab(RavIOHome deviceDetails) {
        final VirtualDeviceFX virtualDevice = deviceDetails.getVirtualDeviceFX();
        // Zmiana adresu
        final PropertyFX ip = virtualDevice.getStatusProperty("ip");

        browser = new AlvetroBrowser(virtualDevice);
        browser.setPadding(new Insets(10));
        getChildren().add(browser);

        String value = (String) ip.getValue();
        String url = value.isEmpty() ? DEFAULT_ADDRESS : value;

        browser.setHome(url);
        browser.load(url);
        // runLater applies each change on the JavaFX application thread, whichever thread set the
        // property; string concatenation turns any value, null included, into text.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> Platform.runLater(() -> {
            String url1 = "" + newValue;
            browser.setHome(url1);
            browser.load(url1);
        });
        // The property holds the listener only weakly, so this stored strong reference keeps it
        // alive as long as the pane exists.
        storeStrongReference(changeListener);
        ip.valueProperty().addListener(new WeakChangeListener<>(changeListener));
    }

    public void delete() {
        browser.closeBrowser();
    }
}
