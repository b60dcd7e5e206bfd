/*
 * Vertical slider that shows and edits the bound delay in whichever unit the facade's delay mode
 * selects: samples, milliseconds or meters. updateStatus pulls the value and that unit's limit
 * from the facade into the slider. The action handler pushes the slider value back through the
 * matching setter. The facade, its mode property and its three value properties arrive through
 * relinkToProperties, and linkToProperties is empty.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.geometry.Orientation;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.facade.delay.DelayMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.devicecontrols.slider.DefaultLinearSlider;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DelayPluginSlider extends DefaultLinearSlider implements RebindableControl<DelayFacade> {

    @DefaultListenable
    private ReadOnlyObjectProperty<DelayMode> delayModeProperty;

    @DefaultListenable
    private ReadOnlyIntegerProperty samplesProperty;

    @DefaultListenable
    private ReadOnlyDoubleProperty millisecondsProperty;

    @DefaultListenable
    private ReadOnlyDoubleProperty metersProperty;

    private DelayFacade delayFacade;

    public DelayPluginSlider(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setMin(0.0);
        setOrientation(Orientation.VERTICAL);

        setOnAction(() -> {
            if (delayFacade == null) {
                return;
            }

            // The mode is read at action time, so the value goes to the setter for the unit
            // currently shown; any other mode sends nothing.
            switch (delayModeProperty.get()) {
                case SAMPLES:
                    // Samples are whole numbers, so the slider position is rounded to the nearest
                    // integer; for example, 12.6 becomes 13 and 12.4 becomes 12.
                    delayFacade.setSamples((int) StrictMath.round(getValue()));
                    break;

                case MILLISECONDS:
                    delayFacade.setMilliseconds(getValue());
                    break;

                case METERS:
                    delayFacade.setMeters(getValue());
                    break;

                default:
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    @Override
    public void updateStatus() {
        if (delayFacade == null) {
            setDisable(true);
            // With no facade, the slider is disabled and reset to zero.
            setValue(0.0);
            return;
        }
        setDisable(false);

        switch (delayModeProperty.get()) {
            case SAMPLES:
                // The order depends on the new value. If it exceeds the current max, the max is
                // first raised to the limit and then the value is set; otherwise the value is set
                // first and then the max. For example, with max 100, 150 samples and a limit of
                // 200, the max becomes 200 and then the value 150. The same pattern repeats in the
                // other two modes.
                if (samplesProperty.get() > getMax()) {
                    setMax(delayFacade.getSamplesLimit());
                    setValue(samplesProperty.get());
                }
                else {
                    setValue(samplesProperty.get());
                    setMax(delayFacade.getSamplesLimit());
                }
                break;

            case MILLISECONDS:
                if (millisecondsProperty.get() > getMax()) {
                    setMax(delayFacade.getMillisecondsLimit());
                    setValue(millisecondsProperty.get());
                }
                else {
                    setValue(millisecondsProperty.get());
                    setMax(delayFacade.getMillisecondsLimit());
                }
                break;

            case METERS:
                if (metersProperty.get() > getMax()) {
                    setMax(delayFacade.getMetersLimit());
                    setValue(metersProperty.get());
                }
                else {
                    setValue(metersProperty.get());
                    setMax(delayFacade.getMetersLimit());
                }
                break;

            default:
        }
    }

    @Override
    public void relinkToProperties(DelayFacade delayFacade) {
        this.delayFacade = delayFacade;

        // A null facade leaves the previous properties in the fields, but updateStatus returns
        // early on the null facade without reading them.
        if (delayFacade != null) {
            delayModeProperty = delayFacade.delayModeProperty();
            samplesProperty = delayFacade.samplesProperty();
            millisecondsProperty = delayFacade.millisecondsProperty();
            metersProperty = delayFacade.metersProperty();
        }
    }
}
