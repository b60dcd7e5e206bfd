package pro.alvetro.directout.gui.maven.moseyec;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.directout.gui.prodigy.metereye.MeterSpillType;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

/**
 * A {@link StageBuildingElement} representing a spilled-out mos-eyec-meter
 * component.
 */
public class MavenMosEyecMeterBuildingElement
    implements StageBuildingElement, ChildWindowComponent
{
    private final VirtualDeviceFX virtualDeviceFX;

    private final int typeCode;

    private final SimpleStringProperty labelProperty;

    /**
     * Creates a new {@link MavenMosEyecMeterBuildingElement} instance.
     *
     * @param virtualDeviceFX the virtual device
     * @param typeCode the {@link MeterSpillType#getCode()} type-code
     */
    public MavenMosEyecMeterBuildingElement(VirtualDeviceFX virtualDeviceFX,
                                            int typeCode)
    {
        this.virtualDeviceFX = virtualDeviceFX;
        this.typeCode = typeCode;

        // The label is fixed when the element is built and does not follow later changes of the
        // type's description.
        labelProperty = new SimpleStringProperty(MeterSpillType.getFromCode(typeCode)
                                                               .getDescription());
    }

    /**
     * Returns the type code of the {@link MeterSpillType}.
     *
     * @return the type code
     */
    public int getTypeCode()
    {
        return typeCode;
    }

    /**
     * Returns the underlying {@link VirtualDeviceFX} instance.
     *
     * @return the virtual device
     */
    public VirtualDeviceFX getVirtualDeviceFX()
    {
        return virtualDeviceFX;
    }

    @Override
    public ObservableStringValue labelProperty()
    {
        return labelProperty;
    }

    @Override
    public String getLabel()
    {
        return labelProperty().get();
    }

    @Override
    public ObservableIntegerValue numberProperty()
    {
        // This element has no number; numberProperty returns null and getNumber returns -1.
        return null;
    }

    @Override
    public int getNumber()
    {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals()
    {
        // The type code is the only ordinal, so each meter type yields a distinct element under
        // the same device.
        return new int[]{getTypeCode()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement()
    {
        // The device is the parent, so the spilled meter belongs to that device's window
        // hierarchy.
        return getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType()
    {
        return StageType.MOSEYEC_METER;
    }
}
