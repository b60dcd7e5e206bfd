/*
 * Shows one device slot's name and module in a width-capped label, picked by the slot ordinal
 * given at construction. setup applies text truncation, and linkToProperties looks up the
 * slot-name facade at that ordinal. It then exposes the facade's name and module properties
 * through the listenable fields, or shows a placeholder and disables the label when no facade
 * exists. How name and module are turned into text is left to subclasses.
 */
package pro.alvetro.directout.gui.prodigy.status.label;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Contains slot name and slot module.
 */
public abstract class SlotStatusLabel extends DefaultLabel {
    /**
     * Key under which the constructor stores the ordinal; linkToProperties reads it back with the
     * same key.
     */
    protected static final String PARAMETER_ORDINAL = "ordinal";
    /**
     * Stays null when no facade exists for the ordinal.
     */
    @DefaultListenable
    protected ReadOnlyStringProperty name;
    @DefaultListenable
    protected ReadOnlyObjectProperty<ProdigyData.SlotType> module;

    public SlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int ordinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, ordinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        setMaxWidth(162);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        ProdigySlotsNamesFacade slotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<ProdigySlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        // The ordinal indexes the facade list directly, so it is zero-based, and an ordinal past
        // the list's end throws instead of reaching the placeholder branch.
        int ordinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
        ProdigySlotNameFacade slotNameFacade = slotNameList.get(ordinal);
        // A null list entry means the slot has no name facade, so the label shows " - " and name
        // and module stay unset.
        if (slotNameFacade == null) {
            setText(" - ");
            setDisabled(true);
        } else {
            name = slotNameFacade.nameProperty();
            module = slotNameFacade.moduleProperty();
        }
    }
}
