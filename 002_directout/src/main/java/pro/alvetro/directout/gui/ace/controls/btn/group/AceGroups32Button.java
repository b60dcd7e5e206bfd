/*
 * Toggle button, labelled for groups 17 to 32, that shows and flips the device's GUI property
 * "groups32Visible". A click reads the property, negates it and writes it back. linkToProperties
 * binds a boolean wrapper to the same property so the wrapper follows every change, and
 * updateStatus copies the wrapper into the button's selected state.
 */
package pro.alvetro.directout.gui.ace.controls.btn.group;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultToggleButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGroups32Button extends DefaultToggleButton {

    @DefaultListenable
    private ReadOnlyBooleanWrapper visible;

    public AceGroups32Button(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, "Groups\n17-32");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 85, 45);

        setTextAlignment(TextAlignment.CENTER);

        setOnAction((event) -> {
            final PropertyFX groups32VisibleProperty = virtualDeviceFX.getGuiProperty("groups32Visible");
            // The value is read at click time rather than cached, so a change made elsewhere to
            // the property is toggled from its latest value.
            final boolean toSet = !((Boolean) groups32VisibleProperty.getValue(Boolean.class));
            groups32VisibleProperty.setValue(toSet);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final PropertyFX groups32VisibleProperty = virtualDeviceFX.getGuiProperty("groups32Visible");
        // The initial false is replaced at once by the binding below, which recomputes from the
        // property whenever its valueProperty changes.
        visible = new ReadOnlyBooleanWrapper(false);
        visible.bind(Bindings.createBooleanBinding(
                () -> (Boolean) groups32VisibleProperty.getValue(Boolean.class),
                groups32VisibleProperty.valueProperty()
        ));
    }

    public void updateStatus() {
        final boolean selected = visible.get();
        // Selection mirrors the property: true selects the button and false deselects it, whatever
        // the button's own toggle state was before.
        setSelected(selected);
    }
}
