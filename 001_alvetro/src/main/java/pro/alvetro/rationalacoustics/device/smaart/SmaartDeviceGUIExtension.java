/*
 * Adds the JavaFX side of this device type on top of SmaartDeviceExtension: an icon, rack and
 * embedded-rack views, a home view, URL-based device-assignment panels and the declared
 * capabilities. Each create method reads the VirtualDeviceFX from the "VirtualDevice" entry of the
 * properties map and returns a new view object.
 */
package pro.alvetro.rationalacoustics.device.smaart;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.rationalacoustics.device.smaart.gui.deviceassignment.SmaartURLDevicePanel;
import pro.alvetro.rationalacoustics.device.smaart.gui.home.SmaartHome;
import pro.alvetro.rationalacoustics.device.smaart.gui.rack.SmaartEmbeddedRack;
import pro.alvetro.rationalacoustics.device.smaart.gui.rack.SmaartRack;

@Extension
public class SmaartDeviceGUIExtension extends SmaartDeviceExtension implements DeviceGUIExtension {

    @Override
    public Image getImage() {
        // requireNonNull fails at once with NullPointerException if images/smaart_icon.png is not
        // on the plugin's class path.
        return new Image(Objects.requireNonNull(getClass().getClassLoader().getResourceAsStream("images/smaart_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new SmaartRack(virtualDeviceFX);
    }

    @Override
    public Object createEmbeddedRack(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new SmaartEmbeddedRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new SmaartHome(virtualDeviceFX);
    }

    @Override
    public Object createSpecificDeviceAssignment(Map<String, Object> properties) {
        // The standalone assignment returns the panel's stage, while
        // createEmbeddedDeviceAssignment returns the panel itself.
        SmaartURLDevicePanel smaartURLDevicePanel = new SmaartURLDevicePanel(properties);
        return smaartURLDevicePanel.getStage();
    }

    @Override
    public Object createEmbeddedDeviceAssignment(Map<String, Object> properties) {
        return new SmaartURLDevicePanel(properties);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // Declares shared control and shared device control as the features of this device.
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.SHARED_DEVICE_CONTROL);
    }
}
