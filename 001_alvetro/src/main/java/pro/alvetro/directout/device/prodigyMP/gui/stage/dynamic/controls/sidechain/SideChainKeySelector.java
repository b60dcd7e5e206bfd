/*
 * Shows the side chain key channel of the currently bound dynamics facade as a button, and a
 * primary click opens the DSP side chain routing tab. changeBindings swaps in a facade, picks the
 * left and right key properties from its channel pair, and then calls updateStatus. updateStatus
 * rebinds the button text to routing labels. With no facade the button is disabled. routingFacade
 * is assigned only in linkToProperties, so that method must run before the first changeBindings or
 * updateStatus call.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls.sidechain;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SideChainKeySelector extends DefaultButton {

    /**
     * Assigned only in linkToProperties; both branches of updateStatus dereference it.
     */
    private ProdigyMPRoutingFacade routingFacade;
    /**
     * Null means no dynamics channel is bound; the click handler and updateStatus each check it at
     * the moment they run.
     */
    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;

    @DefaultListenable
    private ReadOnlyIntegerProperty leftKeyProperty;

    @DefaultListenable
    private ReadOnlyIntegerProperty rightKeyProperty;


    public SideChainKeySelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[]{});
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 100, 45);
        setPadding(new Insets(4));
        setFont(FontManager.getFont(8));
        setAlignment(Pos.CENTER_LEFT);
        setFocusTraversable(false);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);
        // A primary click opens the side chain routing tab
        setOnMouseClicked(event -> {
            // The facade is checked when the click happens, not when the handler is registered, so
            // one handler keeps working across every rebinding.
            if (dynamicFacade != null && event.getButton().equals(MouseButton.PRIMARY)) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, ProdigyMPTabNames.DSP, ProdigyMPTabNames.Dsp.DSP_ROUTING, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SIDE_CHAIN);
            }
        });
    }

    /**
     * Binds the button text to the label of the current key channel(s).
     */
    public void updateStatus() {
        // Drops the previous text binding before one of the branches below binds the text again.
        textProperty().unbind();
        if (dynamicFacade == null) {
            textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(-1));
            setDisable(true);
        } else {
            setDisable(false);
            if (stereoProperty.get()) {
                // Labels are created from the key ordinals read at this moment, so a later key
                // change appears only after updateStatus runs again.
                ReadOnlyStringProperty leftLabel = routingFacade.createLabelPropertyFromChannelOrdinal(leftKeyProperty.get());
                ReadOnlyStringProperty rightLabel = routingFacade.createLabelPropertyFromChannelOrdinal(rightKeyProperty.get());
                // With a left label "A" and a right label "B" the text reads "L - A", then a blank
                // line, then "R - B"; it follows both labels if they change.
                textProperty().bind(Bindings.createStringBinding(() -> "L - " + leftLabel.get() + "\n\nR - " + rightLabel.get(), leftLabel, rightLabel));
            } else {
                textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(dynamicFacade.getKey()));
            }
        }
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // Listener removal runs before the listenable fields are replaced, and initializeListeners
        // runs after, so the swap happens between the two.
        removeListeners();
        this.dynamicFacade = dynamicFacade;
        // With a null facade the key fields keep their earlier references, but updateStatus takes
        // its null branch and never reads them.
        if (dynamicFacade != null) {
            stereoProperty = dynamicFacade.stereoProperty();
            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(dynamicFacade.getVirtualDeviceFX());
            int number = dynamicFacade.getNumber();
            int pairNumber = dynamicFacade.getComplementaryPairNumber();

            // The lower-numbered partner supplies the left key: number 3 with pair 4 takes left
            // from this facade and right from the dynamics entry looked up by 4, while number 4
            // with pair 3 reverses that.
            if (number < pairNumber) {
                leftKeyProperty = dynamicFacade.keyProperty();
                rightKeyProperty = dspFacade.getDynamics().get(pairNumber).keyProperty();
            } else {
                leftKeyProperty = dspFacade.getDynamics().get(pairNumber).keyProperty();
                rightKeyProperty = dynamicFacade.keyProperty();
            }
        }
        initializeListeners();
        updateStatus();
    }
}
