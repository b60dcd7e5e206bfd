/*
 * Finds, removes and replaces children of a GridPane by cell position. A child with no column or
 * row index counts as sitting at 0, which matches GridPane's own default. The remove methods reuse
 * the lookup, and replaceNode clears every child anchored at the cell before it adds the new one.
 */
package pro.alvetro.components.presentation.util.manager;

import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import org.jetbrains.annotations.NotNull;

public class GridPaneUtilities {

	/**
	 * Returns the first child, in child-list order, anchored at the given cell, or null if there
	 * is none.
	 */
	public static Node getNode(@NotNull GridPane grid, int col, int row) {
		for (Node n : grid.getChildren()) {
			int columnIndex = GridPane.getColumnIndex(n) == null ? 0 : GridPane.getColumnIndex(n);
			int rowIndex = GridPane.getRowIndex(n) == null ? 0 : GridPane.getRowIndex(n);
			if (columnIndex == col && rowIndex == row) {
				return n;
			}
		}
		return null;
	}

	public static Node getNode(@NotNull GridPane grid, int col, int row, int colSpan, int rowSpan) {
		for (Node n : grid.getChildren()) {
			int columnIndex = GridPane.getColumnIndex(n) == null ? 0 : GridPane.getColumnIndex(n);
			int rowIndex = GridPane.getRowIndex(n) == null ? 0 : GridPane.getRowIndex(n);
			int colSpanVal;
			// When the requested span is above 1, a child without an explicit span counts as 0 and
			// so cannot match. When the request is 1 or less, an unset span is taken to equal the
			// request; for example, a plain add() child matches a 1x1 request.
			if (colSpan > 1) {
				colSpanVal = GridPane.getColumnSpan(n) == null ? 0 : GridPane.getColumnSpan(n);
			} else {
				colSpanVal = GridPane.getColumnSpan(n) == null ? colSpan : GridPane.getColumnSpan(n);
			}
			int rowSpanVal;
			if (rowSpan > 1) {
				rowSpanVal = GridPane.getRowSpan(n) == null ? 0 : GridPane.getRowSpan(n);
			} else {
				rowSpanVal = GridPane.getRowSpan(n) == null ? rowSpan : GridPane.getRowSpan(n);
			}
			if (columnIndex == col && rowIndex == row && colSpanVal == colSpan && rowSpanVal == rowSpan) {
				return n;
			}
		}
		return null;
	}

	public static void removeNode(@NotNull GridPane grid, int col, int row) {
		Node node = getNode(grid, col, row);
		// Looking up again after each removal clears every child at the cell, not only the first
		// one.
		while (node != null) {
			grid.getChildren().remove(node);
			node = getNode(grid, col, row);
		}
	}

	public static void removeFirst(@NotNull GridPane grid, int col, int row) {
		Node node = getNode(grid, col, row);
		if (node != null) {
			grid.getChildren().remove(node);
		}
	}

	public static void replaceNode(GridPane grid, Node node, int col, int row) {
		removeNode(grid, col, row);
		grid.add(node, col, row);
	}

	public static void replaceNode(GridPane grid, Node node, int col, int row, int colSpan, int rowSpan) {
		removeNode(grid, col, row);
		grid.add(node, col, row, colSpan, rowSpan);
	}

}
