/*
 * Hosts a tab with an embedded browser showing the page served at the device's 'ip' status value.
 * The page loads once at construction and reloads through a listener whenever that value changes.
 * The browser is closed when the tab is deleted.
 */
package pro.alvetro.directout.device.exbox.gui.home.browser;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRAVBrowserMainTab extends RefsTabStackPane {

    private final AlvetroBrowser browser;

    public ExBoxRAVBrowserMainTab(final DeviceHome home) {
        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        final PropertyFX ip = virtualDeviceFX.getStatusProperty("ip");

        // Setting min and max to the preferred size pins this pane to a fixed 900 by 800; the
        // browser gets the same treatment below.
        setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        setPrefSize(900, 800);

        browser = new AlvetroBrowser(virtualDeviceFX);
        browser.setPadding(new Insets(10));
        getChildren().add(browser);

        final String url = "http://" + ip.getValue();
        browser.setHome(url);
        browser.load(url);

        // Rebuilds the URL from the new IP and updates both the home and the current page.
        // Platform.runLater ensures the browser is touched only on the JavaFX application thread,
        // whichever thread changes the property.
        final ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> Platform.runLater(
                () -> {
                    final String newUrl = "http://" + newValue;
                    browser.setHome(newUrl);
                    browser.load(newUrl);
                }
        );
        // The property holds only a WeakChangeListener, so this strong reference keeps the
        // listener alive as long as the tab. Without it, the listener could be garbage-collected
        // and later IP changes would be ignored.
        storeStrongReference(changeListener);
        ip.valueProperty().addListener(new WeakChangeListener<>(changeListener));

        browser.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        browser.setMaxSize(USE_PREF_SIZE, USE_PREF_SIZE);
        browser.setPrefSize(900, 800);
    }

    /**
     * Closes the browser after the base class has finished its delete steps.
     */
    @Override
    protected void delete() {
        super.delete();
        browser.closeBrowser();
    }
}
