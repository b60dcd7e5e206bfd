/*
 * Wraps the single stereo effect SVG as a skin that draws only its "back" layer, with no bindings;
 * buildCanvas is the entry point outside this package.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class ExternalEffectSingleStereoCanvas extends Skin {

    ExternalEffectSingleStereoCanvas() {
        super(ExternalEffectSingleStereoCanvas.class.getClassLoader().getResource("layouts/svg/external_effect_single_stereo_canvas.svg"));
    }

    /**
     * Only "back" is added, and only to the background list.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back");
    }

    /**
     * Creates a new skin on every call and hands it to StackComponent.createPane.
     */
    public static StackComponent<ExternalEffectSingleStereoCanvas> buildCanvas() {
        return StackComponent.createPane(new ExternalEffectSingleStereoCanvas());
    }
}
