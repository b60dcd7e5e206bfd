/*
 * Lays out the side-chain on/off button and key selector side by side. Each changeBindings call
 * goes to both, so they follow the same dynamics processor. A null facade is passed on unchanged
 * and disables both.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.sidechain;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSideChainPanel extends StackPane {

    private final ProdigyMPSideChainOnOffButton sideChainOnOffButton;
    private final ProdigyMPSideChainKeySelector sideChainKeySelector;

    public ProdigyMPSideChainPanel(final VirtualDeviceFX virtualDeviceFX) {
        // The width of 135 matches the 35-wide on/off button plus the 100-wide key selector.
        GUIHelper.setPrefSize(this, 135, 45);

        sideChainOnOffButton = new ProdigyMPSideChainOnOffButton(virtualDeviceFX);
        sideChainKeySelector = new ProdigyMPSideChainKeySelector(virtualDeviceFX);

        getChildren().setAll(
                new HBox(
                        sideChainOnOffButton,
                        sideChainKeySelector
                )
        );
    }

    public void changeBindings(final DynamicFacade dynamicFacade) {
        sideChainOnOffButton.changeBindings(dynamicFacade);
        sideChainKeySelector.changeBindings(dynamicFacade);
    }
}
