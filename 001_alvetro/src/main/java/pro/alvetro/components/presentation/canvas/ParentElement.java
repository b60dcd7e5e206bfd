package pro.alvetro.components.presentation.canvas;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;

/**
 * Implements this interface makes a {@link DrawableElement} parent in the hierarchy.
 */
public interface ParentElement {

    /**
     * Adds a single child in the end.
     *
     * @param element the {@link DrawableElement}
     */
    void addElement(DrawableElement element);

    /**
     * Adds a multiple children in the end.
     *
     * @param elements the {@link DrawableElement} array
     */
    void addElements(DrawableElement... elements);

    /**
     * Removes a single child.
     *
     * @param element the {@link DrawableElement}
     */
    void removeElement(DrawableElement element);

    /**
     * Removes a multiple children.
     *
     * @param elements the {@link DrawableElement} array
     */
    void removeElements(DrawableElement... elements);

    /**
     * Gets an array of {@link DrawableElement children}.
     *
     * @return the array of the {@link DrawableElement children}
     */
    DrawableElement[] getElements();

    /**
     * Removes all children.
     */
    void clearElements();
}
