/*
 * Fixed-size tab that embeds a browser pointed at the device's "ip" status property. It loads that
 * address once at construction, reloads it whenever the property changes, and closes the browser
 * when the tab is deleted.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;
import javafx.stage.Screen;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2BrowserMainTab extends RefsTabStackPane {


    private final AlvetroBrowser alvetroBrowser;

    public M1k2BrowserMainTab(M1k2Home home) {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX ipProperty = virtualDeviceFX.getStatusProperty("ip");

        this.setMinSize(USE_PREF_SIZE,USE_PREF_SIZE);
        this.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
        // Width is fixed at 1200, and height is the primary screen's visible height minus 100; a
        // 1040-pixel visible area gives a 940-pixel tab.
        this.setPrefSize(1200, Screen.getPrimary().getVisualBounds().getHeight()-100);

        alvetroBrowser = new AlvetroBrowser(virtualDeviceFX );
        alvetroBrowser.setPadding(new Insets(10));
        this.getChildren().add(alvetroBrowser);

        // The URL is built from the current value at construction, so the page matches the device
        // right away, before any change event.
        String homeBrowserUrl = "http://" + ipProperty.getValue();

        alvetroBrowser.setHome(homeBrowserUrl);
        alvetroBrowser.load(homeBrowserUrl);

        // reload the device page whenever the device ip changes
        ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> Platform.runLater(() -> {
            // Platform.runLater moves the reload onto the JavaFX application thread, so the ip
            // property may change from any thread.
            String homeBrowserUrl1 = "http://" + newValue;
            alvetroBrowser.setHome(homeBrowserUrl1);
            alvetroBrowser.load(homeBrowserUrl1);
        });
        // The property only gets a WeakChangeListener wrapper, which holds the lambda weakly; this
        // stored reference is what keeps it from being garbage-collected and silently dropped.
        storeStrongReference(changeListener);
        ipProperty.valueProperty().addListener(new WeakChangeListener<>(changeListener));
    }

    @Override
    protected void delete() {
        super.delete();
        alvetroBrowser.closeBrowser();
    }
}
