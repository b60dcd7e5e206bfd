/*
 * Text table cell that enters edit mode only after a left double-click on a row that is already
 * selected. The editEnabled flag is set by the click handler, checked in startEdit, and cleared on
 * commit, on cancel, or when the row is deselected.
 */
package pro.alvetro.components.util;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.event.EventHandler;
import javafx.scene.control.cell.TextFieldTableCell;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.util.converter.DefaultStringConverter;

public class CustomEditableTableCell<S> extends TextFieldTableCell<S, String> {

    /**
     * Gate for startEdit; only the double-click handler sets it true.
     */
    protected boolean editEnabled = false;

    public CustomEditableTableCell() {
        super(new DefaultStringConverter());

        setOnMouseClicked(getClickEventHandler());

        // The row is not known when the cell is constructed, so this waits for the first non-null
        // row, attaches a deselection listener to it, then removes itself so it attaches only
        // once.
        tableRowProperty().addListener(new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getTableRow() != null) {
                    getTableRow().selectedProperty().addListener((InvalidationListener) obs -> {
                        if (!getTableRow().isSelected()) {
                            editEnabled = false;
                        }
                    });
                    tableRowProperty().removeListener(this);
                }
            }
        });
    }

    protected EventHandler<MouseEvent> getClickEventHandler() {
        return (MouseEvent event) -> {
            // only edit if mouse was double clicked left
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2 &&
                    (getTableRow() != null) && getTableRow().isSelected()) {
                editEnabled = true;
                startEdit();
            }
        };
    }

    @Override
    public void startEdit() {
        // Edit requests from any other source, such as a single click or a keyboard edit, are
        // ignored unless the flag was set first.
        if (editEnabled) {
            super.startEdit();
        }
    }

    @Override
    public void cancelEdit() {
        super.cancelEdit();
        editEnabled = false;
    }

    @Override
    public void commitEdit(String newValue) {
        super.commitEdit(newValue);
        editEnabled = false;
    }
}
