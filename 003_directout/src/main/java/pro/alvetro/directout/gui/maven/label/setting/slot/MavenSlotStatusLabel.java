/*
 * Base label for a named Maven slot. linkToProperties takes the slot's entry from the input slot
 * names list by ordinal and exposes its name and module properties to subclasses. The subclasses
 * turn these into text and an enabled state in updateStatus.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotStatusLabel extends DefaultLabel {
    /**
     * Key for the position of the slot in the slot names input list.
     */
    protected static final String PARAMETER_ORDINAL = "ordinal";
    @DefaultListenable
    protected ReadOnlyStringProperty name;
    @DefaultListenable
    protected ReadOnlyObjectProperty<MavenData.SlotType> module;

    public MavenSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        // A fixed width with centre ellipsis, so a long slot name keeps its start and end, with
        // the middle cut.
        setMaxWidth(162);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<MavenSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);
        // get throws when the ordinal is past the end of the list, so the ordinal must be a valid
        // position in getSlotNamesIn.
        MavenSlotNameFacade slotNameFacade = slotNameList.get(ordinal);
        // A null entry shows " - " disabled and returns early, so name and module stay unset for
        // this label.
        if (slotNameFacade == null) {
            this.setText(" - ");
            this.setDisabled(true);
            return;
        }
        name = slotNameFacade.nameProperty();
        module = slotNameFacade.moduleProperty();
    }
}
