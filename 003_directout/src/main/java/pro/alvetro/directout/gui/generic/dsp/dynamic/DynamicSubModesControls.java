/*
 * Shows two rows of status LEDs for the dynamics block: AGC and duck mode LEDs, and two on/off
 * LEDs whose captions follow the facade's current dynamic mode. Fixed lookup tables map each mode
 * to a left caption and a right caption. changeBindings binds the LED captions and the right LED's
 * visibility to the facade's mode property. A null facade clears these bindings and returns the
 * LEDs to empty text and visible.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.binding.Bindings;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.facade.limiter.AGCDuckingMode;
import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.generic.dsp.led.AGCDuckingModeLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicSubModesControls extends RefsStackPane {
    /**
     * Left LED captions per mode. A mode with no entry is shown as an empty caption.
     */
    private static final Map<DynamicMode, String> leftDescriptions = new HashMap<>();
    /**
     * Right LED captions. SOFT_GATE has no entry because the right LED is hidden in that mode.
     */
    private static final Map<DynamicMode, String> rightDescription;

    public static final double WIDTH_LED = 112d;

    static {
        leftDescriptions.put(DynamicMode.COMP_GATE, "COMPRESSOR");
        leftDescriptions.put(DynamicMode.LIMITER_GATE, "LIMITER");
        leftDescriptions.put(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, "DW COMPRESSOR");
        leftDescriptions.put(DynamicMode.SOFT_GATE, "SOFT GATE");

        rightDescription = new HashMap<>();
        rightDescription.put(DynamicMode.COMP_GATE, "GATE");
        rightDescription.put(DynamicMode.LIMITER_GATE, "GATE");
        rightDescription.put(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, "UP COMPRESSOR");
    }

    private final DynamicOnOffLed dynamicLeftLed;
    private final DynamicExpOnOffLed dynamicRightLed;
    private final AGCDuckingModeLed agcLed;
    private final AGCDuckingModeLed duckLed;

    private DynamicFacade dynamicFacade;

    public DynamicSubModesControls(VirtualDeviceFX virtualDeviceFX) {
        // All four LEDs use the same 112 by 21 size, which matches the fixed 112-wide grid columns
        // below.
        this.dynamicLeftLed = new DynamicOnOffLed(virtualDeviceFX, 112d, 21d);
        this.dynamicLeftLed.removeStandardTextListener();
        this.dynamicLeftLed.setFont(FontManager.getFont("Arial Bold", 10d));

        this.dynamicRightLed = new DynamicExpOnOffLed(virtualDeviceFX, 112d, 21d);
        this.dynamicRightLed.removeStandardTextListener();
        this.dynamicRightLed.setFont(FontManager.getFont("Arial Bold", 10d));

        this.agcLed = new AGCDuckingModeLed(virtualDeviceFX, AGCDuckingMode.AGC, 112d, 21d);
        this.agcLed.setFont(FontManager.getFont("Arial Bold", 10d));

        this.duckLed = new AGCDuckingModeLed(virtualDeviceFX, AGCDuckingMode.DUCK, 112d, 21d);
        this.duckLed.setFont(FontManager.getFont("Arial Bold", 10d));

        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        // Both columns are pinned to 112 for min, pref and max and never grow, so the grid keeps a
        // constant width whatever the caption lengths.
        gridPane.getColumnConstraints().setAll(new ColumnConstraints(112d, 112d, 112d, Priority.NEVER, HPos.CENTER, true),new ColumnConstraints(112d, 112d, 112d, Priority.NEVER, HPos.CENTER, true));

        // The AGC and duck LEDs share the first index 0, and the two on/off LEDs below share index
        // 1, which gives a two-by-two layout.
        GridPaneUtilities.replaceNode(gridPane, this.agcLed, 0, 1);
        GridPaneUtilities.replaceNode(gridPane, this.duckLed, 0, 2);


        getChildren().setAll(gridPane);

        GridPaneUtilities.replaceNode(gridPane, this.dynamicLeftLed, 1, 1);
        GridPaneUtilities.replaceNode(gridPane, this.dynamicRightLed, 1, 2);
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // The facade is stored before any null check, so the field holds null after clearing.
        this.dynamicFacade = dynamicFacade;

        // Each LED is rebound to the new facade, null included, before the caption bindings are
        // replaced.
        this.dynamicLeftLed.changeBindings(dynamicFacade);
        this.dynamicRightLed.changeBindings(dynamicFacade);
        this.agcLed.changeBindings(dynamicFacade);
        this.duckLed.changeBindings(dynamicFacade);

        if (dynamicFacade != null) {
            // Bind on an already bound property replaces its old binding, so a new facade can be
            // set without unbinding first. The caption is recomputed on each mode change, for
            // example LIMITER_GATE gives "LIMITER".
            this.dynamicLeftLed.getText().textProperty().bind(Bindings.createStringBinding(() -> {
                DynamicMode mode = dynamicFacade.getMode();
                String s = leftDescriptions.get(mode);
                return (s != null ? s : "");
            }, dynamicFacade.modeProperty()));


            this.dynamicRightLed.getText().textProperty().bind(Bindings.createStringBinding(() -> {
                DynamicMode mode = dynamicFacade.getMode();
                String s = rightDescription.get(mode);
                // For example, SOFT_GATE has no right caption and yields "", and
                // UPWARD_AND_DOWNWARD_COMPRESSOR yields "UP COMPRESSOR".
                return (s != null ? s : "");
            }, dynamicFacade.modeProperty()));


            // The right LED is hidden exactly when the mode equals SOFT_GATE.
            this.dynamicRightLed.visibleProperty().bind(Bindings.equal(dynamicFacade.modeProperty(), DynamicMode.SOFT_GATE).not());
        } else {
            // The binding must be released before setText, because setting a bound property
            // throws.
            this.dynamicLeftLed.getText().textProperty().unbind();
            this.dynamicLeftLed.setText("");

            this.dynamicRightLed.getText().textProperty().unbind();
            this.dynamicRightLed.setText("");
            this.dynamicRightLed.visibleProperty().unbind();
            // Visibility is restored to true so that, with no facade, the right LED is not left
            // hidden from an earlier soft-gate state.
            this.dynamicRightLed.setVisible(true);
        }
    }
}
