package pro.alvetro.components.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.paint.Color;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.OSValidator;

/**
 * Adds drag-to-reorder to table rows and sizes a table's height to its item count.
 */
public class TableViewUtils {
  /**
   * Height of the gap opened under the pointer while dragging. The drop handler also reads this
   * exact translateY value to find the drop position.
   */
  public final static double ROW_SPACE = 20;
  public final static int DEFAULT_CELL_SIZ = 35;
  /**
   * Extra height added on top of the rows by setHeightBindings.
   */
  public final static int DEFAULT_SLACK = 26;

  /**
   * JavaFX throws if a second DataFormat is built with the same id, so reuse this constant rather
   * than creating another.
   */
  public final static DataFormat SERIALIZED_TYPE = new DataFormat("application/x-java-serialized-object");

  /**
   * Sets the row drag can only occur if a single row is selected
   *
   * @param <T> the type of the items contained within the {@link TableView}
   * @param tableView       the tableView to add the drag and drop effect to
   * @param onItemSorted    function that is used to persist new order
   */
  public static <T> void setSingleRowDrag(TableView<T> tableView, Consumer<List<T>> onItemSorted) {
    setSingleRowDrag(tableView, onItemSorted, tableRow -> {
    });
  }

  /**
   * Sets the row drag can only occur if a single row is selected
   *
   * @param <T>             the type of the items contained within the {@link TableView}
   * @param tableView       the tableView to add the drag and drop effect to
   * @param onItemSorted    function that is used to persist new order
   * @param rowConfigurator function that is invoked with the newly created {@link TableRow} (can be used to add
   *                        custom cell factories)
   */
  public static <T> void setSingleRowDrag(TableView<T> tableView, Consumer<List<T>> onItemSorted,
                                          Consumer<TableRow<T>> rowConfigurator) {
    tableView.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
    init(tableView, onItemSorted, rowConfigurator);
  }


  /**
   * Sets the row drag will take into account multiple selections if available
   *
   * @param <T>          the type of the items contained within the TableView
   * @param tableView    the tableView to add the drag and drop effect to
   * @param onItemSorted function that is used to persist new order
   */
  public static <T> void setMultiRowDrag(TableView<T> tableView, Consumer<List<T>> onItemSorted) {
    setMultiRowDrag(tableView, onItemSorted, tableRow -> {
    });
  }

  /**
   * Sets the row drag will take into account multiple selections if available
   *
   * @param <T>             the type of the items contained within the TableView
   * @param tableView       the tableView to add the drag and drop effect to
   * @param onItemSorted    function that is used to persist new order
   * @param rowConfigurator function that is invoked with the newly created TableRow (can be used to add custom cell
   *                        factories)
   */
  public static <T> void setMultiRowDrag(TableView<T> tableView, Consumer<List<T>> onItemSorted,
                                         Consumer<TableRow<T>> rowConfigurator) {
    tableView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
    init(tableView, onItemSorted, rowConfigurator);
  }

  public static void setDefaultStyle(TableView<?> tableView) {
    GUIHelper.addCustomTableStyle(tableView);
  }

  public static void setRemoveScrollBars(TableView<?> tableView) {
    tableView.getStylesheets().add(GUIHelper.UtilsStylesheet.INVISIBLE_TABLE_VIEW_SCROLLBARS.getPath());
  }

  /**
   * Preferred height is cell size times item count plus slack. With 35, 4 items and 26, that is
   * 35*4+26 = 166. While a drag is over the table, the binding is dropped and one extra row is
   * allowed (35*5+26 = 201), so the ROW_SPACE gap does not push the last row out of view. The
   * binding is restored on DRAG_DONE.
   */
  public static void setHeightBindings(TableView<?> tableView, int defaultCellSize, int slack) {
    tableView.setFixedCellSize(defaultCellSize);
    tableView.prefHeightProperty().bind(tableView.fixedCellSizeProperty().multiply(Bindings.size(tableView.getItems())).add(slack));
    tableView.addEventHandler(DragEvent.DRAG_ENTERED, event -> {
      tableView.prefHeightProperty().unbind();
      tableView.setPrefHeight(tableView.getFixedCellSize() * (tableView.getItems().size() + 1) + slack);
    });
    tableView.addEventHandler(DragEvent.DRAG_DONE, event -> {
      tableView.prefHeightProperty().bind(tableView.fixedCellSizeProperty().multiply(Bindings.size(tableView.getItems())).add(slack));
    });
  }


