/*
 * Drop-down that patches an input channel into the first autotune input of the playback mode.
 * Picking a channel writes its ordinal through setAutotuneIn1, and the shown label follows
 * autotuneIn1Property; the shared selection and display logic is in AcePlaybackInputSelector.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.in;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * @see AcePlaybackAutotuneIn2Selector
 */
public class AcePlaybackAutotuneIn1Selector extends AcePlaybackInputSelector {

    public AcePlaybackAutotuneIn1Selector (VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void doPatch (AcePlaybackModeFacade playbackModeFacade, int input) {
        playbackModeFacade.setAutotuneIn1(input);
    }

    @Override
    protected ReadOnlyIntegerProperty getSourceProperty (AcePlaybackModeFacade playbackModeFacade) {
        return playbackModeFacade.autotuneIn1Property();
    }
}
