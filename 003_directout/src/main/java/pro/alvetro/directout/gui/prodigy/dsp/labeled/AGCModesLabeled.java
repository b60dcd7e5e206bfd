/*
 * Shows a small green tag for a dynamic facade's AGC/ducking mode and hides itself while that mode
 * is OFF. changeBindings moves the tag to another facade, or clears it when given null.
 */
package pro.alvetro.directout.gui.prodigy.dsp.labeled;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.scene.control.Label;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;

import static java.util.Objects.isNull;
import static javafx.beans.binding.Bindings.createStringBinding;
import static pro.alvetro.components.facade.limiter.AGCDuckingMode.AGC;
import static pro.alvetro.components.facade.limiter.AGCDuckingMode.DUCK;

public class AGCModesLabeled extends RefsStackPane {
    private static final String STYLE = "-fx-text-fill: -alvetro-accent-green; -fx-border-color: -alvetro-accent-green; -fx-border-width: 0.5;";

    private DynamicFacade dynamicFacade;
    private Label theLabel = new Label("");

    public AGCModesLabeled() {
        theLabel.setFont(FontManager.getFont("arial-monospaced", 7));
        theLabel.setStyle(STYLE);
        getChildren().setAll(theLabel);
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
        // Both bindings are dropped before values are set, because setting a bound JavaFX property
        // throws. With a null facade the tag stays visible and shows "-".
        theLabel.textProperty().unbind();
        theLabel.setText("-");
        visibleProperty().unbind();
        visibleProperty().set(true);
        if (!isNull(dynamicFacade)) {
            theLabel.textProperty().bind(
                createStringBinding(() -> {
                        AGCDuckingMode mode = dynamicFacade.getAgcDuckingMode();
                        if (Objects.equals(mode, AGC)) return "AG";
                        if (Objects.equals(mode, DUCK)) return "DU";
                        // Any other mode gives two spaces. OFF also falls through to this case,
                        // but the visibility binding below hides the pane then.
                        return "  ";
                    },
                    dynamicFacade.agcDuckingModeProperty()
                )
            );
            BooleanBinding agcActive = Bindings.notEqual(dynamicFacade.agcDuckingModeProperty(), AGCDuckingMode.OFF);
            visibleProperty().bind(agcActive);
        }
    }
}
