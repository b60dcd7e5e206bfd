/*
 * Shows a tilt FIR filter on the equalizer. It sets its shared on and off icon images, black
 * frequency-label text and an orange fill for its magnitude area. Its handles are a pass-frequency
 * handle and low and high Q handles, with no gain handle.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.PassFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.TiltHighQHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.TiltLowQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FIRTiltFilter extends FIRFilter {

    /**
     * Both tilt images are resolved through a class loader, so the paths are relative to the
     * classpath root. A missing file fails class initialization through requireNonNull.
     */
    private final static Image ON_IMG = new Image(Objects.requireNonNull(
            FIRHighShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Tilt/FIR_Tilt_ON.png")));

    private final static Image OFF_IMG = new Image(Objects.requireNonNull(
            FIRHighShelfFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Tilt/FIR_Tilt_OFF.png")));

    public FIRTiltFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);

        // Icon
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);
        // Set only after the icon is constructed, because the label belongs to that icon.
        icon.getFrequencyLabel().setTextFill(Color.BLACK);

        // Color
        DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        drawingParameters.setAreaFill(Color.ORANGE);
    }

    @Override
    public void createHandles() {
        // Handles go into the inherited list in this order, and no gain handle is added.
        handles.add(new PassFrequencyHandle(this));
        handles.add(new TiltLowQHandle(this));
        handles.add(new TiltHighQHandle(this));
    }
}
