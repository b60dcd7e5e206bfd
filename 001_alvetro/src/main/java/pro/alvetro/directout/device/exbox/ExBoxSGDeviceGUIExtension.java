/*
 * Supplies the GUI side of the SG device plugin: its icon, rack and home views, feature set and
 * the EARS spill window. Views are built from the VirtualDeviceFX stored under the "VirtualDevice"
 * properties key. Configuration and firmware rules are inherited from ExBoxSGDeviceExtension.
 * Unlike the RAV GUI extension, it offers no browser stage.
 */
package pro.alvetro.directout.device.exbox;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.api.device.DeviceGUIExtension;
import pro.alvetro.components.api.SerialDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxSGHome;
import pro.alvetro.directout.device.exbox.gui.rack.ExBoxSGRack;
import pro.alvetro.directout.device.exbox.redundancy.stage.ExBoxSGEARSSpillStageContent;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class ExBoxSGDeviceGUIExtension extends ExBoxSGDeviceExtension implements DeviceGUIExtension, DefaultLabelExtension, SerialDeviceGUIExtension {

    @Override
    public Image getImage() {
        // A missing icon resource fails at once with NullPointerException instead of passing null
        // to Image.
        return new Image(Objects.requireNonNull(ExBoxSGDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/exboxSG_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The cast requires a VirtualDeviceFX under "VirtualDevice".
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxSGRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxSGHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // EARS_SPILL is the only stage type handled; every other type returns null.
        switch (stageType) {
            case EARS_SPILL:
                // ordinals must hold at least one value, the EARS index, or this read throws
                // ArrayIndexOutOfBoundsException.
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxSGEARSSpillStageContent stageContent = new ExBoxSGEARSSpillStageContent(buildingElement);
                // Only the stage is created on the FX thread; the building element and the
                // SG-specific content are built on the caller's thread.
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
