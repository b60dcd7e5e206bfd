/*
 * Shows a channel's level as whole-number text in a small label, or "∞" at or below -144, on a
 * darkened background. setup must run first, because it creates the text property that
 * relinkToProperties binds. After that, each call to relinkToProperties moves the display to a new
 * source channel or clears it.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.scene.control.Label;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FaderLevelContainer extends DefaultStackPane implements RebindableControl<ProdigyMXMatrixSourceChannelFX> {
    private Label theLabel;
    private ProdigyMXMatrixSourceChannelFX sourceChannel;

    @DefaultListenable
    private StringProperty theText;

    public FaderLevelContainer() {
        super(null, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // theText only exists after setup, so calling relinkToProperties or updateStatus earlier
        // would throw a NullPointerException.
        theText = new SimpleStringProperty("");

        theLabel = new Label();
        theLabel.setStyle("-fx-text-fill: -fx-high-contrast-text;");
        theLabel.setFont(FontManager.getFont("Arial", 10.0));
        // Because the label is bound to theText, rebinding theText to another channel updates the
        // label without touching the label itself.
        theLabel.textProperty().bind(theText);

        getChildren().setAll(theLabel);
        setStyle("-fx-background-color: derive(-back-like-color, -20%);");
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {}

    public void updateStatus() {
        String text = theText.get();
    }

    @Override
    public void relinkToProperties(ProdigyMXMatrixSourceChannelFX channelFX) {
        // on unbind, properties values must not change
        this.sourceChannel = channelFX;

        // Unbinding first is required for the null branch, since set on a bound property throws.
        // After unbinding, the text keeps its last value until it is rebound or cleared.
        theText.unbind();
        if (!Objects.isNull(channelFX)) {
            theText.bind(
                    Bindings.createStringBinding(() -> {
                                // If the level carries a fraction, the cast drops it toward zero,
                                // so -12.7 shows "-12". -144 or -150 shows "∞", while -143.9
                                // becomes -143 and shows "-143".
                                int level = (int) channelFX.getLevel();
                                String res;
                                if (level <= -144)
                                    res = "∞";
                                else
                                    res = String.format("%d", level);
                                // The binding recomputes only when levelProperty changes, because
                                // that is the sole dependency passed to it.
                                return res;
                            },
                            channelFX.levelProperty()
                    ));
        } else
            theText.set("");
    }
}
