/*
 * Shows which side-chain key channel feeds the bound dynamics processor, and opens the DSP routing
 * page at the side-chain patch when clicked. changeBindings swaps the watched facade properties
 * between removeListeners and initializeListeners, then refreshes the label. updateStatus rebinds
 * the button text to routing-facade labels, one for mono and a left/right pair for stereo.
 * linkToProperties must run before updateStatus so the routing facade is available.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.sidechain;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.gui.ProdigyMXTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXSideChainKeySelector extends DefaultButton {

    private ProdigyMXRoutingFacade routingFacade;

    private DynamicFacade dynamicFacade;

    /**
     * Stereo and both key properties are the annotated fields that the listener helpers attach to
     * and detach from.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;

    /**
     * Left and right are chosen by processor number in changeBindings, not by which processor is
     * being edited.
     */
    @DefaultListenable
    private ReadOnlyIntegerProperty leftKeyProperty;
    @DefaultListenable
    private ReadOnlyIntegerProperty rightKeyProperty;

    /**
     * Base constructor which instances a control bounded by default parameter.
     *
     * @param virtualDeviceFX virtualDeviceFX
     */
    public ProdigyMXSideChainKeySelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 100, 45);
        setPadding(new Insets(4));
        setFont(FontManager.getFont(8.0));
        setAlignment(Pos.CENTER_LEFT);
        setFocusTraversable(false);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Fetched once here; updateStatus dereferences it on every call, including when no facade
        // is bound.
        routingFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRoutingFacade();

        setOnMouseClicked(event -> {
            // Only a primary click with a bound facade navigates; other buttons and the unbound
            // state do nothing.
            if (dynamicFacade != null && event.getButton().equals(MouseButton.PRIMARY)) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                        ProdigyMXTabNames.DSP,
                        ProdigyMXTabNames.Dsp.DSP_ROUTING,
                        ProdigyPatchNames.OUTPUT,
                        ProdigyPatchNames.Output.SIDE_CHAIN
                );
            }
        });
    }

    public void updateStatus() {
        // The text is unbound first because each branch installs a new binding.
        textProperty().unbind();
        if (dynamicFacade == null) {
            // With no facade, the label comes from channel ordinal -1 and the control is disabled.
            textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(-1));
            setDisable(true);
            return;
        }
        setDisable(false);

        if (stereoProperty.get()) {
            // The label properties are created from the key values at this moment, so a key change
            // needs another updateStatus call to pick a new channel.
            ReadOnlyStringProperty leftLabel = routingFacade.createLabelPropertyFromChannelOrdinal(leftKeyProperty.get());
            ReadOnlyStringProperty rightLabel = routingFacade.createLabelPropertyFromChannelOrdinal(rightKeyProperty.get());
            // Joins both labels as "L - name", a blank line, then "R - name", and recomputes
            // whenever either label changes.
            textProperty().bind(Bindings.createStringBinding(() -> "L - " + leftLabel.get() + "\n\nR - " + rightLabel.get(), leftLabel, rightLabel));
        } else {
            // In mono only this processor's own key is shown.
            textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(dynamicFacade.getKey()));
        }
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // Listeners must come off the old properties before the fields are replaced, or they would
        // stay attached to the previous facade.
        removeListeners();
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            stereoProperty = dynamicFacade.stereoProperty();

            VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();

            int number = dynamicFacade.getNumber();
            int pairNumber = dynamicFacade.getComplementaryPairNumber();
            // The lower-numbered processor of a pair is the left side. For example, number 4 with
            // pair 5 uses its own key as left and processor 5's key as right, while number 5 with
            // pair 4 takes processor 4's key as left.
            if (number < pairNumber) {
                leftKeyProperty = dynamicFacade.keyProperty();
                // The pair number is used as an index into the DSP facade's dynamics list.
                rightKeyProperty = dspFacade.getDynamics().get(pairNumber).keyProperty();
            } else {
                leftKeyProperty = dspFacade.getDynamics().get(pairNumber).keyProperty();
                rightKeyProperty = dynamicFacade.keyProperty();
            }
        }
        // With a null facade the previous properties stay in the fields, but updateStatus returns
        // before reading them.
        initializeListeners();
        updateStatus();
    }

}
