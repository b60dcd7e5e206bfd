/*
 * Shows a fixed notice explaining how snapshots behave in Configuration Mode: a bold, centered
 * title above a justified body text, both wrapping to the pane's width. setAll puts a
 * transparent-background StackPane first and the text VBox second, so the text is drawn on top of
 * that background layer and both fill the pane.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.FontWeight;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.FontManager;

public class SnapshotConfigScopeSetPane extends StackPane {
    public SnapshotConfigScopeSetPane() {

        Label title = new Label("While in Configuration Mode");
        title.setFont(FontManager.getFont("Arial", FontWeight.BLACK, 16));
        title.setWrapText(true);
        title.setTextAlignment(TextAlignment.CENTER);
        // The doubled line breaks leave a blank line between paragraphs; the body is justified,
        // with 40 pixels of padding on the left and right set below.
        Label content = new Label(
                "Snapshots are recalled with FULL SCOPE SET.\n\n" +
                        "Configuration Settings are ALSO recalled from the snapshot to guarantee a TOTAL DEVICE RECALL.\n\n" +
                        "Non compliant snapshots are the ones created with Configuration Settings different from the current ones.\n\n" +
                        "Recalling non-compliant snapshots is allowed in Configuration Mode. That will change "+
                        "some of the current Configuration Settings such as Plugin inserts, MatMix Master Stereo/Mono usage, " +
                        "Group Memberships, Channel Link, etc.\n\n" +
                        "Scope Set and Data Set Edits are not available. Those are “Show Mode” only operations.\n\n"+
                        "Non compliant Snapshots can be conformed to the current Configuration Settings "+
                        "to be recalled while in Show Mode.");

        content.setFont(FontManager.getFont("Arial", FontWeight.NORMAL, 14));
        content.setWrapText(true);
        content.setTextAlignment(TextAlignment.JUSTIFY);
        content.setPadding(new Insets(0, 40, 0, 40));
        // Takes its text colour from the -fx-high-contrast-text looked-up colour, which the active
        // stylesheet must define.
        content.setStyle("-fx-text-fill: -fx-high-contrast-text;");


        StackPane stackPane = new StackPane();
        stackPane.setStyle("-fx-background-color: -fx-transparent-background;");

        // 20 pixels separate the title and the body, and 10 pixels of padding surround them.
        VBox vBox = new VBox(20,
                title,
                content
        );

        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(10));

        getChildren().setAll(stackPane, vBox);
    }
}
