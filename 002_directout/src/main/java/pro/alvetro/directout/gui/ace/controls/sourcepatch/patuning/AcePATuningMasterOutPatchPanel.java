/*
 * Lets the user pick the output channel patched to one destination of a PA tuning master out, and
 * packs the choice into a PatchData record for a caller-supplied consumer. The master out number
 * and destination index are fixed at construction and copied into every record, so each panel
 * serves a single slot. The base panel calls the overrides. A selection sends the channel ordinal,
 * unassigning sends -1, and both close the panel. Switching moves to the context patch mode and
 * reopens the originating menu.
 */
package pro.alvetro.directout.gui.ace.controls.sourcepatch.patuning;

import java.util.function.Consumer;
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

public class AcePATuningMasterOutPatchPanel extends AceGenericPatchPanel {

    /* ******************
     *
     * STATIC CLASS
     *
     ****************** */

    public record PatchData(AcePATuningFacade paTuningFacade, int masterOut, int destinationIndex, int ordinal) {

    }

    /* ******************
     *
     * ATTRIBUTES
     *
     ****************** */

    private final int masterOut;
    /**
     * Together with masterOut this identifies the slot being patched; neither value is checked
     * here, and both are passed on unchanged.
     */
    private final int destinationIndex;
    /**
     * When null, selecting and unassigning are no-ops and the panel stays open.
     */
    private final Consumer<PatchData> patchDataConsumer;
    private final MenuButton originButton;
    private final Function<ChannelFX, Boolean> computeDisabledFunction;

    /* ******************
    *
    * BUILDERS
    *
    ****************** */

    public AcePATuningMasterOutPatchPanel(
            VirtualDeviceFX virtualDeviceFX,
            int masterOut,
            int destinationIndex,
            Consumer<PatchData> patchDataConsumer,
            MenuButton originButton,
            Function<ChannelFX, Boolean> computeDisabledFunction
    ) {
        // The panel type is fixed to OUT here, whereas the generic panels let the caller choose
        // it.
        super(virtualDeviceFX, AceGenericPatchPanel.Type.OUT, -1d, -1d);

        this.masterOut = masterOut;
        this.destinationIndex = destinationIndex;
        this.patchDataConsumer = patchDataConsumer;
        this.originButton = originButton;
        this.computeDisabledFunction = computeDisabledFunction;

        headerLabel.setVisible(false);
        headerLabel.setManaged(false);
        // Removing index 2 before index 1 keeps both indexes pointing at the original children;
        // reversing the order would remove a different node after the shift.
        content.getChildren().remove(2);
        content.getChildren().remove(1);
    }


    /* ******************
     *
     * TO SUPERCLASS
     *
     ****************** */

    @Override
    protected void onSelectedChannelChanged(final VirtualDeviceFX virtualDeviceFX) {
        AceChannelFX channelFX = (AceChannelFX) selectedChannel.get();
        if (patchDataConsumer != null && channelFX != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

            // For masterOut 2, destination 3 and a channel with ordinal 7, the consumer receives
            // PatchData(facade, 2, 3, 7).
            patchDataConsumer.accept(new PatchData(paTuningFacade, masterOut, destinationIndex, channelFX.getOrdinal()));
            close();
        }
    }

    @Override
    protected void unassignAction(final VirtualDeviceFX virtualDeviceFX) {
        if (patchDataConsumer != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

            // An ordinal of -1 marks the unassign case for the consumer, while masterOut and
            // destinationIndex still name the slot.
            patchDataConsumer.accept(new PatchData(paTuningFacade, masterOut, destinationIndex, -1));
            close();
        }
    }

    @Override
    protected void switchAction(double screenX, double screenY) {
        AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
        preferencesFacade.setDoSourcePatchModeProdigy(AlvetroPreferencesData.SourcePatchMode.CONTEXT);
        close();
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
