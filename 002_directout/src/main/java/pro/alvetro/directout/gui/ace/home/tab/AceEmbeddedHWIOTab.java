/*
 * Builds a tab that shows trim and phase selectors plus fader panels for the input or output
 * channels of one device slot, or a monitoring (phones) fader panel instead. The home's HW I/O
 * meter selection drives it: a listener passes each new selection to selectCurrentTab, which picks
 * which boxes and panels are visible, loads channels into them, and points the shared input and
 * output multiselection objects at the faders now on screen. Selectors are created per key up
 * front, stacked at fixed coordinates, and only the one matching the current key is made visible.
 * delete must be called to detach the listener and dispose the multiselections and monitoring
 * panel.
 */
package pro.alvetro.directout.gui.ace.home.tab;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.OutputMultiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selectors.gain.TrimVisibleSelector;
import pro.alvetro.components.presentation.util.selectors.phase.PhaseVisibleSelector;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.util.AceHWIOMeterSelection;
import pro.alvetro.directout.gui.ace.fader.AceInputFader;
import pro.alvetro.directout.gui.ace.fader.AceOutputFader;
import pro.alvetro.directout.gui.ace.home.pane.AceEmbeddedMadiInputFormatsPane;
import pro.alvetro.directout.gui.ace.home.pane.AceEmbeddedMadiOutputFormatsPane;
import pro.alvetro.directout.gui.ace.home.pane.AceEmbeddedMonitoringFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.AceEmbeddedNetInfo;
import pro.alvetro.directout.gui.ace.home.pane.input.AceEmbeddedInputFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.input.AceEmbeddedSlotInputFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.output.AceEmbeddedOutputFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.output.AceEmbeddedSlotsOutputFaderPanel;
import pro.alvetro.directout.gui.ace.util.AceSourceLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Tab showing HW I/O information.
 */
public class AceEmbeddedHWIOTab extends RefsTabStackPane
{
  /**
   * Horizontal gap between the phase and trim selectors; with trim at x 1116 and width 80, phase
   * sits at 1116 - 7.5 - 80 = 1028.5.
   */
  private final static double SELECTORS_GAP = 7.5;
  private final static double TRIM_BUTTON_WIDTH = 80;
  private final static double PHASE_BUTTON_WIDTH = TRIM_BUTTON_WIDTH;
  private final static double OUT_DARK_BUTTON_WIDTH = 110;
  private final static double OUT_DARK_BUTTON_HEIGHT = 26;
  private final AceHome home;
  private final VirtualDeviceFX virtualDeviceFX;
  /**
   * Each of the four maps is keyed by "slots" for every HW slot or by the slot payload otherwise,
   * and holds one selector per key.
   */
  private final Map<String, TrimVisibleSelector> inputTrimSelectors;
  private final Map<String, PhaseVisibleSelector> inputPhaseSelectors;
  private final Map<String, TrimVisibleSelector> outputTrimSelectors;
  private final Map<String, PhaseVisibleSelector> outputPhaseSelectors;
  private final VBox inputBox;
  private final VBox outputBox;
  private final AceEmbeddedInputFaderPanel topFaderPanelIn;
  private final AceEmbeddedSlotInputFaderPanel topSlotsFaderPanelIn;
  private final AceEmbeddedInputFaderPanel bottomFaderPanelIn;
  private final AceEmbeddedSlotsOutputFaderPanel topSlotsFaderPanelOut;
  private final AceEmbeddedOutputFaderPanel topFaderPanelOut;
  private final AceEmbeddedOutputFaderPanel bottomFaderPanelOut;
  private final InputMultiselection inputMultiselection;
  private final OutputMultiselection outputMultiselection;
  private final ChangeListener<AceHWIOMeterSelection> selectionListener;
  private final AceEmbeddedMadiInputFormatsPane inputFormatsPane;
  private final AceEmbeddedMadiOutputFormatsPane outputFormatsPane;
  private final StackPane inputTopPane;
  private final StackPane outputTopPane;
  /**
   * Indexed by a network slot's code minus NETWORK1's code, so with one entry only an offset of 0
   * is covered.
   */
  private final AceEmbeddedNetInfo[] netInfoSections;
  private AceEmbeddedMonitoringFaderPanel monitoringPanel;
  /**
   * Net info section currently added to one of the top panes, or null; it is removed from both
   * panes before a new one is chosen.
   */
  private AceEmbeddedNetInfo activeSection;

