/*
 * Base for the automator configuration panes. The constructor loads a layout from
 * layouts/prodigy/automator/ with the pane as both root and controller, so @FXML fields such as
 * grid are injected and initialize runs during the load. Subclasses report their settings through
 * getConfiguration. Input errors show as a red inline border and are cleared the same way.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import java.io.IOException;
import java.util.Map;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.layout.RefsStackPane;

public abstract class Configurator extends RefsStackPane {

    @FXML
    protected GridPane grid;

    protected Configurator(String fileName) {

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/automator/" + fileName));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // FXMLLoader calls initialize during this call, inside the superclass constructor.
            // Subclass field initializers and constructor bodies have not run yet, so initialize
            // overrides must not rely on them.
            fxmlLoader.load();
        } catch (IOException e) {
            // A load failure is only logged. The pane is then left without its layout, and grid
            // stays null.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    protected abstract void initialize();
    public abstract Map<String, Object> getConfiguration();

    /**
     * setStyle replaces the node's whole inline style, so any other inline style on it is lost.
     * Clearing sets it to the empty string.
     */
    protected void highlightError(Node node, boolean inError) {
        if (inError) {
            node.setStyle("-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;");
        } else {
            node.setStyle("");
        }
    }

    /**
     * Passing no nodes does nothing.
     */
    protected void clearHighlights(Node... node) {
        for (Node n : node) {
            highlightError(n, false);
        }
    }

}
