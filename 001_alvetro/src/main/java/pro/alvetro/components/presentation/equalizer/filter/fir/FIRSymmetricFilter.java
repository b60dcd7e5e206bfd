/*
 * Shows a symmetric FIR filter on the equalizer. It sets its shared on and off icon images and a
 * fill color for its magnitude area. It supplies four handles: two from the peak gain and
 * frequency handle classes, plus one low-Q and one high-Q handle. Unlike the asymmetric filter, it
 * keeps no extra properties and does not override setIconX.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.PeakFrequencyGainHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.gain.PeakGainFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.PeakHighQHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.PeakLowQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FIRSymmetricFilter extends FIRFilter {

    /**
     * Static, so the image is decoded once and every instance shares it. requireNonNull turns a
     * missing resource into a failure when the class initializes.
     */
    private final static Image ON_IMG = new Image(Objects.requireNonNull(
            FIRSymmetricFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Symmetric/FIR_Symmetric_ON.png")));

    private final static Image OFF_IMG = new Image(Objects.requireNonNull(
            FIRSymmetricFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Symmetric/FIR_Symmetric_OFF.png")));

    public FIRSymmetricFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);

        // Icon
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        // Color
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        // Color.web parses the hex string into the area fill used when the magnitude curve is
        // drawn.
        drawingParameters.setAreaFill(Color.web("#2d4c66"));
    }

    @Override
    public void createHandles() {
        // Four handles are added in order; the two Q handles come after the gain and frequency
        // ones.
        handles.add(new PeakGainFrequencyHandle(this));
        handles.add(new PeakFrequencyGainHandle(this));
        handles.add(new PeakLowQHandle(this));
        handles.add(new PeakHighQHandle(this));
    }
}
