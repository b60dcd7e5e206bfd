/*
 * Button that asks for confirmation and then resets the compressor settings of the bound dynamics
 * facade to their defaults. It has no properties of its own, and relinkToProperties only stores
 * the facade, cast to the ProdigyMP type, so it takes that type or null.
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

public class CompDefaultBtn extends DefaultButton implements RebindableControl<DynamicFacade> {

    protected ProdigyMPDynamicFacade dynamicFacade;

    public CompDefaultBtn(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        setWidth(30.0D);
        setText("Default");
        setFont(FontManager.getFont("Arial Bold", 13.0D));
        // The dialog offers NO and OK and blocks until it is closed; only OK with a facade bound
        // calls the reset, and with no facade the confirmation changes nothing.
        setOnMouseClicked(event -> {
            Alert alert = GUICommandInvoker.buildAlert("Reset dynamic", "Are you sure?",
                    "Reset Dynamic Comp values.\nPress OK to continue", Alert.AlertType.CONFIRMATION,new ButtonType[] { ButtonType.NO, ButtonType.OK});
            Optional<ButtonType> buttonType = alert.showAndWait();
            if(buttonType.get() == ButtonType.OK)
            {
                if(dynamicFacade == null)
                    return;
                dynamicFacade.resetCompToDefault();
            }
        });
    }
    /**
     * The button's state does not depend on device properties, and the click reads the facade
     * field at the moment it fires.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {


    }
    @Override
    public void updateStatus() {

    }
    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        this.dynamicFacade = (ProdigyMPDynamicFacade) dynamicFacade;
    }


}
