/*
 * Adds the JavaFX side of the WebView device on top of the parent's name and configuration: an
 * icon from the classpath, plus the rack view, the home view and the device assignment window, all
 * built from a properties map. Each factory method reads the VirtualDeviceFX stored under the key
 * "VirtualDevice", and the assignment window also reads its owner Stage under "Owner".
 */
package pro.alvetro.generic.device.webview;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.components.api.URLDeviceGUIExtension;
import pro.alvetro.components.presentation.deviceassignment.URLVirtualDevicePanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.generic.device.webview.gui.home.WebViewHome;
import pro.alvetro.generic.device.webview.gui.rack.WebViewRack;

@Extension
public class WebViewDeviceGUIExtension  extends WebViewDeviceExtension implements URLDeviceGUIExtension {

    @Override
    public Image getImage() {
        return new Image(
                Objects.requireNonNull(
                WebViewDeviceGUIExtension.class
                        .getClassLoader()
                        .getResourceAsStream("images/webview_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new WebViewRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new WebViewHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // A new capability set is built on each call from these three feature names.
        return CapabilitiesSet.create(new FeatureName[]{
                FeatureName.SHARED_CONTROL,
                FeatureName.FORCE_IMPORT_LABELS,
                FeatureName.PULL_UNAVAILABLE
        });
    }

    @Override
    public Stage createSpecificDeviceAssignment(Map<String, Object> properties) {
        // The returned stage is the one the URL panel built for this device with the given owner.
        Stage owner = (Stage) properties.get("Owner");
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        URLVirtualDevicePanel panel = new URLVirtualDevicePanel(virtualDeviceFX, owner);
        return panel.getStage();
    }

}
