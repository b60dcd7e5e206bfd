/*
 * Builds the mouse click handlers that send a DSP fader's channel, or one of its insert points, to
 * the solo bus through the device's ProdigyMPSoloFacade. Each handler reads the S, L and R keys
 * from KeyboardService at click time and takes one of three paths. S gives a stereo solo, using
 * the linked pair when the channel or plugin is linked; L or R targets one or both sides; no key
 * retargets whichever sides are already enabled. The private ordinal helpers and
 * getSourceOrdinalAndPickOff turn a channel's default routing ordinal and a pick-off position into
 * the values written to the solo facade. Input-style channels count pick-off positions in reverse.
 */
package pro.alvetro.directout.device.prodigyMP.facade.routing;

import java.util.List;
import java.util.function.Consumer;

import javafx.scene.input.KeyCode;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.stage.KeyboardService;
import pro.alvetro.directout.device.prodigyMP.facade.link.ProdigyMPLinkFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

public class ProdigyMPSoloHelper {
    /**
     * Keys are tested in order: S wins over L and R, while L and R may be held together.
     */
    private static final KeyCode STEREO_KEY = KeyCode.S;
    private static final KeyCode LEFT_KEY = KeyCode.L;
    private static final KeyCode RIGHT_KEY = KeyCode.R;

