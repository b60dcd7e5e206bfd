/*
 * Shows the output faders of one hardware slot, chosen through changeSlot, above a row of OUT DARK
 * indicators that only AES modules use. changeSlot swaps the slot facade, reloads that slot's
 * output channels and listens to its module property. Each module change runs updateStatus, which
 * turns the channels into gaps, hides every OUT DARK part and then rebuilds line-out faders for
 * the first eight channels, showing the OUT DARK row and a taller canvas for AES modules.
 * Listeners are kept as strong references and registered through weak wrappers, so they live only
 * as long as this panel.
 */
package pro.alvetro.directout.gui.ace.home.pane.output;

import java.lang.reflect.Constructor;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.reactfx.util.TriConsumer;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesOutDarkLed;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceFaderPanel;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public class AceEmbeddedSlotsOutputFaderPanel extends AceFaderPanel {

    /**
     * Two-line label text, placed over each slot's OUT DARK area.
     */
    private static final String OUT_DARK = "OUT\nDARK";
    /**
     * Slot positions per tab; sizes the label array and the clearing loop in updateStatus, which
     * covers 4 × 8 = 32 channels.
     */
    private static final int SLOTS_PER_TAB = 4;

    /**
     * Device property watched in initListeners; only its change to false makes the faders re-read
     * their own mute state.
     */
    private final PropertyFX muteAllProperty;
    /**
     * Home-level trigger that recolours every fader's mute as red while true and gray while false.
     */
    private final ReadOnlyBooleanProperty muteAllSlotsTrigger;

    private final PropertyFX sourcesProperty;
    private TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator;

    /**
     * Looked up once in the constructor. If the lookup fails it stays null, changeToLineOut logs
     * the failure, and a null fader is stored.
     */
    private Constructor<AceOutputFader> faderOutConstructor;

    private HBox rectsBox;
    private HBox outDarkBox;
    /**
     * Four label panes, one per slot position, indexed 0–3.
     */
    private Node[] outDarkNodes;
    /**
     * Sixteen background rectangles, one per output pair, indexed slot × 4 + pair.
     */
    private Rectangle[] rects;
    /**
     * Sixteen LEDs with the same indexing as rects; their read-only state follows
     * clickableProperty.
     */
    private OnOffLed[] outDarks;

    private AceSlotFacade slotFacade;
    /**
     * The weak wrapper is kept so that changeSlot and delete can detach it from the slot facade it
     * was added to.
     */
    private InvalidationListener moduleListener;

    /**
     * Stays null until changeSlot receives a hardware slot; updateStatus treats null as having no
     * module.
     */
    private AceFacade.Slot slot;
    protected PropertyFX clickableProperty;
    protected final WeakInvalidationListener outDarkListener;


    public AceEmbeddedSlotsOutputFaderPanel(AceHome home) {

        super(home, AceOutputFader.class, MultiselectionType.OUTPUT, FaderLevelMode.GAIN, 243, 0);

        try {
            faderOutConstructor = AceOutputFader.class.getConstructor(ChannelFX.class);
        } catch (NoSuchMethodException e) {
            LogManager.getLogger().warn(e.getMessage(), e);
        }

        sourcesLabelActivator = AceSourceLabelSelectorHelper::updateSources;
        muteAllProperty = this.virtualDeviceFX.getProperty("muteAllSlots");
        this.muteAllSlotsTrigger = home.getSlotsMuteAllTrigger();
        sourcesProperty = virtualDeviceFX.getGuiProperty("slotsSources");

        // These loops index outDarkNodes and rects, so initialize and populate must already have
        // run during the super call. Every OUT DARK part starts hidden until an AES module is
        // reported.
        for (int i = 0; i < SLOTS_PER_TAB; i++) {
            updateOutDarkLabels(i, false);
        }

        for (int i = 0; i < 16; i++) {
            updateOutDark(i, false);
        }

        clickableProperty = virtualDeviceFX.getGuiProperty("slotsOUTPhase");
        
        // The lambda is stored as a strong reference so the weak wrapper is not collected while
        // the panel exists.
        InvalidationListener outDarkStrongListener = observable -> changeOutDarkBtnMode();
        this.storeStrongReference(outDarkStrongListener);
        outDarkListener = new WeakInvalidationListener(outDarkStrongListener);
        clickableProperty.valueProperty().addListener(outDarkListener);
        
        // Applies the current clickable value once, because the listener reacts only to later
        // changes.
        changeOutDarkBtnMode();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        // Passes whether the sources property currently equals Boolean true, so the helper shows
        // or hides source labels on all faders.
        final InvalidationListener sourcesListener = observable -> sourcesLabelActivator.accept(canvas, faders, sourcesProperty.getValue().equals(true));
        this.storeStrongReference(sourcesListener);
        sourcesProperty.valueProperty().addListener(new WeakInvalidationListener(sourcesListener));

        final InvalidationListener muteAllSlotsTriggerStrong = observable -> {
            if (muteAllSlotsTrigger.get()) {
                // Entries are null where a channel was turned into a gap, so they are skipped.
                for (RegularFader<?> fader : faders) {
                    if (fader != null) {
                        fader.setMuteRed();
                    }
                }
            } else {
                for (RegularFader<?> fader : faders) {
                    if (fader != null) {
                        fader.setMuteGray();
                    }
                }
            }
        };
        this.storeStrongReference(muteAllSlotsTriggerStrong);
        muteAllSlotsTrigger.addListener(new WeakInvalidationListener(muteAllSlotsTriggerStrong));

        final InvalidationListener muteAllPropertyList = observable -> {
            final boolean isMuteAll = (Boolean) muteAllProperty.getValue(Boolean.class);
            // Turning mute-all on does nothing here; only turning it off makes each fader refresh
            // from its own mute state.
            if (!isMuteAll) {
                for (RegularFader<?> fader : faders) {
                    if (fader != null) {
                        fader.onMuteChanged();
                    }
                }
            }
        };
        this.storeStrongReference(muteAllPropertyList);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(muteAllPropertyList));
    }

    @Override
    protected void initialize() {
        super.initialize();

        rectsBox = new HBox();
        rectsBox.setAlignment(Pos.CENTER);
        rectsBox.setPickOnBounds(false);

        outDarkBox = new HBox();
        outDarkBox.setAlignment(Pos.CENTER);
        outDarkBox.setPickOnBounds(false);

        // One label per slot position, matching SLOTS_PER_TAB.
        Text[] outDarkLabels = new Text[]{new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK), new Text(OUT_DARK)};

        this.outDarkNodes = new Node[outDarkLabels.length];
        for (int i = 0; i < outDarkNodes.length; i++) {

            final double WIDTH_SLOT = 299;
            final double WIDTH_SRC = 299 / 2.0;
            final double SPACING_SLOTS = 2;
            // Places each label's left edge half a slot into its slot: i = 0 gives 149.5, i = 1
            // gives 299 + 2 + 149.5 = 450.5, and i = 3 gives 1052.5.
            final double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC;

            final Text text = outDarkLabels[i];
            text.setStyle("-fx-fill: -fx-high-contrast-text;");
            text.setTextAlignment(TextAlignment.CENTER);

            final Rectangle rectangle = new Rectangle();
            rectangle.setStyle("-fx-fill: -back-like-color;");

            final StackPane stackPane = new StackPane(rectangle, text);
            // Unmanaged, so the HBox does not position it and only the layoutX and layoutY set
            // here apply.
            stackPane.setManaged(false);
            stackPane.setLayoutX(x);
            stackPane.setLayoutY(141);

            // The backing rectangle tracks the text bounds, so it covers exactly the area behind
            // the label whenever the text size changes.
            rectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
                final Bounds boundsInLocal = text.getBoundsInLocal();
                return boundsInLocal.getWidth();
            }, text.boundsInLocalProperty()));

            rectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
                final Bounds boundsInLocal = text.getBoundsInLocal();
                return boundsInLocal.getHeight();
            }, text.boundsInLocalProperty()));

            outDarkBox.getChildren().add(stackPane);
            outDarkNodes[i] = stackPane;

        }

        // Rectangles sit under the LEDs and labels. Both layers ignore picks on empty bounds, so
        // clicks between them still reach the canvas.
        StackPane outDarkPane = new StackPane(rectsBox, outDarkBox);
        outDarkPane.setPickOnBounds(false);
        outDarkPane.setAlignment(Pos.TOP_CENTER);
        outDarkPane.setTranslateY(128);
        canvas.getChildren().add(outDarkPane);
    }

    @Override
    protected void populate() throws Exception {
        super.populate();

        final int SECTIONS = 16;
        rects = new Rectangle[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            // True only for i = 4, 8 and 12, so a 4-pixel gap separates each group of four pair
            // rectangles, one group per slot.
            if (!(i == 0 || i % 4 != 0)) {
                rectsBox.getChildren().add(GUIHelper.createSpacingH(4));
            }
            // Each rectangle is twice the first fader's width, spanning one stereo pair; this
            // needs faders[0] to exist after super.populate.
            Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2, 34, ColorManager.darkGray);
            rect.setStroke(ColorManager.gray);
            rect.setStrokeWidth(1);
            rect.setStrokeType(StrokeType.INSIDE);
            rectsBox.getChildren().add(rect);
            rects[i] = rect;
        }

        outDarks = new OnOffLed[SECTIONS];
        for (int i = 0; i < SECTIONS; i++) {
            // For example, i = 6 gives slot 1, pair 2.
            int slotNumber = i / 4;
            int pairNumber = i % 4;
            
            // No spacer before the first LED, 67 pixels between slots and 59 pixels between pairs
            // within a slot.
            if (i == 0) {
            } else if (pairNumber == 0) {
                outDarkBox.getChildren().add(GUIHelper.createSpacingH(67));
            } else {
                outDarkBox.getChildren().add(GUIHelper.createSpacingH(59));
            }
            OnOffLed outDarkLed = new AceAesOutDarkLed(virtualDeviceFX, slotNumber, pairNumber); 
            // Nudges pair 0 two pixels left and pairs 1 and 2 one pixel left; pair 3 keeps its
            // position.
            if (pairNumber == 0) {
                outDarkLed.setTranslateX(-2);
            } else if (pairNumber != 3) {
                outDarkLed.setTranslateX(-1);
            }
            outDarkBox.getChildren().add(outDarkLed);
            outDarks[i] = outDarkLed;
        }
    }

    @Override
    protected ObservableStringValue getBottomMarkerBinding(int i) {
        // Bottom numbers restart every eight channels: channel 9 shows "2".
        return new SimpleStringProperty("" + ((i % 8) + 1));
    }

    /**
     * Empty: in this panel faders are swapped only by changeToLineOut and changeToNull.
     */
    @Override
    protected void updateFaders() {
    }

    public void changeSlot(AceFacade.Slot slot) {
        // Null or non-hardware slots are ignored and the current slot stays in place.
        if (slot == null || !slot.isHWSlot()) {
            return;
        }

        // Detaches from the previous slot facade, so module changes there no longer reach
        // updateStatus.
        if (this.slotFacade != null && moduleListener != null) {
            this.slotFacade.moduleProperty().removeListener(moduleListener);
        }

        this.slot = slot;
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        slotFacade = theFacade.getSlotFacade(slot);

        changeChannels(theFacade.getOutputChannelsFromSlot(slot), slotFacade.outputValidChannelsProperty(), 0, "slots");

        InvalidationListener moduleStrongListener = observable -> updateStatus();
        this.storeStrongReference(moduleStrongListener);
        moduleListener = new WeakInvalidationListener(moduleStrongListener);
        slotFacade.moduleProperty().addListener(moduleListener);
        // Runs once immediately, because the listener only fires on later module changes.
        updateStatus();
    }

    private void updateStatus() {
        
        // Calls changeToNull with 0, 8, 16 and 24, turning channels 0–31 into gaps. The faders,
        // phases and trims arrays must therefore hold at least 32 entries.
        for (int i = 0; i < SLOTS_PER_TAB; i++) {
            changeToNull(i * 8);
        }
        
        for(int i = 0; i < 16; i++) {
            updateOutDark(i, false);
        }
        
        for (int i = 0; i < SLOTS_PER_TAB; i++) {
            updateOutDarkLabels(i, false);
        }

        if (slot != null && slotFacade != null) {
            final AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();

            // With no module, all channels stay gaps at the base height of 243, and trim and
            // labels are refreshed before returning.
            if (currentModule == null) {
                canvas.setPrefHeight(243);
                updateTrim();
                updateLabels();
                return;
            }

            boolean aes = false;
            // Analog and mic modules get line-out faders on channels 0–7 with no OUT DARK parts.
            // AES modules get the same faders plus the first label and LEDs 0–3. Any other module
            // leaves every channel as a gap but still uses height 250.
            switch (currentModule) {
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
                    changeToLineOut(0);

                    {
                        for (int i = 0; i < 8; i++) {
                            // The selected, scale and disabled layers are hidden, so these faders
                            // draw without selection, scale or disabled overlays.
                            if (faders[i] != null) {
                                RegularFader fader = faders[i];
                                fader.setAllVisible(true);
                                DrawableLayer selected = fader.getLayer("selected");
                                if (selected != null) {
                                    selected.setVisible(false);
                                }
                                DrawableLayer scale = fader.getLayer("scale");
                                if (scale != null) {
                                    scale.setVisible(false);
                                }
                                DrawableLayer disabled = fader.getLayer("disabled");
                                if (disabled != null) {
                                    disabled.setVisible(false);
                                }
                            }
                        }
                    }
                    
                    {
                        updateOutDarkLabels(0, false);
                        for(int i = 0; i < 4; i++) {
                            updateOutDark(i, false);
                        }
                    }
                    
                    break;
                case AES4_IO:
                case AES4_SRC_IO:
                    aes = true;
                    changeToLineOut(0);

                    {
                        // Unlike the analog branch, this loop stops at the first null fader
                        // instead of skipping it.
                        for (int i = 0; i < 8 && faders[i] != null; i++) {
                            RegularFader fader = faders[i];
                            fader.setAllVisible(true);
                            DrawableLayer selected = fader.getLayer("selected");
                            if (selected != null) {
                                selected.setVisible(false);
                            }
                            DrawableLayer scale = fader.getLayer("scale");
                            if (scale != null) {
                                scale.setVisible(false);
                            }
                            DrawableLayer disabled = fader.getLayer("disabled");
                            if (disabled != null) {
                                disabled.setVisible(false);
                            }
                        }
                    }
                    
                    {
                        AceEmbeddedSlotsOutputFaderPanel.this.updateOutDarkLabels(0, true);
                        for(int i = 0; i < 4; i++) {
                            updateOutDark(i, true);
                        }
                    }
                    break;
                default:
                    break;
            }
            
            // AES modules need 282 to fit the OUT DARK row; other modules use 250.
            if (aes) {
                canvas.setPrefHeight(282);
            } else {
                canvas.setPrefHeight(250);
            }
            
        } else {
            canvas.setPrefHeight(243);
        }
        
        updateTrim();
        updateLabels();
    }

    private void changeToLineOut(int startingChannel) {
        // Skin index is off + ch; starting at 0 gives off = 0, so channels 0–7 map to skins 0–7.
        int off = startingChannel / 8;

        // Bounded by the channel list as well, so a slot with fewer than eight channels leaves the
        // remaining entries as they were.
        for (int ch = startingChannel; ch < startingChannel + 8 && ch < channelList.size(); ch++) {

            // Faders that are already line faders are kept, so repeated status updates do not
            // rebuild them.
            if (!(faders[ch] instanceof ProdigyLineFader)) {
                ChannelFX channelFX = channelList.get(ch);
                if (faders[ch] != null) {
                    faders[ch].dispose();
                }

                ProdigyLineFader f = null;
                try {
                    f = faderOutConstructor.newInstance(channelFX);
                    // Scales the fader to a width of 36.90625, the same width as the Gap that
                    // changeToNull uses, so swapping the two keeps the layout fixed.
                    f.setScale(36.90625 / f.getWidth());
                    // The new fader starts in trim or gain editing mode to match the panel's
                    // current trim setting.
                    final boolean trim = (Boolean) trimProperty.getValue(Boolean.class);
                    if (trim) {
                        f.setEditingMode(FaderLevelMode.TRIM);
                    } else {
                        f.setEditingMode(FaderLevelMode.GAIN);
                    }
                    f.setCompleteContextMenu(false);
                } catch (Exception e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }

                faders[ch] = f;
                canvas.getSkins().set(off + ch, f);

                phases[ch].setVisible(true);
                trims[ch].setVisible(true);
            }
        }
    }

    private void changeToNull(int startingChannel) {
        final int to = startingChannel+8;
        changeToNull(startingChannel, to);
    }
    
    private void changeToNull(int fromChannel, int toChannel) {
        // The skin index shifts by one per block of eight: changeToNull(8) gives off = 1, so
        // channels 8–15 go to skins 9–16.
        int off = fromChannel / 8;

        for (int ch = fromChannel; ch < toChannel; ch++) {

            if (faders[ch] != null) {
                faders[ch].dispose();
            }
            faders[ch] = null;
            // A gap of the fader's scaled width keeps the channel's slot on the canvas while
            // nothing is drawn there.
            canvas.getSkins().set(off + ch, new Gap(36.90625, 1));

            phases[ch].setVisible(false);
            trims[ch].setVisible(false);
        }
    }
    
    private void updateOutDarkLabels(int index, boolean visible) {
        // Index 0–3, one per slot position.
        outDarkNodes[index].setVisible(visible);
    }

    private void updateOutDark(int index, boolean visible) {
        // Index 0–15; the rectangle and LED of a pair are always shown or hidden together.
        rects[index].setVisible(visible);
        outDarks[index].setVisible(visible);
    }    

    private void changeOutDarkBtnMode() {
        for(OnOffLed outDark : outDarks) {
            // When slotsOUTPhase is false, each LED becomes read-only and only displays its state.
            final Boolean clickable = (Boolean) clickableProperty.getValue(Boolean.class);
            outDark.setReadOnly(!clickable);
        }
    }
    
    @Override
    protected void delete() {
        super.delete();
        // Detaches the module listener and drops the facade, so a deleted panel no longer reacts
        // to module changes.
        if (this.slotFacade != null && moduleListener != null) {
            this.slotFacade.moduleProperty().removeListener(moduleListener);
            this.moduleListener = null;
            this.slotFacade = null;
        }
    }

}
