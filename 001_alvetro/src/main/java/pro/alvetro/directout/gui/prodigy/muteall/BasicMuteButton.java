/*
 * Button that mutes or unmutes a group of channels at once and keeps its own mute flag and colour
 * in line with them. Each channel's mute property has a listener that recomputes the flag, which
 * is true only when every channel is muted. Pressing the button writes the inverse of the current
 * flag to every channel.
 */
package pro.alvetro.directout.gui.prodigy.muteall;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.control.Button;
import javafx.scene.text.TextAlignment;

import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class BasicMuteButton extends Button {

    /**
     * Starts false and is recalculated only after some channel's mute changes, so it ignores
     * channels that were already muted at construction.
     */
    protected SimpleBooleanProperty mute;

    public boolean isMute() {
        return mute.get();
    }
    public SimpleBooleanProperty muteProperty() {
        return mute;
    }
    public void setMute(boolean mute) {
        this.mute.set(mute);
    }

    protected final List<? extends ChannelFX> channels;
    private ChangeListener channelMuteListener;

    public BasicMuteButton(List<? extends ChannelFX> channels, String text) {
        this.channels = channels;
        mute = new SimpleBooleanProperty(false);
        setText(text);
        setTextAlignment(TextAlignment.CENTER);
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
     * One value gives a square size and two give width and height. Any other count leaves the size
     * unchanged.
     */
    protected void setDim(double... params) {
        if(params.length == 1) {
            setMaxSize(params[0], params[0]);
            setMinSize(params[0], params[0]);
            setPrefSize(params[0], params[0]);
        }
        if(params.length == 2){
            setPrefSize(params[0], params[1]);
            setMinSize(params[0], params[1]);
            setMaxSize(params[0], params[1]);
        }
    }

    private void initBehaviour() {
        for (ChannelFX channel : channels) {
            // Each channel change reruns updateStatus, so the mutes set by the action below also
            // refresh the flag and style.
            channel.muteProperty().addListener((InvalidationListener) observable -> {
                updateStatus();
            });
        }
        setOnAction(event -> {
            boolean newValue = !mute.get();
            for (ChannelFX channel : channels) {
                channel.setMute(newValue);
            }
            // Makes the flag equal newValue even for an empty channel list, where no listener
            // fires.
            mute.set(newValue);
        });
    }

    private void updateStatus() {
        // Starts true and drops to false at the first unmuted channel. Muted gives a red
        // background; otherwise the button gets a dark grey base.
        boolean mute = true;
        for (ChannelFX channel : channels) {
            if(!channel.isMute()) {
                mute = false;
                break;
            }
        }
        this.mute.set(mute);
        if(mute){
            setStyle("-fx-background-color: red");
        }
        else{
            setStyle("-fx-base: rgb(50, 50, 50); -fx-color: derive(-fx-base, 10%);" );
        }
    }

}
