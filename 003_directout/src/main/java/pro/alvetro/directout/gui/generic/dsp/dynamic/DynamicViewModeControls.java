/*
 * Provides a pair of toggle buttons that switch the facade's visualization mode between DYNAMICS
 * and AGC_DUCKING and that reflect that mode in turn. Clicking a button writes the mode to the
 * facade. A weakly held listener on the facade's mode property selects the matching toggle, so
 * changes made elsewhere also show up here. changeBindings moves that listener from the old facade
 * to the new one, syncs the selection immediately and binds the dynamics button caption to the
 * current dynamic mode.
 */
package pro.alvetro.directout.gui.generic.dsp.dynamic;

import java.util.Locale;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.facade.limiter.DynamicVisualizationMode;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;

public class DynamicViewModeControls extends RefsStackPane {
    public static final double WIDTH_LED = 112d;
    public static final double HEIGHT_LED = 25d;

    private final ToggleButton dynamicModeBtn;
    private final ToggleButton agcDuckingModeBtn;

    /**
     * Groups both buttons so that selecting one deselects the other.
     */
    private final ToggleGroup visualizationModeToggleGroup;

    /**
     * Wraps the strong listener, so a facade that outlives this pane does not keep it reachable
     * through the listener.
     */
    private final WeakChangeListener<DynamicVisualizationMode> visualizationModeListener;

    private DynamicFacade dynamicFacade;

    public DynamicViewModeControls() {
        this.visualizationModeToggleGroup = new ToggleGroup();

        this.agcDuckingModeBtn = new ToggleButton();
        GUIHelper.setPrefSize(this.agcDuckingModeBtn, WIDTH_LED, HEIGHT_LED);
        this.agcDuckingModeBtn.setText("AGC-DUCK");
        this.agcDuckingModeBtn.setToggleGroup(this.visualizationModeToggleGroup);
        this.agcDuckingModeBtn.setFont(FontManager.getFont("Arial Bold", 12d));
        // Clicks do nothing while no facade is attached. The buttons are also disabled in that
        // state by changeBindings.
        this.agcDuckingModeBtn.setOnAction(event -> {
            if (Objects.isNull(this.dynamicFacade)) {
                return;
            }

            this.dynamicFacade.setVisualizationMode(DynamicVisualizationMode.AGC_DUCKING);
        });

        this.dynamicModeBtn = new ToggleButton();
        GUIHelper.setPrefSize(this.dynamicModeBtn, WIDTH_LED, HEIGHT_LED);
        this.dynamicModeBtn.setToggleGroup(this.visualizationModeToggleGroup);
        this.dynamicModeBtn.setFont(FontManager.getFont("Arial Bold", 12d));
        this.dynamicModeBtn.setOnAction(event -> {
            if (Objects.isNull(this.dynamicFacade)) {
                return;
            }

            this.dynamicFacade.setVisualizationMode(DynamicVisualizationMode.DYNAMICS);
        });

        // Maps each facade value to its toggle. Any other value, null included, leaves the current
        // selection unchanged.
        ChangeListener<DynamicVisualizationMode> visualizationModeListenerStrong = (observable, oldValue, newValue) -> {
            if (Objects.equals(newValue, DynamicVisualizationMode.DYNAMICS)) {
                this.visualizationModeToggleGroup.selectToggle(this.dynamicModeBtn);
            } else if (Objects.equals(newValue, DynamicVisualizationMode.AGC_DUCKING)) {
                this.visualizationModeToggleGroup.selectToggle(this.agcDuckingModeBtn);
            }
        };

        // The weak wrapper holds the lambda only weakly. The strong instance is therefore passed
        // to storeStrongReference so that something else keeps it reachable; otherwise it could be
        // collected and the listener would stop firing.
        storeStrongReference(visualizationModeListenerStrong);
        this.visualizationModeListener = new WeakChangeListener<>(visualizationModeListenerStrong);

        // keeps one toggle always selected
        this.visualizationModeToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // Clicking the already selected ToggleButton deselects it and leaves the group empty.
            // Selecting oldValue again undoes that, so exactly one mode stays highlighted.
            if (Objects.isNull(newValue) && !Objects.isNull(oldValue)) {
                this.visualizationModeToggleGroup.selectToggle(oldValue);
            }
        });

        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.getColumnConstraints().setAll(
                new ColumnConstraints(112d, 112d, 112d, Priority.NEVER, HPos.CENTER, true),
                new ColumnConstraints(112d, 112d, 112d, Priority.NEVER, HPos.CENTER, true));

        GridPaneUtilities.replaceNode(gridPane, this.agcDuckingModeBtn, 0, 0);
        GridPaneUtilities.replaceNode(gridPane, this.dynamicModeBtn, 1, 0);

        getChildren().add(gridPane);
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // The listener is detached from the previous facade first, so the old facade stops driving
        // this pane's selection.
        if (!Objects.isNull(this.dynamicFacade)) {
            this.dynamicFacade.visualizationModeProperty().removeListener(this.visualizationModeListener);
        }

        this.dynamicFacade = dynamicFacade;
        // Both buttons are disabled exactly while no facade is attached.
        this.dynamicModeBtn.setDisable(Objects.isNull(dynamicFacade));
        this.agcDuckingModeBtn.setDisable(Objects.isNull(dynamicFacade));

        if (dynamicFacade != null) {
            DynamicVisualizationMode initValue = dynamicFacade.getVisualizationMode();
            dynamicFacade.visualizationModeProperty().addListener(this.visualizationModeListener);

            // A change listener fires only on later changes, so it is invoked once by hand with
            // the current value to bring the selected toggle in line straight away.
            this.visualizationModeListener.changed(null, null, initValue);

            this.dynamicModeBtn.textProperty().bind(Bindings.createStringBinding(() -> {
                DynamicMode current = dynamicFacade.getMode();

                // This mode gets a short fixed caption. Every other mode shows its description
                // upper-cased with Locale.ROOT, which keeps the casing independent of the user's
                // locale.
                if (Objects.equals(current, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR)) {
                    return "UP & DW COMP";
                }

                return current.getDescription().toUpperCase(Locale.ROOT);
            }, dynamicFacade.modeProperty()));
        } else {
            // With no facade, the font is reset and the dynamics toggle is selected as the default
            // look.
            this.dynamicModeBtn.fontProperty().unbind();
            this.dynamicModeBtn.setFont(FontManager.getFont("Arial Bold", 12d));
            this.visualizationModeToggleGroup.selectToggle(this.dynamicModeBtn);
        }
    }
}
