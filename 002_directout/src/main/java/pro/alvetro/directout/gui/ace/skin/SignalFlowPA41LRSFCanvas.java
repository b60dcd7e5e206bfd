/*
 * Turns the PA4 1LRSF signal-flow SVG into a skin whose "back" layer is drawn in the background;
 * buildCanvas wraps a new instance in a pane.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class SignalFlowPA41LRSFCanvas extends Skin {

    SignalFlowPA41LRSFCanvas() {
        super(SignalFlowPA41LRSFCanvas.class.getClassLoader()
                          .getResource("layouts/svg/signal_flow_pa4_1lrsf_canvas.svg"));
    }

    /**
     * Leaves the realtime and foreground lists unchanged.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back");
    }

    /**
     * The package-private constructor makes this the public way to build the canvas.
     */
    public static StackComponent<SignalFlowPA41LRSFCanvas> buildCanvas() {
        return StackComponent.createPane(new SignalFlowPA41LRSFCanvas());
    }
}
