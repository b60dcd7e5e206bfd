/*
 * Rebuilds a DrawableLayer by first instantiating each recorded child clone, nested layers
 * included, in list order and adding it. After that, the base class applies the layer's own
 * setters.
 */
package pro.alvetro.components.presentation.svg.reader;

import java.util.ArrayList;
import java.util.List;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;

public class DrawableLayerClone extends DrawableElementClone<DrawableLayer> {

    private List<DrawableElementClone> children;

    public DrawableLayerClone() throws Exception {
        // getConstructor throws if DrawableLayer lacks a public no-argument constructor; create
        // below builds the layer directly.
        super(DrawableLayer.class.getConstructor(), null);
        children = new ArrayList<>();
    }

    @Override
    protected DrawableLayer create() throws Exception {
        DrawableLayer layer = new DrawableLayer();
        for(DrawableElementClone elementClone : children) {
            layer.addElement(elementClone.createNewInstance());
        }
        return layer;
    }

    public List<DrawableElementClone> getChildren() {
        return children;
    }
}
