/*
 * A combo box for one output eye. It works like the input version but uses the output
 * descriptions, output texts and output lookup. It lists the output modes not used by the other
 * eyes plus "NONE", selects the text for the current code, and on action stores the chosen mode's
 * code or -1. linkToProperties must run before updateStatus, because both index the properties
 * array.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.globalEyeCmb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GlobalEyeOUTCmb extends GlobalEyeCmb {

    public GlobalEyeOUTCmb(VirtualDeviceFX virtualDeviceFX, int eyeNumber) {
        super(virtualDeviceFX, "OUT", eyeNumber);
    }


    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // This only delegates to the base setup, keeping the fixed 160 width.
        super.setup(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)  {

        super.linkToProperties(virtualDeviceFX);

        // The index is zero-based, so eye 1 reads and writes properties[0].
        int eyeNumber = (Integer)getParameters().get("eyeNumber");

        setOnAction(event -> {
            // Nothing is written while no value is selected.
            if(getValue() != null) {
                String value = getValue();
                // "NONE" is handled before the description lookup, because it maps to the stored
                // code -1 instead of a mode.
                if(!Objects.equals(value, NO_EYE_STRING))
                    properties[eyeNumber].setValue(ProdigyMPData.EyeMode.getFromOutputDescription(value).getCode());
                else
                    properties[eyeNumber].setValue(NO_EYE_CODE);
            }
        });
    }

    public void updateStatus() {

        int eyeNumber = (Integer)getParameters().get("eyeNumber");

        // The list is recomputed on each update from the other eyes' current codes, and "NONE"
        // goes at the end.
        setItems(checkAvailable(eyeNumber));
        getItems().add(NO_EYE_STRING);

        // The stored value must be a non-null Integer, since the comparison below unboxes it.
        Integer code = (Integer)properties[eyeNumber].getValue();

        if (code == NO_EYE_CODE)
            getSelectionModel().select(NO_EYE_STRING);
        else
            getSelectionModel().select(ProdigyMPData.EyeMode.getFromCode(code.intValue()).getOutputText());

    }

    @Override
    protected ObservableList<String> checkAvailable(int eyeIdx) {

        ArrayList<String> strings = new ArrayList<>(Arrays.asList(ProdigyMPData.EyeMode.outputDescriptions()));
        // For index -1, which comes from eye number 0, all output descriptions are offered.
        if (eyeIdx == -1) {
            return FXCollections.observableArrayList(strings);
        }

        // Drop modes already used by the other eyes
        ProdigyMPData.EyeMode[] en = ProdigyMPData.EyeMode.values();
        for (ProdigyMPData.EyeMode e : en) {
            for (PropertyFX p : properties) {
                // Every mode is checked against every other eye's property, with this eye's own
                // slot skipped by identity. A mode's output text is dropped once any other eye
                // holds its code, and repeated drops have no effect.
                if ((p != properties[eyeIdx]) && ((Integer)p.getValue() == e.getCode())) {
                    strings.remove(e.getOutputText());
                }
            }
        }
        return FXCollections.observableArrayList(strings);
    }

}
