/*
 * Button that shows which channels feed the side-chain key of the bound dynamics processor, and
 * opens the DSP routing page at the side-chain output on a primary click. changeBindings stores
 * the facade and picks the stereo flag and the left and right key properties. It then calls
 * updateStatus, which rebinds the button text to routing labels for those channel ordinals. With
 * no facade the button is disabled and shows the label for ordinal -1.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.sidechain;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPSideChainKeySelector extends DefaultButton {

    /**
     * updateStatus dereferences this on every path, so linkToProperties must have run before the
     * first updateStatus.
     */
    private ProdigyMPRoutingFacade routingFacade;

    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;
    @DefaultListenable
    private ReadOnlyIntegerProperty leftKeyProperty;
    @DefaultListenable
    private ReadOnlyIntegerProperty rightKeyProperty;

    public ProdigyMPSideChainKeySelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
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

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

        setOnMouseClicked(event -> {
            // Clicks do nothing while no processor is bound.
            if (dynamicFacade == null) return;

            if (event.getButton().equals(MouseButton.PRIMARY)) {
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX,
                        ProdigyMPTabNames.DSP,
                        ProdigyMPTabNames.Dsp.DSP_ROUTING,
                        ProdigyPatchNames.OUTPUT,
                        ProdigyPatchNames.Output.SIDE_CHAIN
                );
            }
        });
    }

    @Override
    public void updateStatus() {
        // Drops the previous label binding so the text follows only the source chosen below.
        textProperty().unbind();

        if (dynamicFacade == null) {
            textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(-1));

            setDisable(true);
            return;
        }

        setDisable(false);

        if (stereoProperty.get()) {
            ReadOnlyStringProperty leftLabel = routingFacade.createLabelPropertyFromChannelOrdinal(leftKeyProperty.get());
            ReadOnlyStringProperty rightLabel = routingFacade.createLabelPropertyFromChannelOrdinal(rightKeyProperty.get());

            // The combined binding depends on both labels, so a renamed channel updates the text.
            // For example, keys labelled In 1 and In 2 show "L - In 1", a blank line, then "R - In
            // 2".
            textProperty().bind((ObservableValue) Bindings.createStringBinding(() ->
                    "L - " + leftLabel.get() + "\n\nR - " + rightLabel.get(), leftLabel, rightLabel)
            );

            return;
        }

        // In mono the key ordinal is read once here. The text then tracks that ordinal's label,
        // and a key change shows only when updateStatus runs again.
        textProperty().bind(routingFacade.createLabelPropertyFromChannelOrdinal(dynamicFacade.getKey()));
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // The @DefaultListenable fields are replaced only between removeListeners and
        // initializeListeners. With a null facade they keep their previous values, which
        // updateStatus does not read.
        removeListeners();

        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            stereoProperty = dynamicFacade.stereoProperty();


            ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(dynamicFacade.getVirtualDeviceFX());

            int number = dynamicFacade.getNumber();
            int pairNumber = dynamicFacade.getComplementaryPairNumber();

            // the lower-numbered dynamic of the pair carries the left key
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
