/*
 * Adds the JavaFX side to ExBoxRAVDeviceExtension, inheriting its name, type, firmware pattern and
 * YAML configuration. It provides an icon, the shared ExBoxRack view, a RAV home view, a fixed
 * capability set, and two kinds of child window: a browser window for the device and EARS spill
 * windows for a chosen EARS index. createChildStage returns whole stages, and createStageContent
 * returns only the BorderPane content for the same stage types. Stage types other than BROWSER and
 * EARS_SPILL return null from both.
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
import pro.alvetro.directout.device.exbox.gui.home.ExBoxRAVHome;
import pro.alvetro.directout.device.exbox.gui.home.browser.ExBoxRavBrowserStage;
import pro.alvetro.directout.device.exbox.gui.home.browser.ExBoxRavBrowserStageContent;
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
public class ExBoxRAVDeviceGUIExtension extends ExBoxRAVDeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {

    /**
     * requireNonNull fails fast with a NullPointerException if exboxRAV_icon.png is missing from
     * the plugin's resources.
     */
    @Override
    public Image getImage() {
        return new Image(Objects.requireNonNull(ExBoxRAVDeviceGUIExtension.class.getClassLoader()
                .getResourceAsStream("images/exboxRAV_icon.png")));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ExBoxRack(virtualDeviceFX);
    }

    /**
     * The properties map must hold a VirtualDeviceFX under "VirtualDevice"; any other type stored
     * there causes a ClassCastException at this cast.
     */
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
        switch (stageType) {
            // BROWSER needs no ordinals; only the EARS_SPILL branch reads ordinals[0] as the EARS
            // index.
            case BROWSER:
                return (Stage) ThreadHelper.moveToFXThread(() -> new ExBoxRavBrowserStage(virtualDeviceFX));
            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxRAVEARSSpillStageContent stageContent = new ExBoxRAVEARSSpillStageContent(buildingElement);
                // The spill stage is built inside the lambda, while its building element and
                // content are created on the calling thread before it.
                return (Stage) ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
            default:
                return null;
        }
    }

    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            case BROWSER:
                // Here the browser content is constructed inside the lambda, unlike the spill
                // content below, which already exists when the lambda runs.
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ExBoxRavBrowserStageContent(virtualDeviceFX));
            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ExBoxRAVEARSSpillStageContent stageContent = new ExBoxRAVEARSSpillStageContent(buildingElement);
                // The lambda only passes the existing spill content back through ThreadHelper; no
                // new object is built inside it.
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
