/*
 * Drop-down that patches an input channel into the second autotune input of the playback mode.
 * Picking a channel writes its ordinal through setAutotuneIn2, and the shown label follows
 * autotuneIn2Property; the shared selection and display logic is in AcePlaybackInputSelector.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.in;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * @see AcePlaybackAutotuneIn1Selector
 */
public class AcePlaybackAutotuneIn2Selector extends AcePlaybackInputSelector {

    public AcePlaybackAutotuneIn2Selector (VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch (AcePlaybackModeFacade playbackModeFacade, int input) {
        playbackModeFacade.setAutotuneIn2(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty (AcePlaybackModeFacade playbackModeFacade) {
        return playbackModeFacade.autotuneIn2Property();
    }
}
