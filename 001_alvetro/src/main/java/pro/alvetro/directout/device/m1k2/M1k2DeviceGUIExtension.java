/*
 * Adds the JavaFX side to the inherited device description: icon, rack view, home view, browser
 * window and the supported feature set. Views are built from the VirtualDeviceFX that the host
 * passes under the "VirtualDevice" key of the properties map.
 */
package pro.alvetro.directout.device.m1k2;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.m1k2.gui.home.M1k2Home;
import pro.alvetro.directout.device.m1k2.gui.home.browser.M1k2BrowserStage;
import pro.alvetro.directout.device.m1k2.gui.rack.M1k2Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class M1k2DeviceGUIExtension extends M1k2DeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {
    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail here with a NullPointerException.
        return new Image(Objects.requireNonNull(M1k2DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/M1k2_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The value under "VirtualDevice" must be a VirtualDeviceFX, otherwise the cast throws
        // ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new M1k2Rack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new M1k2Home(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // Only the BROWSER stage type is built; any other type returns null, and the ordinals are
        // ignored. JavaFX requires stages to be created on the FX application thread, so
        // construction goes through ThreadHelper.
        if(stageType.equals(StageType.BROWSER)) {
            return ThreadHelper.moveToFXThread(() -> new M1k2BrowserStage(virtualDeviceFX));
        }
        return null;
    }
}
