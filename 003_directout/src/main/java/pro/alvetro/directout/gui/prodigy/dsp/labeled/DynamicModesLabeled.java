/*
 * Shows a dynamics processor's mode as two small green tags, with text looked up in two tables
 * built once for the class. changeBindings clears both tags and then binds them to a new facade's
 * mode, enabled and expander properties. Given null, it leaves both tags showing "-". The left tag
 * follows the enabled flag, while the right tag appears only with the expander enabled and the
 * mode not SOFT_GATE.
 */
package pro.alvetro.directout.gui.prodigy.dsp.labeled;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;

import static java.util.Objects.isNull;
import static javafx.beans.binding.Bindings.createBooleanBinding;
import static javafx.beans.binding.Bindings.createStringBinding;
import static javafx.geometry.Pos.CENTER;
import static pro.alvetro.components.facade.limiter.DynamicMode.COMP_GATE;
import static pro.alvetro.components.facade.limiter.DynamicMode.LIMITER_GATE;
import static pro.alvetro.components.facade.limiter.DynamicMode.SOFT_GATE;
import static pro.alvetro.components.facade.limiter.DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR;

public class DynamicModesLabeled extends RefsStackPane {
    private static final Map<DynamicMode, String> leftDescriptions;
    private static final Map<DynamicMode, String> rightDescription;
    private static final String STYLE = "-fx-text-fill: -alvetro-accent-green; -fx-border-color: -alvetro-accent-green; -fx-border-width: 0.5;";
    static {
        leftDescriptions = new HashMap<>();
        leftDescriptions.put(COMP_GATE, "C");
        leftDescriptions.put(LIMITER_GATE, "L");
        leftDescriptions.put(UPWARD_AND_DOWNWARD_COMPRESSOR, "DW");
        leftDescriptions.put(SOFT_GATE, "SG");
        rightDescription = new HashMap<>();
        rightDescription.put(COMP_GATE, "G");
        rightDescription.put(LIMITER_GATE, "G");
        rightDescription.put(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, "UP");
    }

    private DynamicFacade dynamicFacade;
    private Label leftLabel = new Label("-");
    private Label rightLabel;

    public DynamicModesLabeled() {
        leftLabel.setFont(FontManager.getFont("arial-monospaced", 7));
        leftLabel.setStyle(STYLE);
        rightLabel = new Label("-");
        rightLabel.setFont(FontManager.getFont("arial-monospaced", 7));
        rightLabel.setStyle(STYLE);
        HBox hBox = new HBox(1, leftLabel, rightLabel);
        hBox.setAlignment(CENTER);
        getChildren().setAll(hBox);
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
        // Unbinding comes first because a bound property cannot be set. This resets both tags to a
        // visible "-" before any rebinding.
        leftLabel.textProperty().unbind();
        leftLabel.setText("-");
        rightLabel.textProperty().unbind();
        rightLabel.setText("-");
        leftLabel.visibleProperty().unbind();
        leftLabel.setVisible(true);
        rightLabel.visibleProperty().unbind();
        rightLabel.setVisible(true);
        if (!isNull(dynamicFacade)) {
            leftLabel.textProperty().bind(
                createStringBinding(() -> {
                    DynamicMode mode = dynamicFacade.getMode();
                    // For SOFT_GATE the left tag reads SG, while the right lookup finds nothing
                    // and yields an empty string.
                    String s = leftDescriptions.get(mode);
                    return s != null ? s : "";
                    },
                    dynamicFacade.modeProperty()
                )
            );
            // The left tag hides whenever the facade is disabled, whatever the mode.
            leftLabel.visibleProperty().bind(dynamicFacade.enabledProperty());

            rightLabel.textProperty().bind(
                createStringBinding(() -> {
                        DynamicMode mode = dynamicFacade.getMode();
                        String s = rightDescription.get(mode);
                        return s != null ? s : "";
                    },
                    dynamicFacade.modeProperty()
                )
            );
            // Depends on both the mode and the expander flag, so a change to either re-evaluates
            // it. For example, COMP_GATE with the expander on shows G, while SOFT_GATE stays
            // hidden even with the expander on.
            rightLabel.visibleProperty().bind(
                createBooleanBinding(() -> {
                    DynamicMode mode = dynamicFacade.getMode();
                    boolean expActive = dynamicFacade.isExpEnabled();
                    if(Objects.equals(mode, SOFT_GATE)) return false;
                    return expActive;
                },
                dynamicFacade.modeProperty(),
                dynamicFacade.expEnabledProperty())
            );
        }
    }
}
