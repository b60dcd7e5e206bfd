/*
 * Abstract base for spill-stage components of one virtual device. Subclasses supply the channel
 * list of type T. The device is both its owner and its parent in the stage-building tree.
 */
package pro.alvetro.components.facade.spill;

import java.util.List;

import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public abstract class SpillFacade<T extends ChannelFX> implements ChildWindowComponent, StageBuildingElement
{
    private final VirtualDeviceFX virtualDeviceFX;

    public SpillFacade(VirtualDeviceFX virtualDeviceFX)
    {
        this.virtualDeviceFX = virtualDeviceFX;
    }

    public abstract List<T> getChannels();

    @Override public VirtualDeviceFX getVirtualDeviceFX()
    {
        return virtualDeviceFX;
    }

    @Override public StageBuildingElement getParentBuildingElement()
    {
        return virtualDeviceFX;
    }

    @Override public StageType getStageType()
    {
        return StageType.SPILL;
    }

    /**
     * A spill has no per-instance number, so this returns null instead of a property.
     */
    @Override public ObservableIntegerValue numberProperty()
    {
        return null;
    }

    /**
     * -1 stands for "no number", matching the null numberProperty.
     */
    public int getNumber()
    {
        return -1;
    }
}
