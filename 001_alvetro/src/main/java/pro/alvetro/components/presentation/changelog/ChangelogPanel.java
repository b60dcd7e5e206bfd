/*
 * A panel that retrieves the list of versions on a background thread and shows it in a read-only
 * text area with a copy-to-clipboard button. Until the task succeeds with a non-negative result,
 * the text area and button stay disabled under a dimmed overlay label. A negative result only
 * swaps the label to an error message, while success fills the text area, enables both controls
 * and removes the overlay.
 */
package pro.alvetro.components.presentation.changelog;

import java.util.concurrent.Executors;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TextArea;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.checkforupdates.client.tasks.RetrieveAlvetroVersionsTask;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.utils.Pair;

public class ChangelogPanel extends VBox {

    private static final String VERSION_ERROR_MSG = "Something went wrong...\nDouble check your internet connection";
    private static final String BUTTON_TEXT = "Copy to Clipboard";
    private static final String RETRIEVING_DATA = "Retrieving data...";
    private static final String LABEL_STYLE = "-fx-font-weight: bold; -fx-font-size: 14;";

    private final StackPane centerPane;
    private final Button copyToClipboardBtn;
    private final Label theLabel;

    private final TextArea textArea = new TextArea();

    public ChangelogPanel() {
        copyToClipboardBtn = new Button(BUTTON_TEXT);
        theLabel = new Label(RETRIEVING_DATA);
        // The label is added after the text area, so the StackPane draws it on top, covering the
        // text area until data arrives.
        centerPane = new StackPane(textArea, theLabel);

        init();
        initTask();
    }

    private void init() {
        HBox buttonBox = new HBox(copyToClipboardBtn);
        buttonBox.setAlignment(Pos.BOTTOM_RIGHT);

        Label label = new Label("alvetro changelog");
        label.setStyle(LABEL_STYLE);
        HBox labelBox = new HBox(label);

        getChildren().addAll(labelBox,
                GUIHelper.createSpacingV(2),
                new Separator(Orientation.HORIZONTAL),
                GUIHelper.createSpacingV(5),
                centerPane,
                GUIHelper.createSpacingV(5),
                new Separator(Orientation.HORIZONTAL),
                GUIHelper.createSpacingV(2),
                buttonBox);

        getButton().setOnAction(event -> copyToClipboard());

        getTextArea().setEditable(false);

        GUIHelper.setComputedSize(this);
        GUIHelper.setComputedSize(textArea);
        setPadding(new Insets(5.0));

        VBox.setVgrow(centerPane, Priority.ALWAYS);
        centerPane.setStyle("-fx-background-color: rgba(40, 40, 40, 0.5);");

        getTextArea().setDisable(true);
        getButton().setDisable(true);
    }

    private void initTask() {
        RetrieveAlvetroVersionsTask task = new RetrieveAlvetroVersionsTask();
        Executors.newSingleThreadExecutor().execute(task);

        // A JavaFX Task fires its succeeded handler on the application thread, so this handler may
        // update the controls directly.
        task.setOnSucceeded(event -> {
            try {
                Long size = (Long)task.get();
                // A negative Long signals failure: the label stays in place with new text, and the
                // text area and button remain disabled.
                if (size < 0) {
                    LogManager.getLogger().error("Something went wrong while retrieving alvetro versions...");
                    theLabel.setText(VERSION_ERROR_MSG);
                    theLabel.setTextAlignment(TextAlignment.CENTER);
                } else {
                    StringBuilder text = new StringBuilder();
                    for (Pair<String, String> version : task.getAlvetroVersions()) {
                        // Each pair's key and value are appended with no separator added here, so
                        // any line breaks must come from the pair strings themselves.
                        text.append(version.getKey()).append(version.getVal());
                    }
                    getTextArea().setText(text.toString());
                    getTextArea().setDisable(false);
                    getButton().setDisable(false);
                    centerPane.getChildren().remove(theLabel);
                    centerPane.setStyle("");
                }
            } catch (Exception e) {
                // A failure reading the result is only logged, so the panel keeps showing the
                // "Retrieving data..." label.
                LogManager.getLogger().error(e.getMessage(), e);
            }
        });
    }

    /**
     * Selecting everything lets copy() put the whole changelog on the system clipboard, and
     * deselecting leaves the view as it was.
     */
    private void copyToClipboard() {
        textArea.selectAll();
        textArea.copy();
        textArea.deselect();
    }

    public TextArea getTextArea() {
        return textArea;
    }

    public Button getButton() {
        return copyToClipboardBtn;
    }
}
