package pro.alvetro.components.presentation.equalizer.filter.iir;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Bazowa klasa filtrów IIR
 */
public abstract class IIRFilter extends Filter {

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public IIRFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade, PlotAxisType.PHASE);
        // Phase drawing is off by default. The all-pass filters turn it back on after this
        // constructor has run.
        setDrawingEnabled(PlotAxisType.PHASE, false);

        // Kolor linii fazy to rozjaśniony kolor wypełnienia charakterystyki amplitudowej
        DrawingParameters magnitudeParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        DrawingParameters phaseParameters = getDrawingParameters(PlotAxisType.PHASE);
        // The phase line colour is recomputed whenever the magnitude area fill changes. This
        // covers fills set later by subclasses and fills bound to CSS.
        phaseParameters.lineFillProperty().bind(Bindings.createObjectBinding(
                () -> magnitudeParameters.getAreaFill().brighter().brighter(),
                new Observable[] {magnitudeParameters.areaFillProperty()}));
        // The dashed phase line stays distinguishable from the magnitude curve, which shares its
        // colour family.
        phaseParameters.setLineDashes(new double[] {8.0});
    }

}
