/*
 * Shows the upper-cased, shortened name of one Ace slot, taken from either the input or the output
 * slot-name list. The ordinal and direction are stored as control parameters and read in
 * linkToProperties, which picks the list and the entry's name property; updateStatus formats that
 * name on each refresh. Text is abbreviated to 12 characters and also capped at 162 pixels wide
 * with a centre ellipsis.
 */
package pro.alvetro.directout.gui.ace.controls.label.setting.slot;

import javafx.beans.property.ReadOnlyStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.OverrunStyle;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLabel;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceSlotLabel extends DefaultLabel {

    protected static final String PARAMETER_ORDINAL = "ordinal";
    protected static final String PARAMETER_TYPE = "type";

    @DefaultListenable
    protected ReadOnlyStringProperty name;

    public AceSlotLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal, Type type) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal),
                new DefaultControlParameter(PARAMETER_TYPE, type)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        // The width cap and centre ellipsis trim text that is still too wide after the
        // 12-character abbreviation in updateStatus.
        setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);
        setMaxWidth(162.0);
    }

    /**
     * Selects which slot-name list linkToProperties reads.
     */
    public enum Type {
        IN,
        OUT
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

        ObservableList<AceSlotNameFacade> slotNameList;
        Type type = (Type) getParameters().get(PARAMETER_TYPE);
        // Any value other than IN, including OUT, reads the output list.
        if (type == Type.IN) {
            slotNameList = slotsNamesFacade.getSlotNamesIn();
        } else {
            slotNameList = slotsNamesFacade.getSlotNamesOut();
        }

        int ordinal = (int) getParameters().get(PARAMETER_ORDINAL);

        AceSlotNameFacade slotNameFacade = slotNameList.get(ordinal);

        // A null entry leaves name unset and shows a disabled " - " placeholder instead.
        if (slotNameFacade == null) {
            setText(" - ");
            setDisabled(true);

            return;
        }

        this.name = slotNameFacade.nameProperty();
    }

    @Override
    public void updateStatus() {
        String theName = name.get();

        theName = theName.toUpperCase();
        // The result is at most 12 characters long; e.g. "ABCDEFGHIJKLMNOP" (16) becomes
        // "ABCDE...MNOP", while names of 12 characters or fewer stay unchanged.
        theName = StringUtils.abbreviateMiddle(theName, "...", 12);

        setText(theName);
    }
}
