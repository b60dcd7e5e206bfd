/*
 * Group fader for the MC device. init hides the m_btn layer, adds the fadeout and fadeout_settings
 * layers to the excluded elements and moves the settings layer up. getBuildingElement supplies the
 * MC spill stage for a group channel. buildViewModeEventHandler returns a mouse handler that
 * toggles the view mode on a double click.
 */
package pro.alvetro.directout.device.prodigyMC.gui.controls.fader;

import java.util.Objects;

import javafx.collections.ObservableSet;
import javafx.event.EventHandler;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill.ProdigyMCGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.GroupFaderViewMode;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyGroupFader;
import pro.alvetro.directout.gui.prodigy.fader.spill.ProdigyGroupSpillStageBuildingElement;

public class ProdigyMCGroupFader extends ProdigyGroupFader<ProdigyMCGroupChannelFX> {


    public ProdigyMCGroupFader(final ProdigyMCGroupChannelFX channelFX) {
        super(channelFX);
    }

    public ProdigyMCGroupFader() {
        super();
    }

    @Override
    protected void init() {
        super.init();
        // These changes run after super.init(), so they override whatever the base setup set for
        // these layers.
        getLayer("m_btn").setAllVisible(false);
        final DrawableLayer fadeout = getLayer("fadeout");
        final ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        excludedElements.add(fadeout);
        final DrawableLayer fadeoutSettings = getLayer("fadeout_settings");
        excludedElements.add(fadeoutSettings);
        // The shift is relative to the current Y, so each run of init moves the layer another 52
        // up, for example from 300 to 248.
        fadeoutSettings.setY(fadeoutSettings.getY() - 52.0);
    }

    @Override
    public ProdigyGroupSpillStageBuildingElement<ProdigyMCGroupChannelFX> getBuildingElement(final ProdigyMCGroupChannelFX groupChannelFX) {
        // A new spill element is created on every call for the given group channel.
        return new ProdigyMCGroupSpillStageBuildingElement(groupChannelFX);
    }

    protected EventHandler<MouseEvent> buildViewModeEventHandler() {
        // The layer is looked up once, when the handler is built, and captured by the lambda.
        final DrawableLayer viewMode = getLayer("view_mode");
        // Double primary click on the view mode area toggles between classic and compact sources view
        return event -> {
            // All three conditions must hold: the event lies within the view_mode layer, the
            // button is primary and the click count is exactly 2, so a triple click (count 3) does
            // nothing.
            if (viewMode.intersectsEvent(event) && Objects.equals(event.getButton(), MouseButton.PRIMARY)
                    && event.getClickCount() == 2) {
                GroupFaderViewMode currentMode = getViewMode();
                switch (currentMode) {
                    case CLASSIC:
                        setViewMode(GroupFaderViewMode.SOURCES_COMPACT);
                        break;
                    case SOURCES_COMPACT:
                        setViewMode(GroupFaderViewMode.CLASSIC);
                        break;
                    // Any other view mode is left unchanged.
                    default:
                        break;
                }
            }
        };
    }


}