  /**
   * The tab constructor.
   *
   * @param home the main home.
   */
  public AceEmbeddedHWIOTab(AceHome home)
  {
    this.home = home;
    this.virtualDeviceFX = home.getVirtualDeviceFX();

    inputTrimSelectors = new HashMap<>();
    inputPhaseSelectors = new HashMap<>();
    outputTrimSelectors = new HashMap<>();
    outputPhaseSelectors = new HashMap<>();

    // All HW slots map to the same "slots" key, so computeIfAbsent builds a single shared set of
    // selectors for them.
    for (AceFacade.Slot s : AceFacade.Slot.values())
    {
      createSelectors(s.isHWSlot() ? "slots" : s.getPayload());
    }

    topSlotsFaderPanelIn = new AceEmbeddedSlotInputFaderPanel(home);
    topFaderPanelIn = new AceEmbeddedInputFaderPanel(home, AceInputFader.class);
    bottomFaderPanelIn = new AceEmbeddedInputFaderPanel(home, AceInputFader.class);

    // Both top input panels overlay each other; applyHwIoSelection keeps exactly one of them
    // visible and managed.
    StackPane topStackPaneIn = new StackPane(topFaderPanelIn, topSlotsFaderPanelIn);

    inputFormatsPane = new AceEmbeddedMadiInputFormatsPane(virtualDeviceFX);
    // The formats pane is aligned bottom-left over an 80-unit vertical spacer within the input top
    // pane.
    inputTopPane = new StackPane(GUIHelper.createSpacingV(80), inputFormatsPane);
    StackPane.setAlignment(inputFormatsPane, Pos.BOTTOM_LEFT);

    inputBox = new VBox(inputTopPane, topStackPaneIn, bottomFaderPanelIn);
    inputBox.setAlignment(Pos.CENTER);

    topSlotsFaderPanelOut = new AceEmbeddedSlotsOutputFaderPanel(home);
    topFaderPanelOut = new AceEmbeddedOutputFaderPanel(home, AceOutputFader.class,
        AceSourceLabelSelectorHelper::updateSources);
    bottomFaderPanelOut = new AceEmbeddedOutputFaderPanel(home, AceOutputFader.class,
        AceSourceLabelSelectorHelper::updateSources);

    StackPane topStackPaneOut = new StackPane(topFaderPanelOut, topSlotsFaderPanelOut);

    outputFormatsPane = new AceEmbeddedMadiOutputFormatsPane(virtualDeviceFX);
    outputTopPane = new StackPane(GUIHelper.createSpacingV(80), outputFormatsPane);
    StackPane.setAlignment(outputFormatsPane, Pos.BOTTOM_LEFT);

    outputBox = new VBox(outputTopPane, topStackPaneOut, bottomFaderPanelOut);

    outputBox.setAlignment(Pos.CENTER);

    // Hidden and unmanaged until a phones selection arrives, so it neither shows nor takes layout
    // space.
    monitoringPanel = new AceEmbeddedMonitoringFaderPanel(virtualDeviceFX);
    monitoringPanel.setVisible(false);
    monitoringPanel.setManaged(false);

    StackPane contentPane = new StackPane(inputBox, outputBox, monitoringPanel);
    GUIHelper.setPrefWidth(contentPane, 1196);

    // Selectors are added after the boxes so JavaFX draws them on top; being unmanaged, the
    // StackPane leaves their absolute positions alone.
    contentPane.getChildren().addAll(inputTrimSelectors.values());
    contentPane.getChildren().addAll(inputPhaseSelectors.values());
    contentPane.getChildren().addAll(outputTrimSelectors.values());
    contentPane.getChildren().addAll(outputPhaseSelectors.values());

    getChildren().setAll(contentPane);

    netInfoSections = new AceEmbeddedNetInfo[1];

    for (int i = 0; i < 1; i++)
    {
      netInfoSections[i] = new AceEmbeddedNetInfo(virtualDeviceFX, i);
    }

    // Created with empty fader and component arrays; the refresh methods fill them once a
    // selection is applied. This reads the first top input fader, so that panel must hold at least
    // one fader.
    inputMultiselection = new InputMultiselection(home, new RegularFader<?>[0],
        topFaderPanelIn.getFaders()[0].getContainer(), new pro.alvetro.components.presentation.canvas.skin.GUIComponent[0]);
    // The input rectangle container is fixed here, whereas the output one is reset on every
    // refresh because the phones view switches it to the monitoring panel.
    inputMultiselection.setRectangleContainer(inputBox);
    topFaderPanelIn.setMultiselection(inputMultiselection);
    topSlotsFaderPanelIn.setMultiselection(inputMultiselection);
    bottomFaderPanelIn.setMultiselection(inputMultiselection);

    outputMultiselection = new OutputMultiselection(home, new RegularFader<?>[0],
        topFaderPanelOut.getFaders()[0].getContainer(), new pro.alvetro.components.presentation.canvas.skin.GUIComponent[0]);
    topFaderPanelOut.setMultiselection(outputMultiselection);
    topSlotsFaderPanelOut.setMultiselection(outputMultiselection);
    bottomFaderPanelOut.setMultiselection(outputMultiselection);

    // Starts with every selector hidden; the initial selectCurrentTab call then shows the ones for
    // the current selection.
    hideSelectors();

    selectionListener = (o, ol, ne) -> selectCurrentTab(ne);

    home.hwIOMeterSelectionProperty().addListener(selectionListener);

    selectCurrentTab(home.getHwIoMeterSelection());
  }

