/*
 * Supplies the GUI side of the RAV device plugin: its icon, rack view, home view, feature set and
 * child windows. Views are built from the VirtualDeviceFX stored under the "VirtualDevice" key of
 * the properties map. Child stages are created on the JavaFX thread. Device identity, such as type
 * and firmware pattern, is inherited from ExBoxRAVDeviceExtension.
 */
package pro.alvetro.directout.device.exbox;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxRAVHome;
import pro.alvetro.directout.device.exbox.gui.home.browser.ExBoxRavBrowserStage;
import pro.alvetro.directout.device.exbox.gui.rack.ExBoxRack;
import pro.alvetro.directout.device.exbox.redundancy.stage.ExBoxRAVEARSSpillStageContent;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class ExBoxRAVDeviceGUIExtension extends ExBoxRAVDeviceExtension implements IpDeviceGUIExtension,
        DefaultLabelExtension {

    @Override
    public Image getImage() {
        // requireNonNull makes a missing icon resource fail at once with NullPointerException
        // instead of passing null to Image.
        return new Image(Objects.requireNonNull(ExBoxRAVDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/exboxRAV_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put a VirtualDeviceFX under "VirtualDevice"; any other type there makes
        // the cast throw ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxRAVHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // Only BROWSER and EARS_SPILL produce a window; every other stage type returns null.
        switch (stageType) {
            case BROWSER:
                // Stage construction goes through ThreadHelper.moveToFXThread because JavaFX
                // stages must be created on the FX application thread.
                return ThreadHelper.moveToFXThread(() -> new ExBoxRavBrowserStage(virtualDeviceFX));
            case EARS_SPILL:
                // For EARS_SPILL the first ordinal selects the EARS unit, so ordinals must hold at
                // least one value or this read throws ArrayIndexOutOfBoundsException.
                int earsIndex = ordinals[0];
                // The building element and content are made on the calling thread; only the
                // EARSSpillStage itself is built on the FX thread.
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxRAVEARSSpillStageContent stageContent = new ExBoxRAVEARSSpillStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
            default:
                return null;
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
