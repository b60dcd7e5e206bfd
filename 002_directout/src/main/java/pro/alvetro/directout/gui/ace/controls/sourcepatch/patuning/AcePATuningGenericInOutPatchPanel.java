/*
 * Lets the user pick one device channel as a PA tuning input or output source, and reports the
 * choice to a caller-supplied consumer along with the device's PA tuning facade. The base patch
 * panel drives the flow by calling the overrides. Picking a channel hands its ordinal to the
 * consumer, unassigning hands -1, and either path closes the panel. Switching sets the source
 * patch mode to context and reopens the menu of the button the panel came from. An optional
 * predicate decides which channels are disabled.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning;

import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.scene.control.MenuButton;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.gui.ace.controls.sourcepatch.AceGenericPatchPanel;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AcePATuningGenericInOutPatchPanel extends AceGenericPatchPanel {


    /**
     * Receives the PA tuning facade and the chosen channel ordinal, or -1 on unassign; when it is
     * null, selecting and unassigning do nothing and the panel stays open.
     */
    private final BiConsumer<AcePATuningFacade, Integer> onChannelSelectedConsumer;
    private final MenuButton originButton;
    private final Function<ChannelFX, Boolean> computeDisabledFunction;

    /* **************
     * 
     * Builder
     * 
     ************** */

    public AcePATuningGenericInOutPatchPanel(
            VirtualDeviceFX virtualDeviceFX,
            Type type,
            BiConsumer<AcePATuningFacade, Integer> onChannelSelectedConsumer,
            MenuButton originButton) {
        this(virtualDeviceFX, type, onChannelSelectedConsumer, originButton, null);
    }

    public AcePATuningGenericInOutPatchPanel(
            VirtualDeviceFX virtualDeviceFX,
            Type type,
            BiConsumer<AcePATuningFacade, Integer> onChannelSelectedConsumer,
            MenuButton originButton,
            Function<ChannelFX, Boolean> computeDisabledFunction) {
        super(virtualDeviceFX, type, -1d, -1d);

        this.onChannelSelectedConsumer = onChannelSelectedConsumer;
        this.originButton = originButton;
        this.computeDisabledFunction = computeDisabledFunction;

        headerLabel.setVisible(false);
        headerLabel.setManaged(false);
        // Index 2 is removed before index 1 so that both indexes still refer to the original
        // children; in the other order the list would shift and the second call would remove a
        // different node.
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
        // A cleared selection (null channel) is ignored, so the consumer only sees real channels;
        // for a channel with ordinal 5 it receives (facade, 5).
        if (onChannelSelectedConsumer != null && channelFX != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            onChannelSelectedConsumer.accept(paTuningFacade, channelFX.getOrdinal());
            close();
        }
    }

    @Override
    protected void unassignAction(final VirtualDeviceFX virtualDeviceFX) {
        if (onChannelSelectedConsumer != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            onChannelSelectedConsumer.accept(paTuningFacade, -1);
            close();
        }
    }

    @Override
    protected void switchAction(final double screenX, final double screenY) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
        close();
        // Reopens the menu the panel was opened from, so originButton must be non-null whenever
        // switching is possible.
        originButton.show();
    }

    @Override
    protected boolean isDisabled(final ChannelFX channelFX) {
        // Without a predicate every channel is reported as disabled; otherwise the predicate
        // decides for each channel.
        if (computeDisabledFunction == null) {
            return true;
        }
        return computeDisabledFunction.apply(channelFX);
    }


}
