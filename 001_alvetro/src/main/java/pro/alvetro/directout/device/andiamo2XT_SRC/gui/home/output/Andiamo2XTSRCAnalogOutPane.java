/*
 * Builds the tab that shows the device's 32 analog (DA) output channels as faders, with a row of
 * channel numbers under them. The constructor uses channel type index 0 and the "bankRoutingDAOut"
 * property. It lays out the faders in groups of eight, with matching gaps in the number row, and
 * gives the array to an OutputMultiselection. Listeners for the mute-all trigger, muteAll,
 * analogOutLabels, analogOutSources and gainEnabled update every fader. Each listener is added
 * through a weak wrapper and also passed to storeStrongReference, so it stays reachable. The
 * delete method disposes the multiselection after the parent's cleanup.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.output;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCAnalogOutPane extends RefsTabStackPane {
    /**
     * The fixed length of 32 sets how many labels and faders are built. It also sets the channel
     * indices 0 to 31 that must exist in the channel list.
     */
    private final AndiamoOutputFader[] faders = new AndiamoOutputFader[32];
    private final Multiselection multiselection;
    /**
     * This is kept as a field so the listeners can pass it to the label helper.
     */
    private final CenterVirtualDeviceFXComponent center;

    /**
     * Creates and builds various components of the virtual device user interface.
     */
    public Andiamo2XTSRCAnalogOutPane(Andiamo2XTSRCHome andiamo2XTHome) {
        CSSHelper helper = CSSHelper.getInstance();
        // The label fill is bound to this property rather than given a fixed color, so the numbers
        // change color whenever the high-contrast text fill changes.
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        VirtualDeviceFX virtualDeviceFX = andiamo2XTHome.getVirtualDeviceFX();
        // CENTER
        center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(1196, 250);

        // CENTER LABELS
        HBox labels = new HBox();
        labels.setAlignment(Pos.CENTER);
        for (int i = 0; i < faders.length; i++) {
            // When i is 8, 16 or 24, a spacer is added before that label, giving four blocks of
            // eight numbers.
            if (i != 0 && i % 8 == 0) labels.getChildren().add(GUIHelper.createSpacingH(4));
            Text label = new Text("" + (i + 1));
            label.setWrappingWidth(37);
            // Binding the fill means it cannot also be set directly while the binding is in place.
            label.fillProperty().bind(textFill);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(label);
        }
        // END CENTER LABELS

        PropertyFX bankRoutingOut = virtualDeviceFX.getProperty("bankRoutingDAOut");

        // CENTER FADERS
        for (int i = 0; i < faders.length; i++) {
            // A gap before every eighth fader lines the fader groups up with the label blocks.
            if (i != 0 && i % 8 == 0) center.addSkins(new Gap(5, 0));
            // DAOut = ChannelTypeOutFX index 0
            ChannelOutFX channelOut = virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList().get(i);
            AndiamoOutputFader f = new AndiamoOutputFader(channelOut, bankRoutingOut);
            f.setVisible(true);
            // Each fader is scaled so its height matches the 250 preferred height of the center
            // component.
            f.setScale(center.getPrefHeight() / f.getHeight());
            center.addSkins(f);
            faders[i] = f;
        }
        // END CENTER FADERS
        this.multiselection = new OutputMultiselection(andiamo2XTHome, faders, center);

        VBox box = new VBox(5, center, labels);
        getChildren().setAll(box);

        // LISTENERS
        ChangeListener<Boolean> muteAllListener = (observable, oldValue, newValue) -> {
            // Every fader's mute turns red when the trigger is true and gray when it is false.
            if (newValue) for (AndiamoOutputFader f : faders) f.setMuteRed();
            else for (AndiamoOutputFader f : faders) f.setMuteGray();
        };
        // The wrapper holds the listener only weakly. This strong reference stops it from being
        // garbage-collected.
        storeStrongReference(muteAllListener);
        andiamo2XTHome.getMuteAllTrigger().addListener(new WeakChangeListener(muteAllListener));

        PropertyFX muteAll = virtualDeviceFX.getProperty("muteAll");
        InvalidationListener invalidationListener = observable -> {
            // When muteAll is true nothing happens here. Only a false value makes each fader
            // re-evaluate its mute.
            if (muteAll.getValue().equals(false)) for (AndiamoOutputFader f : faders) f.onMuteChanged();
        };
        storeStrongReference(invalidationListener);
        muteAll.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogOutLabels");
        InvalidationListener labelsListener = observable -> AndiamoLabelSelectorHelper.updateLabels(center, faders, analogOutLabels.getValue().equals(true));
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // This first call applies the current label setting straight away, without waiting for a
        // change.
        labelsListener.invalidated(null);

        PropertyFX analogOutSources = virtualDeviceFX.getGuiProperty("analogOutSources");
        // The current bank number is read each time this fires, so the source captions follow the
        // bank that is selected at that moment.
        InvalidationListener sourcesListener = observable -> AndiamoLabelSelectorHelper.updateSources(center, faders, analogOutSources.getValue().equals(true), (Integer) bankRoutingOut.getValue());
        storeStrongReference(sourcesListener);
        analogOutSources.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));

        PropertyFX gainEnabled = virtualDeviceFX.getProperty("gainEnabled");
        InvalidationListener gainEnableListener = observable -> onGainEnabledChange((Boolean) gainEnabled.getValue());
        storeStrongReference(gainEnableListener);
        gainEnabled.valueProperty().addListener(new WeakInvalidationListener(gainEnableListener));
        // The gain-enabled state is applied once at build time, so the faders start enabled or
        // disabled to match the device.
        gainEnableListener.invalidated(null);
    }

    public void onGainEnabledChange(boolean enable) {
        // The selection is emptied only when gain is switched off. When gain is switched on, only
        // the enabled flag is restored.
        if (!enable) multiselection.clear();
        multiselection.setEnabled(enable);
        // Each fader's disabled flag is the opposite of enable.
        for (AndiamoOutputFader f : faders) f.setDisabled(!enable);
    }

    @Override
    protected void delete()
    {
        super.delete();
        // This releases the multiselection after the parent's cleanup has run.
        this.multiselection.dispose();
    }
}
