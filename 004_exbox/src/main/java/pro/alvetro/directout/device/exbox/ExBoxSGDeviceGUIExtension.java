/*
 * Adds the JavaFX side to ExBoxSGDeviceExtension, implementing SerialDeviceGUIExtension where the
 * MD and RAV extensions implement IpDeviceGUIExtension. It supplies an icon, SG-specific rack and
 * home views built from the VirtualDeviceFX in the properties map, a fixed capability set, and
 * EARS spill windows. createChildStage wraps SG spill content in an EARSSpillStage, and
 * createStageContent returns that content alone. Any stage type other than EARS_SPILL gives null.
 */
package pro.alvetro.directout.device.exbox;

import java.util.Map;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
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
        // requireNonNull raises a NullPointerException at once if exboxSG_icon.png cannot be found
        // through the class loader.
        return new Image(Objects.requireNonNull(ExBoxSGDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/exboxSG_icon.png")));
    }

    /**
     * The SG model uses its own ExBoxSGRack, not the ExBoxRack shared by the MD and RAV models;
     * the device must be stored under "VirtualDevice".
     */
    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxSGRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");

        return new ExBoxSGHome(virtualDeviceFX);
    }

    /**
     * Shared control, user labels and snapshots, the same three features the MD and RAV extensions
     * declare.
     */
    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(FeatureName.SHARED_CONTROL, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS);
    }

    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            case EARS_SPILL:
                // The EARS index must arrive as the first ordinal; an empty ordinals array throws
                // ArrayIndexOutOfBoundsException.
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxSGEARSSpillStageContent stageContent = new ExBoxSGEARSSpillStageContent(buildingElement);
                // Only the EARSSpillStage constructor runs inside the lambda; the building element
                // and SG content are built earlier on the calling thread.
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
                ExBoxSGEARSSpillStageContent stageContent = new ExBoxSGEARSSpillStageContent(buildingElement);
                // Returns the kind of content createChildStage places in its stage, without the
                // surrounding window; the lambda only hands the existing object back.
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
