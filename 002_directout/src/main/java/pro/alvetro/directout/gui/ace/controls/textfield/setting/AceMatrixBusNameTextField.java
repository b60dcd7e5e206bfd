/*
 * Edits the name of one 64x64 matrix bus. The bus facade is passed to the parent as a control
 * parameter, with a null device. setup reads the facade back into the field and installs the
 * commit action. linkToProperties uses that field, so setup must run first.
 */
package pro.alvetro.directout.gui.ace.controls.textfield.setting;

import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultTextField;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceMatrixBusNameTextField extends DefaultTextField {

    private static final String PARAMETER_BUS_FACADE = "busFacade";

    private AceMatrix64x64BusFacade busFacade;

    @DefaultListenable
    private ObservableStringValue label;

    public AceMatrixBusNameTextField(AceMatrix64x64BusFacade busFacade) {
        super(null, new DefaultControlParameter(PARAMETER_BUS_FACADE, busFacade));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        busFacade = (AceMatrix64x64BusFacade) getParameters().get(PARAMETER_BUS_FACADE);
        setAction(() -> {
            String newName = this.getText();
            // Input is trimmed before the check. Blank input, such as "   ", is ignored and leaves
            // the typed text in the field rather than restoring the label.
            newName = newName.trim();
            if (newName.isBlank()) {
                return;
            }
            // The new name is written through the bus's master, while the displayed label comes
            // from the bus facade's own label property.
            busFacade.getMaster().setLabel(newName);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        label = busFacade.labelProperty();
    }

    public void updateStatus() {
        String text = label.get();
        setText(text);

    }


}
