/*
 * Represents a group channel whose real level follows its fade state. A listener on the fade
 * facade's status rebinds the real level: status 0 binds it to the channel level, status 1 binds
 * it to the facade's target level, and status 2 or 3 restarts an animation timer. Each frame, that
 * timer writes the level along a sine-shaped curve in linear gain. The fade property mirrors the
 * status.
 */
package pro.alvetro.directout.facade.channelsFX;

import java.util.List;
import java.util.Map;

import javafx.animation.AnimationTimer;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableIntegerValue;

import pro.alvetro.components.realtime.RealTimeAnimationTimer;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelWithPluginsFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class ProdigyGroupChannelFX extends ChannelWithPluginsFX {

    protected final ProdigyGroupFadeFacade prodigyGroupFadeFacade;
    private final IntegerProperty fade;
    private final ObjectProperty<GroupFaderViewMode> viewMode;

    /**
     * Captures the start time, the device's "fadingCoefficient" and the starting level when
     * started, so a restart begins from whatever level has been reached.
     */
    private final AnimationTimer fadingAnimationTimer = new RealTimeAnimationTimer() {
        long startTime;
        Double fadingCoefficient;
        double startingLevelLin;

        @Override
        public void start() {
            super.start();
            startTime = System.nanoTime();
            final PropertyFX fadingCoefficientProp = getVirtualDeviceFX().getProperty("fadingCoefficient");
            fadingCoefficient = fadingCoefficientProp.getValue(Double.class);
            // Converts dB to linear amplitude, for example -6 dB gives 10^(-0.3), about 0.501.
            startingLevelLin = Math.pow(10, (getRealLevel() / 20));
        }

        public void handle() {
            final long timeDiff = now - startTime;
            final long msDiff = timeDiff / 1_000_000;
            double elapsedMs = msDiff;

            if (prodigyGroupFadeFacade.getStatus() == ProdigyGroupFadeFacade.FadeState.FADING_OUT.getCode()) {
                int fadeOutTimeMs = prodigyGroupFadeFacade.getFadeOutTime();
                // When the fade-out time has elapsed on a VIRTUAL device, this code sets status 1
                // itself, and the listener then binds the real level to the target level.
                if (msDiff >= fadeOutTimeMs) {
                    stop();
                    if (getVirtualDeviceFX().getState() == VirtualDevice.State.VIRTUAL) {
                        prodigyGroupFadeFacade.setStatus(1);
                    }
                } else {
                    double elapsedPercent = elapsedMs / fadeOutTimeMs;
                    // Runs from 0 at the start to 1 at the end. With a coefficient of 1, halfway
                    // gives 1 - sin(π/4), about 0.293. With a coefficient of 2, halfway gives 1 -
                    // √0.707, about 0.159, so a larger coefficient moves more slowly at first.
                    double gainPercent = 1 - Math.pow(Math.sin((1d - elapsedPercent) * Math.PI / 2), (1d / fadingCoefficient));
                    double targetLevel = prodigyGroupFadeFacade.getTargetLevel();
                    double targetLevelLin = Math.pow(10d, targetLevel / 20);
                    double gainGap = gainPercent * (targetLevelLin - startingLevelLin);
                    // Interpolates in linear amplitude and only then converts back to dB; a linear
                    // result of 0 gives negative infinity dB.
                    double resLin = startingLevelLin + gainGap;
                    double res = 20 * Math.log10(resLin);
                    setRealLevel(res);
                }
            } else if (prodigyGroupFadeFacade.getStatus() == ProdigyGroupFadeFacade.FadeState.FADING_IN.getCode()) {
                // The fade-in target is the channel level read on every frame, so a level change
                // during the fade is followed.
                int fadingInTimeMs = prodigyGroupFadeFacade.getFadeInTime();
                if (msDiff >= fadingInTimeMs) {
                    stop();
                    if (getVirtualDeviceFX().getState() == VirtualDevice.State.VIRTUAL) {
                        // Setting status 0 makes the listener bind the real level back to the
                        // channel level.
                        prodigyGroupFadeFacade.setStatus(0);
                    }
                } else {
                    double elapsedPercent = elapsedMs / fadingInTimeMs;
                    // Runs from 0 to 1 and is the mirror of the fade-out curve: halfway with a
                    // coefficient of 1 gives sin(π/4), about 0.707.
                    double gainPercent = Math.pow(Math.sin(elapsedPercent * Math.PI / 2), 1d / fadingCoefficient);
                    double level = getLevel();
                    double levelLin = Math.pow(10d, level / 20);
                    double gainGap = gainPercent * (levelLin - startingLevelLin);
                    double resLin = startingLevelLin + gainGap;
                    double res = 20 * Math.log10(resLin);
                    setRealLevel(res);
                }
            }
        }

        @Override
        public void stop() {
            super.stop();
        }
    };

    public ProdigyGroupChannelFX(VirtualDeviceFX virtualDeviceFX, int channelNumber, Map<String, ValueFX> valuesMap) {
        super(virtualDeviceFX, channelNumber, valuesMap);
        prodigyGroupFadeFacade = new ProdigyGroupFadeFacade(virtualDeviceFX, getNumber(), valuesMap);
        getFadeoutFacade().statusProperty().addListener((observable, oldValue, newValue) -> {
            // Unbinds first because a bound property cannot be set, and the timer must call
            // setRealLevel; any status other than 0 to 3 leaves it unbound and leaves the timer
            // untouched.
            realLevelProperty().unbind();
            int status = newValue.intValue();
            switch (status){
                case 0 ://fade in
                    fadingAnimationTimer.stop();
                    realLevelProperty().bind(levelProperty());
                    break;
                case 1 ://fade out
                    fadingAnimationTimer.stop();
                    realLevelProperty().bind(prodigyGroupFadeFacade.targetLevelProperty());
                    break;
                case 2:
                case 3:
                    fadingAnimationTimer.stop();
                    // Stopping and then starting re-runs start(), which resets the start time and
                    // starting level, so a fade reversed midway continues from the level reached.
                    fadingAnimationTimer.start();
                    break;
            }
        });
        fade = new SimpleIntegerProperty(ProdigyGroupFadeFacade.FadeState.FADE_IN.getCode());
        // The binding immediately replaces the initial FADE_IN code with the facade's current
        // status.
        fade.bind(getFadeoutFacade().statusProperty());
        viewMode = new SimpleObjectProperty<>(GroupFaderViewMode.CLASSIC);
    }

    @Override
    public ChannelCategory getChannelCategory() {
        return ChannelCategory.GROUP;
    }

    public ProdigyGroupFadeFacade getFadeoutFacade() {
        return prodigyGroupFadeFacade;
    }

    @Override
    public List<BooleanProperty> getAllScopeSetProperties() {
        // Appends the fade facade's scope properties to the list from the superclass, which
        // therefore has to be mutable.
        final List<BooleanProperty> allScopeSetProperties = super.getAllScopeSetProperties();
        allScopeSetProperties.addAll(prodigyGroupFadeFacade.getAllScopeSetProperties());
        return allScopeSetProperties;
    }

    public ObservableIntegerValue fadeProperty() {
        return fade;
    }

    public void setFade(boolean fade) {
        getFadeoutFacade().setFadeout(fade);
    }

    public ObjectProperty<GroupFaderViewMode> viewModeProperty() {
        return viewMode;
    }

    public GroupFaderViewMode getViewMode() {
        return viewMode.get();
    }

    public void setViewMode(GroupFaderViewMode viewMode) {
        this.viewMode.set(viewMode);
    }
}
