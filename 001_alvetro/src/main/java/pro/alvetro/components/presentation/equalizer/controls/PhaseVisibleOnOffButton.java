/*
 * Shows a "PHASE PLOT" toggle that turns drawing of a plot curve's phase axis on and off, with its
 * lit state bound to the curve's phase drawing-enabled property. changeBindings attaches a curve:
 * a curve without a phase ordinate hides the button, and a null curve leaves it unlit and
 * disabled.
 */
package pro.alvetro.components.presentation.equalizer.controls;

import javafx.beans.property.BooleanProperty;

import pro.alvetro.components.presentation.plot.PlotCurve;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.utils.ArraysUtils;

public class PhaseVisibleOnOffButton extends OnOffLed {

    private PlotCurve curve;

    public PhaseVisibleOnOffButton() {
        this(null);
    }

    public PhaseVisibleOnOffButton(PlotCurve curve) {
        super(35, 30);
        this.curve = curve;
        this.init();
        this.changeBindings(curve);
    }

    private void init() {
        this.setShowText(true);
        this.removeStandardTextListener();
        this.setText("PHASE\nPLOT");
        this.getText().setFont(FontManager.getFont(8));

        this.setOnMouseClicked((event) -> {
            // Only the curve is changed here; the button's selection follows through the binding.
            if (this.curve != null) {
                this.curve.setDrawingEnabled(PlotAxisType.PHASE, !this.curve.isDrawingEnabled(PlotAxisType.PHASE));
            }
        });
    }

    public void changeBindings(PlotCurve curve) {
        this.curve = curve;

        // Must come first because setSelected on a bound property throws, and the null-curve
        // branch below calls it.
        this.selectedProperty().unbind();

        if (this.curve != null) {
            if (ArraysUtils.contains(curve.getOrdinateTypes(), PlotAxisType.PHASE)) {
                this.setVisible(true);
                this.setDisable(false);
                BooleanProperty phaseEnabledProperty = curve.drawingEnabledProperty(PlotAxisType.PHASE);
                this.selectedProperty().bind(phaseEnabledProperty);
            } else {
                this.setVisible(false);
            }
        } else {
            this.setSelected(false);
            this.setDisable(true);
        }

    }
}
