package pro.alvetro.components.presentation.util;

import javafx.scene.Node;

/**
 * Highlights components to indicate an error to the user
 */
public class DataFieldHighlighter {

    /**
     * The CSS style set on a node in error
     */
    private static final String ERROR_CSS = "-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;";

    /**
     * Mark the input element as being in error (add red border)
     * @param node the node to highlight
     */
    public static void highlightError(Node node) {
        highlightError(node, true);
    }

    /**
     * Accepts any number of nodes; a call with none does nothing.
     */
    public static void clearErrorHighlights(Node... node) {
        for (Node n : node) {
            highlightError(n, false);
        }
    }

    /**
     * Set / unset the error highlighting CSS on the given node
     * @param node the node to alter
     * @param inError set the node to be in error?
     */
    private static void highlightError(Node node, boolean inError) {
        if (inError) {
            node.setStyle(ERROR_CSS);
        } else {
            // The empty style removes all inline style on the node, not only the error border.
            node.setStyle("");
        }
    }

}
