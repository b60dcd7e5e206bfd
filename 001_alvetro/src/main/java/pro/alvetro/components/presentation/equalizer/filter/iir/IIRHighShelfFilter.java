/*
 * Defines the high shelf entry of the equalizer: the constructor builds its on/off icon, draws the
 * frequency label in black and fills its magnitude area yellow-green, and createHandles attaches a
 * gain, a frequency and a Q handle for the high shelf.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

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

/**
 * Filter high shelf
 */
public class IIRHighShelfFilter extends IIRFilter
{
    /**
     * Loaded once when the class initializes; a missing resource makes requireNonNull throw, so
     * the class then fails to initialize.
     */
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRHighShelfFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/HighShelf/IIR_HighShelf_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRHighShelfFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/HighShelf/IIR_HighShelf_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRHighShelfFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        icon.getFrequencyLabel().setTextFill( Color.BLACK );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.YELLOWGREEN );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        // Handles are appended to the inherited list in this order: gain, frequency, then Q. The
        // frequency handle type is the same one the low shelf filter uses, while gain and Q are
        // the high shelf variants.
        handles.add( new HighShelfGainHandle( this ) );
        handles.add( new ShelfFrequencyHandle( this ) );
        handles.add( new HighShelfQHandle( this ) );
    }

}
