/*
 * Describes one custom panel window as a building element whose parent is the main stage. Its
 * number is the zero-based panel index, and its label follows the label of the matching
 * CustomPanelFX. It has no virtual device and reports the CUSTOM_PANEL stage type.
 */
package pro.alvetro.components.presentation.util.layout.stage.custompanel;

import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.domain.FX.modelFX.CustomPanelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.MainStageBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class CustomPanelStageBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final IntegerProperty number;
    private final StringProperty label;

    /**
     * Package-private, so instances come from CustomPanelsUtils. For index 0 the label starts as
     * "Custom Panel #1". The bind that follows then replaces that text with the panel's own label
     * at once. While the property is bound, calling set on it would throw.
     */
    CustomPanelStageBuildingElement(int index) {
        this.number = new SimpleIntegerProperty(index);
        this.label = new SimpleStringProperty("Custom Panel #" + (index + 1));

        CustomPanelFX customPanelFX = CustomPanelFX.getCustomPanelFX(index);
        label.bind(customPanelFX.labelProperty());
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        // A custom panel belongs to no device, so this is always null.
        return null;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return label;
    }

    public String getLabel() {
        return label.get();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        return number;
    }

    public int getNumber() {
        return number.get();
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // The fixed first ordinal is followed by the panel index, so panel 3 gives {-4, 3}.
        return new int[]{-4, getNumber()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        // The parent is always the main stage's singleton building element.
        return MainStageBuildingElement.getInstance();
    }

    @Override
    public StageType getStageType() {
        return StageType.CUSTOM_PANEL;
    }
}
