/*
 * Turns clicks on a channel-to-channel routing grid into writes on the device's routing values.
 * Each destination channel (the key) owns a ValueFX. That value holds the ordinal of the source
 * channel (the val) routed to it, or UNPATCH_SOURCE when nothing is routed. Every write first
 * records the destination through the pane's test mode with savePatch. The click-driven methods
 * return silently while ClickProtectionManager reports clicks as disabled. toggle reads the stored
 * ordinal to choose between patching and unpatching, and in 4-wire mode the mirrored cell is
 * changed as well.
 */
package pro.alvetro.directout.gui.maven.home.pane.routing;

import pro.alvetro.components.presentation.patchgrid.ChannelToChannelRoutingPane;
import pro.alvetro.components.presentation.patchgrid.InvalidAreaService;
import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.PatchStrategy;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public class MavenPatchStrategy implements PatchStrategy<ChannelFX, ChannelFX> {

    /**
     * Ordinal stored in a destination to mean that no source is routed to it; toggle also compares
     * the source's ordinal against it.
     */
    public static final int UNPATCH_SOURCE = -1;

    private final PatchPane<ChannelFX, ChannelFX> patchPane;
    private final MavenRoutingFacade routingFacade;
    private final InvalidAreaService<ChannelFX, ChannelFX> invalidAreaService;
    private final BasicMavenConstants constants;

    /**
     * The pane services, routing facade and constants are resolved once from the device, so the
     * strategy stays tied to that device for its lifetime.
     */
    public MavenPatchStrategy(ChannelToChannelRoutingPane matrixPane, VirtualDeviceFX virtualDeviceFX) {
        patchPane = matrixPane.getPatchPane();
        invalidAreaService = matrixPane.getPatchPane().getInvalidAreaService();
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        routingFacade = facade.getRoutingFacade();
        constants = MavenType.getConstants(virtualDeviceFX);
    }

    @Override
    public void patch(ChannelFX key, ChannelFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }
        // Records the destination before its value changes, so the test mode holds the state prior
        // to this write.
        patchPane.getTestMode().savePatch(key);
        ValueFX destination = routingFacade.getRoutingValue(key);
        int sourceOrdinal = routingFacade.getOrdinalFromSource(val);
        destination.setValue(sourceOrdinal);
    }

    /**
     * Pick-off variant: cells rejected by the invalid-area service are ignored before click
     * protection is checked. If the source permits multiple pick-offs, the stored ordinal is the
     * default ordinal plus pickOff, so a default of 32 with pickOff 2 stores 34. Otherwise pickOff
     * is ignored and the default ordinal is stored.
     */
    public void patch(ChannelFX key, ChannelFX val, int pickOff) {
        if (!invalidAreaService.validPatch(key, val)) {
            return;
        }
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }
        // save
        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        // Prendere l'ordinale di default
        int defaultSourceOrdinal = routingFacade.getDefaultOrdinalFromSource(val);
        boolean permitMultiplePickOff = routingFacade.permitsMultiplePickOff(val);
        if (permitMultiplePickOff) {
            destination.setValue(defaultSourceOrdinal + pickOff);
        } else {
            destination.setValue(defaultSourceOrdinal);
        }

    }

    @Override
    public void patch4W(ChannelFX key, ChannelFX val) {
        // The direct cell goes through the click-protected patch; the mirrored cell below uses the
        // same method, so both are written only while clicks are enabled.
        patch(key, val);

        // The mirror swaps list positions: with key at index 3 and val at index 5, the key at
        // index 5 is also patched with the val at index 3.
        int iKey = patchPane.getAllKey().indexOf(key);
        int iVal = patchPane.getAllVal().indexOf(val);

        int numOutputs = constants.OUTPUTs();
        // se una delle righe è fuori dalla matrice, non applicare il patch inverso.
        if (iKey > numOutputs || iVal > numOutputs) {
            return;
        }

        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        ChannelFX val2 = patchPane.getAllVal().get(iKey);

        patch(key2, val2);
    }

    @Override
    public void toggle(ChannelFX key, ChannelFX val){
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }
        // A source whose ordinal equals UNPATCH_SOURCE, or whose ordinal already matches the
        // stored value, leads to an unpatch. Any other source leads to a patch.
        int defaultSourceOrdinal = routingFacade.getOrdinalFromSource(val);
        ValueFX destination = routingFacade.getRoutingValue(key);

        Integer currentPatch = destination.getValue(Integer.class);
        // non sono connessi, oppure risulta connessa un'altra sorgente
        boolean isNotPatchedCorrectly = (defaultSourceOrdinal != UNPATCH_SOURCE && defaultSourceOrdinal != currentPatch);
        if (isNotPatchedCorrectly) {
            if (patchPane.getMultiSelectionService().is4WireActive()) { //ATTENTION TO TOOGLE METHOD - is4WireActive
                patch4W(key, val);
            } else {
                patch(key, val);
            }
        } else {
            if (patchPane.getMultiSelectionService().is4WireActive()) { //ATTENTION TO TOOGLE METHOD - is4WireActive
                unpatch4W(key, val);
            } else {
                unpatch(key, val);
            }
        }
    }

    @Override
    public void unpatch(ChannelFX key, ChannelFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }
        // rimuovo la connessione
        unpatchCol(key);
    }

    @Override
    public void unpatch4W(ChannelFX key, ChannelFX val) {
        boolean clickEnabled = ClickProtectionManager.getInstance().isClickEnabled();
        if (!clickEnabled) {
            return;
        }
        unpatchCol(key);
        // Only val's index is used here: the key at that index is cleared as the mirrored
        // destination, whatever source it held.
        int iVal = patchPane.getAllVal().indexOf(val);
        ChannelFX key2 = patchPane.getAllKey().get(iVal);
        unpatchCol(key2); //-> key2 è la chiave con lo stesso indice di val
    }

    /**
     * Has no click-protection check, because the callers in this class check it before calling.
     * Writing UNPATCH_SOURCE clears whatever source was routed to this destination.
     */
    @Override
    public void unpatchCol(ChannelFX key) {
        // rimuovo la connessione
        patchPane.getTestMode().savePatch(key);

        ValueFX destination = routingFacade.getRoutingValue(key);
        destination.setValue(UNPATCH_SOURCE);
    }

    @Override
    public void unpatchRow(ChannelFX val) {
    }

    public void clear() {
    }

}
