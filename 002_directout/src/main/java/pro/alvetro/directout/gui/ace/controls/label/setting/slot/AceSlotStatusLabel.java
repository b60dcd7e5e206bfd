/*
 * Base for slot labels that need both a slot's name and its module type. The ordinal passed to the
 * constructor is kept as a control parameter; linkToProperties uses it to pick an entry of the
 * input slot-name list and exposes that entry's name and module properties to subclasses, which
 * render them in updateStatus. Labels get a 162-pixel width cap with a centre ellipsis.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AceSlotStatusLabel extends DefaultLabel {

    protected static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    protected ReadOnlyStringProperty name;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> module;

    public AceSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        setMaxWidth(162.0);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

        // Only the input list is read here, so the ordinal always indexes input slot names.
        ObservableList<AceSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();

        int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);

        AceSlotNameFacade slotNameFacade = slotNameList.get(ordinal);

        // On a null entry both name and module stay unset, so the " - " placeholder and the
        // disabled state are set here instead.
        if (slotNameFacade == null) {
            setText(" - ");
            setDisabled(true);

            return;
        }

        this.name = slotNameFacade.nameProperty();
        this.module = slotNameFacade.moduleProperty();
    }
}
