/*
 * An LED toggle for a dynamic's side-chain switch. A click flips the facade's side-chain flag, and
 * updateStatus shows the flag as the selected state, disabling the control while no dynamic is
 * bound. changeBindings swaps in the dynamic and its side-chain property, then refreshes.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic.sidechain;

import javafx.beans.property.ReadOnlyBooleanProperty;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenSideChainOnOffButton extends DefaultOnOffLed {
    private DynamicFacade dynamicFacade;

    @DefaultListenable
    private ReadOnlyBooleanProperty sideChainProperty;

    public MavenSideChainOnOffButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 35.0, 45.0);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setShowText(true);

        // The standard text listener is removed before the fixed two-line label is set.
        removeStandardTextListener();
        setText("SIDE\nCHAIN");
        getText().setFont(FontManager.getFont("Arial Bold", 8.0));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // Only writes the inverted flag; the selected state is taken from sideChainProperty in
            // updateStatus, not set here.
            if (dynamicFacade != null)
                dynamicFacade.setSideChain(!dynamicFacade.isSideChain());
        });
    }

    @Override
    public void updateStatus() {
        if (dynamicFacade == null) {
            setSelected(false);
            setDisable(true);
            return;
        }

        setDisable(false);
        setSelected(sideChainProperty.get());
    }

    public void changeBindings(DynamicFacade dynamicFacade) {
        removeListeners();

        this.dynamicFacade = dynamicFacade;

        // A null facade keeps the old property, which updateStatus does not read in that case.
        if (dynamicFacade != null){
            sideChainProperty = dynamicFacade.sideChainProperty();
        }

        initializeListeners();

        updateStatus();
    }
}