  public static void setHeightBindings(TableView<?> tableView) {
    setHeightBindings(tableView, DEFAULT_CELL_SIZ, DEFAULT_SLACK);
  }

  private static <T> void init(TableView<T> tableView, Consumer<List<T>> onItemSorted,
                               Consumer<TableRow<T>> rowConfigurator) {
    // Shared by every row from this factory. It holds the selection taken at drag start, because
    // the drop handler clears the selection before it reselects.
    List<T> selections = new ArrayList<>();

    // The table-level drag handlers below are set again each time a row is created. Each call
    // replaces the last one, so only one set is active.
    tableView.setRowFactory(tv -> {
      TableRow<T> row = new TableRow<>();

      row.setOnDragDetected(event -> {
        if (!row.isEmpty()) {
          selections.clear();
          ObservableList<T> items =
              tableView.getSelectionModel().getSelectedItems();
          selections.addAll(items);

          Dragboard db =
              row.startDragAndDrop(TransferMode.MOVE);

          Image previewImage = createDragPreviewImage(tableView, row);
          db.setDragView(previewImage);

          if (OSValidator.isMac()) {
            db.setDragViewOffsetX(previewImage.getWidth() / 2);
            db.setDragViewOffsetY(-(previewImage.getHeight()) / 2);
          }

          ClipboardContent cc = new ClipboardContent();
          // The payload is the source table's hash code. The table handlers compare it with their
          // own, so only drags started in this table are accepted and dropped.
          cc.put(SERIALIZED_TYPE, row.getTableView().hashCode());
          db.setContent(cc);

          event.consume();
        }
      });

      // Rows at or below the hovered row shift down by ROW_SPACE, opening a gap above it. Rows
      // above it are reset to 0, so the old gap closes as the pointer moves up.
      row.setOnDragOver(event -> {
        Dragboard db = event.getDragboard();
        if (db.hasContent(SERIALIZED_TYPE)) {
          if (db.getContent(SERIALIZED_TYPE).equals(row.getTableView().hashCode())) {
            Group group = getTableRowGroup(tableView);
            for (Node child : group.getChildren()) {
              TableRow<?> tableRow = (TableRow<?>) child;
              if (tableRow.getIndex() < row.getIndex()) {
                tableRow.setTranslateY(0);
              } else {
                tableRow.setTranslateY(ROW_SPACE);
              }
            }
          }
        }
      });

      tableView.setOnDragOver(event -> {
        Dragboard db = event.getDragboard();
        if (db.hasContent(SERIALIZED_TYPE)) {
          if (db.getContent(SERIALIZED_TYPE).equals(tableView.hashCode())) {
            event.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            event.consume();
          }
        }
      });

      tableView.setOnDragDropped(event -> {
        Dragboard db = event.getDragboard();
        if (db.hasContent(SERIALIZED_TYPE)) {
          if (db.getContent(SERIALIZED_TYPE).equals(tableView.hashCode())) {

            // The drop index is the first rendered row still shifted by ROW_SPACE, which is the
            // hovered one. If no row is shifted, for example when the pointer is below the last
            // row, the items go to the end.
            int dropIndex = tableView.getItems().size();
            for (int i = 0; i < tableView.getItems().size(); i++) {
              TableRow<T> tableRow = getTableRow(tableView, i);
              if (tableRow != null) {
                if (tableRow.getTranslateY() == ROW_SPACE) {
                  dropIndex = tableRow.getIndex();
                  break;
                }
              }
            }

            event.setDropCompleted(true);

            // New order: unselected items before dropIndex, then the selections, then the rest.
            // Items [A,B,C,D,E], selections [B,D] and dropIndex 4 give [A,C,B,D,E]. With dropIndex
            // 0 they give [B,D,A,C,E].
            List<T> sortedItems = new LinkedList<>();

            for (int i = 0; i < dropIndex; i++) {
              T item = tableView.getItems().get(i);
              if (!selections.contains(item)) sortedItems.add(item);
            }
            sortedItems.addAll(selections);
            for (int i = dropIndex; i < tableView.getItems().size(); i++) {
              T item = tableView.getItems().get(i);
              if (!sortedItems.contains(item)) sortedItems.add(item);
            }

            // The moved items are reselected by looking them up in tableView's items. This only
            // lands on their new positions if the consumer has applied sortedItems to that list.
            onItemSorted.accept(sortedItems);

            tableView.getSelectionModel().clearSelection();

            int[] indexes = new int[selections.size()];
            int j = 0;
            for (T selection : selections) {
              indexes[j++] = tableView.getItems().indexOf(selection);
            }

            tableView.getSelectionModel().selectIndices(-1, indexes);
            event.consume();
          }
        }

      });

      tableView.setOnDragExited(event -> {
        Group group = getTableRowGroup(tableView);
        for (Node child : group.getChildren()) {
          child.setTranslateY(0);
        }
      });
      tableView.setOnDragDone(event -> {
        Group group = getTableRowGroup(tableView);
        for (Node child : group.getChildren()) {
          child.setTranslateY(0);
        }
      });

      // Runs after the drag handlers are set. Setting a drag handler here would replace the one
      // above.
      rowConfigurator.accept(row);
      return row;
    });
  }

