/*
 * Identifies the spill window of one automix group on a device. It holds the device and a
 * zero-based group ordinal, builds the window title from the group's label, and places itself
 * under the device in the stage hierarchy with the ordinal as its only key. Label lookups go
 * through the device's DSP facade to the group list on every call, so the ordinal must index an
 * existing group; ObservableList.get throws otherwise, including for -1.
 */
package pro.alvetro.directout.gui.ace.stage.automix;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;
import javafx.collections.ObservableList;

import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.ChildWindowComponent;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class AceAutomixGroupSpillBuildingElement implements ChildWindowComponent, StageBuildingElement {
    // region Properties
    private final VirtualDeviceFX virtualDeviceFX;
    // endregion

    // region Fields
    private int groupOrdinal;
    // endregion

    public AceAutomixGroupSpillBuildingElement(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.groupOrdinal = groupOrdinal;
    }

    // region Getters/setters
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    public ObservableStringValue labelProperty() {
        int groupOrdinal = getGroupOrdinal();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        // The binding depends on the group found at this call; each change of that group's label
        // recomputes getLabel, which reads the current ordinal again.
        StringBinding labelBinding = Bindings.createStringBinding(this::getLabel, groupFacade.labelProperty());
        SimpleStringProperty label = new SimpleStringProperty();
        label.bind(labelBinding);
        return label;
    }

    public String getLabel() {
        int groupOrdinal = getGroupOrdinal();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        // Ordinals are shown one-based: ordinal 0 with group label Vox gives A1: Vox.
        return "A" + (groupOrdinal + 1) + ": " + groupFacade.getLabel();
    }

    public ObservableIntegerValue numberProperty() {
        // Reports no number: null here and -1 from getNumber.
        return null;
    }

    public int getNumber() {
        return -1;
    }

    public int[] getBuildingElementOrdinals() {
        // A one-element array holding the group ordinal keys this element under its parent device.
        return new int[] { getGroupOrdinal() };
    }

    public StageBuildingElement getParentBuildingElement() {
        // The device itself is the parent, so the spill window sits directly under it.
        return getVirtualDeviceFX();
    }

    public StageType getStageType() {
        return StageType.AUTOMIX_SPILL;
    }

    public int getGroupOrdinal() {
        return groupOrdinal;
    }

    public void setGroupOrdinal(int groupOrdinal) {
        this.groupOrdinal = groupOrdinal;
    }

    // endregion
}
