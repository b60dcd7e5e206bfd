/*
 * Base for slot labels that read a slot's name and module from the device's slot-name facade. The
 * constructor stores the slot's position as a parameter; linkToProperties uses it to pick one
 * entry and expose its name and module properties to subclasses, which turn them into text in
 * updateStatus.
 */
package pro.alvetro.directout.gui.maven.label.setting.slot;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenSlotStatusLabel extends DefaultLabel {

    /**
     * Parameter key for the slot's position in the slot-name list.
     */
    protected static final String PARAMETER_ORDINAL = "ordinal";

    @DefaultListenable
    protected ReadOnlyStringProperty name;

    @DefaultListenable
    protected ReadOnlyObjectProperty<ASMData.SlotType> module;

    public MavenSlotStatusLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        // Long slot names are shortened in the middle so that both their start and end stay
        // visible within the 162 pixel maximum width.
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        setMaxWidth(162);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        ObservableList<MavenSlotNameFacade> slotNameList = slotsNamesFacade.getSlotNamesIn();
        // The ordinal indexes the incoming slot-name list directly and must be within its size.
        int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);
        MavenSlotNameFacade slotNameFacade = slotNameList.get(ordinal);

        // A null entry leaves the label showing " - " and disabled. The name and module fields are
        // then never assigned.
        if (slotNameFacade == null) {
            setText(" - ");
            setDisabled(true);
            return;
        }

        // Subclasses read these two properties in updateStatus; both come from the same slot-name
        // entry.
        name = slotNameFacade.nameProperty();
        module = slotNameFacade.moduleProperty();
    }
}
