/*
 * Up-arrow counterpart of the down button: clicking asks the bound delay facade to increment its
 * delay, and the button is disabled while the delay is off or nothing is bound. Binding happens
 * only in relinkToProperties. The click handler checks the facade field at click time, so a rebind
 * takes effect without re-registering the handler.
 */
package pro.alvetro.components.presentation.delay.controls;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.text.Font;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.facade.delay.DelayFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DelayUpButton extends DefaultButton implements RebindableControl<DelayFacade> {

    @DefaultListenable
    private ReadOnlyBooleanProperty enabledProperty;

    private DelayFacade delayFacade;

    public DelayUpButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setText("▲");
        setFont(new Font(22.0));
        setTextAlignment(TextAlignment.CENTER);
        setPrefSize(61.0, 40.0);

        setOnAction(event -> {
            if (delayFacade == null) {
                return;
            }
            // Nothing happens on a click when no facade is bound.
            delayFacade.increment();
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    @Override
    public void updateStatus() {
        // A missing facade disables the button before enabledProperty, which relink sets to null
        // in that case, would be dereferenced.
        if (delayFacade == null) {
            setDisable(true);
            return;
        }
        setDisable(!enabledProperty.get());
    }

    @Override
    public void relinkToProperties(DelayFacade delayFacade) {
        this.delayFacade = delayFacade;
        if (delayFacade != null) {
            enabledProperty = delayFacade.enabledProperty();
        }
        else {
            enabledProperty = null;
        }
    }
}
