/*
 * Wraps a StatusLabel in a StackPane whose rounded background tracks the label's status:
 * -alvetro-accent-yellow for ACTIVE, -alvetro-accent-green for BYPASS and transparent otherwise.
 * The label is either passed in ready-made or built by reflection from its class.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import java.lang.reflect.Constructor;

import javafx.beans.binding.Bindings;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class StatusLabeled<L extends StatusLabel> extends StackPane {

    private L statusLabel;

    public StatusLabeled(
            final VirtualDeviceFX virtualDeviceFX,
            final Class<L> lClass

    ) {
        try {
            // This needs a constructor of L that takes only a VirtualDeviceFX; setAccessible
            // allows non-public constructors, such as the protected one that StatusLabel declares.
            Constructor<L> tConstructor = lClass.getDeclaredConstructor(VirtualDeviceFX.class);

            tConstructor.setAccessible(true);
            statusLabel = tConstructor.newInstance(virtualDeviceFX);

            // The style string is recomputed whenever the label's statusProperty changes, so each
            // state change restyles the pane without any further calls.
            styleProperty().bind(Bindings.createStringBinding(() -> {
                String style = "-fx-background-radius: " + "5" + ";";
                StatusLabel.Status status = statusLabel.getStatus();

                switch (status) {
                    case ACTIVE:
                        return style + "-fx-background-color: -alvetro-accent-yellow;";
                    case BYPASS:
                        return style + "-fx-background-color: -alvetro-accent-green;";
                    default:
                        return style + "-fx-background-color: transparent;";
                }
            }, statusLabel.statusProperty()));

            getChildren().addAll(statusLabel);
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    public StatusLabeled(final L statusLabel) {
        this.statusLabel = statusLabel;

        styleProperty().bind(Bindings.createStringBinding(() -> {
            String style = "-fx-background-radius: " + "5" + ";";
            StatusLabel.Status status = this.statusLabel.getStatus();

            switch (status) {
                case ACTIVE:
                    return style + "-fx-background-color: -alvetro-accent-yellow;";
                case BYPASS:
                    return style + "-fx-background-color: -alvetro-accent-green;";
                default:
                    return style + "-fx-background-color: transparent;";
            }
        }, this.statusLabel.statusProperty()));

        getChildren().addAll(this.statusLabel);
    }
}
