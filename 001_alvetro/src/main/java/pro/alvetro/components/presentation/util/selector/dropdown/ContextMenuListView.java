/*
 * A ListView meant to sit inside a ContextMenu or a MenuButton and serve as a scrollable pick
 * list. The constructor stores whichever owner it is given, and init sets the styling, a height
 * driven by the row count and a cell factory. Callers plug in two callbacks: onItemUpdated fills
 * each cell as it is shown, and onItemSelected receives the clicked item, after which the owner
 * popup is hidden.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.IntegerBinding;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuButton;
import javafx.util.Callback;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class ContextMenuListView<T> extends ListView<T> {

    private static final double CELL_SIZE = 25;

    private Consumer<T> onItemSelected;
    private BiConsumer<ListCell<T>, T> onItemUpdated;

    private ContextMenu contextMenu;
    private MenuButton menuButton;

    public ContextMenuListView(MenuButton menuButton) {
        this.menuButton = menuButton;
        init();
    }

    public ContextMenuListView(ContextMenu contextMenu) {
        this.contextMenu = contextMenu;
        init();
    }

    private void init() {
        GUIHelper.addCustomTableStyle(this);
        setFixedCellSize(CELL_SIZE);

        // The height binding listens to the item count, so adding or removing items resizes the
        // list: 3 items give 3*25+2 = 77, and 20 items are capped at 16 rows, giving 16*25+2 =
        // 402.
        final IntegerBinding sizeBinding = Bindings.size(getItems());
        // grow with the item count, but show at most 16 rows
        prefHeightProperty().bind(Bindings.createDoubleBinding(() -> {
            int sizeInt = sizeBinding.get();
            sizeInt = sizeInt > 16 ? 16 : sizeInt;
            return (sizeInt * CELL_SIZE) + 2;
        }, sizeBinding));
        setPrefWidth(300);

        setCellFactory(new Callback<ListView<T>, ListCell<T>>() {
            @Override
            public ListCell<T> call(ListView<T> param) {
                ListCell<T> cell = new ListCell<T>() {
                    @Override
                    protected void updateItem(T item, boolean empty) {
                        super.updateItem(item, empty);
                        // Cells are reused, so the graphic is cleared on every update; setting the
                        // text or graphic is left to onItemUpdated, which is skipped for empty
                        // cells.
                        setGraphic(null);
                        if (item != null && onItemUpdated != null) {
                            onItemUpdated.accept(this, item);
                        }
                    }
                };
                // Hovering selects the row so it is highlighted like a menu entry.
                cell.setOnMouseEntered(event -> getSelectionModel().select(cell.getItem()));
                // Without an onItemSelected callback a click neither reports nor closes the popup;
                // a click on an empty row passes null.
                cell.setOnMouseClicked(event -> {
                    if (onItemSelected != null) {
                        onItemSelected.accept(cell.getItem());
                        hide();
                    }
                });
                return cell;
            }
        });
    }

    /**
     * Only one of contextMenu and menuButton is set, depending on the constructor used, so each is
     * checked before hiding.
     */
    private void hide() {
        if (contextMenu != null) {
            contextMenu.hide();
        }
        if (menuButton != null) {
            menuButton.hide();
        }
    }

    public void setOnItemUpdated(BiConsumer<ListCell<T>, T> onItemUpdated) {
        this.onItemUpdated = onItemUpdated;
    }

    public void setOnItemSelected(Consumer<T> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
