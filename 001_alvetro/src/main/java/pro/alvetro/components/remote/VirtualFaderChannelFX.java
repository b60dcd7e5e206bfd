/*
 * Mirrors another channel onto a remote-controller fader strip: assigning an internal channel
 * binds this object's level, mute, solo, fade, label and pan state to that channel's level and pan
 * sub-channels, and setters forward writes back to them. A separate encoder channel with a GAIN or
 * TRIM mode can drive the encoder instead of pan, and a derived display mode picks which source
 * the encoder level and label follow. Label and channel-type changes are pushed to OSC send-back
 * targets held per trigger type. A shared background task pushes meter values for every virtual
 * channel of every remote controller every 100 ms.
 */
package pro.alvetro.components.remote;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableIntegerValue;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.data.ReadOnlyTriggerData;
import pro.alvetro.components.trigger.osc.ReadOnlyOSCData;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.MathUtils;

public class VirtualFaderChannelFX implements ChannelFX {

    /**
     * Shared fallbacks put back whenever no level or pan channel is bound; their limits also seed
     * level, encoder and pan values after unbinding.
     */
    static final DefaultGainConfiguration DEFAULT_GAIN_CONFIG = new DefaultGainConfiguration();

    static final DefaultPanConfiguration DEFAULT_PAN_CONFIG = new DefaultPanConfiguration();

    /**
     * Copied once from the internal channel when it is assigned; hasSpill() reads the live channel
     * instead.
     */
    private final BooleanProperty hasSpill;

    private final StringProperty label;

    private final StringProperty encoderLabel;

    private final BooleanProperty mute;

    private final BooleanProperty solo;

    private final IntegerProperty fade;

    private final DoubleProperty level;

    /**
     * Bound to the level channel's real level, which controllerLevel follows while the channel
     * supports fades.
     */
    private final DoubleProperty realLevel;

    /**
     * The level a physical fader should show: the real level when fades exist, the plain level
     * otherwise.
     */
    private final DoubleProperty controllerLevel;

    /**
     * Holds -255 while nothing is bound, the same value getLevelMeter returns and METER targets
     * receive on removal.
     */
    private final DoubleProperty maxLevelMeter;

    private final IntegerProperty number;

    private final ObjectProperty<GainConfiguration> gainConfiguration;

    private final ObjectProperty<GainConfiguration> panConfiguration;

    private final BooleanProperty hasPan;

    /**
     * Constant false placeholders returned by phaseProperty and inductedMuteProperty so callers
     * get a non-null observable.
     */
    private final BooleanProperty dummyPhase;

    private final BooleanProperty dummyInductedMute;

    private final BooleanProperty hasSolo;

    private final BooleanProperty hasFade;

    private final BooleanProperty hasLevel;

    /**
     * True only while bound to a non-ERROR device state of the internal channel; reset to false
     * when the channel is cleared.
     */
    private final BooleanProperty isOnline;

    /**
     * Value the encoder shows; rebound by the display-mode, pan-channel and encoder-channel
     * handlers, so whichever ran last wins.
     */
    private final DoubleProperty encoderLevel ;

