/*
 * Maps layer names to layer recipes. createNewInstance builds a new map with a fresh DrawableLayer
 * for each name; the map is empty when the skin is empty, and the build stops at the first
 * exception.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;

public class SkinClone extends HashMap<String, DrawableLayerClone> {

    public Map<String, DrawableLayer> createNewInstance() throws Exception {
        HashMap<String, DrawableLayer> layers = new HashMap<>();
        for(String layer : this.keySet()) {
            layers.put(layer, get(layer).createNewInstance());
        }
        return layers;
    }
}
