/*
 * Draws each chat thread in a list as a row with its title (or "Untitled"), an optional
 * last-update time and a trash icon that runs the delete callback given to the constructor. The
 * row is rebuilt on every update.
 */
package pro.alvetro.components.chat.ui;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import org.kordamp.ikonli.fontawesome.FontAwesome;
import org.kordamp.ikonli.javafx.FontIcon;

import pro.alvetro.domain.chat.ChatThread;

public class ChatThreadCell extends ListCell<ChatThread> {

    /**
     * Times show in the system default zone as two-digit day, month and year, then 24-hour time.
     */
    private static final DateTimeFormatter DATE_FORMAT =
            DateTimeFormatter.ofPattern("dd/MM/yy HH:mm").withZone(ZoneId.systemDefault());

    private final Runnable onDelete;

    public ChatThreadCell(Runnable onDelete) {
        this.onDelete = onDelete;
        getStyleClass().add("chat-thread-cell");
    }

    @Override
    protected void updateItem(ChatThread item, boolean empty) {
        super.updateItem(item, empty);
        // Cells are reused, so an empty or null item must clear the old row or stale content would
        // remain.
        if (empty || item == null) {
            setGraphic(null);
            setText(null);
            return;
        }

        VBox info = new VBox(2);

        Label titleLabel = new Label(item.getTitle() != null ? item.getTitle() : "Untitled");
        titleLabel.getStyleClass().add("chat-thread-title");
        info.getChildren().add(titleLabel);

        if (item.getUpdatedAt() != null) {
            Label dateLabel = new Label(DATE_FORMAT.format(item.getUpdatedAt()));
            dateLabel.getStyleClass().add("chat-thread-date");
            info.getChildren().add(dateLabel);
        }

        // Letting the info column grow pushes the trash icon to the right edge.
        HBox.setHgrow(info, Priority.ALWAYS);

        FontIcon deleteIcon = new FontIcon(FontAwesome.TRASH);
        deleteIcon.getStyleClass().add("chat-thread-delete");
        deleteIcon.setOnMouseClicked(e -> {
            // Consuming the click stops it from bubbling up to the cell and list.
            e.consume();
            if (onDelete != null) onDelete.run();
        });

        HBox row = new HBox(8, info, deleteIcon);
        row.setAlignment(Pos.CENTER_LEFT);
        row.setPadding(new Insets(4, 6, 4, 6));

        setGraphic(row);
        setText(null);
    }
}
