/*
 * Abstract base for DSP channel faders that adds a latency item to the optional menu, opens a
 * channel strip window on a double-click of the m_btn layer, and lets an Alt-modified phase toggle
 * spread across the scope set group. The simple and multiselection phase handlers share the same
 * group logic and otherwise fall back to the parent's behaviour.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyDSPChannelFader;

public abstract class ProdigyMPDSPChannelFader<T extends ProdigyMPDspChannelFX> extends ProdigyDSPChannelFader<T> implements PluginLatencyDisplay {


    public ProdigyMPDSPChannelFader(T channelFX, String filename) {
        super(channelFX, filename);
    }


    public ProdigyMPDSPChannelFader(T channelFX) {
        super(channelFX);
    }

    public ProdigyMPDSPChannelFader() {
    }


    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        DrawableLayer mBtn = getLayer("m_btn");
        // The handler is attached only when the skin has an m_btn layer; the strip window is owned
        // by the window of the fader container's scene, so the fader must be in a shown scene when
        // double-clicked.
        if (mBtn != null) {
            mBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (!mBtn.intersectsEvent(event))
                    return;
                if (!event.getButton().equals(MouseButton.PRIMARY))
                    return;

                if (event.getClickCount() == 2) {
                    ProdigyMPDspChannelStripBuildingElement stripBuildingElement = new ProdigyMPDspChannelStripBuildingElement(getChannelFX());
                    LayoutManager.openWindow(stripBuildingElement, ProdigyMPDSPChannelFader.this.getContainer().getScene().getWindow());
                }

            });
        }
    }


    /**
     * With Alt held and a scope set group present, the new state is the negation of this fader's
     * own phase, written to each flex channel fader in the group whose p_btn layer is visible. For
     * example, if this fader is not inverted, every such fader becomes inverted whatever its
     * current state. Without Alt or a group, the parent's toggle runs.
     */
    @Override
    protected void simpleInvertedPhaseAction(MouseEvent event) {
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof ProdigyMPDSPFlexChannelFader && f.getLayer("p_btn").isVisible())
                    f.setInvertedPhase(invertedPhase);
            }
        } else {
            super.simpleInvertedPhaseAction(event);
        }
    }


    /**
     * Multiselection variant: ignored while the fader is being moved by the user, and
     * singleSelection(event) runs before the phase state is read; group handling then matches
     * simpleInvertedPhaseAction.
     */
    @Override
    protected void MSInvertedPhaseAction(MouseEvent event) {

        if(isMovingFromUser())
            return;

        singleSelection(event);
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof ProdigyMPDSPFlexChannelFader && f.getLayer("p_btn").isVisible())
                    f.setInvertedPhase(invertedPhase);
            }
        } else {
            super.MSInvertedPhaseAction(event);
        }
    }


    /**
     * Returns a fixed-size list from Arrays.asList, a separator followed by the latency item built
     * for this channel's number, so callers cannot add to or remove from it.
     */
    protected List<MenuItem> buildOptionalMenuItems() {
        int number = getChannelFX().getNumber();
        return Arrays.asList(new SeparatorMenuItem(), buildLatencyItem(number));
    }


}
