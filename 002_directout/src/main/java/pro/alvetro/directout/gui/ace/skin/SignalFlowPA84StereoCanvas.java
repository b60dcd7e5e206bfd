/*
 * Loads the PA8 four-stereo signal-flow SVG as a skin whose only drawn layer is "back", and
 * exposes it through buildCanvas.
 */
package pro.alvetro.directout.gui.ace.skin;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.guicomponent.StackComponent;

public class SignalFlowPA84StereoCanvas extends Skin {

    SignalFlowPA84StereoCanvas() {
        super(SignalFlowPA84StereoCanvas.class.getClassLoader()
                          .getResource("layouts/svg/signal_flow_pa8_4st_canvas.svg"));
    }

    /**
     * Only "back" goes in, and only into the background list.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        backgroundElements.addLayers(this, "back");
    }

    /**
     * The package-private constructor leaves this as the outside way in; every call builds a new
     * skin.
     */
    public static StackComponent<SignalFlowPA84StereoCanvas> buildCanvas() {
        return StackComponent.createPane(new SignalFlowPA84StereoCanvas());
    }
}
