/*
 * Base for a clickable on/off LED driven by a DynamicFacade, where subclasses supply the click
 * handler and the boolean property that sets the lit state. relinkToProperties stores the facade
 * and, when it is non-null, fetches that property into enabled. updateStatus then copies the
 * property's value into the selected state, or turns the LED off when no facade is linked. The
 * click handler is installed once in setup and reads the dynamicFacade field at click time, so
 * relinking needs no new handler.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.led;

import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AbstractDynamicOnOffLed extends DefaultOnOffLed implements RebindableControl<DynamicFacade> {
    /**
     * Default width and height, used by the one-argument constructor.
     */
    public static final double SIZE = 45;

    protected DynamicFacade dynamicFacade;

    @DefaultListenable
    protected ObservableBooleanValue enabled;

    public AbstractDynamicOnOffLed(final VirtualDeviceFX virtualDeviceFX, final double width, final double height) {
        super(virtualDeviceFX, width, height);
    }

    public AbstractDynamicOnOffLed(final VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, SIZE, SIZE);
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);
        setFont(FontManager.getFont("Arial Bold", 13));

        setOnMouseClicked(getTheAction());
    }

    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
    }

    public void updateStatus() {
        if (dynamicFacade == null) {
            setSelected(false);
            return;
        }

        // enabled is assigned only in relinkToProperties when a facade is given, so
        // relinkToProperties must have run with a non-null facade before this read.
        final boolean selected = enabled.get();
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(final DynamicFacade dynamicFacade) {
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            // A null facade leaves the previous enabled value in place; updateStatus never reads
            // it in that case because it checks the facade first.
            enabled = this.getEnabledProperty();
        }
    }

    protected abstract EventHandler<? super MouseEvent> getTheAction();

    protected abstract ObservableBooleanValue getEnabledProperty();
}
