/*
 * Builds the solo click handlers for a DSP fader and for one of its insert points. Each handler
 * reads which of the S, L and R keys are held at click time, then writes solo enable flags,
 * left/right solo sources and solo bus assignments through the device's solo facade. Held S takes
 * precedence over L or R, and either of those takes precedence over a plain click. The three
 * ordinal helpers derive every value from the routing facade's default source ordinal and the
 * channel style. Input-style channels count plugin positions backwards from 4, and all other
 * styles count forwards.
 */
package pro.alvetro.directout.facade.ace.solo;

import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

import javafx.scene.input.KeyCode;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.stage.KeyboardService;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.gui.ace.dsp.AceDspFaderWithPlugins;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.Pair;

/**
 * Stateless holder of static factories and helpers. The only state consulted is the global
 * keyboard state and the per-device facades looked up on each call.
 */
public class AceSoloHelper {
    /**
     * Keys polled when a solo is clicked. They select stereo, left-only or right-only soloing, and
     * S wins if several are held.
     */
    private static final KeyCode STEREO_KEY = KeyCode.S;
    private static final KeyCode LEFT_KEY = KeyCode.L;
    private static final KeyCode RIGHT_KEY = KeyCode.R;

    /**
     * The returned consumer ignores the fader passed to it and works on the channel of the
     * captured fader. The facade is looked up on each click, so it follows whatever instance
     * AceFacade returns for the device at that moment.
     */
    public static <T extends AceDspChannelFX> Consumer<RegularFader<T>>
    getDSPFaderSoloClickListener(VirtualDeviceFX virtualDeviceFX, AceDspFaderWithPlugins<T> fader) {
        return regularFader -> {
            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceSoloFacade soloFacade = theFacade.getSoloFacade();
            final T channelFX = fader.getChannelFX();

            // All three key states are read once up front, so every branch below sees the same
            // snapshot even if keys change while the writes run.
            KeyboardService keyboardService = KeyboardService.getInstance();
            final boolean stereoPressed = keyboardService.isKeyPressed(STEREO_KEY);
            final boolean leftPressed = keyboardService.isKeyPressed(LEFT_KEY);
            final boolean rightPressed = keyboardService.isKeyPressed(RIGHT_KEY);

            // Both sides are enabled and their sources cleared to -1 first. Whichever branch runs
            // next then overwrites the sources, so nothing from an earlier solo survives a stereo
            // click.
            if (stereoPressed) {
                // Stereo button handling:
                // 1. Turn on both LEFT and RIGHT solo buttons.
                // 2. If the channel is NOT linked, turn on both LEFT and RIGHT solo.
                // 3. If the channel IS linked, we use the aux ordinal that corresponds with the linked buddy
                soloFacade.setSoloLeftEnabled(true);
                soloFacade.setSoloRightEnabled(true);
                // TODO: Ensure solo bus triggers are _OFF_
                // Set solo source to NONE
                soloFacade.setSoloLeftChannel(-1);
                soloFacade.setSoloRightChannel(-1);

                final AceLinkFacade linkFacade = theFacade.getLinkFacade();
                // A linked stereo solo needs both the link facade's link flag and the channel's
                // own level-link flag. If either is off, the clicked channel alone feeds both
                // sides.
                if (linkFacade.isLinkEnabled(channelFX) && channelFX.isLevelLinked()) {
                    // Mode 2 is set before the linked writes and mode 1 before the unlinked ones.
                    // Both are reset to 0 once all writes are done.
                    soloFacade.setSoloMode(2);

                    // Index 0 of the ordered group feeds the left side and index 1 the right. A
                    // group with fewer than two members throws IndexOutOfBoundsException, and
                    // members past the second are ignored.
                    List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);

                    soloFacade.setSoloLeftEnabled(true);
                    AceDspChannelFX leftChannel = linkedGroup.get(0);
                    int leftOrdinal = getChannelOrdinal(leftChannel);
                    soloFacade.setSoloLeftChannel(leftOrdinal);
                    soloFacade.setSoloRightEnabled(true);
                    AceDspChannelFX rightChannel = linkedGroup.get(1);
                    int rightOrdinal = getChannelOrdinal(rightChannel);
                    soloFacade.setSoloRightChannel(rightOrdinal);

                    // In PA_TUNING the bus takes a single stereo source from the clicked channel.
                    // Otherwise left and right bus sources come from the two linked channels
                    // separately. Passing 4 as the plugin index gives pick-off 0 for input-style
                    // channels and 4 for the others, as in getSourceOrdinalAndPickOff.
                    AceSoloFacade.SumBusMode currentSumBusMode = soloFacade.getSumBusMode();
                    if(Objects.equals(currentSumBusMode, AceSoloFacade.SumBusMode.PA_TUNING)) {
                        Pair<Integer, Integer> ordinalAndPickOff = getSourceOrdinalAndPickOff(channelFX, 4);
                        soloFacade.soloBusStereoAssign(ordinalAndPickOff.getKey(), ordinalAndPickOff.getVal());
                    } else {
                        Pair<Integer, Integer> soloBusLeft = getSourceOrdinalAndPickOff(leftChannel, 4);
                        Pair<Integer, Integer> soloBusRight = getSourceOrdinalAndPickOff(rightChannel, 4);
                        soloFacade.soloBusStereoAssign(soloBusLeft.getKey(), soloBusRight.getKey(),
                                soloBusLeft.getVal(), soloBusRight.getVal());
                    }
                }
                else {
                    // Unlinked: the same channel ordinal goes to both sides, and the bus gets a
                    // single stereo assignment from this channel.
                    soloFacade.setSoloMode(1);
                    soloFacade.setSoloLeftEnabled(true);
                    soloFacade.setSoloRightEnabled(true);
                    final int channelOrdinal = getChannelOrdinal(channelFX);
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    final Pair<Integer, Integer> soloBusPair = getSourceOrdinalAndPickOff(channelFX, 4);
                    soloFacade.soloBusStereoAssign(soloBusPair.getKey(), soloBusPair.getVal());
                }

                // Reached after either branch, so the mode is always back to 0 when a stereo click
                // finishes.
                soloFacade.setSoloMode(0);
            }
            else if (leftPressed || rightPressed) {
                // Left and/or right buttons are pressed. Handle by:
                // 1. Enable corresponding left/right solo
                // 2. Set solo left/right source to this channel
                // 3. Set solo bus triggers to the corresponding ordinal
                soloFacade.setSoloMode(2);
                // Only the sides whose keys are held are enabled and retargeted. A side whose key
                // is not held keeps its enable flag and source unchanged.
                if (leftPressed) {
                    soloFacade.setSoloLeftEnabled(true);
                }
                if (rightPressed) {
                    soloFacade.setSoloRightEnabled(true);
                }
                // Ordinal and bus pair are computed once and shared by both sides. So holding L
                // and R together routes this channel to both sides without clearing anything
                // first.
                final int channelOrdinal = getChannelOrdinal(channelFX);
                final Pair<Integer, Integer> soloBusPair = getSourceOrdinalAndPickOff(channelFX, 4);
                if (leftPressed) {
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.soloBusLeftAssign(soloBusPair.getKey(), soloBusPair.getVal());
                }
                if (rightPressed) {
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    soloFacade.soloBusRightAssign(soloBusPair.getKey(), soloBusPair.getVal());
                }
                soloFacade.setSoloMode(0);
            }
            // User just pressed solo, no special keys. Modulate existing buttons:
            // 1. LEFT on => Set solo source to this channel,
            //             => Set solo bus LEFT trigger to this channel
            // 2. RIGHT on => Set solo source to this channel,
            //             => Set solo bus RIGHT trigger to this channel
            else {
                // A plain click never changes the enable flags and sets no mode. If neither side
                // is on, the click has no effect. Otherwise every side that is on moves to this
                // channel.
                boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
                boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
                if (soloLeftEnabled || soloRightEnabled) {
                    final int channelOrdinal = getChannelOrdinal(channelFX);
                    final Pair<Integer, Integer> soloBusPair = getSourceOrdinalAndPickOff(channelFX, 4);
                    if (soloLeftEnabled) {
                        soloFacade.setSoloLeftChannel(channelOrdinal);
                        soloFacade.soloBusLeftAssign(soloBusPair.getKey(), soloBusPair.getVal());
                    }
                    if (soloRightEnabled) {
                        soloFacade.setSoloRightChannel(channelOrdinal);
                        soloFacade.soloBusRightAssign(soloBusPair.getKey(), soloBusPair.getVal());
                    }
                }
            }
        };
    }

    /**
     * Input-style channels use the routing default ordinal as is, and every other style adds 4.
     * For example, a default of 10 yields 10 for an input channel and 14 for any other. This
     * matches getPluginOrdinal with plugin index 4.
     */
    private static int getChannelOrdinal(AceDspChannelFX channelFX) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        final FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        final int defaultOrdinalFromSource;
        switch (fromCode) {
            case INPUT_STYLE:
                defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channelFX);
                break;
            default:
                defaultOrdinalFromSource = routingFacade.getDefaultOrdinalFromSource(channelFX) + 4;
                break;
        }
        return defaultOrdinalFromSource;
    }

    /**
     * Same three-way key handling as the fader listener, but ordinals and pick-offs use the
     * clicked insert point's index instead of the fixed 4.
     */
    public static Consumer<AceInsertPointFacade> getInsertPointSoloClickListener(VirtualDeviceFX virtualDeviceFX, AceDspFaderWithPlugins<?> fader) {
        return insertPointFacade -> {
            final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            final AceSoloFacade soloFacade = theFacade.getSoloFacade();
            final AceDspChannelFX channelFX = fader.getChannelFX();
            final int pluginIndex = insertPointFacade.getIndex();

            KeyboardService keyboardService = KeyboardService.getInstance();
            final boolean stereoPressed = keyboardService.isKeyPressed(STEREO_KEY);
            final boolean leftPressed = keyboardService.isKeyPressed(LEFT_KEY);
            final boolean rightPressed = keyboardService.isKeyPressed(RIGHT_KEY);

            if (stereoPressed) {
                // Stereo button handling:
                // 1. Turn on both LEFT and RIGHT solo buttons.
                // 2. If the channel is NOT linked, turn on both LEFT and RIGHT solo.
                // 3. If the channel IS linked, we use the aux ordinal that corresponds with the linked buddy
                soloFacade.setSoloLeftEnabled(true);
                soloFacade.setSoloRightEnabled(true);
                // Set solo sources to NONE
                soloFacade.setSoloLeftChannel(-1);
                soloFacade.setSoloRightChannel(-1);

                final AceLinkFacade linkFacade = theFacade.getLinkFacade();
                // Linking here is checked per plugin through isPluginLinked with this index, not
                // through the channel's level link.
                if (linkFacade.isLinkEnabled(channelFX) && channelFX.isPluginLinked(pluginIndex)) {
                    soloFacade.setSoloMode(2);

                    List<AceDspChannelFX> linkedGroup = linkFacade.getOrderedLinkedGroup(channelFX);

                    soloFacade.setSoloLeftEnabled(true);
                    AceDspChannelFX leftChannel = linkedGroup.get(0);
                    int leftOrdinal = getPluginOrdinal(leftChannel, pluginIndex);
                    soloFacade.setSoloLeftChannel(leftOrdinal);
                    // Each linked channel supplies its own bus source at this plugin index. Unlike
                    // the fader listener, there is no PA_TUNING special case.
                    Pair<Integer, Integer> soloBusLeft = getSourceOrdinalAndPickOff(leftChannel, pluginIndex);
                    soloFacade.setSoloRightEnabled(true);
                    AceDspChannelFX rightChannel = linkedGroup.get(1);
                    int rightOrdinal = getPluginOrdinal(rightChannel, pluginIndex);
                    soloFacade.setSoloRightChannel(rightOrdinal);
                    Pair<Integer, Integer> soloBusRight = getSourceOrdinalAndPickOff(rightChannel, pluginIndex);
                    soloFacade.soloBusStereoAssign(soloBusLeft.getKey(), soloBusRight.getKey(),
                            soloBusLeft.getVal(), soloBusRight.getVal());
                }
                else {
                    soloFacade.setSoloMode(1);
                    soloFacade.setSoloLeftEnabled(true);
                    soloFacade.setSoloRightEnabled(true);
                    final int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                    soloFacade.setSoloLeftChannel(channelOrdinal);
                    soloFacade.setSoloRightChannel(channelOrdinal);
                    final Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
                    soloFacade.soloBusStereoAssign(soloPair.getKey(), soloPair.getVal());
                }

                soloFacade.setSoloMode(0);
            }
            else if (leftPressed || rightPressed) {
                // Left and/or right buttons are pressed. Handle by:
                // 1. Enable corresponding left/right solo
                // 2. Set solo left/right source to this channel
                // 3. Set solo bus triggers to the corresponding ordinal
                soloFacade.setSoloMode(2);
                if (leftPressed) {
                    soloFacade.setSoloLeftEnabled(true);
                }
                if (rightPressed) {
                    soloFacade.setSoloRightEnabled(true);
                }
                // In this branch both sources are set and the bus gets a stereo assignment
                // whichever of L or R is held. The keys only decide which enable flags are
                // switched on.
                final int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                soloFacade.setSoloLeftChannel(channelOrdinal);
                soloFacade.setSoloRightChannel(channelOrdinal);
                Pair<Integer, Integer> soloBusPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
                soloFacade.soloBusStereoAssign(soloBusPair.getKey(), soloBusPair.getVal());
                soloFacade.setSoloMode(0);
            }
            // User just pressed solo, no special keys. Modulate existing buttons:
            // 1. LEFT on => Set solo source to this channel,
            //             => Set solo bus LEFT trigger to this channel
            // 2. RIGHT on => Set solo source to this channel,
            //             => Set solo bus RIGHT trigger to this channel
            else {
                boolean soloLeftEnabled = soloFacade.isSoloLeftEnabled();
                boolean soloRightEnabled = soloFacade.isSoloRightEnabled();
                if (soloLeftEnabled || soloRightEnabled) {
                    // Computed once and applied to each side that is already on, leaving enable
                    // flags untouched.
                    final int channelOrdinal = getPluginOrdinal(channelFX, pluginIndex);
                    final Pair<Integer, Integer> soloPair = getSourceOrdinalAndPickOff(channelFX, pluginIndex);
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

    /**
     * The plugin index is applied in reverse for input-style channels and forward for the others.
     * For example, with default ordinal 10 and index 1, an input channel gives 10 + (4 - 1) = 13
     * and any other style gives 11.
     */
    private static int getPluginOrdinal(AceDspChannelFX channelFX, int pluginIndex) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        final FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        final int ordinal;
        switch (fromCode) {
            case INPUT_STYLE:
                ordinal = routingFacade.getDefaultOrdinalFromSource(channelFX) + (4 - pluginIndex);
                break;
            default:
                ordinal = routingFacade.getDefaultOrdinalFromSource(channelFX) + pluginIndex;
                break;
        }
        return ordinal;
    }

    /**
     * The key is always the routing default ordinal. The value is the pick-off, which is 4 -
     * pluginIndex for input-style channels and pluginIndex otherwise. For example, default 10 and
     * index 1 give (10, 3) for input and (10, 1) for others. This is public, so other callers
     * depend on this ordering.
     */
    public static Pair<Integer, Integer> getSourceOrdinalAndPickOff(AceDspChannelFX channelFX, int pluginIndex) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceRoutingFacade routingFacade = theFacade.getRoutingFacade();
        final int sourceOrdinal = routingFacade.getDefaultOrdinalFromSource(channelFX);
        final FaderData.ChannelStyle fromCode = channelFX.getChannelStyle();
        final Pair<Integer, Integer> pair;
        switch (fromCode) {
            case INPUT_STYLE:
                pair = Pair.of(sourceOrdinal, 4 - pluginIndex);
                break;
            default:
                pair = Pair.of(sourceOrdinal, pluginIndex);
                break;
        }
        return pair;
    }

}
