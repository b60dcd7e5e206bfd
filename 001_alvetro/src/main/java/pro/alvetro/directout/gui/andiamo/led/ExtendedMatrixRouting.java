/*
 * Shows and toggles extended matrix routing on an on/off LED that is selected only while both
 * individualRoutingEnable and extendedRouting are true. One change listener on both properties
 * recomputes that state. A click while extendedRouting is false opens a warning that carries an
 * EnableExtendedMatrix command; while it is true, the command runs at once.
 */
package pro.alvetro.directout.gui.andiamo.led;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.gui.andiamo.command.EnableExtendedMatrix;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExtendedMatrixRouting extends OnOffLed {

    private final VirtualDeviceFX virtualDeviceFX;

    public ExtendedMatrixRouting(VirtualDeviceFX virtualDeviceFX) {
        super(25.0);
        this.virtualDeviceFX = virtualDeviceFX;
        PropertyFX individualRoutingProperty = virtualDeviceFX.getProperty("individualRoutingEnable");
        PropertyFX extendedRoutingProperty = virtualDeviceFX.getProperty("extendedRouting");


        // On the warning path the command is only passed to GUICommandInvoker.show and is not
        // executed here; the else branch executes a new command directly.
        this.setOnMouseClicked(event -> {
            if(!(Boolean)extendedRoutingProperty.getValue()) {
                MultiBundle multiBundle = DirectoutBundle.getAllBundlesAbove();
                GUICommandInvoker.show(multiBundle.getString("warn"),
                        multiBundle.getString("ext_matrix_warn_body"),
                        new EnableExtendedMatrix(virtualDeviceFX));
            } else {
                EnableExtendedMatrix cmd = new EnableExtendedMatrix(virtualDeviceFX);
                cmd.execute();
            }
        });


        // One listener can serve both properties because check re-reads both values. It is stored
        // strongly since the registrations hold it only through weak wrappers.
        ChangeListener cl = (o, oldVal, newVal) -> {
            this.check(individualRoutingProperty, extendedRoutingProperty);
        };
        this.storeStrongReference(cl);
        individualRoutingProperty.valueProperty().addListener(new WeakChangeListener(cl));
        extendedRoutingProperty.valueProperty().addListener(new WeakChangeListener(cl));

        this.check(individualRoutingProperty, extendedRoutingProperty);
    }



    /**
     * Example: individualRoutingEnable true with extendedRouting false leaves the LED unselected,
     * because both must be true.
     */
    private void check(PropertyFX individualRoutingProperty, PropertyFX extendedRoutingProperty) {
        if(((Boolean)individualRoutingProperty.getValue()) && ((Boolean)extendedRoutingProperty.getValue())) {
            this.setSelected(true);
        } else {
            this.setSelected(false);
        }
    }
}
