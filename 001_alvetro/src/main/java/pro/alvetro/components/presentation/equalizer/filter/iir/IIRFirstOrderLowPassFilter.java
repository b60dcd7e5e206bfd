/*
 * Defines the first-order low pass entry of the equalizer: the constructor builds its on/off icon
 * and styles its magnitude curve with a hot pink area and fill rule
 * FROM_CURVE_T0_NEGATIVE_INFINITY, and createHandles gives it a single pass-frequency handle.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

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
 * Filter first order low pass
 *
 */
public class IIRFirstOrderLowPassFilter extends IIRFilter
{
    /**
     * Both images are loaded once per class from the class path; Objects.requireNonNull makes a
     * missing resource fail class initialization with an error instead of building an Image from a
     * null stream.
     */
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRFirstOrderLowPassFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/FirstOrderLowPass/IIR_FirstOrderLowPass_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRFirstOrderLowPassFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/FirstOrderLowPass/IIR_FirstOrderLowPass_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRFirstOrderLowPassFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        // The icon is assigned only after super returns, and it pairs this filter with the shared
        // ON_IMG and OFF_IMG.
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.HOTPINK );
        drawingParameters.setFillRule( CurveFillRule.FROM_CURVE_T0_NEGATIVE_INFINITY );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        handles.add( new PassFrequencyHandle( this ) );
    }

}
