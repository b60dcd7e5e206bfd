package pro.alvetro.components.presentation.equalizer.filter.iir;

import java.util.Objects;

import javafx.scene.image.Image;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.PassFrequencyHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Klasa filtra korekcji fazy 2. rzędu.
 */
public class IIRAllPassFilter extends IIRFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(IIRAllPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/AllPass/IIR_AllPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(IIRAllPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/AllPass/IIR_AllPass_OFF.png")));

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public IIRAllPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // This undoes the default set in the IIRFilter constructor, which turns phase drawing off.
        // It must run after super, or that constructor would switch phase drawing off again.
        setDrawingEnabled(PlotAxisType.PHASE, true);
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        CSSHelper cssHelper = CSSHelper.getInstance();
        // Once bound, the area fill follows the CSS property. Calling setAreaFill on it afterwards
        // would throw, as JavaFX forbids setting a bound property. The phase line colour is
        // derived from this fill in IIRFilter, so it follows the CSS property too.
        drawingParameters.areaFillProperty().bind(cssHelper.phaseCorrectionFilterProperty());
    }

    /**
     * Utworzenie uchwytów kontroli
     */
    @Override
    public void createHandles() {
        handles.add(new PassFrequencyHandle(this));
    }
}
