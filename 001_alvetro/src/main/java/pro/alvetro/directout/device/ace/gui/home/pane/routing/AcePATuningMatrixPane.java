/*
 * Greys out output channels in the routing grid while the PA tuning facade lists them as busy
 * destinations, and gives each one a message naming what holds it. A listener on the busy
 * destinations list calls the refresh method. Each refresh first takes back the areas this pane
 * added to the patch pane's shared invalid-area set, then rebuilds them from the current status
 * and busy list. The listener is registered weakly, and its lambda is kept alive through the
 * pane's strong-reference store until delete removes both.
 */
package pro.alvetro.directout.device.ace.gui.home.pane.routing;

import java.util.HashSet;
import java.util.List;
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
import pro.alvetro.directout.gui.ace.home.pane.routing.AceHWIOMatrixPane;

public class AcePATuningMatrixPane extends AceHWIOMatrixPane {

    /**
     * The weak wrapper that is registered on the busy destinations list, kept so that delete can
     * remove this same instance.
     */
    private WeakInvalidationListener busyDestinationListener;

    /**
     * Only the areas this pane added to the shared invalid-area set, so a refresh removes exactly
     * these and leaves areas from other sources in place.
     */
    private Set<InvalidArea<ChannelFX, ChannelFX>> paTuningBusyDestinationAreas = new HashSet<>();

    public AcePATuningMatrixPane(AceHome virtualDeviceGUIWrapper) {
        super(virtualDeviceGUIWrapper);
        initPATuningBusyDestinations();
    }

    public AcePATuningMatrixPane(VirtualDeviceFX virtualDeviceFX, int rowSize, int colSize) {
        super(virtualDeviceFX, rowSize, colSize);
        initPATuningBusyDestinations();
    }

    /**
     * Runs after super in both constructors, so the patch pane already exists. The lambda is
     * passed to storeStrongReference because the weak wrapper alone would let it be collected,
     * which would stop refreshes. The last call applies the current busy state at once instead of
     * waiting for the first change.
     */
    private void initPATuningBusyDestinations() {
        AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = facade.getPaTuningFacade();
        InvalidationListener listener = observable -> refreshPATuningBusyDestinations();
        storeStrongReference(listener);
        busyDestinationListener = new WeakInvalidationListener(listener);
        paTuningFacade.getBusyDestinations().addListener(busyDestinationListener);
        refreshPATuningBusyDestinations();
    }

    private void refreshPATuningBusyDestinations() {
        PatchPane<ChannelFX, ChannelFX> patchPane = this.getPatchPane();
        InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService = patchPane.getInvalidAreaService();
        Set<InvalidArea<ChannelFX, ChannelFX>> invalidAreaSet = invalidAreaService.getInvalidAreaSet();
        // The old areas are removed before the tracking set is cleared; in the other order they
        // could no longer be found and would stay greyed.
        invalidAreaSet.removeAll(paTuningBusyDestinationAreas);
        paTuningBusyDestinationAreas.clear();

        final AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
        final AcePATuningFacade paTuningFacade = facade.getPaTuningFacade();
        // With tuning OFF no areas are added, but the background is still redrawn so the areas
        // just removed disappear.
        if (paTuningFacade.getStatus() == AcePATuningFacade.Status.OFF) {
            patchPane.updateBackground();
            return;
        }

        List<ChannelFX> all = patchPane.getAllKey();
        for (ChannelFX key : all) {
            // Only output channels are checked; other keys never get a busy area.
            if (key instanceof AceOutputChannelFX) {
                final AceOutputChannelFX output = (AceOutputChannelFX) key;
                int outputOrdinal = output.getOrdinal();
                ObservableList<Integer> busyDestinations = paTuningFacade.getBusyDestinations();
                // Membership is tested by ordinal, so if output ordinal 5 is in the busy list,
                // that output gets an area.
                if (!busyDestinations.contains(outputOrdinal)) {
                    continue;
                }
                final InvalidArea<ChannelFX, ChannelFX> area = new InvalidArea<>(key, key);
                area.setAreaColor(ColorManager.transparentDarkerGray);
                final String message = buildUsedByMainOutputMessage(facade, paTuningFacade, outputOrdinal);
                area.setMessage(message);
                paTuningBusyDestinationAreas.add(area);
            }
        }
        invalidAreaSet.addAll(paTuningBusyDestinationAreas);
        patchPane.updateBackground();
    }

    /**
     * Scans 8 master outputs times 4 destination slots. The first slot of a master that matches
     * adds one entry, and break moves on to the next master so that master is not listed twice. If
     * nothing matches, only the "Used by: " prefix is returned.
     */
    private String buildUsedByMainOutputMessage(AceFacade facade, AcePATuningFacade paTuningFacade, int outputOrdinal) {
        final StringBuilder res = new StringBuilder("Used by: ");
        for (int masterOut = 0; masterOut < 8; masterOut++) {
            for (int destinationIndex = 0; destinationIndex < 4; destinationIndex++) {
                int destination = paTuningFacade.getMasterOutDestination(masterOut, destinationIndex);
                if (destination != outputOrdinal) {
                    continue;
                }
                // The cast requires the bus at index masterOut to be an AceMatrix64x64BusFacade;
                // any other type throws ClassCastException.
                final AceMatrixMasterChannelFX master = ((AceMatrix64x64BusFacade) facade.getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(masterOut)).getMaster();
                // Turns the master index into a letter, for example master 2 gives 'C'.
                final char slotCh = (char)('A' + masterOut);
                final String text = slotCh + " - " + master.getLabel() + " - HW OUTS";
                // Keeps the entry to at most 25 characters, keeping its start and end around "..."
                // so the letter and the "HW OUTS" suffix stay visible.
                final String abbreviated = StringUtils.abbreviateMiddle(text, "...", 25);
                res.append(abbreviated);
                break;
            }
        }

        // Checked separately from the master loop and from each other, so one output can collect
        // master entries and both Smaart labels.
        if (outputOrdinal == paTuningFacade.getSmaartMeasurementOut()) {
            res.append("Smaart Measurement");
        }

        if (outputOrdinal == paTuningFacade.getSmaartReferenceOut()) {
            res.append("Smaart Reference");
        }

        return res.toString();
    }

    @Override
    protected void delete() {
        super.delete();
        if (paTuningBusyDestinationAreas != null) {
            paTuningBusyDestinationAreas.clear();
            paTuningBusyDestinationAreas = null;
        }
        // Removes the same weak wrapper that was added, looking the facade up again from
        // virtualDeviceFX.
        if (busyDestinationListener != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
            paTuningFacade.getBusyDestinations().removeListener(busyDestinationListener);

            busyDestinationListener = null;
        }
        // Dropping the strong references lets the listener lambda be collected.
        this.getStrongReferencesSet().clear();
    }
}
