/*
 * Fills the device home window with an embedded browser pointed at the device's "ip" status
 * property, and reloads it whenever that property changes. The listener is held strongly by this
 * pane but registered only weakly on the property, so the property does not keep the pane alive
 * after it is discarded. delete closes the browser.
 */
package pro.alvetro.directout.device.montone42.gui.home;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MontoneBrowserMainTab extends RefsStackPane {

    private static final String DEFAULT_ADDRESS = "";
    private final AlvetroBrowser browser;

    public MontoneBrowserMainTab(MontoneHome deviceDetails) {
        VirtualDeviceFX virtualDevice = deviceDetails.getVirtualDeviceFX();
        PropertyFX ip = virtualDevice.getStatusProperty("ip");

        browser = new AlvetroBrowser(virtualDevice);
        browser.setPadding(new Insets(10));
        getChildren().add(browser);

        // The status value is cast to String and isEmpty is called on it, so the property must
        // hold a non-null String when the tab is built.
        String value = (String) ip.getValue();
        if(value.isEmpty())
            value = DEFAULT_ADDRESS;

        String url = value;
        browser.setHome(url);
        browser.load(url);

        // runLater moves the reload onto the JavaFX application thread, whichever thread changed
        // the property.
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> Platform.runLater(() -> {
            String newUrl = DEFAULT_ADDRESS + newValue;
            browser.setHome(newUrl);
            browser.load(newUrl);
        });
        // Without this strong reference, the WeakChangeListener alone would let the lambda be
        // garbage-collected, and updates would silently stop.
        storeStrongReference(changeListener);
        ip.valueProperty().addListener(new WeakChangeListener<>(changeListener));
    }

    public void delete(){
        browser.closeBrowser();
    }
}
