/*
 * Shows either a fader phase button or a blank spacer of the same size, driven by two flags: the
 * phase property's value and the channel's own phase flag. Listeners on both flags call
 * updateStatus, which sets the enabled state and swaps the single child. changeBindings retargets
 * the container by detaching the old listeners, storing the new pair, rebinding the button and
 * reattaching. The device-only constructor leaves phaseProperty and channelFX null, so
 * changeBindings must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.phase;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.layout.Region;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FaderPhaseContainer extends RefsStackPane {

    protected final FaderPhaseButton phaseButton;
    /**
     * Spacer of the same size as the button, so hiding the button keeps the layout footprint
     * unchanged.
     */
    protected final Region blank = GUIHelper.createSpacing(36.90625, 20.0);
    protected PropertyFX phaseProperty;
    protected ChannelFX channelFX;
    protected final WeakInvalidationListener phaseListener;
    protected final WeakInvalidationListener faderListener;

    public FaderPhaseContainer(ChannelFX channelFX, PropertyFX phaseProperty) {
        this(VirtualDeviceFX.find(channelFX.getVirtualDeviceID()));
        changeBindings(channelFX, phaseProperty);
    }

    public FaderPhaseContainer(VirtualDeviceFX vd) {
        this.phaseButton = new FaderPhaseButton(vd);

        // Each lambda is handed to storeStrongReference so that its weak wrapper is not the only
        // thing holding it. The wrappers are final, so removeListeners can remove the exact
        // instances that were added.
        InvalidationListener phsListener = o -> updateStatus();
        storeStrongReference(phsListener);
        phaseListener = new WeakInvalidationListener(phsListener);

        InvalidationListener fdrListener = o -> updateStatus();
        storeStrongReference(fdrListener);
        faderListener = new WeakInvalidationListener(fdrListener);
    }

    private void removeListeners() {
        if (phaseProperty != null) {
            phaseProperty.valueProperty().removeListener(phaseListener);
        }
        if (channelFX != null) {
            channelFX.phaseProperty().removeListener(faderListener);
        }
    }

    protected void initListeners() {
        phaseProperty.valueProperty().addListener(phaseListener);
        channelFX.phaseProperty().addListener(faderListener);
        updateStatus();
    }

    /**
     * There are three cases: value true shows the enabled button; value false with the channel
     * phase set shows the dimmed, disabled button; otherwise the blank is shown. The property's
     * value must be non-null for equals to be called.
     */
    protected void updateStatus() {
        /*
         * Fader phase button is enabled only if phase property is on.
         */
        if (phaseProperty.getValue().equals(true)) {
            phaseButton.setDisable(false);
            getChildren().setAll(phaseButton);
        } else {
            phaseButton.setDisable(true);

            // While disabled, the button stays visible only if the channel
            // phase is set
            if (channelFX.isPhase()) {
                getChildren().setAll(phaseButton);
            } else {
                getChildren().setAll(blank);
            }
        }
    }

    public FaderPhaseButton getPhaseButton() {
        return phaseButton;
    }

    public void changeBindings(ChannelFX channelFX, PropertyFX phaseProperty) {
        removeListeners();
        this.phaseProperty = phaseProperty;
        this.channelFX = channelFX;
        phaseButton.changeBindings(channelFX);
        initListeners();
        updateStatus();
    }
}
