/*
 * Builds a pane that shows 32 output faders inside a virtual-device component, above a row of
 * channel numbers, in four groups of eight. Each fader is bound by index to the first output
 * channel type's channel list. All faders are kept in one array, which the multiselection and
 * every listener share. Listeners on the home's mute-all trigger and on the muteAll, gainEnabled,
 * analogOutLabels and analogOutSources properties update fader mute colour, labels, sources and
 * enabled state. Each lambda is handed to storeStrongReference before it is registered through a
 * weak wrapper, because the wrapper alone would not keep it reachable.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.output;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;

public class AndiamoMCAnalogOutPane extends RefsTabStackPane {

    /**
     * The size fixes everything else, because every loop runs to faders.length: number labels,
     * gaps and channel lookups by index. The output channel list must hold at least this many
     * entries, or get(f) throws.
     */
    private final AndiamoOutputFader [] faders = new AndiamoOutputFader[32];
    private final Multiselection multiselection;

    public AndiamoMCAnalogOutPane(AndiamoMCHome home) {

        var cssHelper       = CSSHelper.getInstance();
        var highContrastFill= cssHelper.highContrastTextFillProperty();

        var virtualDeviceFX             = home.getVirtualDeviceFX();
        var centerVdComponent           = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // The preferred height of 250 also drives fader scaling in the second loop.
        centerVdComponent.setPrefWidth (1196);
        centerVdComponent.setPrefHeight (250);

        //create nodes
        var boxChannels         = new HBox();
        boxChannels.setAlignment(Pos.CENTER);
        for(int f = 0; f< faders.length; f++){

            // f != 0 stops a leading spacer, so spacers go before labels 9, 17 and 25, giving
            // three spacers and four groups.
            if(f!=0 && f % 8 == 0) {
                var spacingH = GUIHelper.createSpacingH (4);
                boxChannels.getChildren().add(spacingH);
            }

            //create labels for channels
            var number      = new Text(""+(f+1));
            // A fixed wrapping width with centred alignment gives one- and two-digit numbers the
            // same cell width.
            number.setWrappingWidth(37);
            number.fillProperty().bind(highContrastFill);
            number.setTextAlignment(TextAlignment.CENTER);
            var arial_14    = FontManager.getFont("Arial", 14);
            number.setFont(arial_14);
            boxChannels.getChildren().add(number);
        }
        // The component sits above the label row, 5 pixels apart, and this VBox becomes the pane's
        // only child.
        var box = new VBox (5, centerVdComponent, boxChannels);

        //Set this pane
        getChildren().setAll(box);

        for(int f = 0; f< faders.length; f++){
            // The same index test as the label loop, so a Gap lands before faders 9, 17 and 25,
            // matching the label spacers.
            if(f!=0 && f % 8 == 0) {
                //add gap after every 8 faders
                centerVdComponent.addSkins(new Gap(5, 0));
            }

            //create fader
            var channelOut  = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(f);
            var fader       = new AndiamoOutputFader(channelOut);
            fader.setVisible(          true);
            // The scale is the component height over the fader height. For example, if getHeight
            // returned 500, the scale would be 250 / 500 = 0.5.
            fader.setScale          (centerVdComponent.getPrefHeight() / fader.getHeight());

            //add fader to VD
            centerVdComponent.addSkins(fader);

            //store fader
            faders[f]   = fader;
        }

        //initialize multiselection between faders
        this.multiselection = new OutputMultiselection(home, faders, centerVdComponent);

        {
            //initialize handler for mute all trigger: show mute of all faders red or gray
            ChangeListener<Boolean> onMuteAll   = (observable, oldValue, newValue) -> {
                // A true trigger turns every fader's mute red, and false turns it gray. Neither
                // case reads each fader's own mute state.
                if(newValue){
                    for(var fader: faders){fader.setMuteRed ();}
                }else{
                    for(var fader: faders){fader.setMuteGray();}
                }
            };
            storeStrongReference(onMuteAll);
            home.getMuteAllTrigger().addListener(new WeakChangeListener<>(onMuteAll));
        }

        {
            //initialize FXBoolean handler for updating all output faders when muteAll is unmuted
            var muteAllFX   = virtualDeviceFX.getProperty("muteAll");
            // Only a transition to false makes each fader re-evaluate its own mute through
            // onMuteChanged. When the value becomes true, nothing happens here.
            InvalidationListener onMuteAll      = observable -> {

                if(muteAllFX.getValue().equals(false))
                    for(var fader: faders){
                        fader.onMuteChanged();
                    }
            };
            storeStrongReference(onMuteAll);
            muteAllFX.valueProperty().addListener(new WeakInvalidationListener(onMuteAll));
        }

        {
            //initialize FXBoolean handler for update labels
            var analogOutLabelsFX= virtualDeviceFX.getGuiProperty("analogOutLabels");
            // This runs once right after registration, so labels match the property before any
            // change.
            InvalidationListener onChange   = observable->{
                AndiamoLabelSelectorHelper.updateLabels(centerVdComponent, faders, analogOutLabelsFX.getValue().equals(true));
            };
            storeStrongReference(onChange);
            analogOutLabelsFX.valueProperty().addListener(new WeakInvalidationListener(onChange));
            //call manually for first
            onChange.invalidated(null);
        }

        {
            //initialize FXBoolean handler for update sources
            var analogOutSourcesFX  = virtualDeviceFX.getGuiProperty("analogOutSources");
            // Unlike the labels handler, this one is not called at construction. Sources are first
            // updated on the first invalidation.
            InvalidationListener onChange   = obs->{
                AndiamoLabelSelectorHelper.updateSourcesForOldAndiamo(centerVdComponent, faders, analogOutSourcesFX.getValue().equals(true));
            };
            storeStrongReference(onChange);
            analogOutSourcesFX.valueProperty().addListener(new WeakInvalidationListener(onChange));
        }

        {
            //initialize FXBoolean handler for update disabled state of faders
            var gainEnabledFX   = virtualDeviceFX.getProperty("gainEnabled");
            InvalidationListener onChange  = obs->{
                // The property value is cast to Boolean and unboxed into the boolean parameter.
                var gainEnabled = (Boolean) gainEnabledFX.getValue();
                onGainEnabledChange (gainEnabled);
            };
            storeStrongReference(onChange);
            gainEnabledFX.valueProperty().addListener(new WeakInvalidationListener(onChange));
            //call manually for first
            onChange.invalidated(null);
        }

    }

    /**
     * When disabling, the selection is cleared first, then the multiselection is switched off.
     * Each fader's disabled flag is always the inverse of newState.
     */
    public void onGainEnabledChange(boolean newState){
        //clear selection
        if(!newState)   multiselection.clear();
        //set enabled
        multiselection.setEnabled(newState);
        //set disabled state of faders
        for(var fader: faders) fader.setDisabled(!newState);
    }

    @Override
    protected void delete() {
        // The parent's cleanup runs first, then the multiselection built in the constructor is
        // disposed.
        super.delete();
        //multiselection
        multiselection.dispose();
    }
}
