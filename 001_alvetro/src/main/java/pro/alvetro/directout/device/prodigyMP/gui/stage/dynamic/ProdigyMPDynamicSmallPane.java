/*
 * Builds a small dynamics-processor panel with an input meter, a swappable middle meter, an output
 * meter, an IN/GR/OUT header, two LED buttons, a gain-reduction readout and a disabled overlay.
 * Setting a DynamicFacade rebinds the child controls and points every meter at the raw channels
 * for that facade's number, fetched from ProdigyMPRawFacade. A listener on the facade's mode then
 * chooses the middle meter: a single gain-reduction meter, a stacked expander/reduction pair, or a
 * gate meter. The old facade's mode listener is removed inside the property's set override, before
 * the new value is applied. dispose clears the facade before disposing the meters.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ExpanderCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GateVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ReverseCompactFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.label.ProdigyMPGainReductionLabel;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.plot.ProdigyMPGateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.BasicDynamicDisabledPane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicSmallDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMPDynamicSmallPane extends StackPane {

  /**
   * Target meter size in pixels; each meter's scale factor is the target divided by its own width
   * or height, so a meter with a native height of 284 gets scaleY 0.5.
   */
  private static final double METER_WIDTH = 20;
  private static final double METER_HEIGHT = 142;
  /**
   * Gain-reduction meters are moved down by 3 and shrunk by 3, so they start lower but end at the
   * same bottom as the input and output meters.
   */
  private static final double GAIN_REDUCTION_METER_OFFSET = 3;

  private final VirtualDeviceFX virtualDeviceFX;
  /**
   * Subclassed property: set() detaches the old facade's mode listener, and invalidated() rebinds
   * all controls to the new value.
   */
  private final ObjectProperty<DynamicFacade> dynamicFacade;

  private DynamicOnOffLed dynamicOnOffLed;
  private DynamicExpOnOffLed dynamicExpOnOffLed;
  private Rectangle back;
  private MicroVerticalCompactFader inputMeter;
  private MicroVerticalCompactFader outputMeter;
  private ReverseCompactFader gainReductionMeter;
  private ReverseCompactFader gainReductionMeterShort;
  private ExpanderCompactFader gainExpanderMeterShort;
  private BasicDynamicDisabledPane dynamicDisabledPane;
  private GainReductionLabel gainReductionLabel;
  private GateVerticalCompactFader gateMeter;
  private Group gainReductionGroup;
  private GateSemaphore gateSemaphore;
  private CenterVirtualDeviceFXComponent semaphoreComponent;
  private Label grLabel;
  private InvalidationListener modeInvalidationListener;
  /**
   * Only this weak wrapper is registered on a facade's mode property, so the facade does not keep
   * the pane alive; the strong field above keeps the wrapped listener from being collected while
   * the pane exists.
   */
  private WeakInvalidationListener weakModeInvalidationListener;

  /**
   * The delegated constructor runs init() first, so every control exists before setDynamicFacade
   * triggers the rebinding.
   */
  public ProdigyMPDynamicSmallPane(DynamicFacade dynamicFacade) {
    this(dynamicFacade.getVirtualDeviceFX());
    setDynamicFacade(dynamicFacade);
  }

  /**
   * Controls are built unbound here; nothing is metered until a facade is set.
   */
  public ProdigyMPDynamicSmallPane(VirtualDeviceFX virtualDeviceFX) {
    this.virtualDeviceFX = virtualDeviceFX;
    this.dynamicFacade = new SimpleObjectProperty<DynamicFacade>() {
      @Override
      protected void invalidated() {
        onDynamicFacadeChanged();
      }

      @Override
      public void set(DynamicFacade newValue) {
        // The listener is removed only when the facade actually changes, because re-setting the
        // same reference does not re-invalidate the property and so would not add the listener
        // back.
        DynamicFacade ref = get();
        if (ref != null && newValue != ref) {
          ref.modeProperty().removeListener(weakModeInvalidationListener);
        }
        super.set(newValue);
      }
    };
    // init() also creates weakModeInvalidationListener, which set() and onDynamicFacadeChanged
    // rely on.
    init();
  }

  private void init() {
    GUIHelper.setPrefSize(this, 130, 182);

    back = new Rectangle();
    // The outline follows the pane's size minus 10 in width and 5 in height; the INSIDE stroke
    // keeps the line within those bounds, and pickOnBounds lets the transparent interior receive
    // clicks.
    back.widthProperty().bind(widthProperty().subtract(10));
    back.heightProperty().bind(heightProperty().subtract(5));
    back.setFill(Color.TRANSPARENT);
    back.setStroke(ColorManager.lightBlue);
    back.setStrokeType(StrokeType.INSIDE);
    back.setPickOnBounds(true);

    dynamicOnOffLed = new DynamicOnOffLed(virtualDeviceFX, 40, 25);
    dynamicExpOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX, 40, 25);

    inputMeter = new MicroVerticalCompactFader();
    outputMeter = new MicroVerticalCompactFader();
    gainReductionMeter = new ReverseCompactFader();
    gainReductionMeterShort = new ReverseCompactFader();
    gainExpanderMeterShort = new ExpanderCompactFader();

    inputMeter.setScaleX(METER_WIDTH / inputMeter.getWidth());
    inputMeter.setScaleY(METER_HEIGHT / inputMeter.getHeight());
    inputMeter.setRescale(false);
    inputMeter.getLayer("headroom").setAllVisible(true);

    outputMeter.setScaleX(METER_WIDTH / outputMeter.getWidth());
    outputMeter.setScaleY(METER_HEIGHT / outputMeter.getHeight());
    outputMeter.setRescale(false);
    outputMeter.getLayer("headroom").setAllVisible(true);

    gainReductionMeter.setScaleX(METER_WIDTH / gainReductionMeter.getWidth());
    // With the offset, scaleY is (142 - 3) / native height, or 139 / native height.
    gainReductionMeter.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeter.getHeight());
    gainReductionMeter.setY(GAIN_REDUCTION_METER_OFFSET);
    gainReductionMeter.setRescale(false);
    gainReductionMeter.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);

    gainReductionMeterShort.setScaleX(METER_WIDTH / gainReductionMeterShort.getWidth());
    // The short meters get half of the long meter's scale, so the two stacked short meters cover
    // the same height as one long meter.
    gainReductionMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterShort.getHeight() / 2);
    gainReductionMeterShort.setY(GAIN_REDUCTION_METER_OFFSET);
    gainReductionMeterShort.setRescale(false);
    gainReductionMeterShort.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);

    gainExpanderMeterShort.setScaleX(METER_WIDTH / gainExpanderMeterShort.getWidth());
    gainExpanderMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainExpanderMeterShort.getHeight() / 2);
    gainExpanderMeterShort.setY(GAIN_REDUCTION_METER_OFFSET);
    gainExpanderMeterShort.setRescale(false);
    gainExpanderMeterShort.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);

    gateMeter = new GateVerticalCompactFader();

    gateMeter.setScaleX(METER_WIDTH / gateMeter.getWidth());
    gateMeter.setScaleY(METER_HEIGHT / gateMeter.getHeight());
    gateMeter.setRescale(false);

    Label in = new Label("IN");
    in.setFont(FontManager.getFont(10));
    in.setTranslateX(3.5);
    grLabel = new Label("GR");
    grLabel.setFont(FontManager.getFont(10));
    grLabel.setTranslateX(3.5);

    gateSemaphore = new ProdigyMPGateSemaphore(virtualDeviceFX, 25);
    semaphoreComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
    semaphoreComponent.setPrefSize(40, 40);
    semaphoreComponent.getRealtimeCanvas().addElement(gateSemaphore);
    // The semaphore is unmanaged so it can sit at a fixed position (14.5, -5) over the GR label
    // cell without changing that cell's layout; it is shown only in soft-gate mode, when the GR
    // label is hidden.
    semaphoreComponent.setManaged(false);
    semaphoreComponent.autosize();
    semaphoreComponent.setLayoutX(14.5);
    semaphoreComponent.setLayoutY(-5);


    Label out = new Label("OUT");
    out.setFont(FontManager.getFont(10));

    HBox top = new HBox(
      new StackPane(in),
      new StackPane(grLabel, semaphoreComponent),
      new StackPane(out)
    );
    // Every header cell gets Priority.ALWAYS, so spare width is shared equally among the three
    // cells.
    top.getChildren().forEach(node -> HBox.setHgrow(node, Priority.ALWAYS));
    HBox buttons = new HBox(4, dynamicOnOffLed, dynamicExpOnOffLed);
    buttons.setAlignment(Pos.CENTER);


    // Equal min, pref and max sizes fix the meter at exactly 20 by 142.
    StackVirtualDeviceFXComponent inputMeterComponent = new StackVirtualDeviceFXComponent(virtualDeviceFX, inputMeter);
    inputMeterComponent.setMinWidth(METER_WIDTH);
    inputMeterComponent.setPrefWidth(METER_WIDTH);
    inputMeterComponent.setMaxWidth(METER_WIDTH);
    inputMeterComponent.setMinHeight(METER_HEIGHT);
    inputMeterComponent.setPrefHeight(METER_HEIGHT);
    inputMeterComponent.setMaxHeight(METER_HEIGHT);

    StackVirtualDeviceFXComponent outputMeterComponent = new StackVirtualDeviceFXComponent(virtualDeviceFX, outputMeter);
    outputMeterComponent.setMinWidth(METER_WIDTH);
    outputMeterComponent.setPrefWidth(METER_WIDTH);
    outputMeterComponent.setMaxWidth(METER_WIDTH);
    outputMeterComponent.setMinHeight(METER_HEIGHT);
    outputMeterComponent.setPrefHeight(METER_HEIGHT);
    outputMeterComponent.setMaxHeight(METER_HEIGHT);

    StackVirtualDeviceFXComponent grMeterComponent = new StackVirtualDeviceFXComponent(virtualDeviceFX, gainReductionMeter);
    grMeterComponent.setMinWidth(METER_WIDTH);
    grMeterComponent.setPrefWidth(METER_WIDTH);
    grMeterComponent.setMaxWidth(METER_WIDTH);
    grMeterComponent.setPrefHeight(127);
    // Double.NEGATIVE_INFINITY is Region.USE_PREF_SIZE, so the height is pinned to the preferred
    // 127.
    grMeterComponent.setMinHeight(Double.NEGATIVE_INFINITY);
    grMeterComponent.setMaxHeight(Double.NEGATIVE_INFINITY);
    grMeterComponent.setTranslateY(-5);

    StackVirtualDeviceFXComponent grMeterComponentUp = new StackVirtualDeviceFXComponent(virtualDeviceFX, gainExpanderMeterShort);
    grMeterComponentUp.setMinWidth(METER_WIDTH);
    grMeterComponentUp.setPrefWidth(METER_WIDTH);
    grMeterComponentUp.setMaxWidth(METER_WIDTH);
    // Two halves of 63.5 add up to the 127 of the single gain-reduction meter, so swapping between
    // them does not change the row height.
    grMeterComponentUp.setPrefHeight(63.5);
    grMeterComponentUp.setMinHeight(Double.NEGATIVE_INFINITY);
    grMeterComponentUp.setMaxHeight(Double.NEGATIVE_INFINITY);

    StackVirtualDeviceFXComponent grMeterComponentDown = new StackVirtualDeviceFXComponent(virtualDeviceFX, gainReductionMeterShort);
    grMeterComponentDown.setMinWidth(METER_WIDTH);
    grMeterComponentDown.setPrefWidth(METER_WIDTH);
    grMeterComponentDown.setMaxWidth(METER_WIDTH);
    grMeterComponentDown.setPrefHeight(63.5);
    grMeterComponentDown.setMinHeight(Double.NEGATIVE_INFINITY);
    grMeterComponentDown.setMaxHeight(Double.NEGATIVE_INFINITY);

    StackVirtualDeviceFXComponent gateMeterComponent = new StackVirtualDeviceFXComponent(virtualDeviceFX, gateMeter);
    gateMeterComponent.setMinWidth(METER_WIDTH);
    gateMeterComponent.setPrefWidth(METER_WIDTH);
    gateMeterComponent.setMaxWidth(METER_WIDTH);
    gateMeterComponent.setPrefHeight(METER_HEIGHT);
    gateMeterComponent.setMinHeight(Double.NEGATIVE_INFINITY);
    gateMeterComponent.setMaxHeight(Double.NEGATIVE_INFINITY);

    // The expander meter is on top and the downward gain-reduction meter is below it.
    VBox doubleMeter = new VBox(grMeterComponentUp, grMeterComponentDown);

    // Child index 1 is the slot the mode listener replaces, so the input, middle and output order
    // must stay fixed.
    HBox center = new HBox(21, inputMeterComponent, grMeterComponent, outputMeterComponent);
    center.setAlignment(Pos.CENTER);
    center.setMaxHeight(142);

    VBox vBox = new VBox(5, top, center);
    vBox.setAlignment(Pos.CENTER);
    // With picking off outside its children, clicks on empty space in the layout reach the outline
    // rectangle behind it.
    vBox.setPickOnBounds(false);

    gainReductionLabel = new ProdigyMPGainReductionLabel(virtualDeviceFX);
    gainReductionLabel.setFont(FontManager.getFont(10));

    // The readout is a 50x20 gray box with the label, anchored at the bottom center and raised by
    // 5.
    gainReductionGroup = new Group(
      new StackPane(
        new Rectangle(50, 20, ColorManager.alvetroGray),
        gainReductionLabel
      )
    );
    StackPane.setAlignment(gainReductionGroup, Pos.BOTTOM_CENTER);
    gainReductionGroup.setTranslateY(-5);
    gainReductionGroup.setPickOnBounds(false);

    dynamicDisabledPane = new DynamicSmallDisablePane(virtualDeviceFX);

    // Children are listed in stacking order, so the disabled overlay is drawn over everything
    // else.
    getChildren().addAll(back, vBox, gainReductionGroup, dynamicDisabledPane);

    // swaps the middle meter according to the dynamic mode
    modeInvalidationListener = observable -> {
      // The body ignores its argument, which is why onDynamicFacadeChanged can call it directly
      // with null.
      DynamicFacade dynamicFacade = getDynamicFacade();
      DynamicMode mode = dynamicFacade.getMode();
      boolean isSoftGate = Objects.equals(mode, DynamicMode.SOFT_GATE);
      boolean isDouble = Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);
      // Any other mode, including a null mode, since Objects.equals accepts null, is treated as a
      // compressor and gets the single meter.
      boolean isCompressor = !isSoftGate && !isDouble;
      if (isCompressor) {
        center.getChildren().set(1, grMeterComponent);
      } else if (isDouble) {
        center.getChildren().set(1, doubleMeter);
      } else {
        center.getChildren().set(1, gateMeterComponent);
      }
      // In soft-gate mode the readout is hidden and also unmanaged, so it no longer takes layout
      // space, and the GR label is replaced by the semaphore.
      gainReductionGroup.setVisible(!isSoftGate);
      gainReductionGroup.setManaged(!isSoftGate);
      grLabel.setVisible(!isSoftGate);
      semaphoreComponent.setVisible(isSoftGate);
    };
    weakModeInvalidationListener = new WeakInvalidationListener(modeInvalidationListener);
  }

  public ObjectProperty<DynamicFacade> dynamicFacadeProperty() {
    return dynamicFacade;
  }

  public void setDynamicFacade(DynamicFacade dynamicFacade) {
    this.dynamicFacade.set(dynamicFacade);
  }

  public DynamicFacade getDynamicFacade() {
    return dynamicFacade.get();
  }

  /**
   * Runs on every facade change, including a change to null. The five bound controls are rebound
   * with the new value, null included, and the meters are either detached or attached to raw
   * channels.
   */
  private void onDynamicFacadeChanged() {
    DynamicFacade dynamicFacade = getDynamicFacade();
    dynamicOnOffLed.changeBindings(dynamicFacade);
    dynamicExpOnOffLed.changeBindings(dynamicFacade);
    dynamicDisabledPane.changeBindings(dynamicFacade);
    gainReductionLabel.changeBindings(dynamicFacade);
    gateSemaphore.changeBindings(dynamicFacade);
    if (dynamicFacade == null) {
      inputMeter.setChannelFX(null);
      outputMeter.setChannelFX(null);
      gainReductionMeter.setChannelFX(null);
      gainReductionMeterShort.setChannelFX(null);
      gainExpanderMeterShort.setChannelFX(null);
      gateMeter.setChannelFX(null);
    } else {
      // The facade's number indexes each raw list; the two gain-reduction meters, the expander
      // meter and the gate meter all read the same gain-reduction channel.
      int number = dynamicFacade.getNumber();
      ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
      inputMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(number));
      outputMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(number));
      gainReductionMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
      gainReductionMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
      gainExpanderMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
      gateMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(number));
      dynamicFacade.modeProperty().addListener(weakModeInvalidationListener);
      // Adding a listener does not fire it, so it is run once here to match the layout to the
      // current mode.
      modeInvalidationListener.invalidated(null);
    }
  }

  public void dispose() {
    // Clearing the facade first detaches the mode listener from the old facade and unbinds the
    // controls before the meters are disposed.
    setDynamicFacade(null);
    inputMeter.dispose();
    outputMeter.dispose();
    gainReductionMeter.dispose();
    gainReductionMeterShort.dispose();
    gainExpanderMeterShort.dispose();
    gateMeter.dispose();
  }
}
