/*
 * Shows a device's web page in an embedded browser and keeps it in step with two status properties
 * of the virtual device: "url" sets the home page and reloads it, while "currentUrl" only updates
 * the keep-alive. The keep-alive target is cut down to scheme, host and optional port, and it is
 * restarted only when that target changes. The properties hold the listeners weakly, and delete
 * closes the browser and detaches them.
 */
package pro.alvetro.generic.device.webview.gui.home;

import java.net.URI;
import java.util.Objects;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Insets;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.browser.AlvetroBrowser;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Browser-based main tab showing the web app.
 */

public class WebViewBrowserMainTab extends RefsStackPane {

    private final AlvetroBrowser browser;
    private final VirtualDeviceFX virtualDevice;
    private WeakChangeListener<Object> urlListener;
    private WeakChangeListener<Object> currentUrlListener;
    /**
     * Last origin given to the browser's keep-alive, or null when none is running; it is compared
     * before each restart.
     */
    private String keepAliveTarget;

    public WebViewBrowserMainTab(WebViewHome home) {
        super();

        virtualDevice = home.getVirtualDeviceFX();

        // Property for the URL
        PropertyFX urlProperty = virtualDevice.getStatusProperty("url");

        // Property updating with the current URL
        PropertyFX currentUrlProperty = virtualDevice.getStatusProperty("currentUrl");

        // Create web browser
        browser = new AlvetroBrowser(virtualDevice);

        // Add some padding around browser
        browser.setPadding(new Insets(10.0));

        // Add browser to centre
        getChildren().add(browser);

        // Load the home URL
        String initURL = (String) urlProperty.getValue();
        browser.setHome(initURL);
        browser.load(initURL);

        // Apply keepalive
        updateKeepAlive(initURL);

        // Add the url listener and load new value into browser
        ChangeListener<Object> urlListenerStrong = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            // The change can be reported from any thread, so the browser work is moved onto the
            // JavaFX thread.
            ThreadHelper.moveToFXThread(() -> {
                String newUrl = (String) newValue;
                browser.setHome(newUrl);
                browser.load(newUrl);
                updateKeepAlive(newUrl);
            });
        };
        // WeakChangeListener does not keep the lambda reachable, so a strong reference is handed
        // to storeStrongReference; without it the listener could be garbage collected and stop
        // firing.
        storeStrongReference(urlListenerStrong);
        urlListener = new WeakChangeListener<Object>(urlListenerStrong);
        urlProperty.valueProperty().addListener(urlListener);

        // Add the currentUrl listener and update keepalive if needed
        ChangeListener<Object> currentUrlListenerStrong = (observable, oldValue, newValue) -> {
            if (newValue == null) return;
            ThreadHelper.moveToFXThread(() -> {
                String currentUrl = (String) newValue;
                updateKeepAlive(currentUrl);
            });
        };
        storeStrongReference(currentUrlListenerStrong);
        currentUrlListener = new WeakChangeListener<Object>(currentUrlListenerStrong);
        currentUrlProperty.valueProperty().addListener(currentUrlListener);

    }

    /**
     * Closes the browser, then removes each listener; because the fields are nulled, a second call
     * skips the removal.
     */
    public void delete() {
        browser.closeBrowser();
        if (urlListener != null) {
            PropertyFX property = virtualDevice.getStatusProperty("url");
            property.valueProperty().removeListener(urlListener);
            urlListener = null;
        }
        if (currentUrlListener != null) {
            PropertyFX property = virtualDevice.getStatusProperty("currentUrl");
            property.valueProperty().removeListener(currentUrlListener);
            currentUrlListener = null;
        }
    }

    public AlvetroBrowser getBrowser() {
        return browser;
    }

    private void updateKeepAlive(String url) {
        String target = extractKeepAliveTarget(url);

        // A currentUrl on the same origin as before, for example a new path on the same host,
        // leaves the running keep-alive untouched.
        if (Objects.equals(keepAliveTarget, target)) {
            return;
        }

        keepAliveTarget = target;

        // Any previous keep-alive is stopped before a new one starts; for a null target it simply
        // stays stopped.
        browser.killKeepAlive();

        if (!Objects.isNull(target)) {
            browser.setKeepAlive(target);
        }
    }

    private String extractKeepAliveTarget(String url) {
        if (Objects.isNull(url) || url.isBlank()) {
            return null;
        }

        String candidate = url.trim();

        if (!candidate.startsWith("http://") && !candidate.startsWith("https://")) {
            candidate = "http://" + candidate;
        }

        try {

            URI uri = new URI(candidate);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            if (Objects.isNull(scheme) || Objects.isNull(host)) {
                LogManager.getLogger().error("Cannot extract target: invalid URL (" + url + ")");
                return null;
            }

            if (!scheme.equals("http") && !scheme.equals("https")) {
                LogManager.getLogger().error("Cannot extract target: only HTTP or HTTPS supported (" + url + ")");
                return null;
            }

            String port = uri.getPort() == -1 ? "" : (":" + uri.getPort());
            return scheme + "://" + host + port;

        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return null;
        }

    }


}
