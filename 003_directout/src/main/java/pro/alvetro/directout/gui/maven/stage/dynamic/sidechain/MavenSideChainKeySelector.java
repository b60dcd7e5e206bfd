/*
 * A button that shows the bound dynamic's side-chain key source as channel labels from the routing
 * facade: one label for mono, and left and right labels for stereo. changeBindings stores the
 * dynamic, works out which key property is left and which is right from the dynamic and its
 * complementary pair, re-registers the listenable properties and refreshes the text. A primary
 * click opens the home view at the DSP routing output side-chain tab. With no dynamic the button
 * is disabled and shows the label for ordinal -1.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.sidechain;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyStringProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;

public class MavenSideChainKeySelector extends DefaultButton {
    /**
     * Set in linkToProperties; updateStatus reads it in every branch.
     */
    private MavenRoutingFacade routingFacade;
    private DynamicFacade dynamicFacade;

    /**
     * The three listenable fields below are replaced in changeBindings, between its
     * removeListeners and initializeListeners calls.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty stereoProperty;
    @DefaultListenable
    private ReadOnlyIntegerProperty leftKeyProperty;
    @DefaultListenable
    private ReadOnlyIntegerProperty rightKeyProperty;

    public MavenSideChainKeySelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        GUIHelper.setPrefSize(this, 100.0, 45.0);
        setPadding(new Insets(4.0));
        setFont(FontManager.getFont(8.0));
        setAlignment(Pos.CENTER_LEFT);
        setFocusTraversable(false);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        routingFacade = theFacade.getRoutingFacade();

        setOnMouseClicked(event -> {
            if (dynamicFacade == null)
                return;

            if (event.getButton().equals(MouseButton.PRIMARY))
                GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, new TabKey[]{
                    MavenTabNames.DSP,
                    MavenTabNames.Dsp.DSP_ROUTING,
                    PatchNames.OUTPUT,
                    ProdigyPatchNames.Output.SIDE_CHAIN
                });
        });
    }

    @Override
    public void updateStatus() {
        // Dropped first so that every branch starts from an unbound text property.
        textProperty().unbind();

        if (dynamicFacade == null){
            // With no dynamic, the button shows whatever label the routing facade gives for
            // ordinal -1 and is disabled.
            ReadOnlyStringProperty label = routingFacade.createLabelPropertyFromChannelOrdinal(-1);
            textProperty().bind(label);
            setDisable(true);
            return;
        }

        setDisable(false);

        // The stereo text is "L - left", a blank line, then "R - right", and it updates whenever
        // either label changes; the key values themselves are read once per updateStatus call.
        if (stereoProperty.get()){
            ReadOnlyStringProperty leftLabel = routingFacade.createLabelPropertyFromChannelOrdinal(leftKeyProperty.get());
            ReadOnlyStringProperty rightLabel = routingFacade.createLabelPropertyFromChannelOrdinal(rightKeyProperty.get());
            textProperty().bind(Bindings.createStringBinding(() -> "L - " + leftLabel.get() + "\n\nR - " + rightLabel.get(), leftLabel, rightLabel));
        }
        else{
            // Mono reads the key from this dynamic alone.
            ReadOnlyStringProperty label = routingFacade.createLabelPropertyFromChannelOrdinal(dynamicFacade.getKey());
            textProperty().bind(label);
        }
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        // removeListeners runs before the listenable fields are replaced, and initializeListeners
        // runs after, so the two calls bracket the swap.
        removeListeners();
        this.dynamicFacade = dynamicFacade;

        // With null, the stereo and key fields keep their old values, and updateStatus returns
        // before reading them.
        if (dynamicFacade != null) {
            stereoProperty = dynamicFacade.stereoProperty();
            VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            int number = dynamicFacade.getNumber();
            int pairNumber = dynamicFacade.getComplementaryPairNumber();

            // The lower-numbered dynamic of the pair is the left side. Number 2 with pair 3 makes
            // this key left and dynamic 3's key right; number 3 with pair 2 swaps them. The pair
            // number must be an index into dspFacade.getDynamics().
            if (number < pairNumber){
                leftKeyProperty = dynamicFacade.keyProperty();
                rightKeyProperty = (dspFacade.getDynamics().get(pairNumber)).keyProperty();
            }
            else{
                leftKeyProperty = (dspFacade.getDynamics().get(pairNumber)).keyProperty();
                rightKeyProperty = dynamicFacade.keyProperty();
            }
        }

        initializeListeners();
        updateStatus();
    }
}