    /** Returns event listener for dsp fader  */
    public static <T extends ProdigyMPDspChannelFX> Consumer<RegularFader<T>> getDSPFaderSoloClickListener(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspFader<T> fader) {
        // The channel comes from the fader given to this method, so it is whichever channel that
        // fader shows at click time.
        return f -> {
            // The facade and the key states are looked up on each click, not when the handler is
            // built.
            ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
            T channelFX = fader.getChannelFX();
            KeyboardService keyboardService = KeyboardService.getInstance();
            boolean stereoPressed = keyboardService.isKeyPressed(STEREO_KEY);
            boolean leftPressed = keyboardService.isKeyPressed(LEFT_KEY);
            boolean rightPressed = keyboardService.isKeyPressed(RIGHT_KEY);
            // Both sides are enabled and their channels reset to -1 before the linked or unlinked
            // assignment below overwrites them.
            if (stereoPressed) {// stereo on fader
                soloFacade.setSoloLeftEnabled(true);
                soloFacade.setSoloRightEnabled(true);
                soloFacade.setSoloLeftChannel(-1);
                soloFacade.setSoloRightChannel(-1);
                ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
                // A linked pair is soloed only when linking is enabled for the channel and its
                // level is linked; linkedGroup must then hold at least two channels, the first
                // taken as left and the second as right, or get(1) throws.
                if (linkFacade.isLinkEnabled(channelFX) && channelFX.isLevelLinked()) {
                    // Mode 2 is set for the linked and L/R paths and mode 1 for a single-channel
                    // stereo solo; both modifier branches set it back to 0 after their
                    // assignments.
                    soloFacade.setSoloMode(2);
                    List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
                    soloFacade.setSoloLeftEnabled(true);
                    ProdigyMPDspChannelFX channelFXLeft = linkedGroup.get(0);
                    int channelOrdinalLeft = getChannelOrdinal(channelFXLeft);
                    soloFacade.setSoloLeftChannel(channelOrdinalLeft);
                    soloFacade.setSoloRightEnabled(true);
                    ProdigyMPDspChannelFX channelFXRight = linkedGroup.get(1);
                    int channelOrdinalRight = getChannelOrdinal(channelFXRight);
                    soloFacade.setSoloRightChannel(channelOrdinalRight);
                    // In PA_TUNING bus mode only the clicked channel's source and pick-off are
                    // assigned to both sides; otherwise each side gets its own channel's pair.
                    if (soloFacade.getSoloBusMode() == ProdigyMPSoloFacade.SumBusMode.PA_TUNING) {
                        // A fader click always passes plugin index 4: for an input-style channel
                        // with default ordinal 10 the pair is (10, 0), and for any other style it
                        // is (10, 4).
                        Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, 4);
                        soloFacade.soloBusStereoAssign(soloPair.getKey(), soloPair.getVal());
                    } else {
                        Pair<Integer, Integer> soloPairLeft = getSourceOrdinalAndPickOff(channelFXLeft, 4);
                        Pair<Integer, Integer> soloPairRight= getSourceOrdinalAndPickOff(channelFXRight, 4);
                        soloFacade.soloBusStereoAssign(soloPairLeft.getKey(), soloPairRight.getKey(), soloPairLeft.getVal(), soloPairRight.getVal());
                    }
                } else {
                    soloFacade.setSoloMode(1);
                    soloFacade.setSoloLeftEnabled(true);
                    soloFacade.setSoloRightEnabled(true);
                    int channelOrdinal = getChannelOrdinal(channelFX);
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, 4);
                    soloFacade.soloBusStereoAssign(soloPair.getKey(), soloPair.getVal());
                }
                soloFacade.setSoloMode(0);
            } else if (leftPressed || rightPressed) { // solo left and/or right
                soloFacade.setSoloMode(2);
                if (leftPressed) {
                    soloFacade.setSoloLeftEnabled(true);
                }
                if (rightPressed) {
                    soloFacade.setSoloRightEnabled(true);
                }
                int channelOrdinal = getChannelOrdinal(channelFX);
                Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, 4);
                if (leftPressed) {
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.soloBusLeftAssign(soloPair.getKey(), soloPair.getVal());
                }
                if (rightPressed) {
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    soloFacade.soloBusRightAssign(soloPair.getKey(), soloPair.getVal());
                }
                soloFacade.setSoloMode(0);
            } else { // no modifier key: follow the currently enabled solo sides
                // The solo mode is left unchanged here, and nothing happens if neither side is
                // enabled.
                boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
                boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
                if (soloLeftEnabled || soloRightEnabled) {
                    int channelOrdinal = getChannelOrdinal(channelFX);
                    Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, 4);
                    if (soloLeftEnabled) {
                        soloFacade.setSoloLeftChannel(channelOrdinal);
                        soloFacade.soloBusLeftAssign(soloPair.getKey(), soloPair.getVal());
                    }
                    if (soloRightEnabled) {
                        soloFacade.setSoloRightChannel(channelOrdinal);
                        soloFacade.soloBusRightAssign(soloPair.getKey(), soloPair.getVal());
                    }
                }
            }
        };
    }

    /** Calculates the input source channel ordinal feeding the solo bank from given channel */
    private static int getChannelOrdinal(ProdigyMPDspChannelFX channelFX) {
        // Gives the same result as getPluginOrdinal with plugin index 4. For example, a default
        // routing ordinal of 10 gives 10 for an input-style channel and 14 for any other style.
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(channelFX.getVirtualDeviceFX());
        FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        switch (fromCode) {
            case INPUT_STYLE:
                return routingFacade.getDefaultOrdinalFromSource(channelFX);
            default:
                return routingFacade.getDefaultOrdinalFromSource(channelFX) + 4;
        }
    }

    /** Returns event listener for dsp insert point solo */
    public static Consumer<ProdigyMPInsertPointFacade> getInsertPointSoloClickListener(VirtualDeviceFX virtualDeviceFX, ProdigyMPDspFader<?> fader) {
        return ip -> {
            ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
            // The cast matches the fader's type bound, ProdigyMPDspChannelFX.
            ProdigyMPDspChannelFX channelFX = (ProdigyMPDspChannelFX)fader.getChannelFX();
            // The clicked insert point's index selects both the link flag and the ordinals below,
            // so this solo targets that slot.
            int pluginIndex = ip.getIndex();
            KeyboardService keyboardService = KeyboardService.getInstance();
            boolean stereoPressed = keyboardService.isKeyPressed(STEREO_KEY);
            boolean leftPressed = keyboardService.isKeyPressed(LEFT_KEY);
            boolean rightPressed = keyboardService.isKeyPressed(RIGHT_KEY);
            if (stereoPressed) {// stereo solo
                soloFacade.setSoloLeftEnabled(true);
                soloFacade.setSoloRightEnabled(true);
                soloFacade.setSoloLeftChannel(-1);
                soloFacade.setSoloRightChannel(-1);
                ProdigyMPLinkFacade linkFacade = ProdigyMPLinkFacade.getInstance(virtualDeviceFX);
                // Unlike the fader handler, the link test uses this plugin slot's link flag
                // instead of the level link, and there is no PA_TUNING special case.
                if (linkFacade.isLinkEnabled(channelFX) && channelFX.isPluginLinked(pluginIndex)) {
                    soloFacade.setSoloMode(2);
                    List<ProdigyMPDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);
                    soloFacade.setSoloLeftEnabled(true);
                    ProdigyMPDspChannelFX channelFXLeft = linkedGroup.get(0);
                    int channelOrdinalLeft = getPluginOrdinal(channelFXLeft, pluginIndex);
                    soloFacade.setSoloLeftChannel(channelOrdinalLeft);
                    Pair<Integer, Integer> soloPairLeft = getSourceOrdinalAndPickOff(channelFXLeft, pluginIndex);
                    soloFacade.setSoloRightEnabled(true);
                    ProdigyMPDspChannelFX channelFXRight = linkedGroup.get(1);
                    int channelOrdinalRight = getPluginOrdinal(channelFXRight, pluginIndex);
                    soloFacade.setSoloRightChannel(channelOrdinalRight);
                    Pair<Integer, Integer> soloPairRight = getSourceOrdinalAndPickOff(channelFXRight, pluginIndex);
                    soloFacade.soloBusStereoAssign(soloPairLeft.getKey(), soloPairRight.getKey(), soloPairLeft.getVal(), soloPairRight.getVal());
                } else {
                    soloFacade.setSoloMode(1);
                    soloFacade.setSoloLeftEnabled(true);
                    soloFacade.setSoloRightEnabled(true);
                    int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
                    soloFacade.soloBusStereoAssign(soloPair.getKey(), soloPair.getVal());
                }
                soloFacade.setSoloMode(0);
            } else if (leftPressed || rightPressed) { // solo left and/or right
                // Here both solo channels and a stereo bus assignment are written from this
                // channel whichever keys are held; only the enabled flags depend on whether L, R
                // or both are down.
                soloFacade.setSoloMode(2);
                if (leftPressed) {
                    soloFacade.setSoloLeftEnabled(true);
                }
                if (rightPressed) {
                    soloFacade.setSoloRightEnabled(true);
                }
                int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                soloFacade.setSoloLeftChannel(channelOrdinal);
                soloFacade.setSoloRightChannel(channelOrdinal);
                Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
                soloFacade.soloBusStereoAssign(soloPair.getKey(), soloPair.getVal());
                soloFacade.setSoloMode(0);
            } else { // no modifier key: follow the currently enabled solo sides
                boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
                boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
                if (soloLeftEnabled || soloRightEnabled) {
                    int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                    Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
                    if (soloLeftEnabled) {
                        soloFacade.setSoloLeftChannel(channelOrdinal);
                        soloFacade.soloBusLeftAssign(soloPair.getKey(), soloPair.getVal());
                    }
                    if (soloRightEnabled) {
                        soloFacade.setSoloRightChannel(channelOrdinal);
                        soloFacade.soloBusRightAssign(soloPair.getKey(), soloPair.getVal());
                    }
                }
            }
        };
    }

    /** Calculates the input source channel ordinal feeding the solo bank from given channel plugin */
    private static int getPluginOrdinal(ProdigyMPDspChannelFX channelFX, int pluginIndex) {
        // Input-style channels count slots from the other end. With default ordinal 10 and plugin
        // index 1 this gives 10 + 3 = 13, while any other style gives 11.
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(channelFX.getVirtualDeviceFX());
        FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        switch (fromCode) {
            case INPUT_STYLE:
                return routingFacade.getDefaultOrdinalFromSource(channelFX) + (4 - pluginIndex);
            default:
                return routingFacade.getDefaultOrdinalFromSource(channelFX) + pluginIndex;
        }
    }

    /** Calculates the input source channel ordinal together with a pick-off index from given channel plugin */
    public static Pair<Integer, Integer> getSourceOrdinalAndPickOff(ProdigyMPDspChannelFX channelFX, int pluginIndex) {
        // The source ordinal is the same for both styles, and only the pick-off is reversed for
        // input style. For example, ordinal 10 with plugin index 1 gives (10, 3) for input style
        // and (10, 1) otherwise; the first component never includes the offset that the ordinal
        // helpers add.
        final ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(channelFX.getVirtualDeviceFX());
        int sourceOrdinal = routingFacade.getDefaultOrdinalFromSource(channelFX);
        FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        switch (fromCode) {
            case INPUT_STYLE:
                return Pair.of(sourceOrdinal, 4 - pluginIndex);
            default:
                return Pair.of(sourceOrdinal, pluginIndex);
        }
    }
}
