/*
 * Provides a base for circular channel meters that can pop out a larger copy of themselves into a
 * separate window. The constructors pack the channel list, the start channel and, optionally, an
 * observable channel count into named control parameters. setup then creates the spillable flag
 * and the spill type holder, and calls init, which reads those parameters back and assigns
 * channels through changeChannels. While spillable is true, a small icon appears on hover in a
 * HomeStage window, and a double-click on it opens a ProdigyMeterEyeBuildingElement window for the
 * current spill type; switching spillable to false removes the icon and the hover handlers.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Window;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultMeterEye;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public abstract class ProdigyMeterEye extends DefaultMeterEye {
    protected static final Image TO_EXTERNAL = new Image(Objects.requireNonNull(ProdigyMeterEye.class.getClassLoader().getResourceAsStream("images/small/external.png")));
    private static final double SIZE_TO_EXTERNAL = 16.0;
    protected static final String PARAMETER_CHANNELS = "channelList";
    protected static final String PARAMETER_START_CH = "startingCh";
    protected static final String PARAMETER_CH_NUM_OBS = "chNumObs";
    protected ImageView toExternal;
    /**
     * Spill type used for the pop-out window; it stays null until set, and while it is null a
     * double-click on the icon opens nothing.
     */
    protected ObjectProperty<MeterSpillType> spillType;
    protected BooleanProperty spillable;

    /**
     * Uses the observable's current value as the initial channel count and also stores the
     * observable itself, so init can pass it to the observable overload of changeChannels.
     */
    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels, int startingChannel, ObservableValue<? extends Number> channelNumber) {
        super(virtualDeviceFX, radius, channelNumber.getValue().intValue(), new DefaultControlParameter(PARAMETER_CHANNELS, channels), new DefaultControlParameter(PARAMETER_START_CH, startingChannel), new DefaultControlParameter(PARAMETER_CH_NUM_OBS, channelNumber));
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels, int startingChannel, int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber, new DefaultControlParameter(PARAMETER_CHANNELS, channels), new DefaultControlParameter(PARAMETER_START_CH, startingChannel));
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, List<? extends ChannelFX> channels, int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber, new DefaultControlParameter(PARAMETER_CHANNELS, channels));
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, int channelNumber) {
        super(virtualDeviceFX, radius, channelNumber);
    }

    public ProdigyMeterEye(VirtualDeviceFX virtualDeviceFX, double radius, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, radius, parameters);
    }

    @SuppressWarnings("unchecked")
    protected void init(VirtualDeviceFX virtualDeviceFX) {
        // The cast unboxes the stored value, so a start-channel parameter must be present when
        // init runs; only the first two constructors add one.
        int startingChannel = (int) getParameters().get(PARAMETER_START_CH);
        List<? extends ChannelFX> channels = (List<? extends ChannelFX>) getParameters().get(PARAMETER_CHANNELS);
        var asObj = getParameters().get(PARAMETER_CH_NUM_OBS);
        // Only the first constructor stores a channel-number observable; otherwise the fixed count
        // from getChannelNumber is passed.
        if (!Objects.isNull(asObj)) {
            ObservableValue<? extends Number> channelNumberObservable = (ObservableValue<? extends Number>) asObj;
            changeChannels(channels, startingChannel, channelNumberObservable);
        } else {
            changeChannels(channels, startingChannel, getChannelNumber());
        }
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // invalidated fires only when the value actually changes, so setting the current value
        // again does not rebuild or remove the icon.
        spillable = new SimpleBooleanProperty(true) {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSpillableChanged();
            }
        };
        // The property starts as true without any invalidation, so this explicit call installs the
        // icon for the initial state.
        onSpillableChanged();
        // Created after the icon handlers are set up; this is enough because the click handler
        // reads spillType only when a click happens.
        spillType = new SimpleObjectProperty<>(null);
        init(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    @Override
    public void updateStatus() {

    }

    protected void onSpillableChanged() {
        // The scene-graph changes go through ThreadHelper.moveToFXThread because children of a
        // live scene may only be changed on the FX application thread.
        ThreadHelper.moveToFXThread(() -> {
            if (!isSpillable()) {
                if (!Objects.isNull(toExternal)) {
                    getChildren().remove(toExternal);
                    toExternal = null;
                }
                // Clearing these hover handlers also removes any other entered or exited handler
                // that was set on this node.
                setOnMouseEntered(null);
                setOnMouseExited(null);
            } else {
                initToExternal();
            }
        });
    }


    public BooleanProperty spillableProperty() {
        return spillable;
    }

    public boolean isSpillable() {
        return spillable.get();
    }

    public void setSpillable(boolean spillable) {
        this.spillable.set(spillable);
    }

    /**
     * Creates and adds a new icon on each call, which happens from setup and whenever spillable
     * becomes true.
     */
    protected void initToExternal() {
        toExternal = new ImageView(TO_EXTERNAL);
        toExternal.setFitWidth(SIZE_TO_EXTERNAL);
        toExternal.setFitHeight(SIZE_TO_EXTERNAL);
        toExternal.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Only a primary-button double-click acts, and consuming the event keeps ancestor
            // handlers from also handling the same click.
            if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                event.consume();
                MeterSpillType type = spillType.get();
                if (Objects.isNull(type)) {
                    return;
                }

                ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(getVirtualDeviceFX(), type.getCode());
                // LayoutManager.openWindow needs an owner window, so a node that is not in a
                // window opens nothing.
                Window window = getScene().getWindow();
                if (window == null) {
                    return;
                }
                LayoutManager.openWindow(buildingElement, window);
            }
        });
        // Fixed translate offsets move the icon 46 to the right of and 47.5 above its laid-out
        // position.
        toExternal.setTranslateX(46);
        toExternal.setTranslateY(-47.5);
        toExternal.setVisible(false);
        getChildren().add(toExternal);
        // The icon is revealed on hover only inside a HomeStage window, so meters shown in other
        // stages never show the pop-out icon.
        setOnMouseEntered(event -> {
            Scene scene = getScene();
            Window window = scene.getWindow();
            if (window instanceof HomeStage) {
                toExternal.setVisible(true);
            }
        });

        setOnMouseExited(event -> {
            toExternal.setVisible(false);
        });

    }
}
