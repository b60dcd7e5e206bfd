/*
 * Compact dynamics strip for one dynamics block: input and output meters flank a middle meter that
 * depends on the block's mode, with a gain-reduction readout, gate semaphore and disable overlay
 * on top. Everything hangs off the dynamicFacade property. Each change rebinds the child widgets,
 * points the meters at the raw level channels picked by the facade's number, and registers a weak
 * mode listener that swaps the middle meter. The overridden setter detaches that listener from the
 * previous facade before the value changes, and dispose clears the facade before disposing the
 * meters.
 */
package pro.alvetro.directout.gui.maven.stage.dynamic;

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
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.gui.maven.label.limiter.MavenGainReductionLabel;
import pro.alvetro.directout.gui.maven.stage.dynamic.plot.MavenGateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.label.GainReductionLabel;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicExpOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.led.DynamicOnOffLed;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.BasicDynamicDisabledPane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.pane.DynamicSmallDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class MavenDynamicSmallPane
        extends StackPane
{
    private static final double METER_WIDTH = 20.0;
    private static final double METER_HEIGHT = 142.0;

    /**
     * Gain-reduction meters start this far down and are shortened by the same amount, so they end
     * at the same bottom as the full-height meters: 142 - 3 = 139 tall, from 3 to 142.
     */
    private static final double GAIN_REDUCTION_METER_OFFSET = 3.0;

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * Single source of the bound block; every change of value runs onDynamicFacadeChanged, also
     * when it becomes null.
     */
    private final ObjectProperty<DynamicFacade> dynamicFacade;

    private DynamicOnOffLed dynamicOnOffLed;

    private DynamicExpOnOffLed dynamicExpOnOffLed;

    private Rectangle back;

    private MicroVerticalCompactFader inputMeter;

    private MicroVerticalCompactFader outputMeter;

    /**
     * Full-height gain-reduction meter for compressor modes.
     */
    private ReverseCompactFader gainReductionMeter;

    /**
     * Half-height gain-reduction meter, the lower half of the upward-and-downward display.
     */
    private ReverseCompactFader gainReductionMeterShort;

    /**
     * Half-height expander meter, the upper half of that display.
     */
    private ExpanderCompactFader gainExpanderMeterShort;

    private BasicDynamicDisabledPane dynamicDisabledPane;

    private GainReductionLabel gainReductionLabel;

    /**
     * Middle meter used in soft-gate mode.
     */
    private GateVerticalCompactFader gateMeter;

    private Group gainReductionGroup;

    private GateSemaphore gateSemaphore;

    private CenterVirtualDeviceFXComponent semaphoreComponent;

    /**
     * Header label hidden in soft-gate mode, where the semaphore takes its place.
     */
    private Label grLabel;

    /**
     * Strong reference to the mode listener; the weak wrapper below does not keep it alive, so
     * without this field it could be garbage-collected and mode changes would stop reaching the
     * pane.
     */
    private InvalidationListener modeInvalidationListener;

    private WeakInvalidationListener weakModeInvalidationListener;

    public MavenDynamicSmallPane(final DynamicFacade dynamicFacade)
    {
        // Takes the device from the facade, so the facade must not be null here; binding happens
        // only after init() has built every widget.
        this(dynamicFacade.getVirtualDeviceFX());
        setDynamicFacade(dynamicFacade);
    }

    public MavenDynamicSmallPane(final VirtualDeviceFX virtualDeviceFX)
    {
        // Builds the widgets with no facade bound; the meters stay empty until setDynamicFacade is
        // called.
        this.virtualDeviceFX = virtualDeviceFX;
        this.dynamicFacade = new SimpleObjectProperty<DynamicFacade>()
        {
            @Override
            protected void invalidated()
            {
                // Runs after the new value is stored, so getDynamicFacade() inside sees the new
                // facade.
                onDynamicFacadeChanged();
            }

            @Override
            public void set(final DynamicFacade newValue)
            {
                final DynamicFacade ref = get();
                // Identity check: setting the same facade again removes nothing, and because the
                // value does not change no invalidation follows, so the listener is not added a
                // second time.
                if (ref != null && newValue != ref)
                {
                    // Done before super.set so the old facade's mode changes stop reaching this
                    // pane before the new facade is bound.
                    ref.modeProperty().removeListener(weakModeInvalidationListener);
                }
                super.set(newValue);
            }
        };
        init();
    }

    /*
     * INITIALISATIONS
     */

    private void init()
    {
        // Preferred 130 x 182; the border rectangle below follows the actual size.
        GUIHelper.setPrefSize(this, 130.0, 182.0);
        this.back = new Rectangle();
        // Border is 10 narrower and 5 shorter than the pane, e.g. 120 x 177 at the preferred size,
        // and the StackPane centres it.
        this.back.widthProperty().bind(widthProperty().subtract(10));
        this.back.heightProperty().bind(heightProperty().subtract(5));
        this.back.setFill(Color.TRANSPARENT);
        this.back.setStroke(ColorManager.lightBlue);
        // INSIDE keeps the stroke within those bounds; picking on bounds lets the transparent
        // rectangle receive mouse events over its whole area.
        this.back.setStrokeType(StrokeType.INSIDE);
        this.back.setPickOnBounds(true);
        this.dynamicOnOffLed = new DynamicOnOffLed(this.virtualDeviceFX, 40.0, 25.0);
        this.dynamicExpOnOffLed = new DynamicExpOnOffLed(this.virtualDeviceFX, 40.0, 25.0);
        this.inputMeter = new MicroVerticalCompactFader();
        this.outputMeter = new MicroVerticalCompactFader();
        this.gainReductionMeter = new ReverseCompactFader();
        this.gainReductionMeterShort = new ReverseCompactFader();
        this.gainExpanderMeterShort = new ExpanderCompactFader();
        // Scale is target over native size, so each meter ends up 20 x 142 whatever size it draws
        // at.
        this.inputMeter.setScaleX(METER_WIDTH / this.inputMeter.getWidth());
        this.inputMeter.setScaleY(METER_HEIGHT / this.inputMeter.getHeight());
        this.inputMeter.setRescale(false);
        this.inputMeter.getLayer("headroom").setAllVisible(true);
        this.outputMeter.setScaleX(METER_WIDTH / this.outputMeter.getWidth());
        this.outputMeter.setScaleY(METER_HEIGHT / this.outputMeter.getHeight());
        this.outputMeter.setRescale(false);
        this.outputMeter.getLayer("headroom").setAllVisible(true);
        this.gainReductionMeter.setScaleX(METER_WIDTH / this.gainReductionMeter.getWidth());
        // (142 - 3) / height, then moved down 3, so the meter covers 3 to 142.
        this.gainReductionMeter
                .setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET) / this.gainReductionMeter.getHeight());
        this.gainReductionMeter.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainReductionMeter.setRescale(false);
        this.gainReductionMeter
                .setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        this.gainReductionMeterShort.setScaleX(METER_WIDTH / this.gainReductionMeterShort.getWidth());
        // Half of 139, i.e. 69.5 each, so two stacked short meters match the height of one full
        // meter.
        this.gainReductionMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET)
                / this.gainReductionMeterShort.getHeight() / 2.0);
        this.gainReductionMeterShort.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainReductionMeterShort.setRescale(false);
        this.gainReductionMeterShort
                .setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        this.gainExpanderMeterShort.setScaleX(METER_WIDTH / this.gainExpanderMeterShort.getWidth());
        this.gainExpanderMeterShort.setScaleY((METER_HEIGHT - GAIN_REDUCTION_METER_OFFSET)
                / this.gainExpanderMeterShort.getHeight() / 2.0);
        this.gainExpanderMeterShort.setY(GAIN_REDUCTION_METER_OFFSET);
        this.gainExpanderMeterShort.setRescale(false);
        // The expander meter takes the expander configuration; both gain-reduction meters use the
        // plain plugin one.
        this.gainExpanderMeterShort
                .setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);
        this.gateMeter = new GateVerticalCompactFader();
        this.gateMeter.setScaleX(METER_WIDTH / this.gateMeter.getWidth());
        // The gate meter keeps full height with no offset.
        this.gateMeter.setScaleY(METER_HEIGHT / this.gateMeter.getHeight());
        this.gateMeter.setRescale(false);

        final Label in = new Label("IN");
        in.setFont(FontManager.getFont(10.0));
        in.setTranslateX(3.5);
        this.grLabel = new Label("GR");
        this.grLabel.setFont(FontManager.getFont(10.0));
        this.grLabel.setTranslateX(3.5);

        // The semaphore sits in the same cell as the GR label; being unmanaged, it adds nothing to
        // layout and is placed by hand at (14.5, -5) after autosize applies its 40 x 40 preferred
        // size.
        this.gateSemaphore = new MavenGateSemaphore(this.virtualDeviceFX, 25.0);
        this.semaphoreComponent = new CenterVirtualDeviceFXComponent(this.virtualDeviceFX);
        this.semaphoreComponent.setPrefSize(40.0, 40.0);
        this.semaphoreComponent.getRealtimeCanvas().addElement(this.gateSemaphore);
        this.semaphoreComponent.setManaged(false);
        this.semaphoreComponent.autosize();
        this.semaphoreComponent.setLayoutX(14.5);
        this.semaphoreComponent.setLayoutY(-5.0);

        final Label out = new Label("OUT");
        out.setFont(FontManager.getFont(10.0));
        final HBox top = new HBox(new StackPane(in),
                new StackPane(this.grLabel, this.semaphoreComponent), new StackPane(out));
        // Grow ALWAYS on each cell shares spare width between IN, GR and OUT.
        top.getChildren().forEach(node -> HBox.setHgrow(node, Priority.ALWAYS));
        final HBox buttons = new HBox(4.0, this.dynamicOnOffLed, this.dynamicExpOnOffLed);
        buttons.setAlignment(Pos.CENTER);
        final StackVirtualDeviceFXComponent inputMeterComponent = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.inputMeter);
        // Min, pref and max all at 20 x 142 fix the meter cell to exactly the scaled meter size.
        inputMeterComponent.setMinWidth(METER_WIDTH);
        inputMeterComponent.setPrefWidth(METER_WIDTH);
        inputMeterComponent.setMaxWidth(METER_WIDTH);
        inputMeterComponent.setMinHeight(METER_HEIGHT);
        inputMeterComponent.setPrefHeight(METER_HEIGHT);
        inputMeterComponent.setMaxHeight(METER_HEIGHT);
        final StackVirtualDeviceFXComponent outputMeterComponent = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.outputMeter);
        outputMeterComponent.setMinWidth(METER_WIDTH);
        outputMeterComponent.setPrefWidth(METER_WIDTH);
        outputMeterComponent.setMaxWidth(METER_WIDTH);
        outputMeterComponent.setMinHeight(METER_HEIGHT);
        outputMeterComponent.setPrefHeight(METER_HEIGHT);
        outputMeterComponent.setMaxHeight(METER_HEIGHT);
        final StackVirtualDeviceFXComponent grMeterComponent = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.gainReductionMeter);
        grMeterComponent.setMinWidth(METER_WIDTH);
        grMeterComponent.setPrefWidth(METER_WIDTH);
        grMeterComponent.setMaxWidth(METER_WIDTH);
        // NEGATIVE_INFINITY is USE_PREF_SIZE, so min and max follow the 127 preferred height; the
        // cell is then raised 5.
        grMeterComponent.setPrefHeight(127.0);
        grMeterComponent.setMinHeight(Double.NEGATIVE_INFINITY);
        grMeterComponent.setMaxHeight(Double.NEGATIVE_INFINITY);
        grMeterComponent.setTranslateY(-5.0);

        final StackVirtualDeviceFXComponent grMeterComponentUp = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.gainExpanderMeterShort);
        grMeterComponentUp.setMinWidth(METER_WIDTH);
        grMeterComponentUp.setPrefWidth(METER_WIDTH);
        grMeterComponentUp.setMaxWidth(METER_WIDTH);
        // Two 63.5 halves stack to 127, the height of the single meter they replace.
        grMeterComponentUp.setPrefHeight(63.5);
        grMeterComponentUp.setMinHeight(Double.NEGATIVE_INFINITY);
        grMeterComponentUp.setMaxHeight(Double.NEGATIVE_INFINITY);

        final StackVirtualDeviceFXComponent grMeterComponentDown = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.gainReductionMeterShort);
        grMeterComponentDown.setMinWidth(METER_WIDTH);
        grMeterComponentDown.setPrefWidth(METER_WIDTH);
        grMeterComponentDown.setMaxWidth(METER_WIDTH);
        grMeterComponentDown.setPrefHeight(63.5);
        grMeterComponentDown.setMinHeight(Double.NEGATIVE_INFINITY);
        grMeterComponentDown.setMaxHeight(Double.NEGATIVE_INFINITY);

        final StackVirtualDeviceFXComponent gateMeterComponent = new StackVirtualDeviceFXComponent(
                this.virtualDeviceFX, this.gateMeter);
        gateMeterComponent.setMinWidth(METER_WIDTH);
        gateMeterComponent.setPrefWidth(METER_WIDTH);
        gateMeterComponent.setMaxWidth(METER_WIDTH);
        gateMeterComponent.setPrefHeight(METER_HEIGHT);
        gateMeterComponent.setMinHeight(Double.NEGATIVE_INFINITY);
        gateMeterComponent.setMaxHeight(Double.NEGATIVE_INFINITY);

        // Expander meter above, gain reduction below.
        final VBox doubleMeter = new VBox(grMeterComponentUp, grMeterComponentDown);
        // Slot 1 holds the middle meter; the mode listener replaces that index, so the order
        // input, middle, output must stay.
        final HBox center = new HBox(21.0, inputMeterComponent, grMeterComponent, outputMeterComponent);
        center.setAlignment(Pos.CENTER);
        center.setMaxHeight(METER_HEIGHT);
        final VBox vBox = new VBox(5.0, top, center);
        vBox.setAlignment(Pos.CENTER);
        // Empty areas of the column let clicks through to the border rectangle behind.
        vBox.setPickOnBounds(false);

        this.gainReductionLabel = new MavenGainReductionLabel(this.virtualDeviceFX);
        this.gainReductionLabel.setFont(FontManager.getFont(10.0));
        this.gainReductionGroup = new Group(
                new StackPane(new Rectangle(50.0, 20.0, ColorManager.alvetroGray), this.gainReductionLabel));
        // Readout anchored to the bottom centre of the pane and lifted 5.
        StackPane.setAlignment(this.gainReductionGroup, Pos.BOTTOM_CENTER);
        this.gainReductionGroup.setTranslateY(-5.0);
        this.gainReductionGroup.setPickOnBounds(false);
        this.dynamicDisabledPane = new DynamicSmallDisablePane(this.virtualDeviceFX);
        // Later children draw on top, so the disable overlay covers all the rest.
        getChildren().addAll(this.back, vBox, this.gainReductionGroup, this.dynamicDisabledPane);

        // Expects a facade to be set: it is registered on the current facade's mode, removed in
        // set before a different facade is stored, and called directly only in the non-null
        // branch. SOFT_GATE puts the gate meter in slot 1, hides the readout and GR label and
        // shows the semaphore. UPWARD_AND_DOWNWARD_COMPRESSOR shows the stacked pair. Any other
        // mode, null included, shows the full gain-reduction meter.
        this.modeInvalidationListener = observable -> {
            final DynamicFacade dynamicFacade = getDynamicFacade();
            final DynamicMode mode = dynamicFacade.getMode();
            final boolean isSoftGate = Objects.equals(mode, DynamicMode.SOFT_GATE);
            final boolean isDouble = Objects.equals(mode, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);
            final boolean isCompressor = !isSoftGate && !isDouble;
            if (isCompressor)
            {
                center.getChildren().set(1, grMeterComponent);
            } else if (isDouble)
            {
                center.getChildren().set(1, doubleMeter);
            } else
            {
                center.getChildren().set(1, gateMeterComponent);
            }
            // Hidden and unmanaged, the readout also gives up its place in the StackPane layout.
            this.gainReductionGroup.setVisible(!isSoftGate);
            this.gainReductionGroup.setManaged(!isSoftGate);
            this.grLabel.setVisible(!isSoftGate);
            this.semaphoreComponent.setVisible(isSoftGate);
        };
        // The mode property holds only this weak wrapper, so a facade that outlives this pane does
        // not keep the listener, and through it this pane, in memory.
        this.weakModeInvalidationListener = new WeakInvalidationListener(this.modeInvalidationListener);
    }

    /*
     * PROPERTIES
     */

    public ObjectProperty<DynamicFacade> dynamicFacadeProperty()
    {
        return this.dynamicFacade;
    }

    public void setDynamicFacade(final DynamicFacade dynamicFacade)
    {
        this.dynamicFacade.set(dynamicFacade);
    }

    public DynamicFacade getDynamicFacade()
    {
        return this.dynamicFacade.get();
    }

    private void onDynamicFacadeChanged()
    {
        final DynamicFacade dynamicFacade = getDynamicFacade();
        // Child widgets are rebound first, with null as well, before the meters are switched.
        this.dynamicOnOffLed.changeBindings(dynamicFacade);
        this.dynamicExpOnOffLed.changeBindings(dynamicFacade);
        this.dynamicDisabledPane.changeBindings(dynamicFacade);
        this.gainReductionLabel.changeBindings(dynamicFacade);
        this.gateSemaphore.changeBindings(dynamicFacade);
        // No facade: every meter is detached from its channel.
        if (dynamicFacade == null)
        {
            this.inputMeter.setChannelFX(null);
            this.outputMeter.setChannelFX(null);
            this.gainReductionMeter.setChannelFX(null);
            this.gainReductionMeterShort.setChannelFX(null);
            this.gainExpanderMeterShort.setChannelFX(null);
            this.gateMeter.setChannelFX(null);
        } else
        {
            // The facade's number picks the entry of the raw input, output and gain-reduction
            // lists; the four middle-area meters all read the same gain-reduction channel.
            final int ordinal = dynamicFacade.getNumber();
            final MavenFacade theFacade = MavenFacade.getInstance(this.virtualDeviceFX);
            final MavenRawFacade rawFacade = theFacade.getRawFacade();
            this.inputMeter.setChannelFX(rawFacade.getRawDynamicInputs().get(ordinal));
            this.outputMeter.setChannelFX(rawFacade.getRawDynamicOutputs().get(ordinal));
            this.gainReductionMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            this.gainReductionMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            this.gainExpanderMeterShort.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));
            this.gateMeter.setChannelFX(rawFacade.getRawDynamicGainReductions().get(ordinal));

            // Listen for mode changes, then call the listener once directly so the middle meter
            // matches the current mode now; its argument is unused, so null is passed.
            dynamicFacade.modeProperty().addListener(this.weakModeInvalidationListener);
            this.modeInvalidationListener.invalidated(null);
        }
    }

    /*
     * DISPOSE
     */

    public void dispose()
    {
        // Clearing the facade first removes the mode listener and detaches every meter before the
        // meters are disposed.
        setDynamicFacade(null);
        this.inputMeter.dispose();
        this.outputMeter.dispose();
        this.gainReductionMeter.dispose();
        this.gainReductionMeterShort.dispose();
        this.gainExpanderMeterShort.dispose();
        this.gateMeter.dispose();
    }
}
