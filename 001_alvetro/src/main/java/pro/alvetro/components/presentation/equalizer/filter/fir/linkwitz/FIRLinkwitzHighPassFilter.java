package pro.alvetro.components.presentation.equalizer.filter.fir.linkwitz;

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
 * Klasa filtra górnoprzepustowego generowanego metodą Linkwitza.
 */
public class FIRLinkwitzHighPassFilter extends FIRLinkwitzFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull((FIRLinkwitzHighPassFilter.class.getClassLoader())
            .getResourceAsStream("images/eq/FIR/Link_HighPass/FIR_Link_HighPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(FIRLinkwitzHighPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/FIR/Link_HighPass/FIR_Link_HighPass_OFF.png")));

    /**
     * Konstruktor.
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public FIRLinkwitzHighPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // ON_IMG and OFF_IMG load once, at class initialisation. A missing resource makes
        // requireNonNull throw, and the class then cannot be used at all.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        // Only the magnitude curve is styled here. The parameters come from the parent, so this
        // must follow super.
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        drawingParameters.setAreaFill(Color.INDIGO);
        // The fill spans from the curve down to the bottom of the plot, so the area under the
        // response is shaded indigo.
        drawingParameters.setFillRule(CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY);
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        // A pass filter gets only the frequency handle. No Q handles are added, unlike the
        // band-pass filter.
        handles.add(new PassFrequencyHandle(this));
    }
}
