/*
 * Adds the on-screen side of the MADI.BRIDGE device: an icon, a rack view and a home view built
 * around the virtual device the host passes in, and the set of features the UI offers for it.
 * Name, firmware pattern and configuration come from the inherited base extension.
 */
package pro.alvetro.directout.device.madiBridge;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;

import org.pf4j.Extension;

import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.madiBridge.gui.home.MadiBridgeHome;
import pro.alvetro.directout.device.madiBridge.gui.rack.MadiBridgeRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;

@Extension
public class MadiBridgeDeviceGUIExtension extends MadiBridgeDeviceExtension implements SerialDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // Reads the icon resource on every call; requireNonNull throws NullPointerException if
        // images/madiBridge_icon.png is absent.
        return new Image(Objects.requireNonNull(MadiBridgeDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/madiBridge_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The host must put a VirtualDeviceFX under the key VirtualDevice; any other type stored
        // there throws ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MadiBridgeRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MadiBridgeHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.PREFER_IMPORT_LABELS
        );
    }
}
