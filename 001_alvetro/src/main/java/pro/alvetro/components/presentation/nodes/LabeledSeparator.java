/*
 * Lays out a horizontal divider with a caption: a short separator, a bold 14-point label, then a
 * separator that fills the rest of the row.
 */
package pro.alvetro.components.presentation.nodes;

import java.util.Objects;

import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class LabeledSeparator extends HBox {

    private static final double LEFT_OFFSET = 10;
    private static final String CSS_FILE = Objects.requireNonNull(LabeledSeparator.class.getClassLoader().getResource("style/LabeledSeparator.css")).toExternalForm();

    public LabeledSeparator(String text) {
        setAlignment(Pos.CENTER_LEFT);
        setSpacing(2);

        Separator leftSeparator = new Separator(Orientation.HORIZONTAL);
        // The left line is given the fixed LEFT_OFFSET width of 10, so the label always sits just
        // in from the left edge.
        GUIHelper.setPrefWidth(leftSeparator, LEFT_OFFSET);

        Separator rightSeparator = new Separator(Orientation.HORIZONTAL);
        GUIHelper.setComputedWidth(rightSeparator);
        // Hgrow ALWAYS hands all spare row width to this separator, so the line runs to the right
        // edge as the box widens.
        HBox.setHgrow(rightSeparator, Priority.ALWAYS);

        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial Bold", 14));

        getChildren().setAll(leftSeparator, label, rightSeparator);
    }

}
