/*
 * A MenuButton that applies the ARROW_MENU_BUTTON style class in every constructor and can remove
 * an entry by its text; subclasses use CELL_SIZE for list row height.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class DropdownSelector extends MenuButton {

    protected static final double CELL_SIZE = 25;

    public DropdownSelector() {
        init();
    }

    public DropdownSelector(String text) {
        super(text);
        init();
    }

    public DropdownSelector(String text, Node graphic) {
        super(text, graphic);
        init();
    }

    public DropdownSelector(String text, Node graphic, MenuItem... items) {
        super(text, graphic, items);
        init();
    }

    protected void init() {
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.ARROW_MENU_BUTTON);
    }

    /**
     * Scans all items and removes the last one whose text equals text, with null matching null; if
     * none matches, the list is left unchanged.
     */
    public void removeItem(String text) {
        MenuItem remove = null;
        for (MenuItem item : getItems()) {
            if (Objects.equals(item.getText(), text)) {
                remove = item;
            }
        }
        getItems().remove(remove);
    }
}
