/*
 * Lets a menu show the currently chosen value as a header item fixed at 46 pixels high.
 * Implementors supply getCurrentLabelBinding; getContent turns it into a bold label kept in sync
 * through a binding, and getCurrentItemPane wraps that content in a padded pane inside a
 * CustomMenuItem.
 */
package pro.alvetro.components.presentation.util.selector.dropdown;

import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.text.FontWeight;

import pro.alvetro.components.presentation.util.manager.FontManager;

public interface CurrentItemShowcase {

    default CustomMenuItem getCurrentItemPane() {
        final StackPane currentStackPane = new StackPane(getContent());
        currentStackPane.setPrefHeight(46);
        currentStackPane.setMinHeight(46);
        currentStackPane.setMaxHeight(46);
        currentStackPane.setPadding(new Insets(6));
        // false keeps the menu open when the header is clicked; each call builds new nodes.
        return new CustomMenuItem(currentStackPane, false);
    }

    ObservableValue<String> getCurrentLabelBinding();

    default Node getContent() {
        final Label currentLabel = new Label();
        currentLabel.setFont(FontManager.getFont("Arial", FontWeight.EXTRA_BOLD, 14));
        currentLabel.setStyle("-fx-text-fill: rgb(27, 126, 155);");
        currentLabel.textProperty().bind(getCurrentLabelBinding());
        return currentLabel;
    }

}
