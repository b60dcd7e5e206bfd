/*
 * Places the side chain on/off LED and the key selector side by side, and hands every facade
 * change to both, so they always follow the same dynamics channel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.sidechain;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SideChainPanel extends StackPane {

    private final SideChainOnOffButton sideChainOnOffButton;
    private final SideChainKeySelector sideChainKeySelector;

    public SideChainPanel(VirtualDeviceFX virtualDeviceFX) {
        // The 135 width is the 35 given to the LED constructor plus the key selector's preferred
        // width of 100.
        GUIHelper.setPrefSize(this, 135, 45);
        sideChainOnOffButton = new SideChainOnOffButton(virtualDeviceFX);
        sideChainKeySelector = new SideChainKeySelector(virtualDeviceFX);
        getChildren().setAll(new HBox(sideChainOnOffButton, sideChainKeySelector));
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        sideChainOnOffButton.changeBindings(dynamicFacade);
        sideChainKeySelector.changeBindings(dynamicFacade);
    }
}
