/*
 * Supplies the JavaFX side of the MD model on top of ExBoxMDDeviceExtension: an icon, a rack view
 * and a home view built from the VirtualDeviceFX in the properties map, a fixed capability set,
 * and EARS spill windows. Both stage factories build an EARSSpillBuildingElement for the requested
 * EARS index and wrap it in MD spill content. createChildStage puts that content into a full
 * EARSSpillStage, while createStageContent returns the content alone. Any stage type other than
 * EARS_SPILL yields null.
 */
package pro.alvetro.directout.device.exbox;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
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

    /**
     * Loads the icon through the plugin's class loader; requireNonNull turns a missing icon
     * resource into a NullPointerException here instead of inside the Image constructor.
     */
    @Override
    public Image getImage() {
        return new Image(Objects.requireNonNull(ExBoxMDDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/exboxMD_icon.png")));
    }

    /**
     * Expects the device under the key "VirtualDevice"; the MD model shares the ExBoxRack view
     * with the RAV model.
     */
    @Override
    public Object createGlobalView(Map<String, Object> properties) {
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
            case EARS_SPILL:
                // For EARS_SPILL the caller must pass the EARS index as the first ordinal; an
                // empty ordinals array throws ArrayIndexOutOfBoundsException.
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxMDEARSSpillStageContent stageContent = new ExBoxMDEARSSpillStageContent(buildingElement);
                // Only the stage constructor runs inside the moveToFXThread lambda; the building
                // element and its content are created earlier on the calling thread.
                return (Stage) ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
            default:
                return null;
        }
    }

    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxMDEARSSpillStageContent stageContent = new ExBoxMDEARSSpillStageContent(buildingElement);
                // Unlike createChildStage, nothing is built in the lambda: the content already
                // exists and is only handed back through ThreadHelper.
                return (BorderPane) ThreadHelper.moveToFXThread(() -> stageContent);
            default:
                return null;
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }

}
