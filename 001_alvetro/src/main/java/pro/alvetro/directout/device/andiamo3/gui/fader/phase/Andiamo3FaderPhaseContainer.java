/*
 * Shows a channel's phase button, or a blank, under a shading overlay that depends on the device's
 * routing bank. The routingMode wrapper is bound to the facade's routing bank property and calls
 * updateStatus on each invalidation, so every bank change rebuilds the children.
 */
package pro.alvetro.directout.device.andiamo3.gui.fader.phase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3FaderPhaseContainer extends FaderPhaseContainer {
    private final ReadOnlyObjectWrapper<Andiamo3Data.RoutingBank> routingMode = new ReadOnlyObjectWrapper<> () {
        @Override
        protected void invalidated() {
            super.invalidated();
            updateStatus();
        }
    };

    public Andiamo3FaderPhaseContainer(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        routingMode.bind(Andiamo3Facade.getInstance(virtualDeviceFX).getRoutingFacade().routingBankProperty());
    }

    @Override
    protected void updateStatus() {
        // Nothing is rebuilt until both the channel and the phase property exist.
        if ((channelFX == null) || (phaseProperty == null)) {
            return;
        }
        StackPane disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.setMouseTransparent(true);
        List<Node> children = new ArrayList<>();
        // The button is enabled when the phase property is true. When it is false, the button is
        // shown disabled if the channel has phase set, and otherwise the blank takes its place.
        if (phaseProperty.getValue().equals(true)) {
            phaseButton.setDisable(false);
            children.add(phaseButton);
            children.add(disablePane);
        } else {
            phaseButton.setDisable(true);
            if (channelFX.isPhase()) {
                children.add(phaseButton);
                children.add(disablePane);
            } else {
                children.add(blank);
            }
        }
        // Only the MATRIX bank hides the overlay; any other bank, or a null one, leaves it
        // visible. The overlay is mouse-transparent, so it shades the button without catching
        // clicks, and in the blank case it is never added.
        boolean enabled = Objects.equals(routingMode.get(), Andiamo3Data.RoutingBank.MATRIX);
        disablePane.setVisible(!enabled);
        getChildren().setAll(children);
    }
}
