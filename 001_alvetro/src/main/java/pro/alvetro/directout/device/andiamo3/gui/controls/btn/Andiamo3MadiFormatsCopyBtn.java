/*
 * A button that copies one MADI port's input format settings onto its output formats, but only
 * after the user confirms in a dialog. setup reads the port index and wires the click handler, and
 * linkToProperties then uses that index to look up the port's MADI facade. updateStatus keeps the
 * button disabled for as long as no facade is linked. setup must run before linkToProperties,
 * because linkToProperties reads idx and the field stays 0 until setup fills it.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.btn;

import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3MadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFormatsCopyBtn extends DefaultButton {
    public static final String PARAMETER_IDX = "idx";

    private Andiamo3MadiFacade facade;
    private int idx;

    public Andiamo3MadiFormatsCopyBtn(VirtualDeviceFX virtualDeviceFX, int idx) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_IDX, idx));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The index comes back from the parameter map that the constructor filled, because the
        // field itself is not set in the constructor.
        idx = (int) getParameters().get(PARAMETER_IDX);

        GUIHelper.setPrefSize(this, 60., 25.);
        setText("Copy");
        setFocusTraversable(false);

        setOnAction(event -> {
            // A null facade means linkToProperties has not run yet, so the click does nothing and
            // shows no dialog.
            if (facade == null) return;

            // The dialog counts ports from one, so idx 0 is shown as "MADI 1".
            Alert alert = GUICommandInvoker.buildAlert("alvetro", "", "MADI " + (idx + 1) + " input formats settings will be copied to output formats.\nProceed?", Alert.AlertType.CONFIRMATION, ButtonType.APPLY, ButtonType.CANCEL);
            Optional<ButtonType> result = alert.showAndWait();
            // The copy runs only when the user picks APPLY; choosing CANCEL or closing the dialog
            // with no choice changes nothing.
            if (result.isPresent()) {
                ButtonType res = result.get();
                if (Objects.equals(res, ButtonType.APPLY)) {
                    facade.copyInToOutFormats();
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        facade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(idx);
    }

    @Override
    public void updateStatus() {
        if (facade == null) {
            setDisable(true);
            return;
        } else setDisable(false);
    }
}
