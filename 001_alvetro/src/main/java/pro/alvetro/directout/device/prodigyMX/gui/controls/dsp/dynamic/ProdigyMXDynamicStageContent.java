/*
 * Fills a child-stage layout with a ProdigyMX dynamics flex pane and a preset button, then applies
 * the Prodigy colors; whenever the stage's dynamics facade changes, the new facade is forwarded to
 * the pane.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic;

import javafx.scene.layout.Region;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.dynamic.DynamicStageContent;
import pro.alvetro.components.preset.PluginPresetButton;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXDynamicStageContent extends DynamicStageContent {

    private ProdigyMXDynamicFlexPane pane;

    public ProdigyMXDynamicStageContent(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public ProdigyMXDynamicStageContent(DynamicFacade dynamicFacade) {
        super(dynamicFacade);

        setMinWidth(1032);
        setPrefWidth(Region.USE_COMPUTED_SIZE);
        // Double.NEGATIVE_INFINITY equals Region.USE_PREF_SIZE, so the width never exceeds the
        // computed preferred width and never falls below 1032.
        setMaxWidth(Double.NEGATIVE_INFINITY);
    }


    @Override
    protected void init() {
        super.init();

        pane = new ProdigyMXDynamicFlexPane(getVirtualDeviceFX());

        auxHBox.getChildren().add(new PluginPresetButton(this));

        setContent(pane, ChildStageContent.ContentPos.CENTER);

        ProdigyColorHelper.apply(this);

    }

    @Override
    protected void onChildWindowComponentChanged(DynamicFacade oldValue, DynamicFacade newValue){
        super.onChildWindowComponentChanged(oldValue, newValue);
        pane.setDynamicFacade(newValue);
    }

}