  /**
   * Creates trim and phase selectors for both directions under one key, named key plus "INTrim",
   * "INPhase", "OUTTrim" or "OUTPhase". Input and output selectors share the same coordinates
   * (trim at 1116, phase at 1028.5, y 20), so visibility alone decides which pair shows.
   */
  private void createSelectors(String key)
  {
    final double trimLayoutX = 1116;
    final double phaseLayoutX = trimLayoutX - SELECTORS_GAP - TRIM_BUTTON_WIDTH;
    final double layoutY = 20;
    inputTrimSelectors.computeIfAbsent(key, theKey -> {
      TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "INTrim", false);

      setSelector(selector, trimLayoutX, layoutY);

      return selector;
    });
    inputPhaseSelectors.computeIfAbsent(key, theKey -> {
      PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "INPhase");

      setSelector(selector, phaseLayoutX, layoutY);

      return selector;
    });

    outputTrimSelectors.computeIfAbsent(key, theKey -> {
      TrimVisibleSelector selector = new TrimVisibleSelector(virtualDeviceFX, theKey + "OUTTrim", false);

      setSelector(selector, trimLayoutX, layoutY);

      return selector;
    });
    outputPhaseSelectors.computeIfAbsent(key, theKey -> {
      PhaseVisibleSelector selector = new PhaseVisibleSelector(virtualDeviceFX, theKey + "OUTPhase");

      // The shared HW slot output phase selector gets its own label and a 110 by 26 button.
      if ("slots".equals(theKey))
      {
        selector.setButtonText("Φ / OUT DARK");
        selector.setButtonSize(OUT_DARK_BUTTON_WIDTH, OUT_DARK_BUTTON_HEIGHT);
      }

      setSelector(selector, phaseLayoutX, layoutY);

      return selector;
    });
  }

  /**
   * Unmanaged so the parent's layout pass ignores the node and the given layoutX/layoutY stay in
   * effect.
   */
  private void setSelector(Node selector, double layoutX, double layoutY)
  {
    selector.setManaged(false);
    selector.setLayoutX(layoutX);
    selector.setLayoutY(layoutY);
  }

  private void selectCurrentTab(AceHWIOMeterSelection selection)
  {
    if (selection == AceHWIOMeterSelection.PHONES_SELECTION)
    {
      applyPhonesSelection();
    }
    else
    {
      applyHwIoSelection(selection);
    }
  }

  /**
   * Swaps both boxes for the monitoring panel and retargets the output multiselection at its
   * faders; any attached net info section is left in place.
   */
  private void applyPhonesSelection()
  {
    hideSelectors();

    inputBox.setVisible(false);
    inputBox.setManaged(false);
    outputBox.setVisible(false);
    outputBox.setManaged(false);
    monitoringPanel.setVisible(true);
    monitoringPanel.setManaged(true);

    setPhonesOutputMultiselection();
  }

  private void applyHwIoSelection(AceHWIOMeterSelection selection)
  {
    // A null selection, or one lacking slot or type, only hides the selectors; box and panel
    // visibility stay as they were.
    if (selection == null || selection.getSlot() == null || selection.getType() == null)
    {
      hideSelectors();
    }
    else
    {
      monitoringPanel.setVisible(false);
      monitoringPanel.setManaged(false);

      AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
      AceFacade.Slot slot = selection.getSlot();
      String selectorKey = selection.getSelectorKey();

      if (selection.isInput())
      {
        // Removed from both panes because the previous selection may have been in either
        // direction.
        if (activeSection != null)
        {
          inputTopPane.getChildren().remove(activeSection);
          outputTopPane.getChildren().remove(activeSection);
          activeSection = null;
        }

        if (slot.isNetwork())
        {
          // Example: NETWORK1 gives index 0, the only entry in netInfoSections.
          int netIdx = slot.getCode() - AceFacade.Slot.NETWORK1.getCode();
          activeSection = netInfoSections[netIdx];

          inputTopPane.getChildren().add(activeSection);
        }

        inputBox.setVisible(true);
        inputBox.setManaged(true);
        outputBox.setVisible(false);
        outputBox.setManaged(false);

        // HW slots use the single slot panel; other slots split channels across two panels, the
        // top starting at channel 0 and the bottom at channel 32.
        if (slot.isHWSlot())
        {
          topSlotsFaderPanelIn.setVisible(true);
          topSlotsFaderPanelIn.setManaged(true);
          topSlotsFaderPanelIn.changeSlot(slot);

          topFaderPanelIn.setVisible(false);
          topFaderPanelIn.setManaged(false);
          bottomFaderPanelIn.setVisible(false);
          bottomFaderPanelIn.setManaged(false);
        }
        else
        {
          topFaderPanelIn.setVisible(true);
          topFaderPanelIn.setManaged(true);
          topFaderPanelIn.changeChannels(facade.getInputChannelsFromSlot(slot),
              facade.getSlotFacade(slot).inputValidChannelsProperty(), 0, selectorKey);

          topSlotsFaderPanelIn.setVisible(false);
          topSlotsFaderPanelIn.setManaged(false);
          bottomFaderPanelIn.setVisible(true);
          bottomFaderPanelIn.setManaged(true);
          bottomFaderPanelIn.changeChannels(facade.getInputChannelsFromSlot(slot),
              facade.getSlotFacade(slot).inputValidChannelsProperty(), 32, selectorKey);
        }

        // Must run after the panels change so getFaders returns the faders now on screen.
        refreshInputMultiselection(slot);
        updateInputSelectors(selectorKey);

        // -1 for non-MADI slots; MADI slots get their code offset from MADI1, so MADI1 gives 0.
        int madiIdx = -1;

        if (slot.isMadi())
        {
          madiIdx = slot.getCode() - AceFacade.Slot.MADI1.getCode();
        }

        inputFormatsPane.setIndex(madiIdx);
      }
      else
      {
        // Same steps as the input branch, mirrored onto the output box, panels, multiselection and
        // formats pane.
        if (activeSection != null)
        {
          inputTopPane.getChildren().remove(activeSection);
          outputTopPane.getChildren().remove(activeSection);
          activeSection = null;
        }

        if (slot.isNetwork())
        {
          int netIdx = slot.getCode() - AceFacade.Slot.NETWORK1.getCode();
          activeSection = netInfoSections[netIdx];

          outputTopPane.getChildren().add(activeSection);
        }

        outputBox.setVisible(true);
        outputBox.setManaged(true);
        inputBox.setVisible(false);
        inputBox.setManaged(false);

        if (slot.isHWSlot())
        {
          topSlotsFaderPanelOut.setVisible(true);
          topSlotsFaderPanelOut.setManaged(true);
          topSlotsFaderPanelOut.changeSlot(slot);

          topFaderPanelOut.setVisible(false);
          topFaderPanelOut.setManaged(false);
          bottomFaderPanelOut.setVisible(false);
          bottomFaderPanelOut.setManaged(false);
        }
        else
        {
          topFaderPanelOut.setVisible(true);
          topFaderPanelOut.setManaged(true);
          topFaderPanelOut.changeChannels(facade.getOutputChannelsFromSlot(slot),
              facade.getSlotFacade(slot).outputValidChannelsProperty(), 0, selectorKey);

          topSlotsFaderPanelOut.setVisible(false);
          topSlotsFaderPanelOut.setManaged(false);
          bottomFaderPanelOut.setVisible(true);
          bottomFaderPanelOut.setManaged(true);
          bottomFaderPanelOut.changeChannels(facade.getOutputChannelsFromSlot(slot),
              facade.getSlotFacade(slot).outputValidChannelsProperty(), 32, selectorKey);
        }

        refreshOutputMultiselection(slot);
        updateOutputSelectors(selectorKey);

        int madiIdx = -1;

        if (slot.isMadi())
        {
          madiIdx = slot.getCode() - AceFacade.Slot.MADI1.getCode();
        }

        outputFormatsPane.setIndex(madiIdx);
      }
    }
  }

  /**
   * Concatenates the active top panel's faders with the bottom panel's, e.g. 32 top and 32 bottom
   * give 64 entries; bottom faders are included even when the bottom panel is hidden for an HW
   * slot.
   */
  private void refreshInputMultiselection(AceFacade.Slot slot)
  {
    AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
    List<? extends ChannelFX> channels = facade.getInputChannelsFromSlot(slot);
    RegularFader<?>[] topFaders = slot.isHWSlot() ? topSlotsFaderPanelIn.getFaders() : topFaderPanelIn.getFaders();
    RegularFader<?>[] allFaders = new RegularFader<?>[topFaders.length + bottomFaderPanelIn.getFaders().length];

    System.arraycopy(topFaders, 0, allFaders, 0, topFaders.length);
    System.arraycopy(bottomFaderPanelIn.getFaders(), 0, allFaders, topFaders.length, bottomFaderPanelIn.getFaders().length);

    inputMultiselection.setChannels(channels.toArray(ChannelFX[]::new));
    inputMultiselection.setFaders(allFaders);
    inputMultiselection.setGUIComponents(extractComponents(allFaders));
  }

  private void refreshOutputMultiselection(AceFacade.Slot slot)
  {
    AceFacade facade = AceFacade.getInstance(virtualDeviceFX);
    List<? extends ChannelFX> channels = facade.getOutputChannelsFromSlot(slot);
    RegularFader<?>[] topFaders = slot.isHWSlot() ? topSlotsFaderPanelOut.getFaders() : topFaderPanelOut.getFaders();
    RegularFader<?>[] allFaders = new RegularFader<?>[topFaders.length + bottomFaderPanelOut.getFaders().length];

    System.arraycopy(topFaders, 0, allFaders, 0, topFaders.length);
    System.arraycopy(bottomFaderPanelOut.getFaders(), 0, allFaders, topFaders.length, bottomFaderPanelOut.getFaders().length);

    outputMultiselection.setChannels(channels.toArray(ChannelFX[]::new));
    outputMultiselection.setFaders(allFaders);
    outputMultiselection.setGUIComponents(extractComponents(allFaders));
    // Reset on every refresh because setPhonesOutputMultiselection points it at the monitoring
    // panel.
    outputMultiselection.setRectangleContainer(outputBox);
  }

  /**
   * Builds the output multiselection from the monitoring faders, taking each fader's channel in
   * fader order.
   */
  private void setPhonesOutputMultiselection()
  {
    AceOutputFader[] faders = monitoringPanel.getOutputFaders();
    List<ChannelFX> channels = Arrays.stream(faders).map(Fader::getChannelFX).toList();

    outputMultiselection.setChannels(channels.toArray(ChannelFX[]::new));
    outputMultiselection.setFaders(faders);
    outputMultiselection.setGUIComponents(extractComponents(faders));
    outputMultiselection.setRectangleContainer(monitoringPanel);
  }

  /**
   * Skips null faders and faders without a container, so the result can be shorter than the input
   * array.
   */
  private GUIComponent[] extractComponents(RegularFader<?>[] faders)
  {
    List<GUIComponent> components = new ArrayList<>();

    for (RegularFader<?> fader : faders)
    {
      if (fader != null)
      {
        GUIComponent component = fader.getContainer();

        if (component != null)
        {
          components.add(component);
        }
      }
    }

    return components.toArray(new GUIComponent[0]);
  }

  /**
   * Shows the input selectors for the key and passes an empty key to the output maps, hiding every
   * output entry not keyed by the empty string.
   */
  private void updateInputSelectors(String key)
  {
    updateSelectors(inputTrimSelectors, key);
    updateSelectors(inputPhaseSelectors, key);
    updateSelectors(outputTrimSelectors, "");
    updateSelectors(outputPhaseSelectors, "");
  }

  private void updateOutputSelectors(String key)
  {
    updateSelectors(outputTrimSelectors, key);
    updateSelectors(outputPhaseSelectors, key);
    updateSelectors(inputTrimSelectors, "");
    updateSelectors(inputPhaseSelectors, "");
  }

  /**
   * A node is visible only when its map key equals the given key; a null key matches nothing, so
   * all are hidden.
   */
  private void updateSelectors(Map<String, ? extends Node> selectors, String key)
  {
    for (Map.Entry<String, ? extends Node> sel : selectors.entrySet())
    {
      sel.getValue().setVisible(sel.getKey().equals(key));
    }
  }

  /**
   * Passes an empty key to all four maps, hiding every selector not keyed by the empty string.
   */
  private void hideSelectors()
  {
    updateInputSelectors("");
    updateOutputSelectors("");
  }

  /**
   * Removes the listener from the home property so selections no longer reach this tab.
   * monitoringPanel is nulled after disposal, so a repeated call skips it.
   */
  @Override
  protected void delete()
  {
    super.delete();
    this.home.hwIOMeterSelectionProperty().removeListener(this.selectionListener);
    this.inputMultiselection.dispose();
    this.outputMultiselection.dispose();

    if (this.monitoringPanel != null)
    {
      this.monitoringPanel.dispose();
      this.monitoringPanel = null;
    }

    this.activeSection = null;
  }
}
