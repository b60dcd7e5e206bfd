/*
 * Lets the user pick the channel patched to one playback mode slot, identified by an index fixed
 * at construction. It reports the choice as a PatchData record holding the device's playback mode
 * facade, that index and the channel ordinal. The base patch panel calls the overrides: selecting
 * a channel sends its ordinal, unassigning sends -1, and both close the panel. Switching moves the
 * source patch preference to context mode and reopens the originating menu. There is no isDisabled
 * override, so disabling channels is left to the base panel.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch.playback;

import java.util.function.Consumer;

import javafx.scene.control.MenuButton;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePlaybackGenericInOutPatchPanel extends AceGenericPatchPanel {

    /* **************
     * 
     * STATIC CLASS
     * 
     ************** */
    public record PatchData(AcePlaybackModeFacade facade, int idx, int input) {

    }


    /* **************
     * 
     * ATTRIBUTES
     * 
     ************** */
    private final int index;
    /**
     * When null, selecting and unassigning do nothing and the panel is left open.
     */
    private final Consumer<PatchData> onChannelSelectedConsumer;
    private final MenuButton originButton;
    /* **************
     * 
     * Builder
     * 
     ************** */

    public AcePlaybackGenericInOutPatchPanel(
            VirtualDeviceFX virtualDeviceFX,
            int index,
            Type type,
            Consumer<PatchData> onChannelSelectedConsumer,
            MenuButton originButton) {
        super(virtualDeviceFX, type, -1d, -1d);

        this.index = index;
        this.onChannelSelectedConsumer = onChannelSelectedConsumer;
        this.originButton = originButton;

        headerLabel.setVisible(false);
        headerLabel.setManaged(false);
        // Index 2 goes before index 1 so that the second removal still hits the original second
        // child rather than a shifted one.
        content.getChildren().remove(2);
        content.getChildren().remove(1);

    }

    /* **************
     * 
     * METHODS
     * 
     ************** */

    @Override
    protected void onSelectedChannelChanged(final VirtualDeviceFX virtualDeviceFX) {
        AceChannelFX channelFX = (AceChannelFX) selectedChannel.get();
        if (onChannelSelectedConsumer != null && channelFX != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            // With index 4 and a channel of ordinal 12, the record is PatchData(facade, 4, 12).
            onChannelSelectedConsumer.accept(new PatchData(playbackModeFacade, index, channelFX.getOrdinal()));
            close();
        }
    }

    @Override
    protected void unassignAction(final VirtualDeviceFX virtualDeviceFX) {
        if (onChannelSelectedConsumer != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();
            // An input of -1 tells the consumer the slot is being unassigned.
            onChannelSelectedConsumer.accept(new PatchData(playbackModeFacade, index, -1));
            close();
        }
    }

    @Override
    protected void switchAction(double screenX, double screenY) {
        // Stores context mode as the preferred source patch mode, then hands control back to the
        // origin button's menu.
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
        close();
        originButton.show();
    }
}
