/*
 * Shows a low-shelf FIR filter on the equalizer. It sets its shared on and off icon images and the
 * fill color of its magnitude area, and it supplies gain, shelf-frequency and Q handles. The
 * frequency-label color keeps whatever FilterIcon gives it by default.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.ShelfFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.gain.LowShelfGainHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.LowShelfQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FIRLowShelfFilter extends FIRFilter {

    /**
     * Resolved from the classpath root when the class first loads. A missing file makes
     * requireNonNull throw, which stops class initialization.
     */
    private final static Image ON_IMG = new Image(Objects.requireNonNull(
            FIRLowShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/LowShelf/FIR_LowShelf_ON.png")));

    private final static Image OFF_IMG = new Image(Objects.requireNonNull(
            FIRLowShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/LowShelf/FIR_LowShelf_OFF.png")));

    public FIRLowShelfFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);

        // Icon
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        // Color
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        // Color.web parses the hex string. Only the MAGNITUDE parameters are changed here.
        drawingParameters.setAreaFill(Color.web("#084ca1"));
    }

    @Override
    public void createHandles() {
        // Appended to the inherited handle list in this order; the shelf-frequency handle class is
        // the same one the high-shelf filter uses.
        handles.add(new LowShelfGainHandle(this));
        handles.add(new ShelfFrequencyHandle(this));
        handles.add(new LowShelfQHandle(this));
    }
}
