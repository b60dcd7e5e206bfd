/*
 * Draws an Andiamo 3 sum bus as a DSP channel fader in gain mode. Its m, t and a buttons are
 * hidden, and it keeps a phase button and a click-and-hold source list. setDefaultListeners builds
 * one PopOver, which is refilled from the facade's bus assignments on each hold. phaseAction
 * chooses between a single inversion and a multiselection inversion, while onPhaseChanged and
 * onMuteChanged restyle elements and request redraws. The phase button also joins snapshot scope
 * sets: an Alt-click copies its scope flag across the group, and wrapSnapshotComponents wraps it
 * once a container is available.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPChannelFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.FaderWithPlugins;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3SumBusChannelFX;
import pro.alvetro.directout.device.andiamo3.gui.controls.sources.Andiamo3SourceLabelSelectorHelper;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.fader.spill.SpillUtils;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Canvas implementation of Andiamo 3 sum bus faders.
 *
 * @see DSPChannelFader
 */
public class Andiamo3SumBusFader extends DSPChannelFader<Andiamo3SumBusChannelFX> {

    protected InvalidationListener phaseStrongListener;
    protected WeakInvalidationListener phaseWeakListener;

    public Andiamo3SumBusFader() {
    }

    public Andiamo3SumBusFader(Andiamo3SumBusChannelFX channelFX) {
        super(channelFX);
    }



    @Override
    protected void init() {
        super.init();

        // hiding m, t and a buttons
        getLayer("m_btn").setAllVisible(false);
        getLayer("t_btn").setAllVisible(false);
        getLayer("a_btn").setAllVisible(false);

        // Both editing and display use gain.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        // phase button listener.
        DrawableLayer pBtn = getLayer("p_btn");
        // A skin without a p_btn layer gets no phase press handler.
        if (pBtn != null)
            pBtn.addEventHandler(MouseEvent.MOUSE_PRESSED, event -> {
                boolean phaseActive = false; // just a flag to turn on or off phase.


                if (pBtn.intersectsEvent(event)) {

                    if (!event.getButton().equals(MouseButton.PRIMARY))
                        return;

                    if (phaseActive)
                        phaseAction(event);

                }
            });


        // sources label
        DrawableLayer sBtn = getLayer("s_btn");
        // The title, box and PopOver are created once here and reused by every hold, and only the
        // box's children are replaced.
        Label title = new Label("Sources");
        title.setFont(FontManager.getFont("Arial Bold", 15));

        VBox vBox = new VBox(2);
        vBox.setAlignment(Pos.CENTER);
        vBox.setPadding(new Insets(10));

        PopOver sourcePop = GUIHelper.createAlvetroPopOver(vBox);
        sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // The first handler fills and shows the pop-over. The second hides it with a zero
        // duration, so it disappears without a fade.
        GUIHelper.setClickAndHold(sBtn, mouseEvent -> {

            // No null check here, so a channel must be assigned before the source button is held.
            Andiamo3SumBusChannelFX channelFX = getChannelFX();
            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();

            int sumBus = channelFX.getNumber();

            // The bus number selects the assigned sources, and each assignment becomes one label
            // through computeSourceLabel. For example, three assignments give three labels under
            // the title.
            List<Integer> assignments = Andiamo3Facade.getInstance(virtualDeviceFX).getAssignments(sumBus);
            List<Label> labels = new ArrayList<>();

            for (Integer assignment : assignments) {
                String text = Andiamo3SourceLabelSelectorHelper.computeSourceLabel(virtualDeviceFX, assignment);
                labels.add(new Label(text));
            }

            // Clearing first stops labels from earlier holds piling up. The final order is the
            // title, a spacer of 6, then the source labels.
            vBox.getChildren().clear();
            vBox.getChildren().addAll(title, GUIHelper.createSpacingV(6));
            vBox.getChildren().addAll(labels);

            // ThreadHelper.moveToFXThread hands the show call to the JavaFX application thread,
            // anchored on the button's event target.
            ThreadHelper.moveToFXThread(() -> sourcePop.show(sBtn.getEventsTarget()));

        }, mouseEvent -> sourcePop.hide(Duration.ZERO));

    }

    /**
     * Inverts phase. If the channel is part of a multiselection, it calls MSInvertedPhaseAction
     * method to invert phase on all selected faders.
     *
     */
    private void phaseAction(MouseEvent event) {

        // A disabled fader ignores phase requests.
        if (isDisabled())
            return;

        Andiamo3SumBusChannelFX channelFX = getChannelFX();

        // Both checks are needed: the channel can report being part of a multiselection while this
        // fader has no Multiselection object, and that case falls back to the single action.
        if (channelFX.isPartOfMultiselection() && getMultiselection() != null) {
            MSInvertedPhaseAction(event);
        } else
            simpleInvertedPhaseAction(event);
    }

    protected void simpleInvertedPhaseAction(MouseEvent event) {

        // The value is derived from the current state, so each call toggles it. It is applied only
        // while the phase button layer is visible.
        boolean invertedPhase = !isInvertedPhase();

        if (getLayer("p_btn").isVisible())
            setInvertedPhase(invertedPhase);

    }

