/*
 * A Text node for one value whose fill is recomputed only when updateColor is called. It is white
 * when the patch service reports the value unpatched, and the ColorManager patch colour otherwise.
 * Until the first updateColor call, the node keeps its default fill.
 */
package pro.alvetro.components.presentation.patchgrid;

import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.domain.utils.ColorManager;

public class ValText<K, V> extends Text {

	private final V val;
	private final InternalPatchService<K, V> internalPatchService;
    
	public ValText(V val, InternalPatchService<K, V> internalPatchService) {
		this.val = val;
		this.internalPatchService = internalPatchService;
	}

	private void setGray() {
		this.setFill(Color.WHITE);
	}

	private void setBlue() {
		this.setFill(ColorManager.acquaTextPatch);
	}

	public void updateColor() {
		if (!internalPatchService.isPatchedVal(val)) {
			setGray();
		} else {
			setBlue();
		}
	}

}
