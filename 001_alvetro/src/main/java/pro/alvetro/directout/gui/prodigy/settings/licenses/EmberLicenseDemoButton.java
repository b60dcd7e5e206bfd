/*
 * Ember+ demo button with no extra prompt: clicking goes straight to the inherited confirmation,
 * which offers "30 minutes" of evaluation for "license_ember".
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class EmberLicenseDemoButton extends AbstractDemoButton{

    public EmberLicenseDemoButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX,
                new DefaultControlParameter(VALUE_KEY, "license_ember"),
                new DefaultControlParameter(NAME_KEY, "Ember+"),
                new DefaultControlParameter(TIME_KEY, "30 minutes")
        );
    }
}
