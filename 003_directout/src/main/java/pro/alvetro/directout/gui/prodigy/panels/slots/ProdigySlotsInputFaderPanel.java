/*
 * An abstract fader panel for four device slots of eight input channels each, where each slot's
 * faders follow the module code the device reports for that slot. The constructor hooks an
 * invalidation listener onto each slot-module status property and then runs updateStatus, which
 * for each slot swaps its eight faders for line-in faders, mic-in faders or gaps. updateStatus
 * also shows or hides the per-pair SRC and SYNC LEDs, the per-slot labels and their background
 * rectangles, and picks the canvas height. The faders array, the canvas skins and the phases/trims
 * arrays are shared with the superclass and must stay index-aligned through every swap.
 */
package pro.alvetro.directout.gui.prodigy.panels.slots;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;

import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.panels.ProdigyFaderPanel;
import pro.alvetro.directout.gui.prodigy.src.SrcOnOffLed;
import pro.alvetro.directout.gui.prodigy.status.led.aes.AESPairStatusLed;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.utils.ColorManager;

public abstract class ProdigySlotsInputFaderPanel extends ProdigyFaderPanel {

  /**
   * One status property per slot, filled by initSlotsListeners; each value is read as an Integer
   * module code by updateStatus.
   */
  private final PropertyFX[] slotModules = new PropertyFX[4];
  
  private HBox srcBox;
  private HBox syncBox;
  private HBox rectsBox;
  /**
   * rects, srcs and syncs hold one entry per fader pair (faders.length / 2), while srcNodes and
   * syncNodes hold one label per slot.
   */
  private Rectangle[] rects;
  private OnOffLed[] srcs;
  private ReadOnlyLed[] syncs;
  private List<SnapshotFacade> srcFacades; 
  private Node[] srcNodes;
  private Node[] syncNodes;
  
  public ProdigySlotsInputFaderPanel(final ProdigyHome home, 
                                     final Class<? extends ProdigyLineFader> faderType, 
                                     final int offset, 
                                     final String propertyPrefix) {
    super(home, faderType, home.getVirtualDeviceFX().getFlattenChannelInList(), offset, null, MultiselectionType.INPUT, FaderLevelMode.NONE, propertyPrefix, 243.0);
    // Order matters: slotModules must be filled before updateStatus reads it. srcFacades must
    // already be built by populate before the Alt-click handlers are attached.
    initSlotsListeners();
    updateStatus();
    setSnapshotRectsMultiselection();
    // Set last so the first updateStatus above skips multiselection.clear(); every later
    // listener-driven run clears it first.
    initialized = true;
  }
  
