/*
 * Defines the plain gain entry of the equalizer, which has one gain handle, a goldenrod magnitude
 * area and an icon with its frequency label hidden. setIconX pins the icon to a horizontal edge: a
 * filter that finds the equalizer's left unmanaged slot empty, or already its own, takes x 0, and
 * when another filter holds the slot this icon goes to the right edge.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.gain.GainGainHandle;
import pro.alvetro.components.presentation.equalizer.filter.Filter;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

/**
 * Gain filter
 */
public class IIRGainFilter extends IIRFilter
{

    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRGainFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Gain/IIR_Gain_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRGainFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Gain/IIR_Gain_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRGainFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        // Among the filters here, only this type hides the icon's frequency label.
        icon.getFrequencyLabel().setVisible( false );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.GOLDENROD );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        handles.add( new GainGainHandle( this ) );
    }

    /**
     *
     * @see pro.alvetro.components.presentation.equalizer.filter.Filter#setIconX()
     */
    @Override
    public void setIconX()
    {
        // Previewed filters and a filter without an icon are left where they are.
        if ( !isPreviewed() && icon != null )
        {
            double               x         = 0.0;
            Equalizer            equalizer = getEqualizer();
            Filter               leftUnmanagedFilter = equalizer.getLeftUnmanagedFilter();
            // Another filter already holds the left slot, so this icon goes to the right edge:
            // with a width of 800 it lands at 770, or at 765 when the equalizer is expanded.
            if ( leftUnmanagedFilter != null && leftUnmanagedFilter != this )
            {
                double offset = equalizer.isExpanded() ? 5.0 : 0.0;
                x = equalizer.getWidth() - 30.0 - offset;
            }
            else
            {
                // No other filter holds the slot, so this one takes it or keeps it, and its icon
                // stays at x 0.
                equalizer.setLeftUnmanagedFilter( this );
            }
            icon.setLayoutX( x );
        }
    }
}
