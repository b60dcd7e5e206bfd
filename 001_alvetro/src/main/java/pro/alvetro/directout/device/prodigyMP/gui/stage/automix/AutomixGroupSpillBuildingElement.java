/*
 * Describes one automix group as a stage building element for a spill window, with the device as
 * its parent. Its label is built from the group's facade, which is looked up by ordinal each time
 * the label is requested.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.automix;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AutomixGroupSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based index into the device's automix group list; it is not final, so the setter can
     * change it after construction.
     */
    private int groupOrdinal;

    // region constructor
    public AutomixGroupSpillBuildingElement( VirtualDeviceFX virtualDeviceFX, int groupOrdinal ) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.groupOrdinal = groupOrdinal;
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    // endregion

    @Override
    public ObservableStringValue labelProperty() {
        int groupOrdinal = getGroupOrdinal();
        AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance( virtualDeviceFX );
        AutomixGroupFacade automixGroupFacade = automixGroupsFacade.getGroupList().get( groupOrdinal );

        // Each call returns a new property bound to the label of the group selected now; getLabel
        // rereads the ordinal whenever that group's label changes.
        StringBinding labelBinding = Bindings.createStringBinding( this::getLabel, automixGroupFacade.labelProperty() );
        SimpleStringProperty label = new SimpleStringProperty();
        label.bind( labelBinding );
        return label;
    }

    @Override
    public String getLabel() {
        int groupOrdinal = getGroupOrdinal();
        AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance( virtualDeviceFX );
        AutomixGroupFacade automixGroupFacade = automixGroupsFacade.getGroupList().get( groupOrdinal );
        // Ordinal 0 with group label Vox gives A1: Vox.
        return "A"+(groupOrdinal + 1) + ": " + automixGroupFacade.getLabel();
    }

    @Override
    public ObservableIntegerValue numberProperty() {
        // Elements of this kind carry no number: the property is null and the number is -1.
        return null;
    }

    @Override
    public int getNumber() {
        return -1;
    }

    @Override
    public int[] getBuildingElementOrdinals() {
        return new int[]{getGroupOrdinal()};
    }

    @Override
    public StageBuildingElement getParentBuildingElement() {
        // The device itself is the parent element.
        return this.getVirtualDeviceFX();
    }

    @Override
    public StageType getStageType() {
        return StageType.AUTOMIX_SPILL;
    }

    public int getGroupOrdinal() {
        return groupOrdinal;
    }

    public void setGroupOrdinal( int groupOrdinal ) {
        this.groupOrdinal = groupOrdinal;
    }

}
