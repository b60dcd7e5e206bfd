/*
 * Abstract base for custom-drawn elements: it supplies no internal events target node and no copy,
 * and returns null from both.
 */
package pro.alvetro.components.presentation.canvas.elements.custom;

import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;

public abstract class CustomDrawableElement extends DrawableElement {
    @Override public Node getInternalEventsTargetNode() { return null; }

    @Override public DrawableElement createCopy() { return null; }
}
