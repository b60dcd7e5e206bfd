/*
 * Builds the GPIO settings tab from an FXML layout and fills its grid with device-bound LEDs and
 * three action rows. The constructor makes this object both root and controller, so FXMLLoader
 * injects gpioGrid and then calls initialize() during load(). Each action row is wrapped in a
 * StackPane so that DisablePaneASMSystemBuild can be given the pane, the version pattern and a
 * tooltip text. The MADI-to-GPO row also follows the MADI 1-2 redundancy mode through an opacity
 * binding and is registered with SnapshotComponentWrapper.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.device.ace.gui.controls.led.gpio.AceGPIOutputLed;
import pro.alvetro.directout.facade.MadiRedundancyFacade;
import pro.alvetro.directout.gui.generic.disable.DisablePaneASMSystemBuild;
import pro.alvetro.directout.gui.prodigy.disable.DefaultTooltipDisablePane;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput1Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPIInput2Led;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPInput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput1PolarityLed;
import pro.alvetro.directout.gui.prodigy.gpio.leds.ProdigyGPOutput2PolarityLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigyRedundancyToGpoLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot1WithGpiLed;
import pro.alvetro.directout.gui.prodigy.redundancy.leds.ProdigySnapshot2WithGpiLed;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceGPIOSettingsTab extends TabStackPane {

  /**
   * Assigned before fxmlLoader.load() because load() calls initialize(), which reads the device
   * from home.
   */
  private final AceHome home;
  @FXML
  private GridPane gpioGrid;

  public AceGPIOSettingsTab(AceHome home) {
    this.home = home;

    FXMLLoader fxmlLoader = new FXMLLoader(AceGPIOSettingsTab.class.getClassLoader()
                                                            .getResource(
                                                                "layouts/GPIOSettingsPane.fxml"));
    // Points FXML class lookups at the plugin's class loader, while the layout file itself is
    // found through this class's loader.
    fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
    fxmlLoader.setController(this);
    fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
    fxmlLoader.setRoot(this);
    // A failed load is only logged by its message, so the tab is still constructed but may be left
    // without its grid content.
    try {
      fxmlLoader.load();
    } catch (Exception e) {
      Logger logger = LogManager.getLogger();
      logger.error(e.getMessage());
    }
  }

  /**
   * Passed with every action row to DisablePaneASMSystemBuild.addDisablePane. It matches strings
   * such as "v0.0.7" or "v0.1.12" (the minor digit 0 or 1), or any text starting with "v25.04".
   */
  public static final String GPIO_ACTIONS_REGEX = "(v0\\.[0-1]\\.\\d+)|(v25\\.04.*)";

  /**
   * Runs inside load(), after gpioGrid has been injected. Row 0 holds the GPI and GPO state LEDs
   * and row 1 their polarity LEDs, both in columns 1, 4, 7 and 10. Row 3 holds the snapshot-recall
   * rows and the MADI-to-GPO row.
   */
  @FXML
  public void initialize() {
    VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
    gpioGrid.add(new ProdigyGPIInput1Led(virtualDeviceFX), 1, 0);
    gpioGrid.add(new ProdigyGPIInput2Led(virtualDeviceFX), 4, 0);
    // The outputs use the Ace-specific LED with indices 0 and 1, while the input LEDs use the
    // Prodigy classes.
    gpioGrid.add(new AceGPIOutputLed(virtualDeviceFX, 0), 7, 0);
    gpioGrid.add(new AceGPIOutputLed(virtualDeviceFX, 1), 10, 0);
    gpioGrid.add(new ProdigyGPInput1PolarityLed(virtualDeviceFX), 1, 1);
    gpioGrid.add(new ProdigyGPInput2PolarityLed(virtualDeviceFX), 4, 1);
    gpioGrid.add(new ProdigyGPOutput1PolarityLed(virtualDeviceFX), 7, 1);
    gpioGrid.add(new ProdigyGPOutput2PolarityLed(virtualDeviceFX), 10, 1);
    ProdigyRedundancyToGpoLed redundancyToGpoLed = new ProdigyRedundancyToGpoLed(virtualDeviceFX);
    ProdigySnapshot1WithGpiLed snapshot1WithGpi = new ProdigySnapshot1WithGpiLed(virtualDeviceFX);
    ProdigySnapshot2WithGpiLed snapshot2WithGpi = new ProdigySnapshot2WithGpiLed(virtualDeviceFX);

    Node madiToGpo = new HBox(25, new Label("Madi 1-2 Selection to GPO"), redundancyToGpoLed);
    ((HBox) madiToGpo).setAlignment(Pos.CENTER_LEFT);
    // Each HBox gets its own StackPane so the disable pane has a container to work on that holds
    // only that row.
    StackPane madiToGpoPane = new StackPane(madiToGpo);
    DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, madiToGpoPane,
                                             "MADI to GPO requires a newer system build.\nUpdates available at www.directout.eu",
                                             DefaultTooltipDisablePane.Type.TOOLTIP);
    // A column span of Integer.MAX_VALUE equals GridPane.REMAINING, so this row runs from column 6
    // to the last column of the grid.
    gpioGrid.add(madiToGpoPane, 6, 3, Integer.MAX_VALUE, 1);
    Node snap1 = new HBox(10, new Label("Recall Snapshot 1 with GPI1"), snapshot1WithGpi);
    ((HBox) snap1).setAlignment(Pos.CENTER_LEFT);
    StackPane snap1Pane = new StackPane(snap1);
    DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, snap1Pane,
                                             "Actions requires a newer system build.\nUpdates available at www.directout.eu",
                                             DefaultTooltipDisablePane.Type.TOOLTIP);
    // The two snapshot rows each span three columns: 0 to 2 and 3 to 5, ending just before the
    // MADI row at column 6.
    gpioGrid.add(snap1Pane, 0, 3, 3, 1);

    Node snap2 = new HBox(10, new Label("Recall Snapshot 2 with GPI2"), snapshot2WithGpi);
    ((HBox) snap2).setAlignment(Pos.CENTER_LEFT);

    StackPane snap2Pane = new StackPane(snap2);
    DisablePaneASMSystemBuild.addDisablePane(virtualDeviceFX, GPIO_ACTIONS_REGEX, snap2Pane,
                                             "Actions requires a newer system build.\nUpdates available at www.directout.eu",
                                             DefaultTooltipDisablePane.Type.TOOLTIP);
    gpioGrid.add(snap2Pane, 3, 3, 3, 1);

    // Dim the MADI-to-GPO row while MADI 1-2 redundancy is off
    AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
    MadiRedundancyFacade madi12RedundancyFacade = theFacade.getMadiRedundancyFacade(0);
    // The binding is on the inner HBox, not on madiToGpoPane, so only the label and LED are
    // dimmed. With the PRIORITY_OFF mode the opacity is 0.5. Any other mode, including null
    // through Objects.equals, gives 1.0. The value is recalculated each time modeProperty changes.
    madiToGpo.opacityProperty().bind(Bindings.createDoubleBinding(() -> {
      ASMData.MadiRedundancy current = madi12RedundancyFacade.getMode();
      return (Objects.equals(current, ASMData.MadiRedundancy.PRIORITY_OFF) ? 0.5 : 1.0);
    }, madi12RedundancyFacade.modeProperty()));
    // The "madiToGpo" device property must be a ComponentDomainElementFX for this cast, and it is
    // passed with this tab and the redundancy LED.
    SnapshotComponentWrapper.wrap(virtualDeviceFX, (ComponentDomainElementFX) virtualDeviceFX.getProperty("madiToGpo"),
                                  this, redundancyToGpoLed);
  }
}
