/*
 * Defines the Vari Q low pass entry of the equalizer: the constructor builds its on/off icon and
 * fills the magnitude area green with fill rule FROM_CURVE_T0_NEGATIVE_INFINITY. createHandles
 * gives it only a PassFrequencyHandle, matching the first-order low pass filter except for color
 * and images.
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
 * Filter Vari Q Low Pass
 */
public class IIRVariQLowPassFilter extends IIRFilter
{
    /**
     * Static, so every instance reuses these two images; a missing resource makes requireNonNull
     * throw while the class initializes.
     */
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRVariQLowPassFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/VariQLow/IIR_VariQ_Low_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRVariQLowPassFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/VariQLow/IIR_VariQ_Low_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRVariQLowPassFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        // The icon is built after super returns, pairing this filter with the shared ON_IMG and
        // OFF_IMG.
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.GREEN );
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
