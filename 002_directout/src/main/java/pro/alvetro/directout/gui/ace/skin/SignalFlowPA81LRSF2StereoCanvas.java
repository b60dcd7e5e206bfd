/*
 * Loads the PA8 1LRSF plus two-stereo signal-flow SVG as a skin that only draws "back" behind
 * other content, and builds its pane through buildCanvas.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class SignalFlowPA81LRSF2StereoCanvas extends Skin {

    SignalFlowPA81LRSF2StereoCanvas() {
        super(SignalFlowPA81LRSF2StereoCanvas.class.getClassLoader()
                          .getResource("layouts/svg/signal_flow_pa8_1lrsf_2st_canvas.svg"));
    }

    /**
     * Only the background list gets a layer here.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back");
    }

    /**
     * Entry point from other packages, since the constructor is package-private; each call makes a
     * new skin.
     */
    public static StackComponent<SignalFlowPA81LRSF2StereoCanvas> buildCanvas() {
        return StackComponent.createPane(new SignalFlowPA81LRSF2StereoCanvas());
    }
}
