package pro.alvetro.components.presentation.equalizer.filter.iir;

import java.util.List;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.PassFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.BandPassHighQHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.BandPassLowQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurveFillRule;
import pro.alvetro.components.presentation.plot.curve.CurvePoint;

/**
 * Klasa filtra środkowo-przepustowego.
 */
public class IIRBandPassFilter extends IIRFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(IIRBandPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/BandPass/IIR_BandPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(IIRBandPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/BandPass/IIR_BandPass_OFF.png")));

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public IIRBandPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // ON_IMG and OFF_IMG load once, at class initialisation. A missing resource makes
        // requireNonNull throw, so the class cannot initialise.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        // IIRFilter binds the phase line colour to this fill, so the phase line follows it, twice
        // brightened.
        drawingParameters.setAreaFill(Color.PURPLE);
        drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        // The filter gets three handles, in this order: centre frequency first, then the low and
        // high Q handles.
        handles.add(new PassFrequencyHandle(this));
        handles.add(new BandPassLowQHandle(this));
        handles.add(new BandPassHighQHandle(this));
    }

    /**
     * Zwraca dolny zakres częstotliwości na podstawie wysokości na charakterystyce
     *
     * @param dBvalue wysokość w dB nad wysokość 0 dB
     * @return współrzędna x na wykresie
     */
    @Override
    public double lowXAt(double dBvalue) {
        // Converts the dB level into a plot y value, so it can be compared with the curve points
        // directly.
        double y = equalizer.getYFromdB(dBvalue);
        List<CurvePoint> points = getPoints(PlotAxisType.MAGNITUDE);
        // The scan runs forward in list order and stops at the first point whose y is at or below
        // the target y. The x of that point is returned.
        for (CurvePoint p : points) {
            if (p.y <= y) {
                return p.x;
            }
        }

        // No point met the level, or the list was empty. The result falls back to the right edge
        // of the plot area.
        Plot plot = getPlot();

        // With no plot attached, the result is 0.0.
        return plot != null ? plot.getPlotArea().getMaxX() : 0.0;
    }

    /**
     * Zwraca górny zakres częstotliwości na podstawie wysokości na charakterystyce
     *
     * @param dBvalue wysokość w dB nad wysokość 0 dB
     * @return współrzędna x na wykresie
     */
    @Override
    public double highXAt(double dBvalue) {
        double y = equalizer.getYFromdB(dBvalue);
        List<CurvePoint> points = getPoints(PlotAxisType.MAGNITUDE);

        // The scan runs backward from the last point, so it returns the last point in list order
        // whose y is at or below the target y.
        for (int i = points.size() - 1; i >= 0; i--) {
            CurvePoint point = points.get(i);
            if (point.y <= y) {
                return point.x;
            }
        }

        // No point met the level, or the list was empty. The result falls back to the left edge of
        // the plot area, the opposite edge from lowXAt.
        Plot plot = getPlot();

        // With no plot attached, the result is 0.0.
        return plot != null ? plot.getPlotArea().getMinX() : 0.0;
    }
}
