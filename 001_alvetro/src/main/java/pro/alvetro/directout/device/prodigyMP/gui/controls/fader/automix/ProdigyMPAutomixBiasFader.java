/*
 * A meterless fader that edits and shows a gain level for one automix group's bias, using the bias
 * meter configuration. On each channel change, the channel's number picks an entry from the
 * device's automix group list. The "disabled" layer's visibility is then bound to that group's
 * bias-disabled binding. Snapshot wrapping resolves the group the same way and waits for the fader
 * to have a container. It then wraps the "back" layer's events target with the group's bias domain
 * element, and unwrapping releases that target again.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader.automix;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.ObservableList;
import javafx.scene.Node;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPAutomixBiasFader extends NoMeterFader<FacadeChannelFX> {

    public ProdigyMPAutomixBiasFader() {
        super(null);
    }

    public ProdigyMPAutomixBiasFader(FacadeChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Editing and display both work in gain mode, so a value the user sets is shown on the
        // same scale.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(ProdigyAutomixConfigurations.METER_CONFIGURATION_BIAS);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        // Any opacity binding is released before the null check, so it is cleared even when the
        // new channel is null.
        opacityProperty().unbind();

        FacadeChannelFX channelFX = getChannelFX();
        if (channelFX == null)
            return;

        // The channel number is used directly as the list index; a number outside the group list
        // makes get throw IndexOutOfBoundsException.
        int groupOrdinal = channelFX.getNumber();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

        AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);
        BooleanBinding biasDisabled = groupFacade.biasDisabled();

        DrawableLayer disabled = getLayer("disabled");
        // bind replaces any earlier binding on this property, so a later channel change switches
        // the overlay to the new group's state.
        disabled.visibleProperty().bind(biasDisabled);
    }

    /**
     * Left empty: this fader registers no snapshot listeners.
     */
    protected void setSnapshotListeners() {
    }

    protected void wrapSnapshotComponents() {
        // A wrap left from an earlier call is released first, so only one wrap is ever on the
        // events target.
        unwrapSnapshotComponents();

        FacadeChannelFX channelFX = getChannelFX();
        if (channelFX == null)
            return;

        // Wraps once the container is available, then stops listening
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // With no container yet, the listener stays registered and retries on the next
                // container change.
                GUIComponent container = getContainer();
                if (container == null)
                    return;

                DrawableLayer back = getLayer("back");
                // Wrapping only happens when the back layer exists and is fully visible. Either
                // way the listener removes itself below, so each pending listener tries once per
                // non-null container.
                if (back != null && back.isAllVisible()) {
                    int groupOrdinal = channelFX.getNumber();

                    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                    AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
                    ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();

                    AutomixGroupFacade groupFacade = groupList.get(groupOrdinal);

                    Node eventsTarget = back.getEventsTarget();
                    SnapshotComponentWrapper.wrap(false, virtualDeviceFX, groupFacade.getBiasComponentDomainElementFX(), container, eventsTarget);
                }

                // This also runs on the direct call further down, where the listener was never
                // added.
                containerProperty().removeListener(this);
            }
        };

        // If a container is already present, the listener runs at once with a null observable,
        // which it does not use.
        if (getContainer() != null)
            containerListener.invalidated(null);
        else
            containerProperty().addListener(containerListener);
    }

    protected void unwrapSnapshotComponents() {
        // With no back layer there is no events target to unwrap.
        DrawableLayer back = getLayer("back");
        if (back == null)
            return;

        Node eventsTarget = back.getEventsTarget();
        SnapshotComponentWrapper.unwrap(eventsTarget);
    }

}
