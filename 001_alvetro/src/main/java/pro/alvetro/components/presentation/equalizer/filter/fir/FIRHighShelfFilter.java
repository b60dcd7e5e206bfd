/*
 * Shows a high-shelf FIR filter on the equalizer. It gives the filter its on and off icon images,
 * black frequency-label text and a fill color for the magnitude area. It also supplies three
 * handles, for gain, shelf frequency and Q. The images are static, so every instance shares them.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.ShelfFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.gain.HighShelfGainHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.HighShelfQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FIRHighShelfFilter extends FIRFilter {

    private final static Image ON_IMG = new Image(Objects.requireNonNull(
            FIRHighShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/HighShelf/FIR_HighShelf_ON.png")));

    private final static Image OFF_IMG = new Image(Objects.requireNonNull(
            FIRHighShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/HighShelf/FIR_HighShelf_OFF.png")));

    public FIRHighShelfFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);
        // Icon
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);
        // The label color can only be set here, after the icon exists, because getFrequencyLabel
        // is called on that icon.
        icon.getFrequencyLabel().setTextFill(Color.BLACK);

        // Color
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        // Color.web parses the hex string, and only the magnitude-axis drawing parameters get this
        // fill.
        drawingParameters.setAreaFill(Color.web("#85de00"));
    }

    @Override
    public void createHandles() {
        // Handles are appended to the inherited list in this order: gain, then frequency, then Q.
        handles.add(new HighShelfGainHandle(this));
        handles.add(new ShelfFrequencyHandle(this));
        handles.add(new HighShelfQHandle(this));
    }
}
