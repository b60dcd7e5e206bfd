/*
 * Shows the name of one input or output slot, upper-cased and shortened to at most 12 characters.
 * The constructor stores the list position and direction. linkToProperties selects the input or
 * output name list from the slot names facade and keeps the entry's name property. updateStatus
 * formats that name into the text.
 */
package pro.alvetro.directout.device.ace.gui.controls.label.setting.slot;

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
    /**
     * Parameter keys; protected so that subclasses can read the same parameters.
     */
    protected static final String PARAMETER_ORDINAL = "ordinal";
    protected static final String PARAMETER_TYPE = "type";

    @DefaultListenable
    protected ReadOnlyStringProperty name;

    public AceSlotLabel(VirtualDeviceFX virtualDeviceFX, int slotNameOrdinal, Type type) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_ORDINAL, slotNameOrdinal),
                new DefaultControlParameter(PARAMETER_TYPE, type)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        this.setTextOverrun(OverrunStyle.CENTER_ELLIPSIS);

        // Caps the width at 162 so that longer text is cut in the middle by the centre ellipsis
        // set above.
        this.setMaxWidth(162);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);

        Type type = (Type) this.getParameters().get(PARAMETER_TYPE);
        ObservableList<AceSlotNameFacade> slotNameList;
        // Any type other than IN, including null, selects the output name list.
        if (type == Type.IN) {
            slotNameList = slotsNamesFacade.getSlotNamesIn();
        } else {
            slotNameList = slotsNamesFacade.getSlotNamesOut();
        }

        int ordinal = (int) this.getParameters().get(PARAMETER_ORDINAL);
        // The ordinal indexes the chosen list directly; a null entry leaves a disabled " - " and
        // no name property.
        AceSlotNameFacade slotNameFacade = slotNameList.get(ordinal);
        if (slotNameFacade == null) {
            this.setText(" - ");
            this.setDisabled(true);
            return;
        }

        this.name = slotNameFacade.nameProperty();
    }

    public void updateStatus() {
        String theName = this.name.get();
        theName = theName.toUpperCase();
        // Names of 12 characters or fewer are unchanged; longer ones keep their ends around "...",
        // so "ABCDEFGHIJKLMNOP" (16) becomes "ABCDE...MNOP".
        theName = StringUtils.abbreviateMiddle(theName, "...", 12);

        this.setText(theName);
    }

    /**
     * Chooses which slot name list, input or output, the label reads from.
     */
    public enum Type {
        IN, OUT
    }

}
