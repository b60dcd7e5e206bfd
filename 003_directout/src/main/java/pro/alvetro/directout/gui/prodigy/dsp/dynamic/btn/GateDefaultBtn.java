/*
 * A Default button that resets the gate section of whichever dynamics facade it is currently bound
 * to. A click reads the facade's mode to label a confirmation dialog. Only OK calls
 * resetGateToDefault. The facade is set through relinkToProperties; linkToProperties and
 * updateStatus are empty, so the button does nothing until it is bound.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.btn;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GateDefaultBtn extends DefaultButton implements RebindableControl<DynamicFacade> {

    /**
     * Names the gate-side section per mode for the dialog text; COMP_GATE and LIMITER_GATE share
     * the label Gate, while UPWARD_AND_DOWNWARD_COMPRESSOR names its upward compressor.
     */
    private static final Map<DynamicMode, String> descriptions = new HashMap<>();

    static {
        descriptions.put(DynamicMode.COMP_GATE, "Gate");
        descriptions.put(DynamicMode.LIMITER_GATE, "Gate");
        descriptions.put(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, "UP Compressor");
    }

    private DynamicFacade dynamicFacade;



    public GateDefaultBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... params) {
        super(virtualDeviceFX, params);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setWidth(30.0);
        setText("Default");
        setFont( FontManager.getFont("Arial Bold", 13.0) );

        // The field is read on each click, so a relink changes the target without re-registering
        // the handler.
        setOnMouseClicked(event -> {
            // Clicks made before a facade is bound are ignored.
            if (dynamicFacade == null)
                return;

            DynamicMode currentMode = dynamicFacade.getMode();
            String description = descriptions.get(currentMode);

            Alert alert = GUICommandInvoker.buildAlert("Reset " + description, "Are you sure?", "Reset " + description + " values.\nPress OK to continue", Alert.AlertType.CONFIRMATION, ButtonType.NO, ButtonType.OK);
            Optional<ButtonType> buttonType = alert.showAndWait();

            // If the dialog closes without a chosen button, the result is empty and nothing is
            // reset.
            if (buttonType.isEmpty()) {
                return;
            }


            // Only OK resets; choosing NO leaves the gate values as they are.
            if (Objects.equals(buttonType.get(), ButtonType.OK)) {
                dynamicFacade.resetGateToDefault();
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }

    /**
     * A null argument returns the button to its inert state.
     */
    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
    }
}
