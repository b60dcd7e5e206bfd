/*
 * Adds the desktop presentation of the ExBox.MD on top of the device extension it extends. It
 * supplies an icon, a rack view and a home view built around the VirtualDeviceFX passed in the
 * properties map, the set of features the device offers, and child stages. Only the EARS_SPILL
 * stage type is built, and its EARS index comes from the first ordinal and is shared by the
 * building element and the stage content.
 */
package pro.alvetro.directout.device.exbox;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.exbox.gui.home.ExBoxMDHome;
import pro.alvetro.directout.device.exbox.gui.rack.ExBoxRack;
import pro.alvetro.directout.device.exbox.redundancy.stage.ExBoxMDEARSSpillStageContent;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class ExBoxMDDeviceGUIExtension extends ExBoxMDDeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {
    @Override
    public Image getImage() {
        // Objects.requireNonNull turns a missing icon resource into a NullPointerException here
        // rather than inside Image.
        return new Image(Objects.requireNonNull(ExBoxMDDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/exboxMD_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put the device under the key "VirtualDevice"; a value of another type
        // fails the cast with ClassCastException.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxMDHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {

        switch (stageType) {
            case EARS_SPILL -> {
                // At least one ordinal is required for this stage type, otherwise this line throws
                // ArrayIndexOutOfBoundsException.
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxMDEARSSpillStageContent stageContent = new ExBoxMDEARSSpillStageContent(buildingElement);

                // The stage itself is constructed through ThreadHelper.moveToFXThread, while the
                // building element and the content are created on the calling thread.
                return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
            }
            default -> {
                // Any other stage type yields null, so callers must handle a missing stage.
                return null;
            }
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }

}
