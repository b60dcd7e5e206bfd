/*
 * Shows the equalizer's out/in difference value as signed text with one decimal, and lets an Alt
 * plus primary click subtract that difference from the overall gain. The facade comes from the
 * constructor parameter, read in linkToProperties, or later from changeBindings, which moves the
 * listeners to the new facade's property and refreshes the text. While no facade is set,
 * updateStatus shows "+ 0.0" and disables the label.
 */
package pro.alvetro.components.presentation.equalizer.controls.gain;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultText;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.MathUtils;

public class EQMeterDifferenceLabel extends DefaultText {

    private EqualizerFacade equalizerFacade;

    @DefaultListenable private ReadOnlyDoubleProperty outInDifferenceProperty;

    public EQMeterDifferenceLabel(EqualizerFacade equalizerFacade) {
        super(equalizerFacade.getVirtualDeviceFX(), new DefaultControlParameter("equalizerFacade", equalizerFacade));
    }

    public EQMeterDifferenceLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.addStyleClass(this, "highContrastLabel2");
        setFont(FontManager.getFont("arial-monospaced", 11));

        setOnMouseClicked(event->{
            // Example: with gain 2.0, difference 3.0 and limit 12, this calls
            // setOverallGain(-1.0). The result is clamped to the range from minus the limit to
            // plus the limit, so gain -10 with difference 5 gives -12.
            if(equalizerFacade!=null && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                equalizerFacade.setOverallGain(
                    MathUtils.clamp(
                        equalizerFacade.getOverallGain() - outInDifferenceProperty.get(),
                        -equalizerFacade.getOverallGainLimit(),
                        equalizerFacade.getOverallGainLimit()));
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.equalizerFacade = (EqualizerFacade)getParameters().get("equalizerFacade");

        if(equalizerFacade != null) {
            this.outInDifferenceProperty = equalizerFacade.outInDifferenceProperty();
        }
    }

    @Override synchronized public void updateStatus() {
        if(equalizerFacade == null) {
            setText(format(0));
            setDisable(true);
            return;
        }

        setDisable(false);

        setText(format(outInDifferenceProperty.get()));
    }

    /**
     * Pads to a fixed width: 2.34 becomes "+ 2.3" because "2.3" has length 3, while 12.0 becomes
     * "+12.0". The sign is chosen before rounding, so -0.04 gives "- 0.0".
     */
    private String format(double value) {
        String sign = value >= 0 ? "+" : "-";
        String format = String.format(Locale.ROOT, "%.1f", StrictMath.abs(value));
        String space = format.length() == 4 ? "" : " ";
        return sign + space + format;
    }

    /**
     * Removes the listeners of the previous equalizerFacade and rebinds this label to the
     * properties of the given equalizerFacade.
     */
    public void changeBindings(EqualizerFacade equalizerFacade) {
        // Listeners are removed before the fields change, so they come off the old facade's
        // property. initializeListeners runs only after the new property is in place.
        removeListeners();
        this.equalizerFacade = equalizerFacade;

        if(equalizerFacade != null) {
            this.outInDifferenceProperty = equalizerFacade.outInDifferenceProperty();
        }

        initializeListeners();
        updateStatus();
    }
}