    /**
     * Root of the binding chain: a change rebinds the level and pan sub-channels, then resends the
     * channel-type string to any CH_TYPE target so it tracks the new category.
     */
    private final ObjectProperty<ChannelFX> internalChannel = new SimpleObjectProperty<>(null) {
        @Override
        protected void invalidated() {
            super.invalidated();
            onInternalChannelChanged();

            if(readOnlyTriggers.containsKey(ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE)) {
                ReadOnlyOSCData oscData = readOnlyTriggers.get(ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE).get();
                if (oscData != null) {
                    SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, computeInternalChannelType());
                }
            }
        }
    };

    /**
     * Bound to the internal channel's level sub-channel; each change rebinds every level-related
     * property through onLevelChannelChanged.
     */
    private final ObjectProperty<ChannelFX> levelChannelFX = new SimpleObjectProperty<>(null){
        @Override
        protected void invalidated() {
            super.invalidated();
            onLevelChannelChanged();
        }
    };

    /**
     * Bound to the internal channel's pan sub-channel; a non-null value switches display mode to
     * PAN through hasPan.
     */
    private final ObjectProperty<ChannelFX> panChannelFX = new SimpleObjectProperty<>(null){
        @Override
        protected void invalidated() {
            super.invalidated();
            onPanChannelChanged();
        }
    };

    /**
     * Changing the mode reruns onEncoderChannelChanged so the encoder level rebinds to level or
     * trim of the current encoder channel.
     */
    private ObjectProperty<RemoteControllerFacade.EncoderAssignmentMode> encoderMode;

    /**
     * Optional channel driven by the encoder; setting it to non-null moves display mode to
     * USER_DEFINED unless a pan channel exists.
     */
    private final ObjectProperty<ChannelFX> encoderChannelFX = new SimpleObjectProperty<>(null) {
        @Override
        protected void invalidated() {
            super.invalidated();
            onEncoderChannelChanged();
        }
    };

    /**
     * Derived, not set directly: bound in the constructor to hasPan and encoderChannelFX.
     */
    private final ObjectProperty<DisplayMode> displayMode;

    /**
     * One wrapper per trigger type (LABEL, CH_TYPE, METER); a null value means no OSC target is
     * assigned for that type.
     */
    private final Map<ReadOnlyTriggerData.ReadOnlyTriggerType, ReadOnlyObjectWrapper<ReadOnlyOSCData>> readOnlyTriggers;

    private static final ScheduledFuture<?> scheduledFuture;

    static{
        // Runs from class load for the life of the process, with no initial delay; each tick walks
        // all registered controllers and sends the current meter of every virtual channel that has
        // a METER target.
        ScheduledExecutorService metersExecutor = Executor.newSingleThreadScheduledExecutor();
        scheduledFuture = metersExecutor.scheduleAtFixedRate(() -> RemoteControllers.getInstance().getRemoteControllerList().forEach(remoteControllerFacade -> remoteControllerFacade.getVirtualChannels().forEach(virtualChannel -> {
            ReadOnlyOSCData oscData = virtualChannel.getReadOnlyTrigger(ReadOnlyTriggerData.ReadOnlyTriggerType.METER);
            if(oscData != null){
                SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, (float) virtualChannel.getLevelMeter());
            }
        })), 0 , 100, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts unassigned: label "Unassigned", defaults for gain and pan, all capability flags
     * false, and no trigger targets.
     */
    public VirtualFaderChannelFX(int number) {
        this.hasSpill = new SimpleBooleanProperty() ;
        // Any label change, bound or set, is pushed at once to the LABEL target if one is
        // assigned.
        this.label = new SimpleStringProperty("Unassigned"){
            @Override
            protected void invalidated() {
                super.invalidated();
                if(readOnlyTriggers.containsKey(ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL)) {
                    ReadOnlyOSCData oscData = readOnlyTriggers.get(ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL).get();
                    if(oscData != null){
                        SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, label.getValue());
                    }
                }
            }
        };
        this.encoderLabel = new SimpleStringProperty();
        this.mute = new SimpleBooleanProperty(false);
        this.solo = new SimpleBooleanProperty(false);
        this.fade = new SimpleIntegerProperty(0);
        this.level = new SimpleDoubleProperty(0);
        this.realLevel = new SimpleDoubleProperty(0);
        this.controllerLevel = new SimpleDoubleProperty(0);
        this.maxLevelMeter = new SimpleDoubleProperty(-255);
        this.number = new SimpleIntegerProperty(number);
        this.gainConfiguration = new SimpleObjectProperty<>(DEFAULT_GAIN_CONFIG);
        this.panConfiguration = new SimpleObjectProperty<>(DEFAULT_PAN_CONFIG);
        this.encoderLevel = new SimpleDoubleProperty(0) ;
        this.dummyPhase = new SimpleBooleanProperty(false);
        this.dummyInductedMute = new SimpleBooleanProperty(false);
        this.hasPan = new SimpleBooleanProperty(false) ;
        this.hasSolo = new SimpleBooleanProperty(false) ;
        this.hasFade = new SimpleBooleanProperty(false) ;
        this.hasLevel = new SimpleBooleanProperty(false);
        this.isOnline = new SimpleBooleanProperty(false);
        // A mode change reuses the encoder-channel handler, which acts only while display mode is
        // USER_DEFINED.
        this.encoderMode = new SimpleObjectProperty<>(RemoteControllerFacade.EncoderAssignmentMode.NONE){
            @Override
            protected void invalidated() {
                super.invalidated();
                onEncoderChannelChanged();
            }
        };

        // Each display mode change first clears the encoder bindings and resets the level to the
        // gain floor and the label to the mode's text, then binds to the new source. GAIN has no
        // case, so it keeps only that reset.
        this.displayMode = new SimpleObjectProperty<>(){
            @Override
            protected void invalidated() {
                super.invalidated();
                DisplayMode mode = displayMode.get();
                encoderLevel.unbind();
                encoderLevel.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
                encoderLabel.unbind();
                encoderLabel.set(mode.getLabel());
                switch(mode){
                    case PAN:{
                        // Binds straight to the pan channel's level; without one the pan default
                        // is shown.
                        ChannelFX panChannel = panChannelFX.get();
                        if(Objects.nonNull(panChannel)){
                            encoderLevel.bind(panChannel.levelProperty());
                        }else{
                            encoderLevel.set(DEFAULT_PAN_CONFIG.getDefaultValue());
                        }
                        break;
                    }
                    // GAIN mode follows the encoder channel's level, TRIM its trim; with any other
                    // mode the level stays at the reset value.
                    case USER_DEFINED:{
                        ChannelFX encoderChannel = encoderChannelFX.get();
                        if(Objects.nonNull(encoderChannel)){
                            if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.GAIN){
                                encoderLevel.bind(encoderChannel.levelProperty());
                            }else if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM){
                                encoderLevel.bind(encoderChannel.trimProperty());
                            }
                            // Recomputed when the channel label, the encoder channel or the mode
                            // changes; for a channel labelled "Vox" in GAIN mode it yields
                            // "Vox-G", in TRIM "Vox-T", otherwise null.
                            encoderLabel.bind(Bindings.createStringBinding(() -> {
                                if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.GAIN){
                                    return encoderChannel.getLabel() + "-G";
                                }else if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM){
                                    return encoderChannel.getLabel() + "-T";
                                }else{
                                    return null;
                                }
                            }, encoderChannel.labelProperty(), encoderChannelFX, encoderMode));                            
                        }else{
                            encoderLevel.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
                        }
                        break;
                    }
                }
            }
        };

        // Pan takes priority: with both a pan channel and an encoder channel the mode is PAN.
        // Binding fires the handler above at once, so a new strip starts in GAIN with encoderLabel
        // "GAIN". INVALIDATE is never produced here.
        this.displayMode.bind(Bindings.createObjectBinding(() -> {
            if(hasPan()){
                return DisplayMode.PAN;
            }else if(Objects.nonNull(getEncoderChannelFX())){
                return DisplayMode.USER_DEFINED;
            }else{
                return DisplayMode.GAIN;
            }
        }, hasPan, encoderChannelFX));
        

        // Filled last in the constructor; the label and internal-channel handlers read this map
        // when they fire.
        this.readOnlyTriggers = new EnumMap<ReadOnlyTriggerData.ReadOnlyTriggerType, ReadOnlyObjectWrapper<ReadOnlyOSCData>>(ReadOnlyTriggerData.ReadOnlyTriggerType.class);
        this.readOnlyTriggers.put(ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL, new ReadOnlyObjectWrapper(null));
        this.readOnlyTriggers.put(ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE, new ReadOnlyObjectWrapper(null));
        this.readOnlyTriggers.put(ReadOnlyTriggerData.ReadOnlyTriggerType.METER, new ReadOnlyObjectWrapper(null));
    }

    public void setInternalChannel(ChannelFX internalChannel) {
        this.internalChannel.set(internalChannel);
    }

    public ChannelFX getInternalChannel() {
        return internalChannel.get();
    }

    public ObjectProperty<ChannelFX> internalChannelProperty(){ return this.internalChannel;};

    /**
     * With null, every mirrored property is unbound and reset, so the strip reads as unassigned
     * and offline. Otherwise the sub-channel properties are bound and their own handlers do the
     * rest.
     */
    private void onInternalChannelChanged(){
        ChannelFX theChannel = this.internalChannel.get();
        if(theChannel == null){
            this.hasSpill.set(false);
            this.hasLevel.set(false);
            // Bindings are cleared before the sub-channel properties are nulled; nulling then
            // reruns the level handler, which clears them once more.
            this.removeLevelChannelBindings();
            this.removePanChannelBindings();
            this.levelChannelFX.unbind();
            this.levelChannelFX.set(null);
            this.panChannelFX.unbind();
            this.panChannelFX.set(null);
            this.isOnline.unbind();
            this.isOnline.set(false);
        }else{
            this.hasSpill.set(theChannel.hasSpill());
            this.levelChannelFX.bind(theChannel.levelChannelFX());
            this.panChannelFX.bind(theChannel.panChannelFX());
            // EmptyChannelFX is skipped here, so isOnline is not rebound for it.
            if(!(theChannel instanceof EmptyChannelFX)) {
                this.isOnline.bind(theChannel.getVirtualDeviceFX().stateProperty().isNotEqualTo(VirtualDevice.State.ERROR));
            }
        }
    }

    /**
     * Every binding is dropped first so a switch from one level channel to another never keeps
     * links to the old one. Solo and fade are optional on the source: a null observable marks the
     * capability missing instead of binding.
     */
    private void onLevelChannelChanged(){
        ChannelFX levelChannel = this.levelChannelFX.get();
        removeLevelChannelBindings();
        if (levelChannel != null) {
            this.gainConfiguration.bind(levelChannel.levelConfigurationProperty());
            this.mute.bind(levelChannel.muteProperty());
            this.maxLevelMeter.bind(levelChannel.maxLevelMeterProperty());
            this.level.bind(levelChannel.levelProperty());
            this.realLevel.bind(levelChannel.realLevelProperty());
            // hasLevel reflects whether the level channel has a gain configuration; setLevel and
            // setEncoderLevel skip writes when it is null.
            this.hasLevel.set(!Objects.isNull(levelChannel.getLevelConfiguration()));

            ObservableBooleanValue soloProperty = levelChannel.soloProperty();
            if (Objects.nonNull(soloProperty)) {
                this.solo.bind(soloProperty);
                this.hasSolo.set(true);
            } else {
                this.hasSolo.set(false);
            }

            ObservableIntegerValue fadeProperty = levelChannel.fadeProperty();
            if (Objects.nonNull(fadeProperty)) {
                this.fade.bind(fadeProperty);
                this.hasFade.set(true);
                // The label shows the fade state: with label "Kick", fade 1 gives "OUT - Kick", 2
                // or 3 gives "FADING - Kick", and 0 or any other value gives "Kick".
                this.label.bind(Bindings.createStringBinding(() -> {
                    int fadeState = fadeProperty().get();
                    String channelLabel = levelChannel.getLabel();
                    String labelValue;
                    switch (fadeState) {
                        case 1:
                            labelValue = "OUT - " + channelLabel;
                            break;
                        case 2:
                        case 3:
                            labelValue = "FADING - " + channelLabel;
                            break;
                        default:
                            labelValue = channelLabel;
                    }
                    return labelValue;
                }, levelChannel.labelProperty(), fadeProperty));
            } else {
                this.fade.unbind();
                this.hasFade.set(false);
                this.label.bind(levelChannel.labelProperty());
            }

            // While fades exist the controller follows the real level, so a running fade moves the
            // fader; hasFade is read at compute time, not listened to.
            controllerLevel.bind(Bindings.createDoubleBinding(() -> {
                if(hasFade.get()){
                    return levelChannel.getRealLevel();
                }else{
                    return levelChannel.getLevel();
                }
            }, levelChannel.realLevelProperty(), levelChannel.levelProperty()));
        }
    }

    /**
     * hasPan is set here, not bound, so it flips display mode between PAN and the other modes when
     * a pan channel appears or goes.
     */
    private void onPanChannelChanged(){
        ChannelFX panChannel = this.panChannelFX.get();
        this.panConfiguration.unbind();
        this.panConfiguration.set(DEFAULT_PAN_CONFIG);
        this.hasPan.unbind();
        if(panChannel != null){
            this.hasPan.set(true);
            this.panConfiguration.bind(panChannel.levelConfigurationProperty());
            // The encoder level is bound to pan here whatever the current display mode; the
            // display-mode handler rebinds it on its next change.
            this.encoderLevel.bind(panChannel.levelProperty());
        }else{
            this.hasPan.set(false);
        }
    }

    /**
     * Acts only in USER_DEFINED; in other modes the display-mode handler owns the encoder binding.
     */
    private void onEncoderChannelChanged(){
        ChannelFX encoderChannel = encoderChannelFX.get();
        if(Objects.nonNull(encoderChannel) && this.displayMode.get() == DisplayMode.USER_DEFINED){
            encoderLevel.unbind();
            // Before rebinding, the level resets to the gain floor for GAIN or NONE and to 0 for
            // TRIM, so a mode with no source shows that value.
            if(encoderMode.get() != RemoteControllerFacade.EncoderAssignmentMode.TRIM) {
                encoderLevel.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
            }else{
                encoderLevel.set(0);
            }
            
            if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.GAIN){
                encoderLevel.bind(encoderChannel.levelProperty());
            }else if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM){
                encoderLevel.bind(encoderChannel.trimProperty());
            }
        }

    }

    /**
     * Restores every mirrored level property to the unassigned state: gain floor levels,
     * "Unassigned" label, no mute or solo, fade 0, meter -255, and all capability flags false.
     */
    private void removeLevelChannelBindings(){
        this.gainConfiguration.unbind();
        this.gainConfiguration.set(DEFAULT_GAIN_CONFIG);
        this.level.unbind();
        this.level.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
        this.realLevel.unbind();
        this.realLevel.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
        this.controllerLevel.unbind();
        this.controllerLevel.set(DEFAULT_GAIN_CONFIG.getLowerGainLimit());
        this.label.unbind();
        this.label.set("Unassigned");
        this.mute.unbind();
        this.mute.set(false);
        this.solo.unbind();
        this.solo.set(false);
        this.maxLevelMeter.unbind();
        this.maxLevelMeter.set(-255d);
        this.hasSolo.set(false);
        this.fade.unbind();
        this.fade.set(0);
        this.hasFade.set(false);
        this.hasLevel.set(false);
    }

    private void removePanChannelBindings(){
        this.panConfiguration.unbind();
        this.panConfiguration.set(DEFAULT_PAN_CONFIG);
        this.hasPan.unbind();
        this.hasPan.set(false);
    }

    public ObjectProperty<ChannelFX> encoderChannelFXProperty() {
        return encoderChannelFX;
    }

    public ChannelFX getEncoderChannelFX() {
        return encoderChannelFX.get();
    }

    /**
     * Mode is set before the channel so that when the new channel re-derives display mode, the
     * handler already sees the new mode.
     */
    public void setEncoderAssignedChannel(ChannelFX channel, RemoteControllerFacade.EncoderAssignmentMode mode){
        this.encoderMode.set(mode);
        encoderChannelFX.set(channel);
    }

    public DisplayMode getDisplayMode() {
        return displayMode.get();
    }

    public ObjectProperty<DisplayMode> displayModeProperty(){
        return this.displayMode;
    }

    /**
     * The strip is not a real channel, so category and the scope-set properties return null;
     * computeInternalChannelType reads the category from the internal channel instead.
     */
    @Override
    public ChannelCategory getChannelCategory() {
        return null;
    }

    @Override
    public BooleanProperty getLabelScopeSetProperty() {
        return null;
    }

    @Override
    public BooleanProperty getLevelScopeSetProperty() {
        return null;
    }

    @Override
    public BooleanProperty getMuteScopeSetProperty() {
        return null;
    }

    public BooleanProperty getTrimScopeSetProperty() {
        return null;
    }

    public BooleanProperty getPhaseScopeSetProperty() {
        return null;
    }

    /**
     * Meters are pulled from the internal channel in getLevelMeter, so a pushed value is ignored.
     */
    public void setLevelMeter(double levelMeter){}

    /**
     * Returns -255 unless an internal channel with a level sub-channel exists; the value then
     * comes from the internal channel itself, not the level channel.
     */
    @Override
    public double getLevelMeter() {
        ChannelFX channelFX = internalChannel.get();
        if(channelFX == null){
            return -255;
        }else{
            ChannelFX levelChannel = channelFX.levelChannelFX().get();
            if(levelChannel == null){
                return -255;
            }else{
                return channelFX.getLevelMeter();
            }
        }
    }

    public DoubleProperty internalMaxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public ObservableDoubleValue maxLevelMeterProperty() {
        return maxLevelMeter;
    }

    @Override
    public double getMaxLevelMeter() {
        return maxLevelMeter.get();
    }

    /**
     * Resets on the level channel; the local maximum then follows through its binding.
     */
    @Override
    public void resetMaxLevelMeter() {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            levelChannel.resetMaxLevelMeter();
        }
    }

    @Override
    public ObservableIntegerValue numberProperty(){
        return this.number;
    }

    @Override
    public int getNumber() {
        return this.number.get();
    }

    @Override
    public ObservableStringValue labelProperty(){
        return this.label;
    }

    /**
     * Writes go to the level channel; the local label updates only through the binding set in
     * onLevelChannelChanged.
     */
    @Override
    public void setLabel(String label) {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            levelChannel.setLabel(label);
        }
    }

    @Override
    public String getLabel() {
        return this.label.get();
    }

    /**
     * System label and label share one property, so both getters return the same text and
     * setSystemLabel has no effect.
     */
    @Override
    public ObservableStringValue systemLabelProperty(){
        return this.label;
    }

    @Override
    public void setSystemLabel(String systemLabel) {
    }

    @Override
    public String getSystemLabel() {
        return this.label.get();
    }

    @Override
    public ObservableDoubleValue levelProperty() {
        return this.level;
    }

    /**
     * The write is dropped when there is no level channel or it has no gain configuration,
     * matching hasLevel being false.
     */
    @Override
    public void setLevel(double level) {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            if(levelChannel.getLevelConfiguration() != null) {
                levelChannel.setLevel(level);
            }
        }
    }

    @Override
    public double getLevel() {
        return this.level.get();
    }

    @Override
    public DoubleProperty realLevelProperty() {
        return this.realLevel;
    }

    /**
     * Real level only comes from the level channel binding, so direct writes are ignored.
     */
    public void setRealLevel(double realLevel) {
    }

    @Override
    public double getRealLevel() {
        return this.realLevel.get();
    }

    public double getControllerLevel(){
        return this.controllerLevel.get();
    }

    public DoubleProperty controllerLevelProperty() {
        return this.controllerLevel;
    }

    /**
     * Fader moves are accepted when the channel has no fades or the fade state is 0; during fade
     * states 1, 2 or 3 they are ignored, so the fader cannot fight a running fade.
     */
    public void setControllerLevel(double level){
        if(!hasFade() || fade.get() == 0) {
            setLevel(level);
        }
    }

    @Override
    public ObservableBooleanValue muteProperty() {
        return this.mute;
    }

    @Override
    public void setMute(boolean mute) {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            levelChannel.setMute(mute);
        }
    }

    @Override
    public boolean isMute() {
        return mute.get();
    }

    @Override
    public ObservableBooleanValue soloProperty() {
        return this.solo;
    }

    @Override
    public void setSolo(boolean solo) {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            levelChannel.setSolo(solo);
        }
    }

    @Override
    public boolean isSolo() {
        return this.solo.get();
    }

    @Override
    public BooleanProperty inductedMuteProperty(){
        return this.dummyInductedMute;
    }

    @Override
    public void setInductedMute(boolean inductedMute) {
    }

    public boolean isInductedMute() {
        return false;
    }

    /**
     * Trim is not mirrored: the property and configuration are null and getTrim returns 0; trim
     * reaches a channel only through setEncoderLevel in TRIM mode.
     */
    @Override
    public ObservableDoubleValue trimProperty() {
        return null;
    }

    @Override
    public void setTrim(double trim) {
    }

    public double getTrim() {
        return 0;
    }

    @Override
    public ObservableBooleanValue phaseProperty() {
        return this.dummyPhase;
    }

    @Override
    public void setPhase(boolean phase) {
    }

    @Override
    public boolean isPhase() {
        return false;
    }

    @Override
    public Long getVirtualDeviceID() {
        return null;
    }

    @Override
    public ObjectProperty<GainConfiguration> levelConfigurationProperty() {
        return this.gainConfiguration;
    }

    @Override
    public GainConfiguration getLevelConfiguration() {
        return gainConfiguration.get();
    }

    public ObjectProperty<GainConfiguration> panConfigurationProperty() {
        return this.panConfiguration;
    }

    public GainConfiguration getPanConfiguration() {
        return panConfiguration.get();
    }

    public DoubleProperty encoderLevelProperty(){
        return this.encoderLevel;
    }

    public double getEncoderLevel(){
        return this.encoderLevel.get();
    }

    /**
     * Converts the encoder value to a 0..1 position: PAN uses the bound pan configuration's
     * limits, GAIN uses MathUtils' channel-level mapping with 10 as the last argument, TRIM uses
     * fixed limits -24 and 24. Any other case returns 0.
     */
    public double getMappedEncoderLevel(){
        DisplayMode displayMode = this.displayMode.get();
        switch(displayMode){
            case PAN:{
                GainConfiguration config = panConfiguration.get();
                return MathUtils.map(getEncoderLevel(), config.getLowerGainLimit(), config.getUpperGainLimit(), 0d, 1d);
            }
            case USER_DEFINED: {
                ChannelFX channelFX = encoderChannelFX.get();
                if (encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.GAIN) {
                    return MathUtils.mapChannelLevelToLinearInterval(channelFX, 0d, 1d, 10d);
                }else if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM) {
                    // The trim configuration is fetched but the fixed limits below are used for
                    // the mapping.
                    channelFX.getTrimConfiguration();
                    return MathUtils.map(getEncoderLevel(), -24d, 24d, 0d, 1d);
                }
            }
        }
        return 0;
    }

    /**
     * Inverse of getMappedEncoderLevel: with remap true the 0..1 value is converted to the
     * target's range first, with remap false it is written unchanged, so 0.5 goes straight to the
     * target. GAIN display mode writes nothing.
     */
    public void setEncoderLevel(double level, boolean remap){
        DisplayMode displayMode = this.displayMode.get();
        switch(displayMode){
            case PAN:{
                double toAssign = level;
                if(remap){
                    toAssign = MathUtils.map(level, 0d, 1d, getPanConfiguration().getLowerGainLimit(), getPanConfiguration().getUpperGainLimit());
                }
                ChannelFX channelFX = panChannelFX.get();
                if(Objects.nonNull(channelFX)){
                    channelFX.setLevel(toAssign);
                }
                break;
            }
            case USER_DEFINED:{
                ChannelFX channelFX = encoderChannelFX.get();
                if(Objects.nonNull(channelFX)){
                    double toAssign = level;
                    // GAIN uses the channel-level mapping; TRIM maps onto the encoder channel's
                    // own trim configuration limits, unlike the fixed limits used when reading
                    // back.
                    if(remap){
                        if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.GAIN){
                            toAssign = MathUtils.mapLinearIntervalToChannelLevel(channelFX, level, 0d, 1d, 10d);
                        }
                        if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM){
                            GainConfiguration trimConfiguration = channelFX.getTrimConfiguration();
                            toAssign = MathUtils.map(level, 0d, 1d, trimConfiguration.getLowerGainLimit(), trimConfiguration.getUpperGainLimit());
                        }
                    }

                    // TRIM writes trim unconditionally; any other mode writes level only when the
                    // channel has a gain configuration.
                    if(encoderMode.get() == RemoteControllerFacade.EncoderAssignmentMode.TRIM){
                        channelFX.setTrim(toAssign);
                    }else if(!Objects.isNull(channelFX.getLevelConfiguration())){
                        channelFX.setLevel(toAssign);
                    }
                }
                break;
            }
        }

    }

    public StringProperty encoderLabelProperty(){
        return this.encoderLabel;
    }

    public String getEncoderLabel(){
        return this.encoderLabel.get();
    }

    @Override
    public ObjectProperty<GainConfiguration> trimConfigurationProperty() {
        return null;
    }

    public void setTrimConfiguration(GainConfiguration trimConfiguration) {
    }

    @Override
    public GainConfiguration getTrimConfiguration() {
        return null;
    }

    public BooleanProperty partOfMultiselectionProperty() {
        return null;
    }

    @Override
    public void setPartOfMultiselection(boolean partOfMultiselection) {
    }

    @Override
    public boolean isPartOfMultiselection() {
        return false;
    }

    @Override
    public BooleanProperty multiSelectionSelectedProperty() {
        return null;
    }

    @Override
    public void setMultiselectionSelected(boolean multiselectionSelected) {
    }

    @Override
    public boolean isMultiselectionSelected() {
        return false;
    }

    public BooleanProperty multiselectionEnabledProperty() {
        return null;
    }

    public void setMultiselectionEnabled(boolean multiselectionEnabled) {
    }

    @Override
    public boolean isMultiselectionEnabled() {
        return false;
    }

    /**
     * Reads the live internal channel, unlike the hasSpill property copied at assignment time.
     */
    @Override
    public boolean hasSpill() {
        ChannelFX channelFX = internalChannel.get();
        if(channelFX == null){
            return false;
        }else{
            return channelFX.hasSpill();
        }
    }

    /**
     * Without an internal channel a new empty list is returned instead of null.
     */
    @Override
    public List<? extends ChannelFX> spill() {
        ChannelFX channelFX = internalChannel.get();
        if(channelFX == null){
            return new ArrayList<ChannelFX>();
        }else{
            return channelFX.spill();
        }
    }

    @Override
    public ObservableIntegerValue fadeProperty() {
        return fade;
    }

    @Override
    public void setFade(boolean fade) {
        ChannelFX levelChannel = this.levelChannelFX.get();
        if(levelChannel != null){
            levelChannel.setFade(fade);
        }
    }

    /**
     * Capability flags set by the binding handlers; callers use them to know which controls the
     * bound channel supports.
     */
    public BooleanProperty hasFadeProperty() {
        return hasFade;
    }

    public boolean hasFade(){
        return this.hasFade.get();
    }

    public ReadOnlyBooleanProperty hasPanProperty() {
        return hasPan;
    }

    public boolean hasPan(){
        return this.hasPan.get();
    }

    public ReadOnlyBooleanProperty hasSoloProperty() {
        return hasSolo;
    }

    public boolean hasSolo(){
        return this.hasSolo.get();
    }

    public BooleanProperty hasLevelProperty() {
        return hasLevel;
    }

    public boolean hasLevel(){
        return this.hasLevel.get();
    }

    public BooleanProperty isOnlineProperty() {
        return this.isOnline;
    }

    public boolean isOnline(){
        return this.isOnline.get();
    }

    /**
     * LABEL and CH_TYPE targets get the current value at once; a METER target receives values from
     * the shared 100 ms task.
     */
    public void setReadOnlyTrigger(ReadOnlyTriggerData.ReadOnlyTriggerType type, ReadOnlyOSCData oscData){
        this.readOnlyTriggers.get(type).set(oscData);
        if(type == ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, getLabel());
        }else if(type == ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oscData, computeInternalChannelType());
        }
    }

    /**
     * Resends label and channel type to their targets without any change, for example after a
     * target needs a full refresh; METER is left to the periodic task.
     */
    public void invalidateReadOnlyTriggers(){
        ReadOnlyOSCData labelOscData = this.readOnlyTriggers.get(ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL).get();
        if(labelOscData != null){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(labelOscData, getLabel());
        }
        ReadOnlyOSCData chTypeOscData = this.readOnlyTriggers.get(ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE).get();
        if(chTypeOscData != null){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(chTypeOscData, computeInternalChannelType());
        }
    }

    /**
     * Short channel-type strings for OSC targets: no internal channel gives "N/A", DSP gives
     * "FLEX", SUMMING_BUS gives "SUM"; categories not listed fall back to their description.
     */
    private String computeInternalChannelType(){
        ChannelFX channelFX = internalChannel.get();
        if(channelFX == null){
            return "N/A";
        }else{
            ChannelCategory channelCategory = channelFX.getChannelCategory();
            switch(channelCategory){
                case OUT:
                    return "HW OUT";
                case IN:
                    return "HW IN";
                case DSP:
                    return "FLEX";
                case SUMMING_BUS:
                    return "SUM";
                case MATRIX_MASTER:
                    return "MTX M";
                case MATRIX_SOURCE:
                    return "MTX S";
                default:
                    return channelCategory.getDescription();
            }
        }
    }

    /**
     * Each type is cleared in turn, so every assigned target gets its reset value.
     */
    public void removeAllReadOnlyTriggers(){
        readOnlyTriggers.keySet().forEach(triggerType -> {
            removeReadOnlyTrigger(triggerType);
        });
    }

    /**
     * The wrapper is cleared before the send, so the periodic meter task stops sending to the old
     * target. The old target then gets a reset value: "UNASSIGNED" for LABEL, -255 for METER,
     * "N/A" for CH_TYPE; nothing is sent when no target was assigned.
     */
    public void removeReadOnlyTrigger(ReadOnlyTriggerData.ReadOnlyTriggerType type){
        ReadOnlyOSCData oldData = readOnlyTriggers.get(type).get();
        readOnlyTriggers.get(type).set(null);
        if(oldData == null){
            return;
        }else if(type == ReadOnlyTriggerData.ReadOnlyTriggerType.LABEL){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oldData, "UNASSIGNED");
        }else if(type == ReadOnlyTriggerData.ReadOnlyTriggerType.METER){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oldData, -255f);
        }else if(type == ReadOnlyTriggerData.ReadOnlyTriggerType.CH_TYPE){
            SendBackManagersRepo.getInstance().readOnlyOSCSendBack(oldData, "N/A");
        }
    }

    /**
     * Returns null for a type with no wrapper in the map, instead of throwing.
     */
    public ReadOnlyObjectProperty<ReadOnlyOSCData> readOnlyTriggerProperty(ReadOnlyTriggerData.ReadOnlyTriggerType type){
        if(!this.readOnlyTriggers.containsKey(type)){
            return null;
        }else{
            return readOnlyTriggers.get(type).getReadOnlyProperty();
        }
    }

    public ReadOnlyOSCData getReadOnlyTrigger(ReadOnlyTriggerData.ReadOnlyTriggerType type){
        if(!this.readOnlyTriggers.containsKey(type)){
            return null;
        }else{
            return readOnlyTriggers.get(type).get();
        }
    }

    /**
     * Encoder display mode with a numeric code and the text shown in encoderLabel when the mode
     * takes effect; the text can differ from the constant name, e.g. USER_DEFINED shows "USER".
     */
    public enum DisplayMode{
        GAIN(0, "GAIN"), PAN(1, "PAN"), USER_DEFINED(2, "USER"), INVALIDATE(3, "NOT VALID");

        private final int code;

        private final String label;

        DisplayMode(int code, String label){
            this.code = code;
            this.label = label;
        }

        public int getCode(){
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
}
