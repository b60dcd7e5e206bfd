/*
 * Filter whose icon shows its own on and off images, hides the frequency label and fills its
 * magnitude area in yellow. The icon's position comes from the parent's setIconX. Handle creation
 * is overridden with an empty body, so this filter gets no handles.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir.ria;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class IIRRiaaPlaybackFilter extends IIRRiaaFilter {

    /**
     * Loaded once, when the class is first initialised; if the resource is missing, requireNonNull
     * throws a NullPointerException before Image is built.
     */
    private static final Image ON_IMG = new Image(Objects.requireNonNull(IIRRiaaPlaybackFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/RiaaPlayback/IIR_RiaaPlayback_ON.png")));

    private static final Image OFF_IMG = new Image(Objects.requireNonNull(IIRRiaaPlaybackFilter.class.getClassLoader()
            .getResourceAsStream("images/eq/IIR/RiaaPlayback/IIR_RiaaPlayback_OFF.png")));

    public IIRRiaaPlaybackFilter(final Equalizer equalizer, final EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);

        // The icon is assigned here because the parent's setIconX does nothing while icon is null.
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);
        icon.getFrequencyLabel().setVisible(false);
        final DrawingParameters drawingParameters = getDrawingParameters(PlotAxisType.MAGNITUDE);
        drawingParameters.setAreaFill(Color.YELLOW);
    }

    @Override
    public void createHandles() {
        // disabled
    }

}
