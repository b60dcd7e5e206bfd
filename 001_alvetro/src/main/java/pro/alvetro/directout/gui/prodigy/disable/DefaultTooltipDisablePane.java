/*
 * A base overlay pane that shows an error label and an optional tooltip, and inserts itself into
 * or removes itself from a container as showPaneProperty changes. Subclasses decide when it shows
 * by binding showPaneProperty in initShowPaneProperty. This constructor does not call that method,
 * so each subclass calls it after setting the fields its binding reads.
 */
package pro.alvetro.directout.gui.prodigy.disable;

import javafx.beans.InvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class DefaultTooltipDisablePane extends StackPane {
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final Pane container;
    protected BooleanProperty showPaneProperty;

    protected DefaultTooltipDisablePane(VirtualDeviceFX virtualDeviceFX, Pane container, String errorMessage, String tooltipMessage) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.container = container;

        showPaneProperty = new SimpleBooleanProperty();
        showPaneProperty.addListener((InvalidationListener) observable -> {
            if(showPaneProperty.get()) {
                // Removing before adding makes the pane the container's last child, drawn over the
                // other children, and keeps it from being added twice.
                container.getChildren().remove(this);
                container.getChildren().add(this);
            } else {
                // Hiding detaches the pane from the container.
                container.getChildren().remove(this);
            }
        });

        Label errorLabel = new Label(errorMessage);
        errorLabel.setFont(FontManager.getFont("Arial Bold", 18));
        errorLabel.setWrapText(true);
        getChildren().add(errorLabel);

        // A null or empty tooltip text installs no tooltip. The label is added even when its text
        // is empty.
        if(!(tooltipMessage == null || tooltipMessage.equals(""))) {
            addTooltip(tooltipMessage);
        }

        setStyle("-fx-background-color: derive(-fx-transparent-background, -30%);");
    }

    private void addTooltip(String tooltipMessage) {
        Tooltip.install(this, new Tooltip(tooltipMessage));
    }

    protected abstract void initShowPaneProperty();

    public BooleanProperty showPanePropertyProperty() {
        return showPaneProperty;
    }

    public boolean isShowPaneProperty() {
        return showPaneProperty.get();
    }

    /**
     * Tells addDisablePane whether the message appears as the label, the tooltip, both, or
     * neither.
     */
    public enum Type {
        LABEL,
        TOOLTIP,
        BOTH,
        NONE
    }
}
