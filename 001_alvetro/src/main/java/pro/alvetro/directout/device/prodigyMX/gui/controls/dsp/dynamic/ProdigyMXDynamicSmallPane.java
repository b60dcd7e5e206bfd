/*
 * Builds a compact view of one dynamics processor inside a bordered stack: input, middle and
 * output level meters, two on/off LEDs, labels and an overlay pane. The constructor lays
 * everything out through init, which must finish before any facade is set, because setting one
 * immediately rebinds the child controls. Each facade change flows through the property's
 * invalidated hook into onDynamicFacadeChanged. That method rebinds the LEDs, labels and overlay,
 * points every meter at the channel selected by the facade's number, and attaches a mode listener.
 * The listener swaps the middle meter and the gate or gain-reduction labels to match the current
 * mode.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.plot.ProdigyMXGateSemaphore;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.label.ProdigyMXGainReductionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.BasicDynamicDisabledPane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicSmallDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class ProdigyMXDynamicSmallPane extends StackPane {

    /**
     * Target on-screen size of every meter; each fader is scaled from its own native width and
     * height to these values.
     */
    private static final double METER_WIDTH = 20;
    private static final double METER_HEIGHT = 142;

    /**
     * Vertical space taken off the gain reduction meters, which are also shifted down by the same
     * amount.
     */
    private static final double GAIN_REDUCTION_METER_OFFSET = 3.0;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Current facade; replacing it detaches the mode listener from the old facade before the new
     * one is bound.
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

    /**
     * Strong reference that keeps the mode listener alive, since facades only hold it through the
     * weak wrapper; a facade therefore does not keep this pane reachable, and without this field
     * the listener could be collected.
     */
    private InvalidationListener modeInvalidationListener;
    private WeakInvalidationListener weakModeInvalidationListener;

    /**
     * Delegates layout to the other constructor first, so all child controls exist when the facade
     * is set and onDynamicFacadeChanged runs.
     */
    public ProdigyMXDynamicSmallPane(DynamicFacade dynamicFacade) {
        this(dynamicFacade.getVirtualDeviceFX());
        setDynamicFacade(dynamicFacade);
    }

    /**
     * Creates the pane without a facade; the meters stay detached until setDynamicFacade is
     * called.
     */
    public ProdigyMXDynamicSmallPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.dynamicFacade = new SimpleObjectProperty<DynamicFacade>() {

            @Override
            protected void invalidated() {
                onDynamicFacadeChanged();
            }

            // Removes the weak mode listener from the outgoing facade only when a different value
            // arrives; setting the same facade again does not invalidate the property, so its
            // listener must stay attached.
            @Override
            public void set(DynamicFacade newValue) {
                DynamicFacade ref = get();
                if (ref != null && newValue != ref) {
                    ref.modeProperty().removeListener(weakModeInvalidationListener);
                }
                super.set(newValue);
            }
        };



        init();
    }

    private void init() {
        GUIHelper.setPrefSize(this,130 , 182);

        back = new Rectangle();
        // The border is inset by 10 horizontally and 5 vertically, e.g. 120 by 177 at the
        // preferred 130 by 182 size.
        back.widthProperty().bind(widthProperty().subtract(10));
        back.heightProperty().bind(heightProperty().subtract(5));
        back.setFill(Color.TRANSPARENT);
        back.setStroke(ColorManager.lightBlue);
        back.setStrokeType(StrokeType.INSIDE);
        back.setPickOnBounds(true);

        /// CONTENT ///

        dynamicOnOffLed = new DynamicOnOffLed(virtualDeviceFX,40,25);
        dynamicExpOnOffLed = new DynamicExpOnOffLed(virtualDeviceFX,40,25);

        inputMeter = new MicroVerticalCompactFader();
        outputMeter = new MicroVerticalCompactFader();
        gainReductionMeter = new ReverseCompactFader();
        gainReductionMeterShort = new ReverseCompactFader();
        gainExpanderMeterShort = new ExpanderCompactFader();

        inputMeter.setScaleX(METER_WIDTH/ inputMeter.getWidth());
        inputMeter.setScaleY(METER_HEIGHT/ inputMeter.getHeight());
        inputMeter.setRescale(false);
        inputMeter.getLayer("headroom").setAllVisible(true);

        outputMeter.setScaleX(METER_WIDTH/ outputMeter.getWidth());
        outputMeter.setScaleY(METER_HEIGHT/ outputMeter.getHeight());
        outputMeter.setRescale(false);
        outputMeter.getLayer("headroom").setAllVisible(true);

        // gain reduction meters are shortened and shifted down by the offset
        gainReductionMeter.setScaleX(METER_WIDTH/ gainReductionMeter.getWidth());
        gainReductionMeter.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeter.getHeight());
        gainReductionMeter.setY(3);
        gainReductionMeter.setRescale(false);
        gainReductionMeter.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);

        gainReductionMeterShort.setScaleX(METER_WIDTH/ gainReductionMeterShort.getWidth());
        // Half-height variant: (142 - 3) / 2 = 69.5 units of scaled height, so the expander and
        // reduction halves can stack in one column.
        gainReductionMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainReductionMeterShort.getHeight() / 2);
        gainReductionMeterShort.setY(3);
        gainReductionMeterShort.setRescale(false);
        gainReductionMeterShort.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);

        gainExpanderMeterShort.setScaleX(METER_WIDTH/ gainExpanderMeterShort.getWidth());
        gainExpanderMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / gainExpanderMeterShort.getHeight() / 2);
        gainExpanderMeterShort.setY(3);
        gainExpanderMeterShort.setRescale(false);
        gainExpanderMeterShort.setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);

        gateMeter = new GateVerticalCompactFader();
        gateMeter.setScaleX(METER_WIDTH/ gateMeter.getWidth());
        gateMeter.setScaleY(METER_HEIGHT / gateMeter.getHeight());
        gateMeter.setRescale(false);

        Label in = new Label("IN");
        in.setFont(FontManager.getFont(10));
        in.setTranslateX(3.5);

        grLabel = new Label("GR");
        grLabel.setFont(FontManager.getFont(10));
        grLabel.setTranslateX(3.5);

        gateSemaphore = new ProdigyMXGateSemaphore(virtualDeviceFX, 25);
        semaphoreComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        semaphoreComponent.setPrefSize(40, 40);
        semaphoreComponent.getRealtimeCanvas().addElement(gateSemaphore);
        // Unmanaged, so the semaphore overlays the GR label without affecting the header layout;
        // autosize is needed because the parent no longer sizes it, and its position is set by
        // hand.
        semaphoreComponent.setManaged(false);
        semaphoreComponent.autosize();
        semaphoreComponent.setLayoutX(14.5);
        semaphoreComponent.setLayoutY(-5);

        Label out = new Label("OUT");
        out.setFont(FontManager.getFont(10));

        HBox top = new HBox(new StackPane(in), new StackPane(grLabel, semaphoreComponent), new StackPane(out));
        // All three header cells grow equally, so the IN, GR and OUT labels sit above the three
        // meters.
        top.getChildren().forEach(node -> HBox.setHgrow(node, Priority.ALWAYS));

        HBox buttons = new HBox(4, dynamicOnOffLed, dynamicExpOnOffLed);
        buttons.setAlignment(Pos.CENTER);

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
        // Double.NEGATIVE_INFINITY equals Region.USE_PREF_SIZE, so the minimum and maximum height
        // both follow the preferred 127.
        grMeterComponent.setMinHeight(Double.NEGATIVE_INFINITY);
        grMeterComponent.setMaxHeight(Double.NEGATIVE_INFINITY);
        grMeterComponent.setTranslateY(-5);


        StackVirtualDeviceFXComponent grMeterComponentUp = new StackVirtualDeviceFXComponent(virtualDeviceFX, gainExpanderMeterShort);
        grMeterComponentUp.setMinWidth(METER_WIDTH);
        grMeterComponentUp.setPrefWidth(METER_WIDTH);
        grMeterComponentUp.setMaxWidth(METER_WIDTH);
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

        // Used in upward-and-downward mode: the expander half sits above the reduction half, and
        // both are fed from the same gain reduction channel.
        VBox doubleMeter = new VBox(grMeterComponentUp, grMeterComponentDown);

        // Slot 1 holds the middle meter and is replaced by the mode listener; the spacing between
        // meters is METER_WIDTH + 1 = 21.
        HBox center = new HBox(METER_WIDTH + 1, inputMeterComponent, grMeterComponent, outputMeterComponent);
        center.setAlignment(Pos.CENTER);
        center.setMaxHeight(METER_HEIGHT);

        VBox vBox = new VBox(5, top, center);
        vBox.setAlignment(Pos.CENTER);
        // Lets clicks in the empty areas of the layout reach the nodes beneath.
        vBox.setPickOnBounds(false);

        gainReductionLabel = new ProdigyMXGainReductionLabel(virtualDeviceFX);
        gainReductionLabel.setFont(FontManager.getFont(10));

        // A Group is not resized by the StackPane, so the 50 by 20 background keeps its size; it
        // is placed at the bottom center and raised by 5.
        gainReductionGroup = new Group(new StackPane(new Rectangle(50, 20, ColorManager.alvetroGray), gainReductionLabel));
        StackPane.setAlignment(gainReductionGroup, Pos.BOTTOM_CENTER);
        gainReductionGroup.setTranslateY(-5);
        gainReductionGroup.setPickOnBounds(false);

        dynamicDisabledPane = new DynamicSmallDisablePane(virtualDeviceFX);

        // Child order sets stacking: the border is at the back, and the disabled pane, added last,
        // is drawn above everything else.
        getChildren().addAll(back, vBox, gainReductionGroup, dynamicDisabledPane);

        // swaps the middle meter and the labels according to the dynamic mode
        modeInvalidationListener = observable -> {
            DynamicFacade dynamicFacade = getDynamicFacade();
            DynamicMode mode = dynamicFacade.getMode();

            // Any mode other than soft gate and upward-and-downward compression, including a null
            // mode, is treated as a plain compressor. For example, SOFT_GATE puts the gate meter
            // in slot 1, hides and unmanages the gain reduction readout, hides the GR label and
            // shows the semaphore.
            boolean isSoftGate = Objects.equals(mode, DynamicMode.SOFT_GATE);
            boolean isDouble = Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);
            boolean isCompressor = !isSoftGate && !isDouble;

            // The three candidate nodes are created once in init and reused, so switching modes
            // repeatedly does not build new meters.
            if (isCompressor) {
                center.getChildren().set(1, grMeterComponent);
            } else if (isDouble) {
                center.getChildren().set(1, doubleMeter);
            } else {
                center.getChildren().set(1, gateMeterComponent);
            }

            gainReductionGroup.setVisible(!isSoftGate);
            gainReductionGroup.setManaged(!isSoftGate);

            grLabel.setVisible(!isSoftGate);

            semaphoreComponent.setVisible( isSoftGate );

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
     * Runs on every invalidation of the facade property, including a change to null; the five
     * bound controls receive the new facade in either case.
     */
    private void onDynamicFacadeChanged() {
        DynamicFacade dynamicFacade = getDynamicFacade();

        dynamicOnOffLed.changeBindings(dynamicFacade);
        dynamicExpOnOffLed.changeBindings(dynamicFacade);
        dynamicDisabledPane.changeBindings(dynamicFacade);
        gainReductionLabel.changeBindings(dynamicFacade);
        gateSemaphore.changeBindings(dynamicFacade);


        // With no facade, every meter is detached from its channel.
        if (dynamicFacade == null) {
            inputMeter.setChannelFX(null);
            outputMeter.setChannelFX(null);
            gainReductionMeter.setChannelFX(null);
            gainReductionMeterShort.setChannelFX(null);
            gainExpanderMeterShort.setChannelFX(null);
            gateMeter.setChannelFX(null);
        } else {
            // The facade's number indexes the raw input, output and gain reduction lists. The four
            // middle meters all read the same gain reduction entry, so whichever one the mode
            // shows carries the same signal.
            int ordinal = dynamicFacade.getNumber();
            ProdigyMXRawFacade rawFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getRawFacade();

            inputMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(ordinal));
            outputMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(ordinal));
            gainReductionMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            gainReductionMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            gainExpanderMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            gateMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));

            dynamicFacade.modeProperty().addListener(weakModeInvalidationListener);
            // An invalidation listener fires only on later changes, so it is called directly to
            // apply the facade's current mode at once; the argument is ignored.
            modeInvalidationListener.invalidated(null);

        }

    }

    /**
     * Clears the facade first, which unbinds the controls and removes the mode listener, then
     * disposes each meter.
     */
    public void dispose() {
        setDynamicFacade(null);
        inputMeter.dispose();
        outputMeter.dispose();
        gainReductionMeter.dispose();
        gainReductionMeterShort.dispose();
        gainExpanderMeterShort.dispose();
        gateMeter.dispose();
    }
}
