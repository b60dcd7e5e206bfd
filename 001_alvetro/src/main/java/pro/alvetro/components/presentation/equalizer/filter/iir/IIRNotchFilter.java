/*
 * Defines the notch entry of the equalizer, with a frequency handle and two Q handles, a mint
 * cream magnitude area and a black frequency label. lowXAt and highXAt turn a dB value into a plot
 * y through the equalizer, then scan the filter's magnitude points from opposite ends for the
 * first point at or beyond that y and return its x; when no point qualifies, they fall back to an
 * edge of the plot area, or to 0 when there is no plot.
 */
package pro.alvetro.components.presentation.equalizer.filter.iir;

import java.util.List;
import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.NotchFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.NotchHighQHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.NotchLowQHandle;
import pro.alvetro.components.presentation.plot.DrawingParameters;
import pro.alvetro.components.presentation.plot.Plot;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;
import pro.alvetro.components.presentation.plot.curve.CurvePoint;

/**
 * Filter notch
 *
 */
public class IIRNotchFilter extends IIRFilter
{
    private static final Image		 ON_IMG			= new Image( Objects.requireNonNull( IIRNotchFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Notch/IIR_Notch_ON.png" ) ) );
    private static final Image		 OFF_IMG		= new Image( Objects.requireNonNull( IIRNotchFilter.class.getClassLoader().getResourceAsStream( "images/eq/IIR/Notch/IIR_Notch_OFF.png" ) ) );

    /**
     * Constructor
     */
    public IIRNotchFilter( Equalizer equalizer, EqualizerFilterFacade filterFacade )
    {
        super( equalizer, filterFacade );
        icon = new FilterIcon( this, ON_IMG, OFF_IMG );
        icon.getFrequencyLabel().setTextFill( Color.BLACK );
        DrawingParameters drawingParameters = getDrawingParameters( PlotAxisType.MAGNITUDE );
        drawingParameters.setAreaFill( Color.MINTCREAM );
    }

    /**
     * @see IIRFilter#createHandles()
     */
    @Override
    public void createHandles()
    {
        // Appended in order frequency, low Q, then high Q.
        handles.add( new NotchFrequencyHandle( this ) );
        handles.add( new NotchLowQHandle( this ) );
        handles.add( new NotchHighQHandle( this ) );
    }

    /**
     *
     * @param dBvalue
     * @see pro.alvetro.components.presentation.equalizer.filter.Filter#lowXAt(double)
     */
    @Override
    public double lowXAt( double dBvalue )
    {
        double               y      = equalizer.getYFromdB( dBvalue );
        List< CurvePoint > points = getPoints( PlotAxisType.MAGNITUDE );
        // Scans left to right in list order, so for points with y values 10, 40, 60, 40, 10 and a
        // target y of 30, the result is the x of the second point.
        for ( CurvePoint p : points )
        {
            if ( p.y >= y )
            {
                return p.x;
            }
        }
        // if not found return the right edge of the plot area
        Plot plot = getPlot();
        // An empty point list also ends up here; without a plot the result is 0.0.
        return plot != null ? plot.getPlotArea().getMaxX() : 0.0;
    }

    /**
     *
     * @param dBvalue
     * @see pro.alvetro.components.presentation.equalizer.filter.Filter#highXAt(double)
     */
    @Override
    public double highXAt( double dBvalue )
    {
        double               y = equalizer.getYFromdB( dBvalue );
        List< CurvePoint >   points = getPoints( PlotAxisType.MAGNITUDE );

        // Walks the same list backwards, so with y values 10, 40, 60, 40, 10 and a target of 30 it
        // returns the x of the fourth point; a point exactly at the target also matches because
        // the test is >=.
        for ( int i = points.size() - 1; i >= 0; i-- )
        {
            CurvePoint point = points.get( i );
            if ( point.y >= y )
            {
                return point.x;
            }
        }
        // if not found return the left edge of the plot area
        Plot plot = getPlot();
        return plot != null ? plot.getPlotArea().getMinX() : 0.0;
    }

}
