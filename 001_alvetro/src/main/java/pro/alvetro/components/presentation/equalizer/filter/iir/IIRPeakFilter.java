/*
 * Defines the peak entry of the equalizer: the constructor builds its on/off icon, colors the
 * frequency label black and fills the magnitude area dark slate blue. createHandles attaches four
 * handles, the most of any filter here: PeakGainFrequencyHandle, PeakFrequencyGainHandle and the
 * low and high Q handles.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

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

/**
 * Filter peak
 */
public class IIRPeakFilter extends IIRFilter
{

    /**
     * Shared by all peak filters; a missing resource makes requireNonNull throw during class
     * initialization.
     */
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRPeakFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Peak/IIR_Peak_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRPeakFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Peak/IIR_Peak_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRPeakFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        icon.getFrequencyLabel().setTextFill( Color.BLACK );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.DARKSLATEBLUE );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        // Appended in this order to the inherited handles list; PeakGainFrequencyHandle comes from
        // the gain package and PeakFrequencyGainHandle from the frequency package.
        handles.add( new PeakGainFrequencyHandle( this ) );
        handles.add( new PeakFrequencyGainHandle( this ) );
        handles.add( new PeakLowQHandle( this ) );
        handles.add( new PeakHighQHandle( this ) );
    }

}
