/*
 * Shared base for drop-downs that route an input channel to one playback-mode input slot. setup
 * installs the selection handler and fetches the slot's integer property, both through the two
 * abstract hooks. updateStatus then reads that integer back and shows either UNASSIGNED or the
 * chosen channel's live label, with -1 standing for no channel.
 */
package pro.alvetro.directout.device.ace.gui.controls.selector.dropdown.playback.in;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.device.ace.facade.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AcePlaybackInputSelector extends AceDropDownInChannelFXSelector {

    @DefaultListenable
    private ReadOnlyIntegerProperty source;
    /**
     * Set in setup and used by updateStatus to look up the channel list, so setup has to run
     * before updateStatus.
     */
    private AceFacade theFacade;

    public AcePlaybackInputSelector (VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup (VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        setOnChannelSelected(channelFX -> {
            // Clearing the selection writes -1, which updateStatus later shows as UNASSIGNED.
            if (channelFX == null) {
                doPatch(playbackModeFacade, -1);
                return;
            }
            AceInputChannelFX aceInputChannelFX = (AceInputChannelFX)channelFX;
            doPatch(playbackModeFacade, aceInputChannelFX.getOrdinal());
        });
        source = getSourceProperty(playbackModeFacade);
    }

    @Override
    public void updateStatus () {
        int currentSource = source.get();
        // Any negative value counts as unassigned, and the label is unbound first because JavaFX
        // refuses setText on a bound property.
        if (currentSource < 0) {
            textProperty().unbind();
            setText("UNASSIGNED");
            return;
        }
        List<AceInputChannelFX> inputChannels = theFacade.getInputChannels();
        // The value is used directly as a list index, so it must be a valid position in the input
        // channel list; for example 3 selects the fourth channel, whose label the text then
        // tracks.
        AceInputChannelFX channelFX = inputChannels.get(currentSource);

        if (Objects.isNull(channelFX)) {
            return;
        }
        textProperty().unbind();
        textProperty().bind(channelFX.labelProperty());

    }

    protected abstract void doPatch (AcePlaybackModeFacade playbackModeFacade, int input);
    protected abstract ReadOnlyIntegerProperty getSourceProperty (AcePlaybackModeFacade playbackModeFacade);
}
