/*
 * A fader panel for the output channels of four consecutive I/O slots, which rebuilds its faders
 * whenever a slot's reported module changes. updateStatus reads each slot's module code. It then
 * turns that slot's eight faders into line-out faders or into empty gaps. It also shows or hides
 * the slot's four OUT DARK rectangles, LEDs and label. The canvas height follows from whether any
 * AES slot is present and from the core version. Weak listeners tie the panel to several
 * properties: slot modules, a sources toggle, mute-all state and the clickable OUT DARK mode. The
 * panel keeps strong references to those listeners so that they are not garbage-collected.
 */
package pro.alvetro.directout.gui.prodigy.panels.slots;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.directout.gui.prodigy.slots.AesOutDarkOnOffLed;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Each block of eight faders belongs to one slot, and each pair of faders shares one OUT DARK
 * rectangle and LED, so slot s covers faders s*8 to s*8+7 and OUT DARK entries s*4 to s*4+3.
 */
public class ProdigySlotsOutputFaderPanel extends ProdigyFaderPanel {

    /**
     * Label text drawn over each AES slot's OUT DARK row; the newline stacks the two words.
     */
    public static final String OUT_DARK = "OUT\nDARK";

    /**
     * Module status properties, one per slot; updateStatus reads the first four entries, which
     * initSlotsListeners fills.
     */
    private final PropertyFX[] slotModules;
    private final PropertyFX sourcesProperty;
    /**
     * Called with the canvas, the fader array and whether the sources GUI property is true, each
     * time that property changes.
     */
    private final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator;
    private final PropertyFX muteAllProperty;
    private final ReadOnlyBooleanProperty muteAllSlotsTrigger;

    /**
     * Constructor of the given fader type taking a ChannelFX, used by changeToLineOut; if the
     * lookup fails it stays null and only a warning is logged.
     */
    private Constructor<? extends ProdigyLineFader> faderOutConstructor;

    /**
     * Stacked inside one pane: rectsBox holds the background rectangles and outDarkBox holds the
     * LEDs above them.
     */
    private HBox rectsBox, outDarkBox;
    private Rectangle[] rects;
    private OnOffLed[] outDarks;
    private Text[] outDarkLabels;

    /**
     * GUI property "slotsOUTPhase"; when it is true the OUT DARK LEDs accept clicks, otherwise
     * they are read-only.
     */
    protected PropertyFX clickableProperty;

    /**
     * Registered on clickableProperty; the strong lambda it wraps is stored so the weak wrapper
     * keeps working.
     */
    protected final WeakInvalidationListener outDarkListener;


