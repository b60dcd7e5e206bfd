/*
 * Shows the equalizer's overall gain as signed text with one decimal, and sets a "zerodB" CSS
 * pseudo-class when the shown value is zero. The facade comes from the constructor parameter in
 * linkToProperties or from changeBindings. changeBindings moves the listeners to the new facade's
 * overall-gain property and refreshes the text.
 */
package pro.alvetro.components.presentation.equalizer.controls.gain;

import java.util.Locale;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.css.PseudoClass;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultText;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EQOverallGainLabel extends DefaultText {

    private EqualizerFacade equalizerFacade;

    @DefaultListenable private ReadOnlyDoubleProperty overallGainProperty;

    public EQOverallGainLabel(EqualizerFacade equalizerFacade) {
        super(equalizerFacade.getVirtualDeviceFX(), new DefaultControlParameter("equalizerFacade", equalizerFacade));
    }

    public EQOverallGainLabel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.addStyleClass(this, "highContrastLabel1");
        setFont(FontManager.getFont("arial-monospaced", 11));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.equalizerFacade = (EqualizerFacade)getParameters().get("equalizerFacade");

        if(equalizerFacade != null) {
            this.overallGainProperty = equalizerFacade.overallGainProperty();
        }
    }

    @Override
    public void updateStatus() {
        if(equalizerFacade == null) {
            // Without a facade the text reads "+ 0.0", but the zerodB pseudo-class keeps whatever
            // state it had before.
            setText(format(0));
            return;
        }

        setText(format(overallGainProperty.getValue()));

        // Zero is tested on the rounded text, not on the raw gain. 0.04 shows "+ 0.0" and -0.04
        // shows "- 0.0", which parses as -0.0 and still equals 0, so both set zerodB. 0.2 shows "+
        // 0.2" and clears it.
        boolean zerodB = Double.parseDouble(getText().replace(" ", "")) == 0;
        pseudoClassStateChanged(PseudoClass.getPseudoClass("zerodB"), zerodB);
    }

    /**
     * Uses the same fixed-width layout as the meter label: 5.0 gives "+ 5.0" and -12.5 gives
     * "-12.5".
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
        // Listeners come off the old property before the field is replaced and attach to the new
        // one only after it.
        removeListeners();
        this.equalizerFacade = equalizerFacade;

        if(equalizerFacade != null) {
            this.overallGainProperty = equalizerFacade.overallGainProperty();
        }

        initializeListeners();
        updateStatus();
    }
}
