/*
 * Plugs the M1k2 device into the host GUI as a PF4J extension: it supplies the device icon, builds
 * the rack and home views from the VirtualDeviceFX passed in a property map, declares the features
 * the device supports, and creates the browser window and its content. Child stages and stage
 * content exist only for the browser stage type, and every other type yields null.
 */
package pro.alvetro.directout.device.m1k2;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.m1k2.gui.home.M1k2Home;
import pro.alvetro.directout.device.m1k2.gui.home.browser.M1k2BrowserStage;
import pro.alvetro.directout.device.m1k2.gui.home.browser.M1k2BrowserStageContent;
import pro.alvetro.directout.device.m1k2.gui.rack.M1k2Rack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@SuppressWarnings("unused")
@Extension
public class M1k2DeviceGUIExtension extends M1k2DeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {
    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail here with a NullPointerException,
        // instead of handing null to the Image constructor.
        return new Image(Objects.requireNonNull(M1k2DeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/M1k2_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The properties map must hold a VirtualDeviceFX under the key "VirtualDevice"; a value of
        // any other type throws ClassCastException at this cast.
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
        // Only BROWSER is handled, so callers get null for every other stage type and must check
        // for it.
        if (stageType.equals(StageType.BROWSER)) {
            // JavaFX requires a Stage to be built on the FX application thread, so construction
            // goes through ThreadHelper.moveToFXThread and its result is returned.
            return ThreadHelper.moveToFXThread(() -> new M1k2BrowserStage(virtualDeviceFX));
        } else {
            return null;
        }
    }

    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        if (stageType.equals(StageType.BROWSER)) {
            return ThreadHelper.moveToFXThread(() -> new M1k2BrowserStageContent(virtualDeviceFX));
        } else {
            return null;
        }
    }
}