  // Walks the table skin (VirtualFlow -> clipped container -> group) to reach the rendered rows
  private static Group getTableRowGroup(TableView<?> tableView) {
    Parent virtualFlow =
        (Parent) tableView.getChildrenUnmodifiable().get(1);
    Parent ClippedContainer =
        (Parent) virtualFlow.getChildrenUnmodifiable().get(0);
    return (Group) ClippedContainer.getChildrenUnmodifiable().get(0);
  }

  /**
   * Only rows currently rendered are searched, so items scrolled out of view give null. Equal
   * items match the first rendered row.
   */
  @SuppressWarnings("unchecked")
  private static <T> TableRow<T> getTableRow(TableView<T> tableView, T item) {
    Group group = getTableRowGroup(tableView);
    for (Node child : group.getChildren()) {
      TableRow<T> tableRow = (TableRow<T>) child;
      if (Objects.equals(tableRow.getItem(), item)) return tableRow;
    }
    return null;
  }

  private static <T> TableRow<T> getTableRow(TableView<T> tableView, int index) {
    return getTableRow(tableView, tableView.getItems().get(index));
  }

  @SuppressWarnings("SuspiciousMethodCalls")
  private static <T> Image createRowSnapshot(TableView<T> tableView, TableRow<T> draggedRow, int index) {
    T item = tableView.getItems().get(index);
    if (Objects.equals(item, draggedRow.getItem())) {
      return draggedRow.snapshot(null, null);
    }
    return Objects.requireNonNull(getTableRow(tableView, item)).snapshot(null, null);
  }

  /**
   * Stacks the selected rows vertically. At least one row must be selected. Rows are taken from
   * the first listed selected index downward. All rows are assumed to match the first row's size:
   * 3 rows of 300x35 give a 300x105 image, with row j at y = j*35.
   */
  private static <T> Image createDragPreviewImage(TableView<T> tableView, TableRow<T> draggedRow) {
    List<Image> images = new LinkedList<>();
    ObservableList<Integer> selectedIndices = tableView.getSelectionModel().getSelectedIndices();

    images.add(createRowSnapshot(tableView, draggedRow, selectedIndices.get(0)));

    for (int i = selectedIndices.get(0) + 1; i < tableView.getItems().size(); i++) {
      if (selectedIndices.contains(i)){
        images.add(createRowSnapshot(tableView, draggedRow, i));
      }
    }

    WritableImage finalImage = new WritableImage((int)images.get(0).getWidth(),
        (int)images.get(0).getHeight() * images.size());
    double opacity = 1.0;
    if (OSValidator.isMac()) {
      // Multiplies each pixel's opacity by 0.1 on macOS.
      opacity = 0.1;
    }
    int j = 0;
    for (Image image : images) {
      for (int i = 0; i < image.getWidth(); i++) {
        for (int k = 0; k < image.getHeight(); k++) {
          Color color =
              image.getPixelReader().getColor(i, k).deriveColor(1, 1, 1,
                  opacity);
          finalImage.getPixelWriter().
              setColor(i, (int) (j * image.getHeight() + k), color);
        }
      }
      j++;
    }

    return finalImage;
  }

}
