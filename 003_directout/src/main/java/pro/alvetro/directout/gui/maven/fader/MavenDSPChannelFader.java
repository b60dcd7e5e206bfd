/*
 * Extends the generic DSP channel fader with behaviour specific to this device. A double click on
 * the "m_btn" layer opens a strip window for the fader's channel. Alt-clicks on the phase buttons
 * fan out across the scope-set group, but only to flex channel faders whose "p_btn" layer is
 * visible. The optional menu adds a latency item after a separator.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyDSPChannelFader;

public abstract class MavenDSPChannelFader<T extends MavenDspChannelFX> extends ProdigyDSPChannelFader<T> implements PluginLatencyDisplay {

    public MavenDSPChannelFader(T channelFX, String filename) {
        super(channelFX, filename);
    }

    public MavenDSPChannelFader(T channelFX) {
        super(channelFX);
    }

    public MavenDSPChannelFader() {
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();
        // The layer may be absent from the fader's drawing, so the handler is only installed when
        // "m_btn" exists.
        DrawableLayer mBtn = getLayer("m_btn");
        if (mBtn != null) {
            mBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // The handler acts only when the click falls inside the button's area, with the
                // primary button, on the second click.
                if (mBtn.intersectsEvent(event)) {
                    if (event.getButton().equals(MouseButton.PRIMARY)) {
                        if (event.getClickCount() == 2) {
                            T channelFX = getChannelFX();
                            MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(channelFX);
                            // The new strip window is opened with the window holding this fader's
                            // container as its owner.
                            LayoutManager.openWindow(buildingElement, getContainer().getScene().getWindow());
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void simpleInvertedPhaseAction(MouseEvent event) {
        // The target state is computed once from this fader. Every affected fader is set to that
        // same value rather than each being flipped on its own.
        boolean invertedPhase = !isInvertedPhase();
        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                // Only MavenFlexChannelFader members whose phase button layer is visible are
                // changed, and other faders in the group are left as they are. Without Alt, or
                // without a group, the inherited single-fader action runs.
                if (f instanceof MavenFlexChannelFader) {
                    if (f.getLayer("p_btn").isVisible()) {
                        f.setInvertedPhase(invertedPhase);
                    }
                }
            }
        } else {
            super.simpleInvertedPhaseAction(event);
        }
    }

    @Override
    protected void MSInvertedPhaseAction(MouseEvent event) {
        // Returns without doing anything while the user is moving a fader. Otherwise it first
        // applies the single-selection handling for the event, then computes the new phase state.
        if (isMovingFromUser()) return;

        singleSelection(event);

        boolean invertedPhase = !isInvertedPhase();

        if (event.isAltDown() && getScopeSetGroup() != null) {
            for (RegularFader<?> f : getScopeSetGroup()) {
                if (f instanceof MavenFlexChannelFader) {
                    if (f.getLayer("p_btn").isVisible()) {
                        f.setInvertedPhase(invertedPhase);
                    }
                }
            }
        } else {
            super.MSInvertedPhaseAction(event);
        }
    }

    protected List<MenuItem> buildOptionalMenuItems() {
        int number = getChannelFX().getNumber();
        // Puts a separator before the latency item, which is built for this channel's number.
        return Arrays.asList(new SeparatorMenuItem(), buildLatencyItem(number));
    }

}
