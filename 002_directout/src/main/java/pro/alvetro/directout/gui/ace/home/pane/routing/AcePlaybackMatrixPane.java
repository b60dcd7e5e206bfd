/*
 * Greys out hardware outputs in the HW I/O routing matrix that the playback mode facade lists as
 * busy destinations, and gives each one a message naming the processing send or out that uses it.
 * A weak listener on that list triggers a refresh. Each refresh replaces this pane's own areas in
 * the patch pane's shared invalid-area set and redraws the background. delete detaches the
 * listener and drops the tracked areas.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class AcePlaybackMatrixPane extends AceHWIOMatrixPane {

    /**
     * Holds only the areas this pane added to the shared invalid-area set, so a refresh removes
     * those and no others.
     */
    private Set<InvalidArea<ChannelFX, ChannelFX>> busyDestinationAreas = new HashSet<>();
    private WeakInvalidationListener busyDestinationsListener;

    public AcePlaybackMatrixPane(AceHome aceHome) {
        super(aceHome);
        initBusyDestinations();
    }

    public AcePlaybackMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols);
        initBusyDestinations();
    }

    private void initBusyDestinations() {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = aceFacade.getPlaybackModeFacade();
        // The lambda is also passed to storeStrongReference, because the weak wrapper alone would
        // not keep it reachable.
        InvalidationListener listenerStrong = observable -> refreshBusyDestinations();
        storeStrongReference(listenerStrong);
        busyDestinationsListener = new WeakInvalidationListener(listenerStrong);
        playbackModeFacade.getBusyDestinations().addListener(busyDestinationsListener);
        // Runs once at construction so destinations that are already busy show at once.
        refreshBusyDestinations();
    }

    private void refreshBusyDestinations() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService = patchPane.getInvalidAreaService();
        Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = invalidAreaService.getInvalidAreaSet();

        // remove busy areas
        invalidAreaSet.removeAll(busyDestinationAreas);
        // Clearing must follow the removeAll above; otherwise stale areas would stay in the shared
        // set with no record left to remove them.
        busyDestinationAreas.clear();

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePlaybackModeFacade playbackModeFacade = aceFacade.getPlaybackModeFacade();

        // There is no on/off status check here, so the busy list alone decides. Each
        // AceOutputChannelFX whose ordinal is listed gets one area spanning from its key to
        // itself.
        for (ChannelFX key : patchPane.getAllKey()) {
            if (key instanceof AceOutputChannelFX output) {
                int ordinal = output.getOrdinal();
                ObservableList<Integer> busyDestinations = playbackModeFacade.getBusyDestinations();
                if (busyDestinations.contains(ordinal)) {
                    InvalidArea<ChannelFX, ChannelFX> area = new InvalidArea<>(key, key);
                    area.setAreaColor(ColorManager.transparentDarkerGray);
                    String message = buildBusyDestinationMessage(playbackModeFacade, ordinal);
                    area.setMessage(message);
                    busyDestinationAreas.add(area);
                }
            }
        }
        invalidAreaSet.addAll(busyDestinationAreas);
        patchPane.updateBackground();
    }

    /**
     * Sends 0 to 1 and outs 0 to 1 are shown one-based. The send loop stops at its first match,
     * while the out loop appends every match; for example, an ordinal equal to processing out 1
     * gives "Used by: OUT #2".
     */
    private String buildBusyDestinationMessage(AcePlaybackModeFacade playbackModeFacade, int ordinal) {
        StringBuilder res = new StringBuilder("Used by: ");
        for (int s = 0; s < 2; s++) {
            int send = playbackModeFacade.getProcessingSend(s);
            if (ordinal == send) {
                res.append("SEND #").append(s + 1);
                break;
            }
        }
        for (int o = 0; o < 2; o++) {
            int out = playbackModeFacade.getProcessingOut(o);
            if (ordinal == out) {
                res.append("OUT #").append(o + 1);
            }
        }
        return res.toString();
    }

    @Override
    protected void delete() {
        // Runs the parent's clean-up first; the null checks below let each later step run only
        // once.
        super.delete();
        if (busyDestinationAreas != null) {
            busyDestinationAreas.clear();
            busyDestinationAreas = null;
        }
        if (busyDestinationsListener != null) {
            AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePlaybackModeFacade playbackModeFacade = aceFacade.getPlaybackModeFacade();
            // removeListener must be given the same weak wrapper instance that was registered.
            playbackModeFacade.getBusyDestinations().removeListener(busyDestinationsListener);
            busyDestinationsListener = null;
        }
        getStrongReferencesSet().clear();
    }
}
