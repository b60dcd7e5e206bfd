package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.sidechain;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Class delegated to show a compact control which
 * allow to set up a dynamic plugin side chain and set its key.
 */
public class ProdigyMXSideChainPanel extends StackPane {

    private final ProdigyMXSideChainOnOffButton sideChainOnOffButton;

    private final ProdigyMXSideChainKeySelector sideChainKeySelector;

    /**
     * Instance the side chain button and the key selector.
     *
     * @param virtualDeviceFX owner virtual device
     */
    public ProdigyMXSideChainPanel(VirtualDeviceFX virtualDeviceFX) {
        // 135 x 45 fits the 35-wide button plus the 100-wide selector, both 45 high.
        GUIHelper.setPrefSize(this, 135, 45);
        HBox hBox;
        sideChainOnOffButton = new ProdigyMXSideChainOnOffButton(virtualDeviceFX);
        sideChainKeySelector = new ProdigyMXSideChainKeySelector(virtualDeviceFX);
        hBox = new HBox(sideChainOnOffButton, sideChainKeySelector);
        getChildren().setAll(hBox);
    }

    /**
     * Both controls follow the same facade, and null disables both.
     */
    public void changeBindings(DynamicFacade dynamicFacade) {
        sideChainOnOffButton.changeBindings(dynamicFacade);
        sideChainKeySelector.changeBindings(dynamicFacade);
    }

}
