/*
 * Output fader panel that adds three reactions to the shared fader panel. It relabels the faders
 * from a per-prefix sources GUI property, and it paints every fader's mute red or gray from the
 * home view's mute-all trigger for the selected output. It also asks each fader to re-evaluate its
 * mute whenever the device's mute-all property reads false. updateBindings must run before
 * initListeners, because it resolves the three observables those listeners attach to, while
 * removeListeners detaches whichever of them were resolved. Each listener is built in the
 * constructor, registered through a weak wrapper, and also passed to storeStrongReference.
 */
package pro.alvetro.directout.gui.ace.home.pane.output;

import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;

import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.StringUtils;

public class AceOutputFaderPanel extends AceFaderPanel {

    /**
     * Weak wrapper around the listener that reacts to the device mute-all property; declared as a
     * plain listener but built as a WeakInvalidationListener in the constructor.
     */
    private final InvalidationListener muteAllPropertyListener;
    private PropertyFX sourcesProperty;
    /**
     * Mute-all trigger taken from the home view for the current prefix; reassigned by
     * updateBindings only for the six prefixes listed there.
     */
    private ReadOnlyBooleanProperty muteAllTrigger;
    private final WeakInvalidationListener sourcesListener;
    private final WeakInvalidationListener muteAllListener;
    private PropertyFX muteAllProperty;


    public AceOutputFaderPanel(AceHome home,
                               Class<? extends ProdigyLineFader> faderType,
                               TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        // Output panels use the OUTPUT multiselection type and show faders in gain level mode.
        super(home, faderType, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, 250., 0);

        // The lambda reads canvas and faders when it fires, so it always works on whatever fader
        // array the panel holds at that moment.
        InvalidationListener srcListener = (observable) -> sourcesLabelActivator.accept(canvas, faders,
                sourcesProperty.getValue(Boolean.class));
        // A WeakInvalidationListener does not keep its lambda reachable, so the lambda is also
        // handed to storeStrongReference.
        storeStrongReference(srcListener);
        this.sourcesListener = new WeakInvalidationListener(srcListener);
        InvalidationListener muteAllListenerStrong = observable -> {
            // True paints every fader's mute red; false returns them all to gray.
            if (muteAllTrigger.get()) {
                for (RegularFader<?> fader : faders) {
                    fader.setMuteRed();
                }
            } else {
                for (RegularFader<?> fader : faders) {
                    fader.setMuteGray();
                }
            }
        };
        storeStrongReference(muteAllListenerStrong);
        this.muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);
        InvalidationListener muteAllPropertyList = observable -> {
            // Only a false value does anything here: each fader then re-derives its own mute
            // display through onMuteChanged.
            if (!muteAllProperty.getValue(Boolean.class)) {
                for (RegularFader<?> fader : faders) {
                    fader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        this.muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();
        // The null checks let this run before updateBindings has ever resolved the observables.
        if (sourcesProperty != null) {
            sourcesProperty.valueProperty().removeListener(sourcesListener);
        }
        if (muteAllTrigger != null) {
            muteAllTrigger.removeListener(muteAllListener);
        }
        if (muteAllProperty != null) {
            muteAllProperty.valueProperty().removeListener(muteAllPropertyListener);
        }
    }

    @Override
    protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
        super.updateBindings(channelList, validChannelsProperty, channelsOffset, propertyPrefix);

        // For prefix madi1, this reads the GUI property madi1Sources and the device property named
        // muteAll followed by StringUtils.camelize of the prefix.
        sourcesProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + "Sources");
        muteAllProperty = virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(propertyPrefix));
        // Only madi1 to madi4, network1 and slots select a trigger; any other prefix keeps the
        // previous trigger, which is null on the first call.
        switch (propertyPrefix) {
            case "madi1":
                muteAllTrigger = home.getMadi1MuteAllTrigger();
                break;
            case "madi2":
                muteAllTrigger = home.getMadi2MuteAllTrigger();
                break;
            case "madi3":
                muteAllTrigger = home.getMadi3MuteAllTrigger();
                break;
            case "madi4":
                muteAllTrigger = home.getMadi4MuteAllTrigger();
                break;
            case "network1":
                muteAllTrigger = home.getNet1MuteAllTrigger();
                break;
            case "slots":
                muteAllTrigger = home.getSlotsMuteAllTrigger();
                break;

        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // None of the three fields is null-checked here, so updateBindings must already have set
        // all of them.
        sourcesProperty.valueProperty().addListener(sourcesListener);
        muteAllTrigger.addListener(muteAllListener);
        muteAllProperty.valueProperty().addListener(muteAllPropertyListener);
        // Fires the mute-all property listener once by hand, so the faders reflect the current
        // value without waiting for a change; the wrapped lambda ignores its argument.
        muteAllPropertyListener.invalidated(null);
    }
}
