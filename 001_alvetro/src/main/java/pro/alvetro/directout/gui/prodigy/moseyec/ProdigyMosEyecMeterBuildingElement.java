/*
 * Describes the pop-out window for one MosEyec meter so the layout manager can build and identify
 * it. It holds the device and a spill type code, labels the window with that type's description,
 * reports the device as its parent and gives MOSEYEC_METER as its stage type.
 */
package pro.alvetro.directout.gui.prodigy.moseyec;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class ProdigyMosEyecMeterBuildingElement implements StageBuildingElement, ChildWindowComponent {
    private final VirtualDeviceFX virtualDeviceFX;
    private final int typeCode;
    private final SimpleStringProperty labelProperty;

    public ProdigyMosEyecMeterBuildingElement(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;
        // The label is worked out once from the code and does not follow any later change.
        this.labelProperty = new SimpleStringProperty(
                MeterSpillType.getFromCode(typeCode).getDescription()
        );
    }

    public int getTypeCode() {
        return typeCode;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty() {
        return labelProperty;
    }

    @Override
    public String getLabel() {
        return labelProperty().get();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // No window number applies here: the property is null and getNumber returns -1.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals(){
        // The spill type code is the only ordinal this element reports.
        return new int[]{getTypeCode()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.MOSEYEC_METER;
    }
}
