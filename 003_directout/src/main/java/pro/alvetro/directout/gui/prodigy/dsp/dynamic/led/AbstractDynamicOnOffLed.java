/*
 * Shows one on/off flag of a dynamics facade as a clickable LED, and lets a subclass pick both the
 * flag to watch and the click action. relinkToProperties stores the facade and, when it is
 * non-null, asks the subclass for the flag to watch. updateStatus then copies that flag into the
 * selected state.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.led;

import javafx.beans.value.ObservableBooleanValue;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AbstractDynamicOnOffLed extends DefaultOnOffLed implements
        RebindableControl<DynamicFacade> {

    /**
     * Default edge length used for both width and height by the single-argument constructor.
     */
    public static final double SIZE = 45d;

    protected DynamicFacade dynamicFacade;

    @DefaultListenable
    protected ObservableBooleanValue enabled;

    public AbstractDynamicOnOffLed(VirtualDeviceFX owner, double width, double height) {
        super(owner, width, height);
    }

    public AbstractDynamicOnOffLed(VirtualDeviceFX owner) {
        this(owner, SIZE, SIZE);
    }

    @Override
    public void setup(VirtualDeviceFX owner) {
        setShowText(true);
        setFont(FontManager.getFont("Arial Bold", 13));
        // Installs whatever handler the subclass returns, so the subclass alone decides what a
        // click changes on the facade.
        setOnMouseClicked(getTheAction());
    }

    public void linkToProperties(VirtualDeviceFX owner) {
    }

    /**
     * With no facade the LED shows off, for example after relinkToProperties(null), even though
     * enabled may still hold the flag of the previous facade.
     */
    public void updateStatus() {
        if (dynamicFacade == null) {
            setSelected(false);
            return;
        }
        boolean selected = enabled.get();
        setSelected(selected);
    }

    @Override
    public void relinkToProperties(DynamicFacade facade) {
        this.dynamicFacade = facade;
        if (facade != null) {
            // Only a non-null facade replaces the watched flag, so getEnabledProperty can rely on
            // dynamicFacade being set.
            enabled = getEnabledProperty();
        }
    }

    protected abstract EventHandler<? super MouseEvent> getTheAction();

    protected abstract ObservableBooleanValue getEnabledProperty();

}
