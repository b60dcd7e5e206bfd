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
 * Klasa filtra górnoprzepustowego metodą Butterwortha.
 */
public class FIRButterworthHighPassFilter extends FIRButterworthFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(FIRButterworthHighPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/FIR/Butt_HighPass/FIR_Butt_HighPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(FIRButterworthHighPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/FIR/Butt_HighPass/FIR_Butt_HighPass_OFF.png")));

    /**
     * Konstruktor.
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public FIRButterworthHighPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // ON_IMG and OFF_IMG load once, when the class is initialised. If either resource is
        // missing, requireNonNull throws, the class fails to initialise and no instance can be
        // created.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        // Only the magnitude curve is styled here. The parameters must be fetched after super has
        // run, because they come from the parent.
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        drawingParameters.setAreaFill(Color.SLATEGRAY);
        // The fill spans from the curve down to the bottom of the plot. The whole area under the
        // response is shaded in this filter's colour.
        drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        // A pass filter gets only the frequency handle. Unlike the band-pass filter, it has no Q
        // handles, so Q cannot be dragged on the plot.
        handles.add(new PassFrequencyHandle(this));
    }
}
