/*
 * Mirrors the direct-out patch map of the VirtualDeviceFX into the patch grid's internal patch
 * service. In that map the keys are ChannelOutFX and the values are ChannelInFX, and a null value
 * means no patch. Setting the device runs init, which builds the type lookups, attaches the map
 * listener and rebuilds the grid. After that, each map change becomes a Pair that goes to
 * removeInGrid or addInGrid. addInGrid drops pairs whose channel numbers lie beyond their type's
 * valid channels.
 */
package pro.alvetro.components.presentation.patchgrid.linktofx;

import java.util.HashMap;
import java.util.HashSet;

import javafx.collections.MapChangeListener;
import javafx.collections.WeakMapChangeListener;
import javafx.util.Pair;

import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;

/**
 *
 * [JavaFX model -> PatchGrid]
 *
 * Keeps the direct out patches of the VirtualDeviceFX in sync with the PatchGrid.
 */

public class DirectOutLinkToFX extends LinkToFX<ChannelOutFX, ChannelInFX> implements RefsHolder {

	/**
	 * Lookups by type identifier, filled in init and read by addInGrid; every channel's type id
	 * must be present here, since the result is dereferenced.
	 */
	private final HashMap<Long, ChannelTypeInFX> channelTypeInFXHashMap = new HashMap<>();
	private final HashMap<Long, ChannelTypeOutFX> channelTypeOutFXHashMap = new HashMap<>();

	/**
	 * The observable map holds this wrapper, which reaches the lambda only weakly.
	 */
	private final MapChangeListener<ChannelOutFX, ChannelInFX> cOutTOCInChangeListener;
    /**
     * Created lazily by getStrongReferencesSet.
     */
    private HashSet<Object> refs;

	public DirectOutLinkToFX(){

		MapChangeListener<ChannelOutFX, ChannelInFX> changeListener = change -> {
			// Replacing a key's value gives one change that is both removed and added, so the old
			// pair is unpatched before the new one is patched.
			if (change.wasRemoved())
				onRemFX(change);
			if (change.wasAdded())
				onAddFX(change);
        };

        // the weak listener only lives as long as this strong reference is held
        storeStrongReference(changeListener);

        cOutTOCInChangeListener = new WeakMapChangeListener<>(changeListener);
	}

	@Override
	protected void init(){

		// The lookups are filled before the rebuild and the listener can fire, because addInGrid
		// needs them.
		getVirtualDeviceFX().getChannelTypeInList().forEach(
				channelTypeInFX -> channelTypeInFXHashMap.put(channelTypeInFX.getIdentifier(), channelTypeInFX)
		);

		getVirtualDeviceFX().getChannelTypeOutList().forEach(
				channelTypeOutFX -> channelTypeOutFXHashMap.put(channelTypeOutFX.getIdentifier(), channelTypeOutFX)
		);

		getVirtualDeviceFX().getDirectOut().getPatches().addListener(cOutTOCInChangeListener);

		clearAndFillFromFX();
		super.init();
	}

	@Override
	protected void clearAndFillFromFXInternalFunction() {

		// The grid is emptied first so that patches gone from the model do not linger.
		getInternalPatchService().getPatches().clear();

		getVirtualDeviceFX().getDirectOut().getPatches().forEach((key, value) -> {

			if(value==null) return;	// means no patch!

			addInGrid(new Pair<>(key, value));
		});
	}

	@Override
	protected void addInGrid(Pair<ChannelOutFX, ChannelInFX> el){
        ChannelOutFX key = el.getKey();
		ChannelInFX value = el.getValue();

        ChannelTypeOutFX channelTypeOutFX = channelTypeOutFXHashMap.get(key.getTypeId());
        ChannelTypeInFX channelTypeInFX = channelTypeInFXHashMap.get(value.getTypeId());

        // For example, with 8 valid channels a channel numbered 8 is shown, while one numbered 9
        // is kept in the model but left off the grid.
        if(value.getNumber()<=channelTypeInFX.getValidChannels() &&         // means value patched on a valid input channel
                key.getNumber()<=channelTypeOutFX.getValidChannels()) {

			super.addInGrid(el);
		}
	}

	@Override
	protected void removeInGrid(Pair<ChannelOutFX, ChannelInFX> elementRemoved) {

		// No validity filter is applied here, so unpatch is also called for pairs that addInGrid
		// skipped.
		super.removeInGrid(elementRemoved);
	}

	private void onAddFX (MapChangeListener.Change<? extends ChannelOutFX, ? extends  ChannelInFX> change){

        ChannelOutFX key = change.getKey();
		ChannelInFX val = change.getValueAdded();

		// A key set to null has no input, so there is nothing to draw.
		if(val==null)	return;	// means no patch!

		addInGrid(new Pair<>(key, val));
	}

	private void onRemFX (MapChangeListener.Change<? extends ChannelOutFX, ? extends  ChannelInFX> change){

        ChannelOutFX key = change.getKey();
		ChannelInFX val = change.getValueRemoved();

		// A null old value means the output had no patch, so there is nothing to unpatch.
		if(val==null)	return;	// means no patch!

		removeInGrid(new Pair<>(key, val));
	}

    @Override
    public HashSet<Object> getStrongReferencesSet() {

        if(refs==null)
            refs = new HashSet<>();

        return refs;
    }
}
