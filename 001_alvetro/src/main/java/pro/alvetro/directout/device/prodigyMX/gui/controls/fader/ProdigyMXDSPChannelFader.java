/*
 * Extends the shared DSP channel fader for the MX device. Double-clicking the "m_btn" layer with
 * the primary button opens a strip window for this fader's channel. Alt-clicking the phase button
 * sets one phase state on the flex faders in the scope set group. The context menu also gains a
 * latency entry after a separator.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.fader;

import java.util.Arrays;
import java.util.List;

import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.prodigy.fader.PluginLatencyDisplay;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyDSPChannelFader;

public abstract class ProdigyMXDSPChannelFader<T extends ProdigyMXDspChannelFX> extends ProdigyDSPChannelFader<T> implements PluginLatencyDisplay {

    public ProdigyMXDSPChannelFader(T channelFX, String prefix) {
        super(channelFX, prefix);
    }

    public ProdigyMXDSPChannelFader(T fx) {
        super(fx);
    }

    public ProdigyMXDSPChannelFader() {
        super();
    }

    protected void setDefaultListeners() {
        super.setDefaultListeners();

        // The layer is looked up by name, and the handler is attached only when the skin has it.
        DrawableLayer mBtn = getLayer("m_btn");
        if(mBtn != null)
            mBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // The handler fires for any click on the layer. The intersection test limits it to
                // the button's area, and the exact count of 2 keeps a third click in the same run
                // from opening another window.
                if(mBtn.intersectsEvent(event)
                        && event.getButton().equals(MouseButton.PRIMARY)
                        && event.getClickCount() == 2)
                    LayoutManager.openWindow(new ProdigyMXDspChannelStripBuildingElement(getChannelFX()), getContainer().getScene().getWindow());
            });
    }

    @Override
    protected void simpleInvertedPhaseAction(MouseEvent event) {
        // The target state is computed once from this fader, so every matching fader gets the same
        // value instead of each toggling its own. For example, if this one is inverted, all
        // matching faders become non-inverted.
        boolean invertedPhase = !isInvertedPhase();

        if(event.isAltDown() && getScopeSetGroup() != null) {
            // Only flex faders whose "p_btn" layer is visible are changed; other members of the
            // group are skipped.
            for(RegularFader<?> f : getScopeSetGroup())
                if(f instanceof ProdigyMXDSPFlexFader && f.getLayer("p_btn").isVisible())
                    ((ProdigyMXDSPFlexFader) f).setInvertedPhase(invertedPhase);
        }
        else super.simpleInvertedPhaseAction(event);
    }

    @Override
    protected void MSInvertedPhaseAction(MouseEvent event) {
        // The whole action, selection included, is skipped while isMovingFromUser reports true.
        // Otherwise singleSelection runs before either branch, so it applies to alt-clicks as
        // well.
        if (isMovingFromUser()) return;

        singleSelection(event);

        boolean invertedPhase = !isInvertedPhase();
        if(event.isAltDown() && getScopeSetGroup() != null) {
            for(RegularFader<?> f : getScopeSetGroup())
                if(f instanceof ProdigyMXDSPFlexFader && f.getLayer("p_btn").isVisible())
                    ((ProdigyMXDSPFlexFader) f).setInvertedPhase(invertedPhase);
        }
        else super.MSInvertedPhaseAction(event);
    }

    protected List<MenuItem> buildOptionalMenuItems() {
        // The channel number is handed to buildLatencyItem. The separator comes first so the
        // latency entry is set apart from the menu items placed before it.
        int number = getChannelFX().getNumber();
        return Arrays.asList(
                new SeparatorMenuItem(),
                buildLatencyItem(number)
        );
    }
}
