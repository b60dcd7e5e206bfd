/*
 * Spinner that edits the device's fadingCoefficient property, the same property whose changes
 * redraw FadingBox's curves. The property is only looked up in linkToProperties, which also loads
 * the current value into the spinner. The action handler and updateStatus therefore rely on
 * linkToProperties having run first.
 */
package pro.alvetro.directout.gui.prodigy.groups.fadeout;

import pro.alvetro.components.presentation.util.devicecontrols.spinner.DefaultDoubleSpinner;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FadingCoefficientSpinner extends DefaultDoubleSpinner {

        PropertyFX fadingCoefficient;

        public FadingCoefficientSpinner(VirtualDeviceFX virtualDeviceFX) {
            super(virtualDeviceFX,0.1, 4, 2, 0.1);
            setPrefWidth(100);

            // Each user action writes the spinner's value straight to the shared device property,
            // which triggers the curve redraw.
            setOnAction(()-> fadingCoefficient.setValue(getValue()));
        }

        @Override
        public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
            this.fadingCoefficient = virtualDeviceFX.getProperty("fadingCoefficient");
            setValue(fadingCoefficient.getValue(Double.class));

            wrap(virtualDeviceFX, (ComponentDomainElementFX) this.fadingCoefficient);
        }

        @Override
        public void updateStatus() {
            setValue(fadingCoefficient.getValue(Double.class));
        }
}