    protected void MSInvertedPhaseAction(MouseEvent event) {

        if (isMovingFromUser())
            return;

        singleSelection(event);

        Multiselection multiselection = getMultiselection();
        RegularFader<?>[] faders = multiselection.getFaders();

        List<ChannelFX> selectionList = multiselection.getMultiselectionService().getAllSelectedChannels(multiselection);

        // Computed once, so this fader and every other selected channel receive the same value.
        // For example, current false makes all of them true.
        boolean invertedPhase = !isInvertedPhase();

        // Alt-clicks inside a scope-set group change no phase here; the MOUSE_CLICKED handler in
        // setSnapshotListeners handles Alt with the primary button.
        if (event.isAltDown() && getScopeSetGroup() != null) {
            return;


        } else {

            if (selectionList.contains(getChannelFX())) {
                // this fader is selected: apply the phase to the other selected channels
                for (ChannelFX c : selectionList) {
                    if (c.equals(getChannelFX()))
                        continue;

                   c.setPhase(invertedPhase);
                }

            } else {
                // this fader is not selected: remove the other faders from the multiselection
                for (RegularFader<?> f : faders) {
                    if (f != this && f != null)
                        multiselection.getMultiselectionService().removeFromMultiselection(f.getChannelFX());
                }
            } setInvertedPhase(invertedPhase);
        }
    }

    protected void initPhaseListener() {
        // intentionally empty
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        Andiamo3SumBusChannelFX channelFX = (Andiamo3SumBusChannelFX) getChannelFX();
        if (channelFX == null)
            return;

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null)
            return;
    }

    protected void onPhaseChanged() {
        // Element 0 of p_btn is the button body, and element 1 is the dash shown while phase is
        // inverted.
        StyleableDrawableElement phaseBtn = getStyleableElement("p_btn", 0);
        StyleableDrawableElement dash = getStyleableElement("p_btn", 1);
        boolean phaseValue = false;

        DrawableLayer phaseLayer = getLayer("p_btn");

        if (phaseBtn == null)
            return;

            // The layer is shown first and hidden again unless phase is inverted, so with
            // phaseValue false it ends up visible only while inverted.
            phaseLayer.setAllVisible(true);

            if (!phaseValue && !isInvertedPhase())
                phaseLayer.setAllVisible(false);

            if (isInvertedPhase()) {
                // Binding to originalFill restores the skin colour. The other branch must unbind
                // before calling setFill, because JavaFX throws when a bound property is set.
                phaseBtn.fillProperty().bind(phaseBtn.originalFillProperty());
                dash.setAllVisible(true);
            } else {
                phaseBtn.fillProperty().unbind();
                phaseBtn.setFill(ColorManager.gray);
                dash.setAllVisible(false);
            }

        // Only a background refresh is requested, because the phase elements are redrawn there.
        if (getContainer() != null)
            getContainer().requestBackgroundRefresh();
    }



    @Override
    public void onMuteChanged() {
        super.onMuteChanged();

        // back, gradient and mask are used without null checks, so the skin must provide all
        // three.
        StyleableDrawableElement back = getStyleableElement("back", 0);
        StyleableDrawableElement gradient = getStyleableElement("gradient", 0);
        StyleableDrawableElement mask = getStyleableElement("mask", 0);

        if (isMuted()) {

            gradient.setFill(FaderWithPlugins.MUTE_GRADIENT);
            // Muting swaps the gradient for the shared mute gradient and makes the mask take the
            // back element's original fill. Unmuting returns each element to its own original
            // fill.
            mask.fillProperty().bind(back.originalFillProperty());

        } else {

            gradient.setFill(gradient.getOriginalFill());
            mask.fillProperty().bind(mask.originalFillProperty());
        }

        GUIComponent container = getContainer();

        // Both the background and realtime layers are refreshed, since the mute styling changes
        // background elements that the realtime layer draws over.
        if (container != null) {
            container.requestBackgroundRefresh();
            container.requestRealtimeRefresh();
        }
    }

    @Override
    protected void setSnapshotListeners() {
        super.setSnapshotListeners();

        // Phase button scope set listener
        DrawableLayer phase = getLayer("p_btn");
        // An Alt plus primary click copies this channel's phase scope flag onto every non-null
        // fader in the scope-set group.
        phase.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (phase.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.isAltDown()) {
                {
                    BooleanProperty phaseScope = getChannelFX().getPhaseScopeSetProperty();

                    for (RegularFader<?> fader : getScopeSetGroup()) {
                        if (fader != null)
                            fader.getChannelFX().getPhaseScopeSetProperty().set(phaseScope.get());
                    }
                }
            }
        });
    }

    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();

        // Without a channel there is no phase scope property to wrap.
        if (getChannelFX() == null)
            return;

        // The wrapper needs a container, so wrapping waits until one is set. The listener removes
        // itself after the first wrap, so later container changes do not wrap again.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable o) {
                if (getContainer() != null) {
                    DrawableLayer phase = getLayer("p_btn");

                    // Unwrapping first keeps a repeated call from stacking a second wrapper on the
                    // same node.
                    SnapshotComponentWrapper.unwrap(phase.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), getChannelFX().getPhaseScopeSetProperty(), getContainer(), new Node[]{phase.getEventsTarget()});

                    containerProperty().removeListener(this);
                }
            }
        };

        // If a container already exists, the listener runs at once with a null Observable, which
        // its body never reads.
        if (getContainer() != null)
            containerListener.invalidated(null);
        else
            containerProperty().addListener(containerListener);
    }

    @Override
    protected void unwrapSnapshotComponents() {
        super.unwrapSnapshotComponents();

        // Undoes the phase button wrap made in wrapSnapshotComponents, after the inherited
        // unwrapping.
        SnapshotComponentWrapper.unwrap(getLayer("p_btn").getEventsTarget());
    }

    protected boolean hasSpill() {
        return true;
    }

    protected boolean hasCustomPanels() {
        return true;
    }

    protected void createFloatingObject(ChannelFX... channels) {
        SpillUtils.spillChannels(getContainer(), channels);
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();

        // Sum buses add only the phase scope flag, whereas the input and output faders also add
        // trim.
        scopeSetProperties.add(getChannelFX().getPhaseScopeSetProperty());

        return (scopeSetProperties);
    }
}
