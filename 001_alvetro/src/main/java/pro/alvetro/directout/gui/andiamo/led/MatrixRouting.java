/*
 * Interactive LED that shows and switches matrix routing. It is lit only while
 * "individualRoutingEnable" is true and "extendedRouting" is false, and one listener on both
 * properties keeps it current. A click creates an EnableMatrix command. The command runs directly
 * when extended routing is off; when it is on, it goes through GUICommandInvoker.show together
 * with a warning title and body taken from the bundle.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.command.EnableMatrix;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MatrixRouting extends OnOffLed {

    private final VirtualDeviceFX virtualDeviceFX;

    public MatrixRouting(VirtualDeviceFX virtualDeviceFX) {
        super(25);

        this.virtualDeviceFX = virtualDeviceFX;

        PropertyFX individualRoutingProperty = virtualDeviceFX.getProperty("individualRoutingEnable");
        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");

        // Extended routing is read at click time, not cached, so the branch follows the property's
        // current value.
        setOnMouseClicked(event -> {
            if ((Boolean) extendedRoutingProperty.getValue()) {
                MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
                // The command is passed to show along with the warning texts instead of being
                // executed here.
                GUICommandInvoker.show(bundle.getString("warn"), bundle.getString("matrix_ext_matrix_warn_body"), new EnableMatrix(virtualDeviceFX));
            }
            else {
                new EnableMatrix(virtualDeviceFX).execute();
            }
        });

        // A single lambda covers both properties and is kept through storeStrongReference, because
        // each WeakChangeListener holds it only weakly.
        ChangeListener changeListener = (observable, oldValue, newValue) -> check(individualRoutingProperty, extendedRoutingProperty);
        storeStrongReference(changeListener);
        individualRoutingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));
        extendedRoutingProperty.valueProperty().addListener(new WeakChangeListener(changeListener));

        check(individualRoutingProperty, extendedRoutingProperty);
    }

    private void check(PropertyFX individualRoutingProperty, PropertyFX extendedRoutingProperty) {
        // Both values are cast and unboxed as Booleans, so a null value throws. For example,
        // individual true with extended true leaves the LED unselected.
        if ((Boolean) individualRoutingProperty.getValue() && !(Boolean) extendedRoutingProperty.getValue()) {
            setSelected(true);
        }
        else {
            setSelected(false);
        }
    }
}
