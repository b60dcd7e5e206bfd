/*
 * An ArrayList of drawable elements with bulk-add helpers, one of which adds skin layers looked up
 * by name; a name the skin lacks adds a null entry.
 */
package pro.alvetro.components.presentation.canvas.skin;

import java.util.ArrayList;
import java.util.Arrays;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;

public class CanvasElementsList extends ArrayList<DrawableElement> {
	
	public void addElements(DrawableElement... elements) {
		this.addAll(Arrays.asList(elements));
	}
	
	public void addLayers(Skin skin, String... layers) {
		this.addElements(Arrays.stream(layers).map(skin::getLayer).toArray(DrawableLayer[]::new));
	}
	
}
