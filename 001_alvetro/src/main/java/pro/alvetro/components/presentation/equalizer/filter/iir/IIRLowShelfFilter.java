/*
 * Defines the low shelf entry of the equalizer, a mirror of the high shelf filter that fills its
 * magnitude area dark cyan and sets no label color. createHandles attaches low shelf gain, the
 * shared shelf frequency handle and a low shelf Q handle.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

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

/**
 * Filter low shelf
 *
 */
public class IIRLowShelfFilter extends IIRFilter
{
    /**
     * Both images are read from the class path when the class initializes; if either is missing,
     * requireNonNull throws and the class cannot be used.
     */
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRLowShelfFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/LowShelf/IIR_LowShelf_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRLowShelfFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/LowShelf/IIR_LowShelf_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRLowShelfFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.DARKCYAN );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        // Handles are appended in order gain, frequency, Q, which is the same order the high shelf
        // filter uses.
        handles.add( new LowShelfGainHandle( this ) );
        handles.add( new ShelfFrequencyHandle( this ) );
        handles.add( new LowShelfQHandle( this ) );
    }

}
