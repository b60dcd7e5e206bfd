/*
 * Mirrors the device's routing values into the patch grid. For each destination channel it reads
 * the routed source ordinal, removing the cell when it is -1 and adding the destination–source
 * pair otherwise. It then listens to the value so later device changes update the grid the same
 * way. Each listener is kept strongly in this object's refs set but registered weakly, so it stays
 * active only as long as this object holds it. addInGrid clears the destination's column before
 * adding, so a column shows at most one source.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.routing;

import java.util.HashSet;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.linktofx.LinkToFX;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;

public class ProdigyMCChannelLinkToFX extends LinkToFX<ChannelFX, ChannelFX> implements RefsHolder {
	/**
	 * Created lazily on first request and holds listeners so their weak registrations are not
	 * collected.
	 */
	private HashSet<Object> refs;

	@Override
	protected void init() {
		ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(getVirtualDeviceFX());

		// The routing facade is a per-device instance; its map is walked once here, and later
		// changes arrive only through the listeners.
		for (Map.Entry<ChannelFX, ValueFX> channelFXValueFXEntry : routingFacade.getChannelToRoutingSource().entrySet()) { //Tutti i canali destinazione del device
			ChannelFX destinationChannel = channelFXValueFXEntry.getKey();
			ValueFX value = channelFXValueFXEntry.getValue();
			int sourceOrdinal = (int) value.getValue(); //Indice del canale sorgente connesso

			// -1 is the "not routed" ordinal, so the destination is cleared with no source in the
			// pair.
			if (sourceOrdinal == -1) {
				removeInGrid(new Pair<>(destinationChannel, null));
			}
			else {
				ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(sourceOrdinal);
				addInGrid(new Pair<>(destinationChannel, sourceChannel));
			}

			ChangeListener<Object> listener = (observable, oldValue, newValue) -> {
				// Ignores any value that is not an Integer, which also guards the int casts below.
				if (!(newValue instanceof Integer)) {
					return;
				}

				int intValue = (int) newValue;
				if (intValue == -1) {
					// The old ordinal is converted back to its source so the exact pair shown
					// before is removed.
					ChannelFX oldSourceFromOrdinal = routingFacade.getSourceFromOrdinal((int) oldValue);
					removeInGrid(new Pair<>(destinationChannel, oldSourceFromOrdinal));
				}
				else {
					ChannelFX sourceChannel = routingFacade.getSourceFromOrdinal(intValue);
					addInGrid(new Pair<>(destinationChannel, sourceChannel));
				}
			};
			// Stores the listener strongly first, because the weak wrapper alone would let it be
			// collected.
			storeStrongReference(listener);
			value.valueProperty().addListener(new WeakChangeListener<>(listener));
		}

		// Called after the listeners are attached, so parent setup runs with the grid already
		// filled.
		super.init();
	}

	@Override
	protected void addInGrid(Pair<ChannelFX, ChannelFX> elementAdded, PatchState.State patchState, String patchText) {
		// Removes every patch in the destination's column before adding, so a destination never
		// shows two sources.
		getPatchPane().getInternalPatchService().unpatchCol(elementAdded.getKey());
		super.addInGrid(elementAdded, patchState, patchText);
	}

	@Override
	protected void clearAndFillFromFXInternalFunction() {
		// Do nothing
	}

	@Override
	public HashSet<Object> getStrongReferencesSet() {
		if (refs == null) {
			refs = new HashSet<>();
		}
		return refs;
	}
}
