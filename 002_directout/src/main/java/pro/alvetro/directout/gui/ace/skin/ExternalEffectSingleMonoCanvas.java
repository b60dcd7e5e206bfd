/*
 * Loads the single mono effect skin from a classpath SVG with no property bindings and exposes it
 * through buildCanvas as a StackComponent pane. Its constructor is package-private.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class ExternalEffectSingleMonoCanvas extends Skin {

    ExternalEffectSingleMonoCanvas() {
        super(ExternalEffectSingleMonoCanvas.class.getClassLoader()
                                                  .getResource("layouts/svg/external_effect_single_mono_canvas.svg"));
    }

    /**
     * Puts only the "back" layer in the background list; realtime and foreground stay empty.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back");
    }

    /**
     * Each call constructs a new skin, so panes never share one.
     */
    public static StackComponent<ExternalEffectSingleMonoCanvas> buildCanvas() {
        return StackComponent.createPane(new ExternalEffectSingleMonoCanvas());
    }
}
