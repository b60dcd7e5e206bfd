/*
 * Colours the text of one key only through updateColor: white when the InternalPatchService
 * reports the key unpatched, ColorManager.acquaTextPatch when patched. The constructor sets no
 * fill, so callers must call updateColor to apply one and again after patch changes.
 */
package pro.alvetro.components.presentation.patchgrid;

import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.patchgrid.patch.InternalPatchService;
import pro.alvetro.domain.utils.ColorManager;

public class KeyText<K, V> extends Text {
	private final K key;
	private final InternalPatchService<K, V> internalPatchService;
	public KeyText(final K key, InternalPatchService<K, V> internalPatchService) {
		this.key = key;
		this.internalPatchService = internalPatchService;
	}
	
	private void setGray() {
		setFill(Color.WHITE);
	}
	
	private void setBlue() {
		setFill(ColorManager.acquaTextPatch);
	}
	
	public void updateColor() {
		if(!internalPatchService.isPatchedKey(key))
			setGray();
		else
			setBlue();
	}

}
