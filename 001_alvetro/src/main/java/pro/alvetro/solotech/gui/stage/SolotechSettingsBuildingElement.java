/*
 * Describes the dashboard settings window as a single shared instance whose parent is the main
 * stage's element. It stands for no single device: the device and number property are null and the
 * number is -1.
 */
package pro.alvetro.solotech.gui.stage;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.MainStageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class SolotechSettingsBuildingElement implements ChildWindowComponent, StageBuildingElement {
    /**
     * Created eagerly; together with the private constructor, getInstance always returns this same
     * object.
     */
    private static final SolotechSettingsBuildingElement theOneAndOnly = new SolotechSettingsBuildingElement();

    public static SolotechSettingsBuildingElement getInstance() {
        return theOneAndOnly;
    }

    private SolotechSettingsBuildingElement() {

    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        // Returns null because this window is not tied to one device.
        return null;
    }

    /**
     * Holds a fixed title that nothing in this class ever changes.
     */
    private final StringProperty labelProperty = new SimpleStringProperty("ProSight3 Dashboard");

    @Override
    public ObservableStringValue labelProperty() {
        return labelProperty;
    }

    @Override
    public String getLabel() {
        return labelProperty.get();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // Returns null, so callers must not assume a number property exists.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // Returns a new one-element array on each call, so callers never share or alter a common
        // array.
        return new int[]{-10};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return MainStageBuildingElement.getInstance();
    }

    @Override
    public StageType getStageType() {
        return StageType.SOLOTECH_SETTINGS;
    }
}
