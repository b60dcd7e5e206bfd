/*
 * Shows a channel's level as a short label on a pane and can turn it into a mute indicator. setup
 * creates the label and binds its text to an internal string property, so setup has to run first.
 * relinkToProperties then binds that property and the pane style to the given source channel, or
 * clears both when the channel is null. The showMute flag, read from the constructor parameter in
 * setup, decides whether mute changes the text and background.
 */
package pro.alvetro.directout.gui.maven.fader;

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
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenFaderLevelContainer extends DefaultStackPane implements RebindableControl<MavenMatrixSourceChannelFX>
{

    private static final String PARAMETER_SHOW_MUTE = "showMute";

    private Label theLabel;
    private MavenMatrixSourceChannelFX sourceChannel;
    /**
     * Text source for the label; relinkToProperties binds it to the channel and clears it when no
     * channel is set.
     */
    @DefaultListenable
    private StringProperty theText;
    private boolean showMute;

    public MavenFaderLevelContainer(boolean showMute)
    {
        super(null, new DefaultControlParameter(PARAMETER_SHOW_MUTE, showMute));
    }

    public MavenFaderLevelContainer()
    {
        // The default form never shows the mute state.
        this(false);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        this.showMute = (Boolean) this.getParameters().get(PARAMETER_SHOW_MUTE);
        this.theText = new SimpleStringProperty("");
        this.theLabel = new Label();
        this.theLabel.setStyle("-fx-text-fill: -fx-high-contrast-text;");
        this.theLabel.setFont(FontManager.getFont("Arial",10.0));
        // One-way binding, so only theText changes the label.
        this.theLabel.textProperty().bind(theText);
        getChildren().setAll(theLabel);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
    {

    }

    public void updateStatus()
    {
        String text = this.theText.get();
    }

    @Override
    public void relinkToProperties(MavenMatrixSourceChannelFX sourceChannel)
    {
        this.sourceChannel = sourceChannel;

        // The old binding is dropped so a new channel replaces it.
        theText.unbind();
        if(!Objects.isNull(sourceChannel))
        {

            // Recomputed whenever either the level or the mute property changes.
            theText.bind(Bindings.createStringBinding(() ->
            {
                boolean mute = false;
                // With showMute off, mute stays false and the level is always shown.
                if(showMute)
                    mute = sourceChannel.isMute();

                if(!mute)
                {
                    String res;
                    // The level is truncated to an int before the test: -12.7 becomes -12 and
                    // shows "-12", while -144.5 becomes -144 and shows a single fixed character
                    // instead of a number.
                    int level = (int) sourceChannel.getLevel();
                    if(level <= -144.0)
                        res = Character.toString((char) 8734);
                    else
                        res = String.format("%d", level );

                    return res;

                }
                else
                    return "M";
            }, sourceChannel.levelProperty(), sourceChannel.muteProperty()));

            // The background is red only when showMute is on and the channel is muted; otherwise
            // it is a darker shade of the back-like colour.
            this.styleProperty().bind(Bindings.createStringBinding(() ->
            {
                if(showMute)
                {
                    boolean mute = sourceChannel.isMute();
                    if(mute)
                        return "-fx-background-color: red";
                }

                return "-fx-background-color: derive(-back-like-color, -20%);";

            }, sourceChannel.muteProperty()));
        }
        else
        {
            // Clearing path: the text is emptied and the background set to a fixed style, with the
            // style binding removed first so setStyle is allowed.
            theText.unbind();
            theText.set("");
            this.styleProperty().unbind();
            this.setStyle("-fx-background-color: derive(-back-like-color, -20%);");
        }
    }
}
