package pro.alvetro.components.presentation.equalizer.filter.fir.butterworth;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.PassFrequencyHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;

/**
 * Klasa filtra dolnoprzepustowego metodą Butterwortha.
 */
public class FIRButterworthLowPassFilter extends FIRButterworthFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(FIRButterworthLowPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/FIR/Butt_LowPass/FIR_Butt_LowPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(FIRButterworthLowPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/FIR/Butt_LowPass/FIR_Butt_LowPass_OFF.png")));

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public FIRButterworthLowPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // The icon must exist before the next line, which reaches into it for its frequency label.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);
        // Of the Butterworth filters, only this one overrides the frequency label colour. The
        // high-pass filter keeps the label's default.
        icon.getFrequencyLabel().setTextFill(Color.BLACK);

        // Only the magnitude curve is styled here. The parameters come from the parent, so super
        // must have run first.
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        drawingParameters.setAreaFill(Color.OLIVE);
        // The fill spans from the curve down to the bottom of the plot, so the area under the
        // response is shaded olive.
        drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        // A pass filter gets only the frequency handle. Unlike the band-pass filter, it has no Q
        // handles.
        handles.add(new PassFrequencyHandle(this));
    }
}
