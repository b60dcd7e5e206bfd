/*
 * A button that resets the gate values of the bound dynamic to their defaults after the user
 * confirms in an alert. setup builds the button and its click handler. relinkToProperties stores
 * the facade that the handler later uses. It holds no device state, so the link and update methods
 * do nothing.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GateDefaultBtn extends DefaultButton implements RebindableControl<DynamicFacade> {

    protected ProdigyMPDynamicFacade dynamicFacade;

    public GateDefaultBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) { super(virtualDeviceFX, parameters); }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        setWidth(20d);
        setText("Default");
        setFont(FontManager.getFont("Arial Bold", 13d));
        setOnMouseClicked(event -> {

            Alert alert = GUICommandInvoker.buildAlert(
                "Reset dynamic", "Are you sure?",
                "Reset Dynamic Gate values.\nPress OK to continue",
                Alert.AlertType.CONFIRMATION, ButtonType.NO, ButtonType.OK);

            Optional<ButtonType> buttonType = alert.showAndWait();

            // Choosing NO changes nothing; after OK, the null check still leaves the device
            // untouched while no facade is bound.
            if (buttonType.get() == ButtonType.OK) {

                if (dynamicFacade == null) return;

                dynamicFacade.resetGateToDefault();

            }

        });

    }

    /**
     * Left empty because the button displays no device value; the facade arrives only through
     * relinkToProperties.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {

    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) { this.dynamicFacade = (ProdigyMPDynamicFacade) dynamicFacade; }

}
