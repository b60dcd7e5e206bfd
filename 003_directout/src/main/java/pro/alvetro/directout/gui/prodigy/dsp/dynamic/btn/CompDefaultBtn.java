/*
 * A Default button that resets the compressor section of whichever dynamics facade it is currently
 * bound to. Clicking reads the facade's current mode and uses it to pick a label for a
 * confirmation dialog. Only an OK answer calls resetCompToDefault. The facade arrives through
 * relinkToProperties, not through linkToProperties or updateStatus, so the button does nothing
 * until it is bound.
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

public class CompDefaultBtn extends DefaultButton implements RebindableControl<DynamicFacade> {

    /**
     * Maps each dynamics mode to the name of its compressor section, used in the dialog title and
     * message; for example, COMP_GATE gives the title Reset Compressor.
     */
    private static final Map<DynamicMode, String> descriptions = new HashMap<>();

    static {
        descriptions.put(DynamicMode.COMP_GATE,                     "Compressor");
        descriptions.put(DynamicMode.LIMITER_GATE,                  "Limiter");
        descriptions.put(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR,"DW Compressor");
        descriptions.put(DynamicMode.SOFT_GATE,              "Soft Gate");
    }

    private DynamicFacade dynamicFacade;



    public CompDefaultBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... params) {
        super(virtualDeviceFX, params);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setWidth(30.0);
        setText("Default");
        setFont( FontManager.getFont("Arial Bold", 13.0) );

        // The handler reads the dynamicFacade field at click time instead of capturing it here, so
        // a later relink takes effect without re-registering the handler.
        setOnMouseClicked(event -> {
            // There is no facade until relinkToProperties supplies one, and a click made before
            // that is ignored.
            if (dynamicFacade == null)
                return;

            DynamicMode currentMode = dynamicFacade.getMode();
            String description = descriptions.get(currentMode);

            Alert alert = GUICommandInvoker.buildAlert("Reset " + description, "Are you sure?", "Reset " + description + " values.\nPress OK to continue", Alert.AlertType.CONFIRMATION, ButtonType.NO, ButtonType.OK);
            Optional<ButtonType> buttonType = alert.showAndWait();

            // An empty result, such as the dialog closing without a chosen button, leaves the
            // values unchanged.
            if (buttonType.isEmpty()) {
                return;
            }


            // Choosing NO falls through here without resetting anything.
            if (Objects.equals(buttonType.get(), ButtonType.OK)) {
                dynamicFacade.resetCompToDefault();
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }

    /**
     * Swapping the facade here retargets both the mode lookup and the reset; passing null disables
     * the click again.
     */
    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
    }
}
