package pro.alvetro.components.presentation.equalizer.filter.iir;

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
 * Klasa filtra górnoprzepustowego 12 dB/okt.
 */
public class IIR12dBHighPassFilter extends IIRFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(IIR12dBHighPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/HighPass/IIR_HighPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(IIR12dBHighPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/HighPass/IIR_HighPass_OFF.png")));

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public IIR12dBHighPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // ON_IMG and OFF_IMG load once, at class initialisation. A missing resource makes
        // requireNonNull throw, so the class cannot initialise.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        // IIRFilter binds the phase line colour to this fill, so changing it also changes the
        // phase line, which is drawn twice brightened.
        drawingParameters.setAreaFill(Color.RED);
        // The fill spans from the curve down to the bottom of the plot, shading the area under the
        // response.
        drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        // A pass filter gets only the frequency handle, with no Q handles.
        handles.add(new PassFrequencyHandle(this));
    }

}
