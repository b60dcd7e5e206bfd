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
 * Klasa filtra korekcji fazy 1. rzędu.
 */
public class IIRFirstOrderAllPassFilter extends IIRFilter {

    /**
     * Obrazek symbolizujący aktywny, włączony filtr. Wczytywany z folderu zasobów.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(IIRFirstOrderAllPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/FirstOrderAllPass/IIR_FirstOrderAllPass_ON.png")));

    /**
     * Obrazek symbolizujący wyłączoną wersję filtra. Wczytywany z folderu zasobów.
     */
    private static final Image OFF_IMG = new Image(Objects.requireNonNull(IIRFirstOrderAllPassFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/FirstOrderAllPass/IIR_FirstOrderAllPass_OFF.png")));

    /**
     * Konstruktor
     *
     * @param equalizer     często wykorzystywany w operacjach wewnątrz filtra obiekt korektora
     * @param filterFacade  fasada modelu, przechowująca aktualne wartości i zmieniająca je
     */
    public IIRFirstOrderAllPassFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // This undoes the default set in the IIRFilter constructor, which turns phase drawing off.
        // It must follow super, or that constructor would switch phase drawing off again.
        setDrawingEnabled(PlotAxisType.PHASE, true);
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        CSSHelper cssHelper = CSSHelper.getInstance();
        // Once bound, the area fill follows the CSS property, and calling setAreaFill would throw.
        // The phase line colour, derived from this fill in IIRFilter, follows the CSS property
        // too.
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
