/*
 * Places the side-chain on/off LED and the key selector side by side in one 135 by 45 pane. Each
 * dynamic change is forwarded to both, so they track the same facade, or both show the unbound
 * state on null.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.sidechain;

import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSideChainPanel extends StackPane {
    private final MavenSideChainOnOffButton sideChainOnOffButton;
    private final MavenSideChainKeySelector sideChainKeySelector;

    public MavenSideChainPanel(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 135.0, 45.0);

        sideChainOnOffButton = new MavenSideChainOnOffButton(virtualDeviceFX);
        sideChainKeySelector = new MavenSideChainKeySelector(virtualDeviceFX);

        getChildren().setAll(new HBox(sideChainOnOffButton, sideChainKeySelector));
    }

    public void changeBindings(DynamicFacade dynamicFacade){
        sideChainOnOffButton.changeBindings(dynamicFacade);
        sideChainKeySelector.changeBindings(dynamicFacade);
    }
}
