/*
 * Drives the mute state of a group of channels from one button and mirrors it back. A click sets
 * every channel in the list to the opposite of the button's current mute value. Each channel's
 * mute change triggers a recount that marks the button muted only when all channels are muted. The
 * button's mute property and its red or grey style come from that recount, so they also follow
 * mute changes made elsewhere.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.text.TextAlignment;

import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.utils.ClickProtectionManager;

public abstract class BasicMuteButton extends Button {

    /**
     * Kept as passed in; listeners are attached only to the channels present at construction, so
     * channels added to the list later are not tracked.
     */
    protected final List<? extends ChannelFX> channels;
    protected SimpleBooleanProperty mute;
    private ChangeListener channelMuteListener;

    public boolean isMute() {
        return mute.get();
    }

    public SimpleBooleanProperty muteProperty() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute.set(mute);
    }

    public BasicMuteButton(List<? extends ChannelFX> channels, String text) {
        this.channels = channels;
        this.mute = new SimpleBooleanProperty(false);

        this.setText(text);
        this.setTextAlignment(TextAlignment.CENTER);

        initBehaviour();
    }

    public BasicMuteButton(List<? extends ChannelFX> channels, double width, double height, String text) {
        this(channels, text);
        setDim(width, height);
    }

    public BasicMuteButton(List<? extends ChannelFX> channels, double size, String text) {
        this(channels, text);
        setDim(size);
    }

    /**
     * One value gives a fixed square (size x size) and two give a fixed width and height; any
     * other count leaves the size untouched.
     */
    protected void setDim(double... params) {
        if (params.length == 1) {
            this.setMaxSize(params[0], params[0]);
            this.setMinSize(params[0], params[0]);
            this.setPrefSize(params[0], params[0]);
        }
        if (params.length == 2) {
            this.setPrefSize(params[0], params[1]);
            this.setMinSize(params[0], params[1]);
            this.setMaxSize(params[0], params[1]);
        }
    }

    private void initBehaviour() {
        for (ChannelFX c : channels) {
            c.muteProperty().addListener((InvalidationListener) observable -> updateStatus());
        }
        this.setOnAction((event) -> {
            // While click protection is off the click is dropped and no channel changes.
            if (!ClickProtectionManager.getInstance().isClickEnabled()) {
                return;
            }
            /**
             * setMute of Channel sets the appropriate value of the "mute" property
             * of this button too.
             */
            boolean newValue = !mute.get();
            // Example: with three channels of which two are muted, the button reads unmuted, so
            // newValue is true and all three get muted.
            for (ChannelFX c : channels) {
                c.setMute(newValue);
            }
            this.mute.set(newValue);
        });
    }

    /**
     * Called every time the mute property of a single channel is modified; updates the UI.
     */
    private void updateStatus() {
        // Starts at true, so an empty channel list counts as all muted and shows red; the style is
        // set only here, so the button keeps its default look until some channel's mute changes.
        boolean mute = true;
        for (ChannelFX channel : channels) {
            if (!channel.isMute()) {
                mute = false;
                break;
            }
        }
        this.mute.set(mute);

        if (mute) {
            this.setStyle("-fx-background-color: red");
        } else {
            this.setStyle("-fx-base: rgb(50, 50, 50); -fx-color: derive(-fx-base, 10%);");
        }
    }
}
