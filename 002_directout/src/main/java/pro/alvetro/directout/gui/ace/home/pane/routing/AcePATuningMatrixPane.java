/*
 * Greys out hardware outputs in the HW I/O routing matrix that the PA tuning facade lists as busy
 * destinations, and gives each one a message naming what uses it. Construction registers a weak
 * listener on the busy-destination list and runs a first refresh. Each refresh swaps this pane's
 * own areas in the patch pane's shared invalid-area set, then redraws the background. delete
 * detaches the listener and drops the tracked areas.
 */
package pro.alvetro.directout.gui.ace.home.pane.routing;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.patchgrid.InvalidArea;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class AcePATuningMatrixPane extends AceHWIOMatrixPane {

    /**
     * Holds exactly the areas this pane put into the shared invalid-area set, so a refresh can
     * take back its own areas and leave areas added by other code in place.
     */
    private Set<InvalidArea<ChannelFX, ChannelFX>> busyDestinationAreas = new HashSet<>();
    private WeakInvalidationListener busyDestinationsListener;

    public AcePATuningMatrixPane(AceHome aceHome) {
        super(aceHome);
        initBusyDestinations();
    }

    public AcePATuningMatrixPane(VirtualDeviceFX virtualDeviceFX, int rows, int cols) {
        super(virtualDeviceFX, rows, cols);
        initBusyDestinations();
    }

    private void initBusyDestinations() {
        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = aceFacade.getPaTuningFacade();
        // The weak wrapper alone would not keep this lambda reachable, so it is also passed to
        // storeStrongReference; delete clears that set.
        InvalidationListener listenerStrong = observable -> refreshBusyDestinations();
        storeStrongReference(listenerStrong);
        busyDestinationsListener = new WeakInvalidationListener(listenerStrong);
        paTuningFacade.getBusyDestinations().addListener(busyDestinationsListener);
        // Runs once at construction so outputs that are already busy are greyed before any list
        // change arrives.
        refreshBusyDestinations();
    }

    private void refreshBusyDestinations() {
        PatchPane<ChannelFX, ChannelFX> patchPane = getPatchPane();
        InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService = patchPane.getInvalidAreaService();
        Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = invalidAreaService.getInvalidAreaSet();

        // remove busy areas
        invalidAreaSet.removeAll(busyDestinationAreas);
        // Clearing must come after the removeAll above; in the other order the old areas would
        // stay in the shared set with no record left to remove them.
        busyDestinationAreas.clear();

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = aceFacade.getPaTuningFacade();
        AcePATuningFacade.Status status = paTuningFacade.getStatus();
        // With tuning OFF no output is marked busy, but the background is still redrawn so the
        // areas just removed disappear.
        if (status == AcePATuningFacade.Status.OFF) {
            patchPane.updateBackground();
            return;
        }

        // Only AceOutputChannelFX keys are checked. If an output's ordinal is in the busy list,
        // for example 12, that output gets one area spanning from its key to itself.
        for (ChannelFX key : patchPane.getAllKey()) {
            if (key instanceof AceOutputChannelFX output) {
                int ordinal = output.getOrdinal();
                ObservableList<Integer> busyDestinations = paTuningFacade.getBusyDestinations();
                if (busyDestinations.contains(ordinal)) {
                    InvalidArea<ChannelFX, ChannelFX> area = new InvalidArea<>(key, key);
                    area.setAreaColor(ColorManager.transparentDarkerGray);
                    String message = buildBusyDestinationMessage(aceFacade, paTuningFacade, ordinal);
                    area.setMessage(message);
                    busyDestinationAreas.add(area);
                }
            }
        }
        // All areas are added in one step, and the background is redrawn once per refresh.
        invalidAreaSet.addAll(busyDestinationAreas);
        patchPane.updateBackground();
    }

    /**
     * Scans master outs 0 to 7, each with destination slots 0 to 3. The inner break stops at a
     * master's first matching slot, so each master is named once. The main Smaart measurement out,
     * the three extra measurement outs and the reference out are then checked in turn.
     */
    private String buildBusyDestinationMessage(AceFacade aceFacade, AcePATuningFacade paTuningFacade, int ordinal) {
        StringBuilder res = new StringBuilder("Used by: ");
        for (int masterOut = 0; masterOut < 8; masterOut++) {
            for (int destinationIndex = 0; destinationIndex < 4; destinationIndex++) {
                int destination = paTuningFacade.getMasterOutDestination(masterOut, destinationIndex);
                if (destination == ordinal) {
                    AceMatrixMasterChannelFX master = ((AceMatrix64x64BusFacade) aceFacade.getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(masterOut)).getMaster();
                    // masterOut 0 gives 'A', and masterOut 2 gives 'C'.
                    char slotCh = (char)('A' + masterOut);
                    String text = slotCh + " - " + master.getLabel() + " - HW OUTS";
                    // Text longer than 25 characters is cut to 25, with "..." replacing the
                    // middle; shorter text is unchanged.
                    String abbreviated = StringUtils.abbreviateMiddle(text, "...", 25);
                    res.append(abbreviated);
                    break;
                }
            }
        }
        if (ordinal == paTuningFacade.getSmaartMeasurementOut()) {
            res.append("Smaart Measurement 1");
        }
        for (int out = 0; out < 3; out++) {
            // Extra outputs 0 to 2 are reported as Smaart Measurement 2 to 4; for example, out 1
            // gives "Smaart Measurement 3".
            int extraOut = paTuningFacade.getExtraSmaartMeasurementOutput(out);
            if (ordinal == extraOut) {
                res.append("Smaart Measurement ").append(out + 2);
            }
        }
        if (ordinal == paTuningFacade.getSmaartReferenceOut()) {
            res.append("Smaart Reference");
        }

        return res.toString();
    }

    @Override
    protected void delete() {
        // Runs the parent's clean-up first; the null checks below let each step of this pane's
        // clean-up run only once.
        super.delete();
        if (busyDestinationAreas != null) {
            busyDestinationAreas.clear();
            busyDestinationAreas = null;
        }
        if (busyDestinationsListener != null) {
            AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = aceFacade.getPaTuningFacade();
            // removeListener must be given the same weak wrapper instance that was added.
            paTuningFacade.getBusyDestinations().removeListener(busyDestinationsListener);
            busyDestinationsListener = null;
        }
        getStrongReferencesSet().clear();
    }
}
