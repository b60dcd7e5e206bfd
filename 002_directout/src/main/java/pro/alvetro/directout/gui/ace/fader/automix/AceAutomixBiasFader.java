/*
 * Shows and edits an automix group's bias as a gain fader with the bias meter configuration, and
 * has no level meter. Each time the channel changes, it finds the matching automix group through
 * the device's DSP facade and binds the "disabled" layer's visibility to that group's
 * bias-disabled state. Separately, the "back" layer's event target is wrapped with the group's
 * bias snapshot element. This wrapping happens as soon as a container exists, either at once or
 * through a one-shot container listener.
 */
package pro.alvetro.directout.gui.ace.fader.automix;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.BooleanBinding;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.NoMeterFader;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.configuration.prodigy.ProdigyAutomixConfigurations;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceAutomixBiasFader extends NoMeterFader<FacadeChannelFX> {
    public AceAutomixBiasFader() {
        super(null);
    }

    public AceAutomixBiasFader(FacadeChannelFX channelFX) {
        super(channelFX);
    }

    @Override
    protected void init() {
        super.init();

        // Editing and display both use gain mode, so dragging and drawing follow the same scale.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(ProdigyAutomixConfigurations.METER_CONFIGURATION_BIAS);
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        // Any earlier opacity binding is dropped on every channel change, including a change to
        // null.
        opacityProperty().unbind();

        FacadeChannelFX channelFX = getChannelFX();
        if(channelFX==null) {
            return;
        }

        // The channel's number is the key used to look up its automix group in the group list.
        int groupOrdinal = channelFX.getNumber();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();
        AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
        var groupList = groupsFacade.getGroupList();
        var groupFacade = groupList.get(groupOrdinal);

        BooleanBinding biasDisabled = groupFacade.biasDisabled();
        DrawableLayer disabled = getLayer("disabled");
        // The "disabled" layer shows whenever the group reports its bias as disabled, and it
        // updates live while the binding is held.
        disabled.visibleProperty().bind(biasDisabled);
    }

    protected void setSnapshotListeners() {

    }

    protected void wrapSnapshotComponents() {
        // Unwrapping first removes any wrapper from an earlier call before a new one can be added.
        unwrapSnapshotComponents();

        FacadeChannelFX channelFX = getChannelFX();
        if(channelFX==null) {
            return;
        }

        // wraps once a container is available, then detaches itself
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                // While there is no container, the listener returns without detaching, so it keeps
                // waiting for the next container change.
                GUIComponent container = getContainer();
                if(container==null) {
                    return;
                }

                DrawableLayer back = getLayer("back");
                // Wrapping only happens when the back layer exists and is fully visible at the
                // moment the container appears.
                if(back!=null && back.isAllVisible()) {
                    int groupOrdinal = channelFX.getNumber();
                    VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                    AceDspFacade dspFacade = theFacade.getDspFacade();
                    AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
                    var groupList = groupsFacade.getGroupList();
                    var groupFacade = groupList.get(groupOrdinal);

                    // The channel's number is read here rather than at registration, so the group
                    // matches the channel's number when the wrap happens.
                    SnapshotComponentWrapper.wrap(false, virtualDeviceFX, groupFacade.getBiasComponentDomainElementFX(), container, back.getEventsTarget());
                }

                // The listener detaches even when nothing was wrapped, so a back layer that
                // becomes visible later needs another call to wrapSnapshotComponents. When it was
                // invoked directly and never registered, this removal changes nothing.
                containerProperty().removeListener(this);
            }
        };

        if(getContainer()!=null) {
            // With a container already present, the listener runs immediately with a null
            // observable, which it never reads.
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    protected void unwrapSnapshotComponents() {
        DrawableLayer back = getLayer("back");
        if(back!=null) {
            SnapshotComponentWrapper.unwrap(back.getEventsTarget());
        }
    }
}
