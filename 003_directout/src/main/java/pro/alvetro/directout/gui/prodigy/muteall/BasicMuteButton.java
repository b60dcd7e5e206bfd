/*
 * JavaFX button that mutes or unmutes a group of channels together. It listens to every channel's
 * mute property and recomputes whether all are muted. It then stores the result in its own mute
 * property and turns red when all are muted. A click inverts that local flag and writes the new
 * value to each channel.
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
     * The list is kept as passed in and is iterated both for listening and on each click.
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

        // Must exist before initBehaviour, because the listeners and the action handler both read
        // or write it.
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
     * One value makes a square of that size, and two values mean width then height. Min, pref and
     * max are all set alike so the size is fixed; any other count leaves the size untouched.
     */
    protected void setDim(double ...params){
        if(params.length==1){
            setMaxSize(params[0], params[0]);
            setMinSize(params[0], params[0]);
            setPrefSize(params[0], params[0]);
        }
        if(params.length==2){
            setPrefSize(params[0], params[1]);
            setMinSize(params[0], params[1]);
            setMaxSize(params[0], params[1]);
        }

    }

    private void initBehaviour(){
        for (ChannelFX channel : channels) {
            // An invalidation listener fires on any change of a channel's mute value, so a mute
            // set from elsewhere also refreshes this button.
            channel.muteProperty().addListener((InvalidationListener) observable -> updateStatus());
        }

        setOnAction(event -> {
            // The toggle is based on the combined flag. With some but not all channels muted the
            // flag is false, so a click mutes all of them.
            boolean newValue = !mute.get();
            for (ChannelFX channel : channels) {
                // Each setMute call can fire the channel listeners, so updateStatus may run once
                // per channel during this loop.
                channel.setMute(newValue);
            }
            mute.set(newValue);
        });
    }

    private void updateStatus(){
        // Starts true, so an empty channel list counts as all muted and shows red.
        boolean mute = true;
        for (ChannelFX channel : channels) {
            if (!channel.isMute()){
                mute = false;
                break;
            }
        }
        this.mute.set(mute);
        // Red background means every channel is muted; otherwise a dark base color is used.
        if (mute)
            setStyle("-fx-background-color: red");
        else
            setStyle("-fx-base: rgb(50, 50, 50); -fx-color: derive(-fx-base, 10%);");
    }

}
