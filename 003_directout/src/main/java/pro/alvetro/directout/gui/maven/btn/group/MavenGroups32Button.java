/*
 * Toggle button that shows and flips the device's "groups32Visible" GUI property, which controls
 * whether groups 17-32 are shown. Clicking inverts the stored Boolean. linkToProperties binds a
 * local Boolean wrapper to that property's value, and updateStatus copies the wrapper into the
 * button's selected state. The button therefore stays in step with the property even when it is
 * changed elsewhere.
 */
package pro.alvetro.directout.gui.maven.btn.group;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenGroups32Button extends DefaultToggleButton {
    @DefaultListenable
    private ReadOnlyBooleanWrapper visible;

    public MavenGroups32Button(VirtualDeviceFX virtualDeviceFX) {
        // The newline splits the caption into two lines, which setup centres with
        // TextAlignment.CENTER.
        super(virtualDeviceFX, "Groups\n17-32", new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 85, 45);
        setTextAlignment(TextAlignment.CENTER);

        // Each press reads the current Boolean and writes its inverse, so true becomes false and
        // false becomes true. The stored value must be a non-null Boolean, because it is unboxed
        // here.
        setOnAction(e -> {
            PropertyFX groups32VisibleProperty = virtualDeviceFX.getGuiProperty("groups32Visible");
            boolean toSet = !(boolean) groups32VisibleProperty.getValue(Boolean.class);

            groups32VisibleProperty.setValue(toSet);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX groups32VisibleProperty = virtualDeviceFX.getGuiProperty("groups32Visible");

        // The wrapper starts at false, but binding it immediately replaces that value with the
        // property's current value.
        visible = new ReadOnlyBooleanWrapper(false);
        // The binding depends on valueProperty, so it recomputes whenever the GUI property
        // changes, including changes not made by this button.
        visible.bind(Bindings.createBooleanBinding(() -> {
            return (Boolean) groups32VisibleProperty.getValue(Boolean.class);
        }, groups32VisibleProperty.valueProperty()));

    }

    @Override
    public void updateStatus() {
        // The selected state mirrors the bound wrapper, so after a press it follows the property
        // rather than the toggle's own click handling.
        boolean selected = visible.get();
        setSelected(selected);
    }
}
