package pro.alvetro.components.presentation.patchgrid.linktofx;

import javafx.util.Pair;

import pro.alvetro.components.presentation.patchgrid.PatchPane;
import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.components.presentation.patchgrid.patch.PatchState;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *
 * [JavaFX model -> PatchGrid]
 *
 * Keeps a patch of the JavaFX model in sync with the PatchGrid.
 * Setting the VirtualDeviceFX triggers the initialization.
 */

public abstract class LinkToFX<K, V> {

	/**
	 * This must be set before setVirtualDeviceFX, because init fills the grid through it.
	 */
	private PatchPane<K, V> patchPane;
	private VirtualDeviceFX virtualDeviceFX;

	//--------------------------------------------------------------- INIT
	/**
	 * need to override and call super !
	 */
	protected void init(){
	}

	/**
	 * This fails if setPatchPane has not been called yet.
	 */
	protected InternalPatchService<K, V> getInternalPatchService() {
		return patchPane.getInternalPatchService();
	}

	public void setPatchPane(PatchPane<K, V> patchPane) {
		this.patchPane = patchPane;
	}

	public PatchPane<K, V> getPatchPane() {
		return patchPane;
	}

	/**
	 * realigns what is into the PatchGrid to what is into the patch model.
	 */
	public void clearAndFillFromFX() {

		// A public entry point that delegates to the subclass's clear-and-fill logic.
		clearAndFillFromFXInternalFunction();
	}

	/**
	 * needs to be overridden
	 * it should clear the patchgrid, then fill it with the patches stored in the model
	 */
	protected abstract void clearAndFillFromFXInternalFunction();

	/**
	 * adds the patch as enabled, with no text.
	 * @param elementAdded the out/in couple to patch
     */
	protected void addInGrid(Pair<K, V> elementAdded){

		// The patch is shown as ENABLED with empty text.
		addInGrid(elementAdded, PatchState.State.ENABLED, "");
	}

	protected void addInGrid(Pair<K, V> elementAdded, PatchState.State patchState, String patchText){

		K key = elementAdded.getKey();
		V value = elementAdded.getValue();

		// The key and value are passed straight to the patch service. Any filtering must happen
		// before this call.
		patchPane.getInternalPatchService().patch(key, value, patchState, patchText);
	}

	private void updateLabels(K key, V value){
	}

	protected void removeInGrid(Pair<K, V> elementRemoved) {

		K key = elementRemoved.getKey();
		V value = elementRemoved.getValue();

		patchPane.getInternalPatchService().unpatch(key, value);

		updateLabels(key, value);
	}

	//--------------------------------------------------------------------------- EMBEDDER METHODS
	public VirtualDeviceFX getVirtualDeviceFX() {
		return virtualDeviceFX;
	}

	/**
	 * Each call runs init again, which registers listeners and rebuilds the grid. The patch pane
	 * must already be set.
	 */
	public void setVirtualDeviceFX(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
		init();
	}
}
