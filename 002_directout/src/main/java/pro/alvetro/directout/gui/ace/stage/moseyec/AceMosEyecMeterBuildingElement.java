/*
 * Describes one meter window of a device as a stage building element, identified by a meter type
 * code. The constructor fixes the device and the code and derives a read-only display label from
 * AceMeterSpillType. The stage framework then reads the ordinals, parent and stage type to place
 * the window under its device.
 */
package pro.alvetro.directout.gui.ace.stage.moseyec;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceMosEyecMeterBuildingElement implements StageBuildingElement, ChildWindowComponent {

    private final VirtualDeviceFX virtualDeviceFX;
    private final int typeCode;
    private final SimpleStringProperty labelProperty;

    public AceMosEyecMeterBuildingElement(VirtualDeviceFX virtualDeviceFX, int typeCode) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;
        // The label text is looked up once from the description for the type code's
        // AceMeterSpillType and is never updated afterwards.
        labelProperty = new SimpleStringProperty(AceMeterSpillType.getFromCode(typeCode).getDescription());
    }

    public int getTypeCode() {
        return typeCode;
    }

    @Override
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
        // These windows carry no number: numberProperty returns null and getNumber reports -1.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        // The type code is the only ordinal, so within one device this element is told apart by
        // its code alone.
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
