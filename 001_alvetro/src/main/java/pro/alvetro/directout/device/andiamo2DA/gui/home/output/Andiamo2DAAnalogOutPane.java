/*
 * Builds the analog output view: a row of 32 output faders for the device's first output channel
 * type, with a row of channel numbers 1 to 32 beneath them. Both rows are split into four blocks
 * of eight. The constructor wires device properties to the faders through weak listeners; a strong
 * reference to each listener is kept on the pane so it lives as long as the pane does. A mute-all
 * trigger recolors every fader's mute indicator. The "muteAll" property turning false makes each
 * fader refresh its own mute state. Two GUI properties switch what the faders show as labels and
 * sources. "gainEnabled" turns the faders and the shared multiselection on or off together.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home.output;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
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
import pro.alvetro.directout.device.andiamo2DA.gui.home.Andiamo2DAHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2DAAnalogOutPane extends RefsTabStackPane {
    /**
     * The array length sets the fader count, the label count and the number of channels read. The
     * first output channel type must therefore expose at least 32 channels, or get(i) throws.
     */
    private final AndiamoOutputFader[] faders = new AndiamoOutputFader[32];
    private final Multiselection multiselection;

    public Andiamo2DAAnalogOutPane(Andiamo2DAHome deviceDetails) {
        CSSHelper cssHelper = CSSHelper.getInstance();
        ObjectProperty<Color> textFill = cssHelper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        CenterVirtualDeviceFXComponent component = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // This preferred height of 250 is the reference that each fader's scale is computed from
        // further down.
        component.setPrefSize(1196, 250);

        HBox labels = new HBox();
        labels.setAlignment(Pos.CENTER);

        for (int i = 0; i < faders.length; i++) {
            // With i from 0 to 31, a spacer goes in before labels 9, 17 and 25. That gives four
            // groups of eight, matching the gaps put between the faders in the second loop.
            if (i != 0 && i % 8 == 0) {
                labels.getChildren().add(GUIHelper.createSpacingH(4));
            }

            // Labels are 1-based: index 0 shows "1" and index 31 shows "32".
            Text label = new Text("" + (i+1));
            label.setWrappingWidth(37);
            // The fill is bound rather than set, so the numbers follow later changes to the
            // high-contrast text colour from CSSHelper.
            label.fillProperty().bind(textFill);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(label);
        }

        VBox box = new VBox(5, component, labels);
        getChildren().setAll(box);

        for (int i = 0; i < faders.length; i++) {
            // Uses the same i % 8 test as the label loop, so a Gap(5, 0) sits before faders 9, 17
            // and 25 and the faders line up with their number blocks.
            if (i != 0 && i % 8 == 0) {
                component.addSkins(new Gap(5, 0));
            }

            // Only the output channel type at index 0 is used, and it is cast to ChannelTypeOutFX.
            // Channel i of its complete list drives fader i.
            ChannelOutFX out = ((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(0)).getCompleteChannelOutList().get(i);
            AndiamoOutputFader f = new AndiamoOutputFader(out);
            f.setVisible(true);
            // Scales each fader to the component's 250 preferred height. For example, a fader 500
            // high gets scale 250 / 500 = 0.5.
            f.setScale(component.getPrefHeight()/f.getHeight());

            component.addSkins(f);

            faders[i] = f;
        }

        // Created only after the loop has filled every slot of the faders array, which the
        // multiselection receives together with the component.
        multiselection = new OutputMultiselection(deviceDetails, faders, component);

        // true paints all 32 mute indicators red and false paints them gray; no other state is
        // touched here.
        deviceDetails.getMuteAllTrigger().addListener((observable, oldValue, newValue) -> {
            if (newValue) {
                for (AndiamoOutputFader f : faders) {
                    f.setMuteRed();
                }
            } else {
                for (AndiamoOutputFader f : faders) {
                    f.setMuteGray();
                }
            }
        });

        PropertyFX muteAll = virtualDeviceFX.getProperty("muteAll");
        // Acts only when "muteAll" becomes false: each fader then re-reads its own mute state. A
        // true value does nothing in this listener.
        InvalidationListener onMuteAllListener = observable -> {
            if (muteAll.getValue().equals(false)) {
                for (AndiamoOutputFader f : faders) {
                    f.onMuteChanged();
                }
            }
        };

        // WeakInvalidationListener holds its delegate only weakly. This stored reference keeps the
        // lambda reachable, so it is not collected while the pane is alive.
        storeStrongReference(onMuteAllListener);
        muteAll.valueProperty().addListener(new WeakInvalidationListener(onMuteAllListener));

        PropertyFX guiProperty = virtualDeviceFX.getGuiProperty("analogOutLabels");
        InvalidationListener updateLabelsListener = observable -> AndiamoLabelSelectorHelper.updateLabels(component, faders, guiProperty.getValue().equals(true));
        storeStrongReference(updateLabelsListener);
        guiProperty.valueProperty().addListener(new WeakInvalidationListener(updateLabelsListener));
        // Called once by hand so the labels match the property's current value at construction;
        // the lambda ignores its observable argument, so null is accepted.
        updateLabelsListener.invalidated(null);

        PropertyFX analogOutSources = virtualDeviceFX.getGuiProperty("analogOutSources");
        InvalidationListener updateSourcesListener = observable -> AndiamoLabelSelectorHelper.updateSourcesForOldAndiamo(component, faders, analogOutSources.getValue().equals(true));
        storeStrongReference(updateSourcesListener);
        // Unlike the labels and gain listeners, this one is not invoked once at construction.
        // Sources are therefore only applied after "analogOutSources" first changes.
        analogOutSources.valueProperty().addListener(new WeakInvalidationListener(updateSourcesListener));

        PropertyFX gainEnabled = virtualDeviceFX.getProperty("gainEnabled");
        // The (boolean) cast unboxes the property value, so a null value would throw
        // NullPointerException.
        InvalidationListener updateComponentsListener = observable -> onGainEnabledChange(((boolean) gainEnabled.getValue()));
        storeStrongReference(updateComponentsListener);
        gainEnabled.valueProperty().addListener(new WeakInvalidationListener(updateComponentsListener));
        // Applies the current "gainEnabled" state immediately, so the faders and multiselection
        // start in the right enabled state.
        updateComponentsListener.invalidated(null);
    }

    /**
     * When value is false, the selection is cleared before multiselection is disabled, so no
     * selection is left behind on disabled faders. Every fader's disabled flag is set to the
     * inverse of value.
     */
    public void onGainEnabledChange(boolean value) {
        if (!value) {
            multiselection.clear();
        }

        multiselection.setEnabled(value);

        for (AndiamoOutputFader f : faders) {
            f.setDisabled(!value);
        }
    }
}
