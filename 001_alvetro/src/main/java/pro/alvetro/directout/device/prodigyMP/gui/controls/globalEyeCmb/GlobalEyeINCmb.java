/*
 * A combo box for one input eye. It offers the input mode descriptions not used by the other eyes,
 * plus "NONE", and selects the text for the eye's current code. Picking an entry writes the chosen
 * mode's code, or -1 for "NONE", to this eye's property. linkToProperties must run before
 * updateStatus, because both read the properties array.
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

public class GlobalEyeINCmb extends GlobalEyeCmb {

    public GlobalEyeINCmb(VirtualDeviceFX virtualDeviceFX, int eyeNumber) {
        super(virtualDeviceFX, "IN", eyeNumber);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)  {

        super.linkToProperties(virtualDeviceFX);

        // This is the zero-based index stored by the constructor.
        int eyeNumber = (Integer)getParameters().get("eyeNumber");

        setOnAction(event -> {
            // A null value is skipped, so clearing the selection writes nothing.
            if(getValue() != null) {
                String value = getValue();
                if (!Objects.equals(value, NO_EYE_STRING))
                    properties[eyeNumber].setValue(ProdigyMPData.EyeMode.getFromInputDescription(value).getCode());
                else
                    properties[eyeNumber].setValue(NO_EYE_CODE);
            }
        });
    }

    public void updateStatus() {

        int eyeNumber = (Integer)getParameters().get("eyeNumber");

        // The items are rebuilt on each update so the choices follow the other eyes' current
        // modes, and "NONE" is always added last.
        setItems(checkAvailable(eyeNumber));
        getItems().add(NO_EYE_STRING);

        Integer code = (Integer)properties[eyeNumber].getValue();

        // The comparison unboxes the value, so the property must hold a non-null Integer.
        if (code == NO_EYE_CODE)
            getSelectionModel().select(NO_EYE_STRING);
        else
            getSelectionModel().select(ProdigyMPData.EyeMode.getFromCode(code.intValue()).getInputText());

    }

    @Override
    protected ObservableList<String> checkAvailable(int eyeIdx) {

        ArrayList<String> strings = new ArrayList<>(Arrays.asList(ProdigyMPData.EyeMode.inputDescriptions()));
        // An index of -1 comes from eye number 0 and returns every input description unfiltered.
        if (eyeIdx == -1) {
            return FXCollections.observableArrayList(strings);
        }

        // Drop modes already used by the other eyes
        ProdigyMPData.EyeMode en[] = ProdigyMPData.EyeMode.values();
        for (ProdigyMPData.EyeMode e : en) {
            for (PropertyFX p : properties) {
                // Properties are compared by identity to skip this eye's own slot. For example, if
                // eye 2 holds mode X's code, X's input text is removed from eye 1's list. Removing
                // a text that is already gone changes nothing.
                if ((p != properties[eyeIdx]) && ((Integer)p.getValue() == e.getCode())) {
                    strings.remove(e.getInputText());
                }
            }
        }
        return FXCollections.observableArrayList(strings);
    }

}
