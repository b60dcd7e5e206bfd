/*
 * A label that acts as a link to clear the whole recent projects list: hovering underlines it in
 * the enabled blue, and a click asks ProjectLoaderHelper to clear the list and logs whether that
 * worked.
 */
package pro.alvetro.components.presentation.projectloader;

import javafx.beans.InvalidationListener;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.ColorManager;

public class ProjectLoaderDeleteAllLabel extends Label {

    private static final Color ENABLED_BLUE = ColorManager.enabledBlue;

    public ProjectLoaderDeleteAllLabel(String text) {
        super(text);
        hoverProperty().addListener((InvalidationListener) observable -> highlightLabel());
        this.setOnMouseClicked((MouseEvent event) -> clearRecentProjects());
    }

    private void clearRecentProjects() {
        // The list is cleared at once on click, with no confirmation step.
        if(ProjectLoaderHelper.getInstance().clearRecentProjects()) {
            LogManager.getLogger().info("Recent projects list successfully cleared.");
        } else {
            LogManager.getLogger().info("Couldn't clear recent projects list.");
        }
    }

    private void highlightLabel() {
        boolean hover = hoverProperty().get();
        if(hover) {
            String cssString = ColorManager.toCSSString(ENABLED_BLUE);
            styleProperty().setValue(
                    "-fx-underline: true;" +
                            "-fx-text-fill:" + cssString
            );
        } else {
            // An empty inline style drops the underline and the colour, returning the label to its
            // normal look.
            styleProperty().setValue("");
        }
    }
}
