/*
 * Loads the front-panel layout and gives subclasses its injected message label.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.configuration;

import javafx.fxml.FXML;
import javafx.scene.control.Label;

public abstract class FrontPanelConfigurator extends Configurator {

    @FXML
    protected Label msgLabel;

    public FrontPanelConfigurator() {
        super("FrontPanelConfigurator.fxml");
    }

}
