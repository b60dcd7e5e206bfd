/*
 * Group channel whose realLevel is driven by the status code of a ProdigyGroupFadeFacade. The
 * status listener picks what realLevel follows: 0 binds it to level, 1 to the facade's target
 * level, and 2 or 3 unbind it and restart an animation timer that sets it every frame, 3 fading
 * towards the target and 2 back towards level. When a fade finishes on a device in VIRTUAL state,
 * the timer sets status 1 or 0 itself, which makes the listener rebind. fade mirrors the status
 * code; viewMode is a plain UI property starting at CLASSIC.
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

    private final AnimationTimer fadingAnimationTimer = new RealTimeAnimationTimer() {
        long startTime;
        Double fadingCoefficient;
        double startingLevelLin;

        @Override
        public void start() {
            super.start();
            startTime = System.nanoTime();
            PropertyFX fadingCoefficientProp = getVirtualDeviceFX().getProperty("fadingCoefficient");
            fadingCoefficient = fadingCoefficientProp.getValue(Double.class);
            startingLevelLin = Math.pow(10, ProdigyGroupChannelFX.this.getRealLevel() / 20);
        }

        public void handle() {
            long timeDiff = now - startTime;
            long msDiff = timeDiff / 1000000;
            double elapsedMs = msDiff;
            // Fade out: gain follows 1 - sin((1 - p)·π/2)^(1/c), with p the elapsed fraction and c
            // the fadingCoefficient, interpolated in linear gain and turned back into dB. With c =
            // 1, p = 0.5, start 0 dB (1.0) and target -20 dB (0.1): gain 0.293, resLin 1 -
            // 0.293·0.9 = 0.736, about -2.7 dB.
            if (prodigyGroupFadeFacade.getStatus() == 3) {
                int fadeOutTimeMs = prodigyGroupFadeFacade.getFadeOutTime();
                // A fade time of 0 or less ends on the first frame without dividing. Outside
                // VIRTUAL state the status is left alone, so realLevel keeps its last animated
                // value until the status changes.
                if (msDiff >= fadeOutTimeMs) { // completed
                    stop();
                    if (getVirtualDeviceFX().getState() == VirtualDevice.State.VIRTUAL) {
                        prodigyGroupFadeFacade.setStatus(1);
                    }
                } else {
                    double elapsedPercent = elapsedMs / fadeOutTimeMs;
                    double gainPercent = 1 - Math.pow(Math.sin((1-elapsedPercent) * Math.PI/2), (1/fadingCoefficient));
                    double targetLevel = prodigyGroupFadeFacade.getTargetLevel();
                    double targetLevelLin = Math.pow(10, targetLevel / 20);
                    double gainGap = gainPercent * (targetLevelLin - startingLevelLin);
                    double resLin = startingLevelLin + gainGap;
                    double res = 20 * Math.log10(resLin);
                    ProdigyGroupChannelFX.this.setRealLevel(res);
                }
            } else if (prodigyGroupFadeFacade.getStatus() == 2) {
                int fadingInTimeMs = prodigyGroupFadeFacade.getFadeInTime();
                if (msDiff >= fadingInTimeMs) { // completed
                    stop();
                    if (getVirtualDeviceFX().getState() == VirtualDevice.State.VIRTUAL) {
                        prodigyGroupFadeFacade.setStatus(0);
                    }
                } else {
                    double elapsedPercent = elapsedMs / fadingInTimeMs;
                    // Fade in: gain is sin(p·π/2)^(1/c), and level is read every frame, so changes
                    // to it during the fade are followed. With c = 1 and p = 0.5 the gain is
                    // 0.707; from -20 dB to 0 dB that gives 0.1 + 0.707·0.9 = 0.736, about -2.7
                    // dB.
                    double gainPercent = Math.pow(Math.sin(elapsedPercent * Math.PI/2), (1/fadingCoefficient));
                    double level = ProdigyGroupChannelFX.this.getLevel();
                    double levelLin = Math.pow(10, level / 20);
                    double gainGap = gainPercent * (levelLin - startingLevelLin);
                    double resLin = startingLevelLin + gainGap;
                    double res = 20 * Math.log10(resLin);
                    ProdigyGroupChannelFX.this.setRealLevel(res);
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

        // Unbinding first frees realLevel for the timer's setRealLevel calls. Stopping before
        // start makes a new fade restart from the current level even while one is running. Codes
        // outside 0 to 3 leave realLevel unbound at its last value, and since the listener reacts
        // only to changes, nothing here binds realLevel at construction.
        getFadeoutFacade().statusProperty().addListener((observable, oldValue, newValue) -> {
            realLevelProperty().unbind();
            int status = newValue.intValue();
            switch (status) {
                case 0:
                    fadingAnimationTimer.stop();
                    realLevelProperty().bind(levelProperty());
                    break;
                case 1:
                    fadingAnimationTimer.stop();
                    realLevelProperty().bind(prodigyGroupFadeFacade.targetLevelProperty());
                    break;
                case 2:
                case 3:
                    fadingAnimationTimer.stop();
                    fadingAnimationTimer.start();
                    break;
            }
        });

        // The FADE_IN start value is replaced at once by the binding, so fade equals the status
        // code; fadeProperty exposes it read-only.
        fade = new SimpleIntegerProperty(ProdigyGroupFadeFacade.FadeState.FADE_IN.getCode());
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
        List<BooleanProperty> allScopeSetProperties = super.getAllScopeSetProperties();
        allScopeSetProperties.addAll(prodigyGroupFadeFacade.getAllScopeSetProperties());
        return allScopeSetProperties;
    }

    public ObservableIntegerValue fadeProperty() {
        return fade;
    }

    /**
     * Passes the request to the fade facade; realLevel reacts only through the status listener.
     */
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