  @Override
  protected void initialize() {
    super.initialize();
    rectsBox = new HBox();
    srcBox = new HBox();
    syncBox = new HBox();
    rectsBox.setAlignment(Pos.CENTER);
    srcBox.setAlignment(Pos.CENTER);
    syncBox.setAlignment(Pos.CENTER);
    // Pick-on-bounds is off so the empty areas of these overlay boxes do not swallow mouse events
    // meant for the nodes beneath.
    rectsBox.setPickOnBounds(false);
    srcBox.setPickOnBounds(false);
    syncBox.setPickOnBounds(false);
    
    // The SRC LED row sits 7 px above the SYNC LED row, followed by one label wrapper per slot.
    VBox srcSyncBox = new VBox(7d, srcBox, syncBox);
    srcSyncBox.setPickOnBounds(false);
    srcSyncBox.setAlignment(Pos.CENTER);
    Text[] srcLabels = {new Text("SRC"), new Text("SRC"), new Text("SRC"), new Text("SRC")};
    Text[] syncLabels = {new Text("SYNC"), new Text("SYNC"), new Text("SYNC"), new Text("SYNC")};
    srcNodes = new Node[srcLabels.length];
    syncNodes = new Node[syncLabels.length];
    // one SRC and one SYNC label per slot
    for (int i = 0; i < srcNodes.length; i++) { 
      final double 
        WIDTH_SLOT   = 299d, WIDTH_SRC    = 149.5, 
        PADDING_LEFT = 7d,   PADDING_TOP  = 13d, 
        SPACING_SLOTS = 2d,  POSITION_SYNC_TOP = 33d;
      // Absolute x of a slot's labels, for example slot 1 gives 299 + 2 + 149.5 + 7 = 457.5, and
      // slot 0 gives 156.5.
      double x = WIDTH_SLOT * i + SPACING_SLOTS * i + WIDTH_SRC + PADDING_LEFT;
      StackPane wrapper = new StackPane();
      // Unmanaged, so the wrapper takes no space in the VBox and its labels keep the fixed layout
      // positions set below.
      wrapper.setManaged(false);
      wrapper.setPickOnBounds(false);
      // src
      {
        Text srcText = srcLabels[i];
        srcText.setStyle("-fx-fill: -fx-high-contrast-text;");
        Rectangle srcRectangle = new Rectangle();
        srcRectangle.setStyle("-fx-fill: -back-like-color;");
        StackPane srcStackPane = new StackPane(srcRectangle, srcText);
        srcStackPane.setManaged(false);
        srcStackPane.setLayoutX(x);
        srcStackPane.setLayoutY(PADDING_TOP);
        // The background rectangle tracks the text's local bounds, so it always covers the label
        // exactly, even if font or style change its size.
        srcRectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
          Bounds boundsInLocal = srcText.getBoundsInLocal();
          return boundsInLocal.getWidth();
        }, srcText.boundsInLocalProperty()));
        srcRectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
          Bounds boundsInLocal = srcText.getBoundsInLocal();
          return boundsInLocal.getHeight();
        }, srcText.boundsInLocalProperty()));
        wrapper.getChildren().add(srcStackPane);
        srcNodes[i] = srcStackPane;
      }
      // sync
      {
        Text syncText = syncLabels[i];
        syncText.setStyle("-fx-fill: -fx-high-contrast-text;");
        Rectangle syncRectangle = new Rectangle();
        syncRectangle.setStyle("-fx-fill: -back-like-color;");
        StackPane syncStackPane = new StackPane(syncRectangle, syncText);
        syncStackPane.setManaged(false);
        syncStackPane.setLayoutX(x);
        syncStackPane.setLayoutY(POSITION_SYNC_TOP);
        syncRectangle.widthProperty().bind(Bindings.createDoubleBinding(() -> {
          Bounds boundsInLocal = syncText.getBoundsInLocal();
          return boundsInLocal.getWidth();
        }, syncText.boundsInLocalProperty()));
        syncRectangle.heightProperty().bind(Bindings.createDoubleBinding(() -> {
          Bounds boundsInLocal = syncText.getBoundsInLocal();
          return boundsInLocal.getHeight();
        }, syncText.boundsInLocalProperty()));
        wrapper.getChildren().add(syncStackPane);
        syncNodes[i] = syncStackPane;
      }
      srcSyncBox.getChildren().add(wrapper);
    }
    // rectsBox is stacked behind the LED rows, so the dark rectangles frame each LED pair.
    StackPane srcSyncPane = new StackPane(rectsBox, srcSyncBox);
    srcSyncPane.setPickOnBounds(false);
    srcSyncPane.setAlignment(Pos.TOP_CENTER);
    srcSyncPane.setTranslateY(272d);
    VBox container = new VBox(srcSyncPane);
    container.setPickOnBounds(false);
    getChildren().add(container);
  }

  @Override
  protected void populate() throws Exception {
    super.populate();
    // One rectangle and one SRC/SYNC LED per pair of faders. For example, 32 faders give 16 of
    // each, four per slot.
    rects = new Rectangle[faders.length / 2];
    srcs = new OnOffLed[faders.length / 2];
    syncs = new ReadOnlyLed[faders.length / 2];
    for (int i = 0; i < rects.length; i++) {
      // A 4 px spacer separates each group of four rectangles, that is, each slot.
      if (i != 0 && i % 4 == 0) {
        rectsBox.getChildren().add(GUIHelper.createSpacingH(4d));
      }
      // Each rectangle spans two fader widths, covering the pair its LEDs belong to.
      Rectangle rect = new Rectangle(faders[0].getCurrentWidth() * 2d, 45d, ColorManager.darkGray);
      rect.setStroke(ColorManager.gray);
      rect.setStrokeWidth(1d);
      rect.setStrokeType(StrokeType.INSIDE);
      rectsBox.getChildren().add(rect);
      rects[i] = rect;
    }
    srcFacades = new ArrayList<>();
    // Base slot number for this panel, for example offset 32 gives 4, so the LEDs address slots 5
    // to 8.
    int off = offset / 8;
    for (int i = 0; i < srcs.length; i++) {
      if (i != 0) {
        if (i % 4 == 0) {
          // Gaps are 67 px between slots and 59 px between pairs within a slot, the same spacing
          // used for the SYNC row.
          srcBox.getChildren().add(GUIHelper.createSpacingH(67d));
        } else {
          srcBox.getChildren().add(GUIHelper.createSpacingH(59d));
        }
      }
      // Arguments are the 1-based slot and the 1-based pair within it. With off 0, i = 5 gives
      // slot 2, pair 2.
      OnOffLed src = new SrcOnOffLed(virtualDeviceFX, (i / 4 + off) + 1, (i % 4) + 1);
      // Small horizontal nudges: the first LED of a slot moves 2 px left, the middle two move 1
      // px, and the last stays put.
      if (i % 4 == 0) {
        src.setTranslateX(-2d);
      } else if (i % 4 != 3) {
        src.setTranslateX(-1d);
      }
      srcBox.getChildren().add(src);
      srcs[i] = src;
      srcFacades.add(SnapshotComponentWrapper.getWrapFromNode(src));
    }
    for (int i = 0; i < syncs.length; i++) {
      if (i != 0) {
        if (i % 4 == 0) {
          syncBox.getChildren().add(GUIHelper.createSpacingH(67d));
        } else {
          syncBox.getChildren().add(GUIHelper.createSpacingH(59d));
        }
      }
      LockSyncLed sync = new AESPairStatusLed(virtualDeviceFX, (i / 4 + off) + 1, (i % 4) + 1);
      if (i % 4 == 0) {
        sync.setTranslateX(-2d);
      } else if (i % 4 != 3) {
        sync.setTranslateX(-1d);
      }
      syncBox.getChildren().add(sync);
      syncs[i] = sync;
    }
    syncs[0].setTranslateX(-2d);
    // srcs.length is used as the SYNC count; both arrays have faders.length / 2 entries, so this
    // is the last SYNC LED.
    syncs[srcs.length - 1].setTranslateX(0d);
  }

  @Override
  protected ObservableStringValue getBottomMarkerBinding(final int i) {
    // Arithmetic runs before the string concatenation, so markers repeat 1 to 8 per slot. For
    // example, i = 9 gives 9 % 8 + 1 = 2, shown as "2".
    return new SimpleStringProperty(i % 8 + 1 + "");
  }
  
  private void setSnapshotRectsMultiselection() {
    for (SnapshotFacade srcFacade : srcFacades) {
      // Alt-click applies the negation of the clicked LED's fully-in-scope state to every other
      // SRC LED. If the clicked one is fully in scope, all the others are set out of scope. The
      // clicked facade itself is skipped here.
      srcFacade.getShape().addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
        if (event.isAltDown()) {
          boolean inScopeSet = !srcFacade.isFullyInScopeSet();
          for (SnapshotFacade facade : srcFacades) {
            if (facade.equals(srcFacade)) continue;
            facade.setAllPropertiesTo(inScopeSet);
          }
        }
      });
    }
  }
  
  @Override
  protected void updateTrim() {
    // In trim mode every fader edits trim. Otherwise mic faders edit gain and the others edit
    // mute, matching the modes chosen when faders are created in changeToLineIn and changeToMicIn.
    if (trimProperty.getValue().equals(true)) {
      for(RegularFader<?> fader : faders) {
        // Slots turned into gaps by changeToNull leave null entries, which are skipped.
        if (fader != null) {
          fader.setEditingMode(FaderLevelMode.TRIM);
          fader.getChannelFX().setMultiselectionEnabled(true);
        }
      }
    } else {
      for (RegularFader<?> fader : faders) {
        if (fader != null) {
          if (fader instanceof ProdigyMICInputFader) {
            fader.setEditingMode(FaderLevelMode.GAIN);
          } else {
            fader.setEditingMode(FaderLevelMode.MUTE);
          }
          fader.getChannelFX().setMultiselectionEnabled(true);
        }
      }
    }
  }
  
  /**
   * Intentionally empty because fader replacement is driven by updateStatus.
   */
  @Override
  protected void updateFaders() {
    // nothing to do here
  }
  
  private void initSlotsListeners() {
    int off = offset / 8;
    for (int i = 1; i <= 4; i++) {
      // Property names follow the panel's slot base. Offset 0 watches slot1Module to slot4Module,
      // and offset 32 watches slot5Module to slot8Module.
      slotModules[i - 1] = virtualDeviceFX.getStatusProperty("slot" + (off + i) + "Module");
      InvalidationListener invalidationListener = observable -> updateStatus();
      // The weak wrapper does not keep the listener alive on its own. The strong reference stored
      // here prevents it from being collected and silently ceasing to fire, while the property
      // still does not pin the panel.
      storeStrongReference(invalidationListener);
      slotModules[i - 1].valueProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }
  }
  
  private void updateStatus() {
    if (initialized) multiselection.clear();
    
    // These record whether any slot holds a mic or AES module, which decides the canvas height
    // below.
    boolean mic = false, aes = false;
    for (int i = 0; i < 4; i++) {
      // Slot i owns channels i*8 to i*8+7 and LED pairs i*4 to i*4+3. A code with no matching case
      // falls to default and leaves the slot as it was.
      switch (ProdigyData.IOSlot.getFromCode((Integer) slotModules[i].getValue())) {
        case EMPTY: case AN8_O_AKM: case AN8_O_CIRRUS: case AN8_O_ESS: {
          // These modules get gaps in place of faders, with all LEDs and labels for the slot
          // hidden.
          changeToNull(i * 8);
          // src and sync
          updateInfoLabels(i, false, false);
          for (int j = 0; j < 4; j++) {
            int k = (i * 4) + j;
            updateSrcSync(k, false);
          }
          break;
        }
        // AES without SRC shows only the SYNC LEDs and label, though the rectangles still appear
        // because one LED is visible.
        case AES4_IO: {
          aes = true;
          updateInfoLabels(i, false, true);
          // src and sync
          for (int j = 0; j < 4; j++) {
            int k = (i * 4) + j;
            updateSrcSync(k, false, true);
          }
          // faders - line in
          changeToLineIn(i * 8);
          // fix properties
          for (int j = 0; j < 8; j++) {
            int k = (i * 8) + j;
            RegularFader<?> fader = faders[k];
            // Every layer is made visible, then the selected, scale and disabled layers are hidden
            // again. Null checks cover faders that lack a given layer.
            fader.setAllVisible(true);
            DrawableLayer 
              selected = fader.getLayer("selected"),
              scale    = fader.getLayer("scale"),
              disabled = fader.getLayer("disabled");
            if (selected != null) selected.setVisible(false);
            if (scale != null) scale.setVisible(false);
            if (disabled != null) disabled.setVisible(false);
          }
          break;
        }
        // Both AES SRC variants show SRC and SYNC LEDs and labels.
        case AES4_SRC_IO: case AES4_SRC_IO_2: {
          // src and sync
          updateInfoLabels(i, true, true);
          aes = true;
          for (int j = 0; j < 4; j++) {
            int k = (i * 4) + j;
            updateSrcSync(k, true);
          }
          // faders - line in
          changeToLineIn(i * 8);
          // fix properties
          for (int j = 0; j < 8; j++) {
            int k = (i * 8) + j;
            RegularFader<?> fader = faders[k];
            fader.setAllVisible(true);
            DrawableLayer 
              selected = fader.getLayer("selected"),
              scale    = fader.getLayer("scale"),
              disabled = fader.getLayer("disabled");
            if (selected != null) selected.setVisible(false);
            if (scale != null) scale.setVisible(false);
            if (disabled != null) disabled.setVisible(false);
          }
          break;
        }
        // Analog input modules keep line-in faders but hide all SRC/SYNC indicators.
        case AN8_I_AKM: case AN8_I_ESS: case AN8_IO_AKM: case AN8_IO_HYBRID: case AN8_IO_CIRRUS: case AN8_IO_ESS: {
          // src and sync
          updateInfoLabels(i, false, false);
          for (int j = 0; j < 4; j++) {
            int k = (i * 4) + j;
            updateSrcSync(k, false);
          }
          // faders - line in
          changeToLineIn(i * 8);
          // fix properties
          for (int j = 0; j < 8; j++) {
            int k = (i * 8) + j;
            RegularFader<?> fader = faders[k];
            fader.setAllVisible(true);
            DrawableLayer 
              selected = fader.getLayer("selected"),
              scale    = fader.getLayer("scale"),
              disabled = fader.getLayer("disabled");
            if (selected != null) selected.setVisible(false);
            if (scale != null) scale.setVisible(false);
            if (disabled != null) disabled.setVisible(false);
          }
          break;
        }
        // Mic modules get mic faders, whose non-trim editing mode is gain rather than mute.
        case MIC_HD_IO_AKM: case MIC_HD_IO_HYBRID: case MIC_HD_IO_ESS: case MIC_HD_IO_CIRRUS:
        case MIC8_LINE_I_AKM: case MIC8_LINE_I_ESS: case MIC_HD_I_AKM: case MIC_HD_I_ESS:
        case MIC8_LINE_IO_AKM: case MIC8_LINE_IO_HYBRID: case MIC8_LINE_IO_CIRRUS: case MIC8_LINE_IO_ESS: {
          // src and sync
          updateInfoLabels(i, false, false);
          mic = true;
          for (int j = 0; j < 4; j++) {
            int k = (i * 4) + j;
            updateSrcSync(k, false);
          }
          // faders - mic in
          changeToMicIn(i * 8);
          // fix properties
          for (int j = 0; j < 8; j++) {
            int k = (i * 8) + j;
            RegularFader<?> fader = faders[k];
            fader.setAllVisible(true);
            DrawableLayer 
              selected = fader.getLayer("selected"),
              scale    = fader.getLayer("scale"),
              disabled = fader.getLayer("disabled");
            if (selected != null) selected.setVisible(false);
            if (scale != null) scale.setVisible(false);
            if (disabled != null) disabled.setVisible(false);
          }
          break;
        }
        default: {
        }
      }
      
    }
    // Height is 243 when no slot has a mic or AES module; otherwise it grows by 44 px to 287.
    if (!mic && !aes) {
      canvas.setPrefHeight(243d);
    } else {
      canvas.setPrefHeight(287d);
    }
    // Swaps replace fader objects, so the multiselection must be given the current array again.
    multiselection.setFaders(faders);
  }
  
  private void changeToLineIn(final int startingChannel) {
    int off = startingChannel / 8;
    List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
    for (int i = startingChannel; i < startingChannel + 8; i++) {
      // An existing line-in fader is kept as is. Only a mic fader or a null gap is replaced.
      if (faders[i] instanceof ProdigySimpleInputFader) continue;
      // Fader index i maps to the flattened input list at offset + i, for example channel 3 of an
      // offset-32 panel is list entry 35.
      ChannelInFX channelIn     = channelInList.get(offset + i);
      // The previous fader is disposed before its slot in the array and in the skins is
      // overwritten.
      if (faders[i] != null) faders[i].dispose();
      ProdigySimpleInputFader newFader = new ProdigySimpleInputFader(channelIn);
      // Scaled so every fader renders at the same 36.90625 width used for gaps.
      newFader.setScale(36.90625 / newFader.getWidth());
      boolean trim = trimProperty.getValue().equals(true);
      newFader.getChannelFX().setMultiselectionEnabled(true);
      if (trim) {
        newFader.setEditingMode(FaderLevelMode.TRIM);
      } else {
        newFader.setEditingMode(FaderLevelMode.MUTE);
      }
      faders[i] = newFader;
      // The skin list has one extra entry per preceding slot, so the skin index is shifted by the
      // slot number. For example, start 16 gives off 2, placing channels 16 to 23 at skins 18 to
      // 25.
      canvas.getSkins().set(off + i, newFader);
      phases[i].setVisible(true);
      trims[i].setVisible(true);
    }
  }
  
  private void changeToMicIn(final int startingChannel) {
    int off = startingChannel / 8;
    List<ChannelInFX> channelInList = virtualDeviceFX.getFlattenChannelInList();
    for (int i = startingChannel; i < startingChannel + 8; i++) {
      // An existing mic fader is kept as is, so repeated status updates do not rebuild it.
      if (faders[i] instanceof ProdigyMICInputFader) continue;
      ChannelInFX channelIn     = channelInList.get(offset + i);
      if (faders[i] != null) faders[i].dispose();
      ProdigyMICInputFader newFader = new ProdigyMICInputFader(channelIn);
      newFader.setScale(36.90625 / newFader.getWidth());
      boolean trim = trimProperty.getValue().equals(true);
      if (trim) {
        newFader.setEditingMode(FaderLevelMode.TRIM);
      } else {
        newFader.setEditingMode(FaderLevelMode.GAIN);
      }
      newFader.getChannelFX().setMultiselectionEnabled(true);
      faders[i] = newFader;
      canvas.getSkins().set(off + i, newFader);
      phases[i].setVisible(true);
      trims[i].setVisible(true);
    }
  }
  
  private void changeToNull(final int startingChannel) {
    int off = startingChannel / 8;
    // Every fader of the slot is disposed and nulled, even ones that are already null.
    for (int i = startingChannel; i < startingChannel + 8; i++) {
      if (faders[i] != null) faders[i].dispose();
      faders[i] = null;
      // A gap the same width as a scaled fader keeps the other skins in place.
      canvas.getSkins().set(off + i, new Gap(36.90625, 1d));
      // Phase and trim controls are hidden because the slot has no channel fader.
      phases[i].setVisible(false);
      trims[i].setVisible(false);
    }
  }
  
  private void updateSrcSync(final int index, final boolean visible) {
    // Shows or hides both LEDs of the pair together.
    updateSrcSync(index, visible, visible);
  }
  
  private void updateSrcSync(final int index, final boolean srcVisible, final boolean syncVisible) {
    // The pair's rectangle shows whenever at least one of its LEDs does.
    rects[index].setVisible(srcVisible || syncVisible);
    srcs[index].setVisible(srcVisible);
    syncs[index].setVisible(syncVisible);
  }
  
  private void updateInfoLabels(final int slotIndex, final boolean srcVisible, final boolean syncVisible) {
    // Indexed by slot, not by pair, since there is one SRC and one SYNC label per slot.
    srcNodes[slotIndex].setVisible(srcVisible);
    syncNodes[slotIndex].setVisible(syncVisible);
  }
}
