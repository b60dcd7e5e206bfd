/*
 * Puts an asymmetric FIR filter on the equalizer plot and adds a high frequency and a high Q to
 * the values the base class already holds. Both values are read-only JavaFX properties bound to
 * the facade. The setters write to the facade, and the new value comes back through the binding. A
 * change to the high frequency moves the icon so it sits between the low and high frequency
 * positions. Five raised-cosine handles edit the curve, and removeListeners drops the two extra
 * bindings along with the base ones.
 */
package pro.alvetro.components.presentation.equalizer.filter.fir;

import java.util.Objects;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;

import pro.alvetro.components.facade.equalizer.EqualizerFilterFacade;
import pro.alvetro.components.presentation.equalizer.Equalizer;
import pro.alvetro.components.presentation.equalizer.controls.FilterIcon;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.RaisedCosineHighFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.frequency.RaisedCosineLowFrequencyHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.gain.RaisedCosineGainHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.highq.RaisedCosineHighQHandle;
import pro.alvetro.components.presentation.equalizer.controls.handles.lowq.RaisedCosineLowQHandle;
import pro.alvetro.components.presentation.plot.axis.PlotAxisType;

public class FIRAsymmetricFilter extends FIRFilter {

    /**
     * Loaded once for the class and shared by every instance. If the resource is missing,
     * requireNonNull throws and the class fails to initialize.
     */
    private final static Image ON_IMG = new Image(Objects.requireNonNull(
            FIRAsymmetricFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Asymmetric/FIR_Asymmetric_ON.png")));

    private final static Image OFF_IMG = new Image(Objects.requireNonNull(
            FIRAsymmetricFilter.class.getClassLoader().getResourceAsStream("images/eq/FIR/Asymmetric/FIR_Asymmetric_OFF.png")));

    /**
     * Overriding invalidated moves the icon each time the bound high frequency changes, including
     * changes pushed from the facade.
     */
    private final ReadOnlyDoubleWrapper highFrequencyProperty = new ReadOnlyDoubleWrapper() {
        @Override
        protected void invalidated() {
            setIconX();
        }
    };

    private final ReadOnlyDoubleWrapper highQProperty = new ReadOnlyDoubleWrapper();

    public FIRAsymmetricFilter(Equalizer equalizer, EqualizerFilterFacade filterFacade) {
        super(equalizer, filterFacade);

        // Bindings
        highFrequencyProperty.bind(filterFacade.highFrequencyProperty());
        // These bindings run before icon is assigned, so the invalidated callback can fire while
        // icon is still null; setIconX checks for that.
        highQProperty.bind(filterFacade.highQProperty());

        // Icon
        icon = new FilterIcon(this, ON_IMG, OFF_IMG);

        // Color
        getDrawingParameters(PlotAxisType.MAGNITUDE).setAreaFill(Color.web("#128330"));
    }

    public ReadOnlyDoubleProperty highFrequencyProperty() {
        return highFrequencyProperty.getReadOnlyProperty();
    }

    public void setHighFrequency(double frequency) {
        // Writes through the facade because the property is bound and cannot be set directly.
        // getHighFrequency shows the new value only once the binding updates.
        filterFacade.setHighFrequency(frequency);
    }

    public double getHighFrequency() {
        return highFrequencyProperty.get();
    }

    public ReadOnlyDoubleProperty highQProperty() {
        return highQProperty.getReadOnlyProperty();
    }

    public void setHighQ(final double Q) {
        filterFacade.setHighQ(Q);
    }

    public double getHighQ() {
        return highQProperty.get();
    }

    @Override
    public void createHandles() {
        handles.add(new RaisedCosineGainHandle(this));
        handles.add(new RaisedCosineLowFrequencyHandle(this));
        handles.add(new RaisedCosineHighFrequencyHandle(this));
        handles.add(new RaisedCosineLowQHandle(this));
        handles.add(new RaisedCosineHighQHandle(this));
    }

    @Override
    public void setIconX() {
        if (icon == null) {
            return;
        }

        Equalizer eq = getEqualizer();
        // Places the icon at the midpoint of the x positions of the two frequencies, then shifts
        // it left by 15. For example, a low frequency at x 100 and a high frequency at x 300 give
        // 200, so layoutX is 185.
        double x = (eq.getXFromFreq(getLowFrequency()) + eq.getXFromFreq(getHighFrequency())) / 2;
        icon.setLayoutX(x - 15);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // Unbinding after the base cleanup leaves both properties holding their last values, and
        // they stop following the facade.
        highFrequencyProperty.unbind();
        highQProperty.unbind();
    }
}
