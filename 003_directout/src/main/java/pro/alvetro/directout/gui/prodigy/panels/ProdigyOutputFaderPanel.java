/*
 * Output-side Prodigy fader panel that adds three reactions to the base panel. It toggles source
 * labels, and it paints every fader's mute indicator red or gray from a per-section mute-all
 * trigger supplied by the home. When the device's mute-all property becomes false, it asks each
 * fader to refresh its mute state. The constructor creates all three listeners once, as weak
 * wrappers around strongly stored lambdas. updateBindings picks, from the property prefix, which
 * properties and trigger they observe, and initListeners attaches them without null checks, so
 * updateBindings must run first.
 */
package pro.alvetro.directout.gui.prodigy.panels;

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
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.StringUtils;

public class ProdigyOutputFaderPanel extends ProdigyFaderPanel {

    /**
     * Declared as a plain InvalidationListener but holds the weak wrapper, which lets
     * initListeners call invalidated on it directly.
     */
    private final InvalidationListener muteAllPropertyListener;
    private PropertyFX sourcesProperty;
    private ReadOnlyBooleanProperty muteAllTrigger;
    private final WeakInvalidationListener sourcesListener;
    private final WeakInvalidationListener muteAllListener;
    private PropertyFX muteAllProperty;

    public ProdigyOutputFaderPanel(ProdigyHome home,
                                   Class<? extends ProdigyLineFader> faderType,
                                   TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        // Output panels always use OUTPUT selection, GAIN level mode, a canvas height of 250 and a
        // starting offset of 0.
        super(home, faderType, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, 250, 0);

        // sourcesProperty is read when the event fires, so the listener follows whichever property
        // updateBindings assigned last.
        InvalidationListener srcListener = observable -> sourcesLabelActivator.accept(canvas, faders, sourcesProperty.getValue().equals(true));
        storeStrongReference(srcListener);
        sourcesListener = new WeakInvalidationListener(srcListener);

        InvalidationListener muteAllListenerStrong = observable -> {
            // The current trigger is read at event time. True paints every fader's mute red; false
            // paints it gray.
            if(muteAllTrigger.get()) {
                for(RegularFader<?> fader : faders) {
                    fader.setMuteRed();
                }
            } else {
                for(RegularFader<?> fader : faders) {
                    fader.setMuteGray();
                }
            }
        };
        storeStrongReference(muteAllListenerStrong);
        muteAllListener = new WeakInvalidationListener(muteAllListenerStrong);


        InvalidationListener muteAllPropertyList = observable -> {
            // Only the false value acts here; when mute-all is true, this listener leaves the
            // faders untouched.
            if(muteAllProperty.getValue().equals(false)) {
                for(RegularFader<?> fader : faders) {
                    fader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllPropertyListener = new WeakInvalidationListener(muteAllPropertyList);
    }

    @Override
    protected void removeListeners() {
        super.removeListeners();

        // Each field is null until updateBindings has run, so every detach is guarded.
        if(sourcesProperty != null) {
            sourcesProperty.valueProperty().removeListener(sourcesListener);
        }
        
        if(muteAllTrigger != null) {
            muteAllTrigger.removeListener(muteAllListener);
        }

        if(muteAllProperty != null) {
            muteAllProperty.valueProperty().removeListener(muteAllPropertyListener);
        }
    }

    @Override
    protected void updateBindings(List<? extends ChannelFX> channelList, IntegerProperty validChannelsProperty, int channelsOffset, String propertyPrefix) {
        super.updateBindings(channelList, validChannelsProperty, channelsOffset, propertyPrefix);

        // Looked up as a GUI property, while the mute-all value below comes from getProperty on
        // the device.
        sourcesProperty = virtualDeviceFX.getGuiProperty(propertyPrefix + "Sources");

        muteAllProperty = virtualDeviceFX.getProperty("muteAll" + StringUtils.camelize(propertyPrefix));
        
        // A prefix not listed here leaves muteAllTrigger with its previous value, or null if none
        // was ever set.
        switch(propertyPrefix) {
            case "slots":
                muteAllTrigger = home.getMuteAllSlotsTrigger();
                break;
            case "madi1":
                muteAllTrigger = home.getMuteAllMadi1Trigger();
                break;
            case "madi2":
                muteAllTrigger = home.getMuteAllMadi2Trigger();
                break;
            case "network1":
                muteAllTrigger = home.getMuteAllNet1Trigger();
                break;
            case "network2":
                muteAllTrigger = home.getMuteAllNet2Trigger();
                break;
            case "network3":
                // network3 to network6 map to indexed triggers 6 to 9 instead of named getters.
                muteAllTrigger = home.getMuteAllTrigger(6);
                break;
            case "network4":
                muteAllTrigger = home.getMuteAllTrigger(7);
                break;
            case "network5":
                muteAllTrigger = home.getMuteAllTrigger(8);
                break;
            case "network6":
                muteAllTrigger = home.getMuteAllTrigger(9);
                break;
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        sourcesProperty.valueProperty().addListener(sourcesListener);
        muteAllTrigger.addListener(muteAllListener);
        muteAllProperty.valueProperty().addListener(muteAllPropertyListener);
        // Running the listener once applies the current mute-all state right away instead of
        // waiting for the first change. The lambda ignores its observable, so null is passed.
        muteAllPropertyListener.invalidated(null);
    }
}
