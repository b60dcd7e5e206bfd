/*
 * Adds a phase-invert button, drawn on the "p_btn" layer, to DSP channel faders. A primary press
 * inverts the phase of this channel alone, or of all selected channels when the channel is in a
 * multiselection. The button reacts only while the channel's phase GUI property reads true. A weak
 * listener on that property redraws the button whenever it changes and is re-attached when the
 * channel changes. The phase scope-set flag takes part in snapshot wrapping, and an alt-click
 * copies that flag to every fader of the scope set group.
 */
package pro.alvetro.directout.gui.prodigy.fader;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.channelsFX.ProdigyDspChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class ProdigyDSPChannelFader<T extends ProdigyDspChannelFX> extends ProdigyChannelWithPluginsFader<T> {

    /**
     * The strong reference keeps the listener reachable, because the property holds only the weak
     * wrapper. Without this field the listener could be collected and the redraws would stop.
     */
    protected InvalidationListener phaseStrongListener;
    protected WeakInvalidationListener phaseWeakListener;

    public ProdigyDSPChannelFader(T channelFX, String filename) {

        super(channelFX, filename);
    }

    public ProdigyDSPChannelFader(T channelFX) {

        super(channelFX);
    }

    public ProdigyDSPChannelFader() {

        super();
    }

    @Override
    protected void setDefaultListeners() {

        super.setDefaultListeners();

        DrawableLayer pBtn = getLayer("p_btn");

        // Skins without a phase layer get no handler.
        if(pBtn != null) {

            pBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {

                Boolean phaseActive;

                try {

                    phaseActive = (Boolean) getVirtualDeviceFX()
                            .getGuiProperty(((ProdigyDspChannelFX)getChannelFX()).getPhasePropertyName()).getValue();

                } catch (Exception e) {

                    phaseActive = true;
                }

                if (pBtn.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && phaseActive) {

                    this.phaseAction(event);
                }
            });
        }
    }

    private void phaseAction(MouseEvent event) {

        // A disabled fader ignores phase clicks.
        if(isDisabled()) {

            return;
        }

        if (((ProdigyDspChannelFX)getChannelFX()).isPartOfMultiselection() && getMultiselection() != null) {

            MSInvertedPhaseAction(event);

        } else {

            simpleInvertedPhaseAction(event);
        }
    }

    protected void simpleInvertedPhaseAction(MouseEvent event) {

        boolean invertedPhase = !isInvertedPhase();

        // The new value comes from the current state, but it is applied only while the layer is
        // visible.
        if(this.getLayer("p_btn").isVisible()) {

            setInvertedPhase(invertedPhase);
        }
    }

    protected void MSInvertedPhaseAction(MouseEvent event) {

        if(isMovingFromUser()) {

            return;
        }

        singleSelection(event);

        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();
        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);
        // The value is taken from this fader, so every selected channel receives the same value
        // rather than each toggling its own phase.
        boolean invertedPhase = !isInvertedPhase();

        // Alt-click within a scope set group leaves the phase untouched
        if (!event.isAltDown() || getScopeSetGroup() == null) {

            // When this channel is selected, the others get the value through setPhase and this
            // one is skipped because setInvertedPhase sets it below. When it is not selected,
            // every other fader is removed from the multiselection.
            if (selectionList.contains(getChannelFX())) {

                for (ChannelFX c : selectionList) {

                    if(c.equals(getChannelFX())) {

                        continue;
                    }

                    c.setPhase(invertedPhase);
                }

            } else {

                for (RegularFader<?> f : faders) {

                    if (f != this && f != null) {

                        multiselection.getMultiselectionService().removeFromMultiselection(f.getChannelFX());
                    }
                }
            }

            setInvertedPhase(invertedPhase);
        }
    }

    @Override
    protected void onChannelFXChanged() {

        super.onChannelFXChanged();

        if(getChannelFX() != null) {

            // Removes the weak listener from the current channel's phase property before it is
            // added again, so that property never holds it twice.
            if(phaseWeakListener != null) {

                getVirtualDeviceFX().getGuiProperty(((ProdigyDspChannelFX)getChannelFX()).getPhasePropertyName())
                        .valueProperty().removeListener(phaseWeakListener);
            }

            initPhaseListener();
        }
    }

    protected void initPhaseListener() {

        SimpleObjectProperty<?> flexPhase = getVirtualDeviceFX()
                .getGuiProperty(((ProdigyDspChannelFX)getChannelFX()).getPhasePropertyName()).valueProperty();

        // Both listeners are created once and reused across channel changes, so removeListener
        // finds the same instance.
        if(this.phaseStrongListener == null) {

            this.phaseStrongListener = observable -> onPhaseChanged();
        }

        if(this.phaseWeakListener == null) {

            this.phaseWeakListener = new WeakInvalidationListener(phaseStrongListener);
        }

        flexPhase.addListener(this.phaseWeakListener);

        // Runs the handler right away, so the button shows the current value without waiting for a
        // change.
        this.phaseStrongListener.invalidated(null);
    }

    @SuppressWarnings("Duplicates")
    protected void onPhaseChanged() {

        StyleableDrawableElement phaseBtn = getStyleableElement("p_btn", 0);
        StyleableDrawableElement dash = getStyleableElement("p_btn", 1);

        boolean phaseValue;

        if(getChannelFX() == null) {

            phaseValue = false;

        } else {

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

            if(virtualDeviceFX == null) {

                phaseValue = false;

            } else {

                phaseValue = (Boolean) virtualDeviceFX
                        .getGuiProperty(((ProdigyDspChannelFX)getChannelFX()).getPhasePropertyName()).getValue();
            }
        }

        DrawableLayer phaseLayer = this.getLayer("p_btn");

        if(phaseBtn == null) {

            return;
        }

        // Visibility table: the layer is hidden only when the phase property is false and the
        // channel is not inverted. With either one true, it stays shown.
        phaseLayer.setAllVisible(true);

        if(!phaseValue && !isInvertedPhase()) {

            phaseLayer.setAllVisible(false);
        }

        if (isInvertedPhase()) {

            // When inverted, the fill tracks the original colour and the dash shows. Otherwise the
            // fill is unbound first, because a bound property cannot be set, and is then painted
            // gray with the dash hidden.
            phaseBtn.fillProperty().bind(phaseBtn.originalFillProperty());
            dash.setAllVisible(true);

        } else {

            phaseBtn.fillProperty().unbind();
            phaseBtn.setFill(ColorManager.gray);
            dash.setAllVisible(false);
        }

        if(getContainer() != null) {

            getContainer().requestBackgroundRefresh();
        }
    }

    @Override
    protected void setSnapshotListeners() {

        super.setSnapshotListeners();

        DrawableLayer phase = getLayer("p_btn");

        phase.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {

            // Alt plus primary click copies this channel's phase scope flag to each non-null fader
            // in the scope set group.
            if (phase.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && (event.isAltDown())) {

                BooleanProperty phaseScope = ((ProdigyDspChannelFX)getChannelFX()).getPhaseScopeSetProperty();

                for(RegularFader<?> fader : getScopeSetGroup()) {

                    if(fader != null) {

                        fader.getChannelFX().getPhaseScopeSetProperty().set(phaseScope.get());
                    }
                }
            }
        });
    }

    @Override
    protected void wrapSnapshotComponents() {

        super.wrapSnapshotComponents();

        if(getChannelFX() == null) {

            return;
        }

        // Wraps the phase layer once a container exists, then removes itself so the wrap happens
        // only once.
        InvalidationListener containerListener = new InvalidationListener() {

            @Override
            public void invalidated(Observable observable) {

                if(getContainer() != null) {

                    DrawableLayer phase = ProdigyDSPChannelFader.this.getLayer("p_btn");

                    // Unwrapping first keeps repeated calls from stacking wrappers on the same
                    // events target.
                    SnapshotComponentWrapper.unwrap(phase.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), ((ProdigyDspChannelFX)getChannelFX())
                            .getPhaseScopeSetProperty(), getContainer(), phase.getEventsTarget());

                    containerProperty().removeListener(this);
                }
            }
        };

        // Wraps at once if a container is already set; otherwise waits for containerProperty to
        // change.
        if(getContainer() != null) {

            containerListener.invalidated(null);

        } else {

            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {

        super.unwrapSnapshotComponents();

        SnapshotComponentWrapper.unwrap(getLayer("p_btn").getEventsTarget());
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {

        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();

        // Adds to the list that the parent returns, so that list must be modifiable.
        scopeSetProperties.add(((ProdigyDspChannelFX)getChannelFX()).getPhaseScopeSetProperty());

        return  scopeSetProperties;
    }
}
