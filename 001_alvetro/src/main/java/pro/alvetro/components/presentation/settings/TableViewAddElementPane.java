/*
 * Base for the add/edit form that `TableViewSimpleControl` shows: `build` creates the form for an
 * element or for null, `validate` decides whether Confirm may proceed, and `getElement` returns
 * the result.
 */
package pro.alvetro.components.presentation.settings;

import javafx.scene.Node;

public abstract class TableViewAddElementPane<T> {

	protected static final String ERROR_CSS = "-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;";

	protected void highlightError(Node node, boolean inError) {
		if (inError) {
			node.setStyle(ERROR_CSS);
		} else {
			// Clearing sets the whole inline style to empty, which also drops any other inline
			// style on the node.
			node.setStyle("");
		}
	}

	protected void clearHighlights(Node... nodes) {
		for (Node n : nodes) {
			highlightError(n, false);
		}
	}

	public abstract Node build(T element);

	public abstract T getElement(T element);

	public boolean validate() {
		return true;
	}
}