    /**
     * The value 250 passed to super is the same height updateStatus restores when no AES slot is
     * shown.
     */
    public ProdigySlotsOutputFaderPanel(ProdigyHome home, Class<? extends ProdigyLineFader> faderType, final int offset, final String propertyPrefix, TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator) {
        super(home, faderType, home.getVirtualDeviceFX().getFlattenChannelOutList(), offset, null, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, propertyPrefix, 250);

        try {
            faderOutConstructor = faderType.getConstructor(ChannelFX.class);
        } catch (NoSuchMethodException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        muteAllProperty = virtualDeviceFX.getProperty("muteAllSlots");
        muteAllSlotsTrigger = home.getMuteAllSlotsTrigger();

        sourcesProperty = home.getVirtualDeviceFX().getGuiProperty(propertyPrefix + "Sources");

        slotModules = new PropertyFX[8];
        this.sourcesLabelActivator = sourcesLabelActivator;
        // Listeners and slotModules must be set up before updateStatus, which reads slotModules.
        // Because initialized is still false at this point, the first updateStatus skips clearing
        // the multiselection.
        initSourcesListener();
        initSlotsListeners();
        updateStatus();
        initialized = true;


        //------------------------------------------------------------------------------------------------------------------

        clickableProperty = virtualDeviceFX.getGuiProperty("slotsOUTPhase");

        // With a WeakInvalidationListener alone, the lambda could be collected and the LEDs would
        // stop following the property; storeStrongReference ties its lifetime to the panel.
        final InvalidationListener outDarkStrongListener = observable -> changeOutDarkBtnMode();
        storeStrongReference(outDarkStrongListener);
        this.outDarkListener = new WeakInvalidationListener(outDarkStrongListener);

        clickableProperty.valueProperty().addListener(outDarkListener);

        // Applies the current clickable state once, because the listener only reacts to later
        // changes.
        changeOutDarkBtnMode();
    }

    @Override
    protected void initialize() {
        super.initialize();

        rectsBox = new HBox();
        rectsBox.setAlignment(Pos.CENTER);
        // Disabling pick-on-bounds lets clicks on the transparent parts of these boxes reach the
        // faders underneath.
        rectsBox.setPickOnBounds(false);

        outDarkBox = new HBox();
        outDarkBox.setAlignment(Pos.CENTER);
        outDarkBox.setPickOnBounds(false);

        // One label per slot, one in each of the four equal grid columns.
        outDarkLabels = new Text[]{new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK)};
        GridPane labelGrid = new GridPane();
        labelGrid.setHgap(4);
        GUIHelper.setPrefWidth(labelGrid, 1196);
        labelGrid.setMouseTransparent(true);
        labelGrid.getColumnConstraints().setAll(
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true),
                new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true)
        );
        for (int i = 0; i < 4; i++) {
            final Text outDarkLabel = outDarkLabels[i];
            outDarkLabel.setStyle("-fx-fill: -fx-high-contrast-text;");
            // Unmanaged, so the fixed layout position below is kept instead of the StackPane
            // centering the text.
            outDarkLabel.setManaged(false);
            outDarkLabel.setTextAlignment(TextAlignment.CENTER);
            outDarkLabel.setLayoutX(130);
            outDarkLabel.setLayoutY(167);
            GridPaneUtilities.replaceNode(labelGrid, new StackPane(outDarkLabel), i, 0);
        }

        // Layer order from bottom to top: rectangles, LEDs, then the mouse-transparent label grid.
        StackPane outDarkPane = new StackPane(rectsBox, outDarkBox, labelGrid);
        outDarkPane.setPickOnBounds(false);
        outDarkPane.setAlignment(Pos.TOP_CENTER);
        outDarkPane.setTranslateY(134);

        getChildren().add(outDarkPane);
    }

    @Override
    protected void populate() throws Exception {
        super.populate();

        // One rectangle and one LED per pair of faders; for example, 32 faders give 16 of each.
        rects = new Rectangle[faders.length / 2];
        outDarks = new OnOffLed[faders.length / 2];

        for (int i = 0; i < rects.length; i++) {
            // A 4 px spacer after every fourth rectangle separates the slots.
            if (i != 0 && i % 4 == 0)
                rectsBox.getChildren().add(GUIHelper.createSpacingH(4));

            // Twice a fader's width, so each rectangle spans the pair of faders it belongs to.
            Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2, 34, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1);
            rect.setStrokeType(StrokeType.INSIDE);

            rectsBox.getChildren().add(rect);

            rects[i] = rect;
        }

        // Number of eight-channel blocks before this panel; for example, offset 16 gives off 2.
        int off = offset / 8;
        for (int i = 0; i < outDarks.length; i++) {
            if (i != 0) {
                // Wider 67 px gaps at slot boundaries and 59 px gaps inside a slot.
                if (i % 4 == 0)
                    outDarkBox.getChildren().add(GUIHelper.createSpacingH(67));
                else
                    outDarkBox.getChildren().add(GUIHelper.createSpacingH(59));
            }

            // Passes a one-based slot number and a one-based position within the slot. For
            // example, with off 0 and i 5, that is slot 2, position 2.
            OnOffLed outDarkLed = new AesOutDarkOnOffLed(virtualDeviceFX, i / 4 + off + 1, i % 4 + 1);
            // Nudges the first LED of a group 2 px left, the middle two 1 px left, and leaves the
            // last one in place.
            if (i % 4 == 0)
                outDarkLed.setTranslateX(-2);
            else if (i % 4 != 3)
                outDarkLed.setTranslateX(-1);

            outDarkBox.getChildren().add(outDarkLed);
            outDarks[i] = outDarkLed;
        }
    }

    /**
     * Left empty; in this panel, faders are replaced only through updateStatus.
     */
    @Override
    protected void updateFaders() {
    }


    //---------------------------------------------------------------------------------------------------------------------

    private void initSourcesListener() {
        // equals(true) gives false for any value other than Boolean true, including a String
        // "true".
        final InvalidationListener sourcesListener = observable -> sourcesLabelActivator.accept(canvas, faders, sourcesProperty.getValue().equals(true));
        storeStrongReference(sourcesListener);
        sourcesProperty.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));
    }

    private void initSlotsListeners() {
        // Picks module properties by absolute slot number; for example, offset 32 gives off 4, so
        // slot5Module to slot8Module are watched.
        int off = offset / 8;
        final InvalidationListener invalidationListener = observable -> updateStatus();
        storeStrongReference(invalidationListener);
        for (int i = 1; i <= 4; ++i) {
            slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + (off + i) + "Module");
            slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
        }

        final InvalidationListener muteAllSlotsTriggerStrong = observable -> {
            // Null entries are slots currently shown as gaps, so they are skipped in both
            // branches.
            if (muteAllSlotsTrigger.get()) {
                for (RegularFader<?> fader : faders) {
                    if (fader != null)
                        fader.setMuteRed();
                }
            } else {
                for (RegularFader<?> fader : faders) {
                    if (fader != null)
                        fader.setMuteGray();
                }
            }

        };
        storeStrongReference(muteAllSlotsTriggerStrong);
        muteAllSlotsTrigger.addListener(new WeakInvalidationListener(muteAllSlotsTriggerStrong));

        final InvalidationListener muteAllPropertyList = observable -> {
            // Reacts only when mute-all turns off, letting each fader redraw from its own mute
            // state.
            if (muteAllProperty.getValue().equals(false)) {
                for (RegularFader<?> fader : faders) {
                    if (fader != null)
                        fader.onMuteChanged();
                }
            }
        };
        storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    private void updateStatus() {
        // Skipped on the constructor's first call, before initialized is set.
        if (initialized)
            multiselection.clear();

        boolean aes = false;

        for (int i = 0; i < 4; ++i) {
            // The module code is cast to int and mapped to a slot type; codes matching none of the
            // cases leave that slot unchanged.
            switch (ProdigyData.IOSlot.getFromCode((int) slotModules[i].getValue())) {
//                Faders.
                case EMPTY:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                case AN8_I_AKM:
                case AN8_I_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                    // Input-only or empty slots get no output faders: their eight positions become
                    // gaps and their OUT DARK controls are hidden.
                    changeToNull(i * 8);
//                    Out Dark.
                    updateOutDarkLabels(i, false);
                    for (int j = 0; j < 4; j++) {
                        int faderIndex = i * 4 + j;
                        updateOutDark(faderIndex, false);
                    }
                    break;
//                Faders.
                case AN8_O_AKM:
                case AN8_O_ESS:
                case AN8_IO_AKM:
                case AN8_IO_HYBRID:
                case AN8_IO_ESS:
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                    // Output-capable analogue and mic slots get line-out faders. The selected,
                    // scale and disabled layers are hidden where a fader has them; a fader missing
                    // a layer throws, and that throw is ignored.
                    changeToLineOut(i * 8);
                    for (int j = 0; j < 8; j++) {
                        faders[i * 8 + j].setAllVisible(true);
                        try {
                            faders[i * 8 + j].getLayer("selected").setVisible(false);
                        } catch (Exception ignored) {
                        }
                        try {
                            faders[i * 8 + j].getLayer("scale").setVisible(false);
                        } catch (Exception ignored) {
                        }
                        try {
                            faders[i * 8 + j].getLayer("disabled").setVisible(false);
                        } catch (Exception ignored) {
                        }
                    }
//                    Out Dark.
                    updateOutDarkLabels(i, false);
                    for (int j = 0; j < 4; j++) {
                        int faderIndex = i * 4 + j;
                        updateOutDark(faderIndex, false);
                    }
                    break;
//                Faders.
                case AES4_IO:
                case AES4_SRC_IO:
                    // AES slots are the only case that shows OUT DARK controls, and they are the
                    // only case that can raise the canvas height.
                    aes = true;
                    changeToLineOut(i * 8);
                    for (int j = 0; j < 8; j++) {
                        faders[i * 8 + j].setAllVisible(true);
                        try {
                            faders[i * 8 + j].getLayer("selected").setVisible(false);
                        } catch (Exception ignored) {
                        }
                        try {
                            faders[i * 8 + j].getLayer("scale").setVisible(false);
                        } catch (Exception ignored) {
                        }
                        try {
                            faders[i * 8 + j].getLayer("disabled").setVisible(false);
                        } catch (Exception ignored) {
                        }
                    }
//                    Out Dark.
                    updateOutDarkLabels(i, true);
                    for (int j = 0; j < 4; j++) {
                        int faderIndex = i * 4 + j;
                        updateOutDark(faderIndex, true);
                    }
                    break;
            }
        }

        // The canvas grows to 282 only when at least one AES slot is present and the core version
        // supports OUT DARK; in every other case it goes back to 250.
        if (aes && !isOutDarkOldCoredVersion())
            canvas.setPrefHeight(282);
        else
            canvas.setPrefHeight(250);

        // The multiselection is given the current array again, because faders may have been
        // replaced or set to null above.
        multiselection.setFaders(faders);
    }

    private void changeToLineOut(int startingChannel) {
        // Slot index of this block; the canvas skin list holds one extra entry per preceding slot,
        // so fader i sits at skin index i + off. For example, startingChannel 8 maps faders 8 to
        // 15 to skins 9 to 16.
        int off = startingChannel / 8;

        List<ChannelOutFX> flattenChannelOutList = virtualDeviceFX.getFlattenChannelOutList();
        for (int i = startingChannel; i < startingChannel + 8; ++i) {
            // Faders that are already line faders are kept, so repeated updates for an unchanged
            // slot do not recreate them.
            if (!(faders[i] instanceof ProdigyLineFader)) {
                // Output channels are looked up by absolute index, the panel offset plus the local
                // fader index.
                ChannelOutFX channelOut = flattenChannelOutList.get(offset + i);

                if (faders[i] != null)
                    faders[i].dispose();

                ProdigyLineFader newFader = null;
                try {
                    newFader = faderOutConstructor.newInstance(channelOut);
                    // Scales the fader to a width of 36.90625, the same width changeToNull uses
                    // for a Gap.
                    newFader.setScale(36.90625 / newFader.getWidth());

                    // New faders start in the editing mode currently selected by trimProperty.
                    boolean trim = trimProperty.getValue().equals(true);
                    if (trim)
                        newFader.setEditingMode(FaderLevelMode.TRIM);
                    else
                        newFader.setEditingMode(FaderLevelMode.GAIN);

                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }

                faders[i] = newFader;
                // The canvas skin is replaced alongside the array entry so that the canvas draws
                // the new fader.
                canvas.getSkins().set(off + i, newFader);

                phases[i].setVisible(true);
                trims[i].setVisible(true);
            }
        }
    }

    /**
     * Always disposes and replaces all eight positions, even when they are already empty gaps, and
     * hides their phase and trim controls.
     */
    private void changeToNull(int startingChannel) {
        int off = startingChannel / 8;

        for (int i = startingChannel; i < startingChannel + 8; ++i) {
            if (faders[i] != null)
                faders[i].dispose();

            faders[i] = null;
            canvas.getSkins().set(off + i, new Gap(36.90625, 1));

            phases[i].setVisible(false);
            trims[i].setVisible(false);
        }
    }

    /**
     * index is an OUT DARK pair index, from 0 to 15; old core versions force it hidden whatever
     * visible says.
     */
    private void updateOutDark(int index, boolean visible) {
        if (isOutDarkOldCoredVersion())
            visible = false;

        rects[index].setVisible(visible);
        outDarks[index].setVisible(visible);
    }

    /**
     * index is a slot index, from 0 to 3, one label per slot.
     */
    private void updateOutDarkLabels(int index, boolean visible) {
        if (isOutDarkOldCoredVersion())
            visible = false;

        outDarkLabels[index].setVisible(visible);
    }

    /**
     * Assumes populate has already filled outDarks.
     */
    private void changeOutDarkBtnMode() {
        for (OnOffLed outDark : outDarks) {
            if (clickableProperty.getValue().equals(true)) {
                outDark.setReadOnly(false);
            } else {
                outDark.setReadOnly(true);
            }
        }
    }

    /**
     * Checks the status property on each call, so a core version change takes effect on the next
     * updateStatus.
     */
    private boolean isOutDarkOldCoredVersion() {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        // Matches v0.x.y, v1.x.y, v2.0.x to v2.5.x, and v2.6.0 to v2.6.15. For example, v2.6.15
        // counts as old, while v2.6.16 and v2.7.0 do not.
        Pattern pattern = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)|" +
                "(v2\\.6\\.([0-9]|1[0-5]))");
        Matcher matcher = pattern.matcher(coredVersion);
        // matches() requires the whole string to fit the pattern, so a prefix or suffix around the
        // version makes it count as not old.
        return matcher.matches();
    }
}
