/*
 * Builds the compact strip view for one dynamics processor. It shows input and output level meters
 * around a gain-reduction display whose form depends on the processor mode. Compressor-with-gate
 * and limiter-with-gate modes get one long meter, soft gate gets a gate meter with a semaphore,
 * and upward-and-downward compression gets two short meters side by side. All meters and the
 * licence overlay are looked up through the device's MavenFacade by the processor number. A single
 * listener dims every meter when the relevant processing is switched off.
 */
package pro.alvetro.directout.gui.maven.dsp.plugins.limiter;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ExpanderCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.GateVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.MicroVerticalCompactFader;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.ReverseCompactFader;
import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.StackVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.gui.maven.label.limiter.MavenGainReductionLabel;
import pro.alvetro.directout.gui.maven.dsp.plugins.base.MavenDspPlugin;
import pro.alvetro.directout.gui.maven.stage.dynamic.plot.MavenGateSemaphore;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.plot.GateSemaphore;
import pro.alvetro.directout.gui.prodigy.dsp.dynamic.util.DynamicGainReductionConfiguration;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenDspDynamicPlugin extends MavenDspPlugin {
    private static final double WIDTH_FIXED = 53;

    /**
     * Gives the processor number, mode and enable flags, and the virtual device used to find every
     * other facade this view reads.
     */
    private final MavenDynamicFacade dynamicFacade;
    private StackComponent<ReverseCompactFader> gainReductionFader;
    private StackComponent<ReverseCompactFader> gainReductionFaderShort;
    private StackComponent<ExpanderCompactFader> gainExpanderFaderShort;
    private StackVirtualDeviceFXComponent<GateVerticalCompactFader> gateFader;
    private CenterVirtualDeviceFXComponent semaphoreComponent;

    public MavenDspDynamicPlugin(MavenDynamicFacade dynamicFacade, boolean snapshotWrap, boolean contextMenu) {
        this(dynamicFacade, snapshotWrap, contextMenu, true, null);
    }

    public MavenDspDynamicPlugin(MavenDynamicFacade dynamicFacade, boolean snapshotWrap,
                               boolean contextMenu, boolean hasFloatingObject, Runnable doubleClickRunnable) {
        super(dynamicFacade, snapshotWrap, contextMenu, hasFloatingObject, doubleClickRunnable);
        this.dynamicFacade = dynamicFacade;
        // init() must run before initListeners(), because the opacity listener touches the faders
        // and the semaphore component that init() creates.
        init();
        initListeners();
    }

    private void init() {
        VirtualDeviceFX virtualDeviceFX = dynamicFacade.getVirtualDeviceFX();
        MavenFacade facade = MavenFacade.getInstance(virtualDeviceFX);
        MavenRawFacade rawFacade = facade.getRawFacade();
        // Both meters are micro faders with their channel set afterwards. The two-pixel-wide size
        // keeps them as thin bars at each end of the row.
        StackComponent<MicroVerticalCompactFader> inputMeter = StackComponent.createPane(new MicroVerticalCompactFader(),
                dynamicFacade.getVirtualDeviceFX());
        StackComponent<MicroVerticalCompactFader> outputMeter = StackComponent.createPane(new MicroVerticalCompactFader(),
                dynamicFacade.getVirtualDeviceFX());
        inputMeter.setPrefSize(2, 32);
        outputMeter.setPrefSize(2, 32);
        // The processor number indexes the raw input, output and gain-reduction lists. Every meter
        // in this view therefore reads the entry at the same position.
        int ordinal = dynamicFacade.getNumber();
        ((MicroVerticalCompactFader) inputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicInputs().get(ordinal));
        ((MicroVerticalCompactFader) outputMeter.getSkin()).setChannelFX(rawFacade.getRawDynamicOutputs().get(ordinal));
        // Each binding picks the mode in which one of the three boxes below is shown. For any
        // other mode none of them is visible and only the input and output meters remain.
        BooleanBinding compMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.COMP_GATE)
                .or(dynamicFacade.modeProperty().isEqualTo(DynamicMode.LIMITER_GATE));
        BooleanBinding softGateMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.SOFT_GATE);
        BooleanBinding upAndDownMode = dynamicFacade.modeProperty().isEqualTo(DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);
        Label dynamicLabel = new MavenGainReductionLabel(dynamicFacade);
        dynamicLabel.setFont(FontManager.getFont(11));
        Label dynamicLabelExpander = new MavenGainReductionLabel(dynamicFacade);
        dynamicLabelExpander.setFont(FontManager.getFont(11));

        // The long, short and expander meters and the gate meter all read the same raw
        // gain-reduction channel and differ only in skin, size and placement.
        gainReductionFader = StackComponent.createPane(new ReverseCompactFader(
                rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        gainReductionFader.getSkin().setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFader.setPrefSize(10, 49);
        // The vertical fader is rotated by 90 degrees so that it reads horizontally. Its 10 by 49
        // preferred size therefore appears as a bar about 49 wide and 10 tall.
        gainReductionFader.setRotate(90);

        gainReductionFaderShort = StackComponent.createPane(new ReverseCompactFader(
                rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        gainReductionFaderShort.getSkin().setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_PLUGIN);
        gainReductionFaderShort.setPrefSize(10, 24);
        gainReductionFaderShort.setRotate(90);
        // The short reduction meter is shifted 12.75 left and the expander meter below is shifted
        // 12.75 right. This places the two 24-long rotated bars either side of the shared centre
        // inside one Group.
        gainReductionFaderShort.setTranslateX(-12.75);

        gainExpanderFaderShort = StackComponent.createPane(new ExpanderCompactFader(
                rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), dynamicFacade.getVirtualDeviceFX());
        gainExpanderFaderShort.getSkin().setMeterConfiguration(DynamicGainReductionConfiguration.METER_CONFIGURATION_EXP_PLUGIN);
        gainExpanderFaderShort.setPrefSize(10, 24);
        gainExpanderFaderShort.setRotate(90);
        gainExpanderFaderShort.setTranslateX(+12.75);

        gateFader = StackComponent.createPane(new GateVerticalCompactFader(
                rawFacade.getRawDynamicGainReductions().get(dynamicFacade.getNumber())), virtualDeviceFX);
        gateFader.setPrefSize(8, 50);
        gateFader.setRotate(90);

        // The semaphore is bound to this processor's facade and drawn on the realtime canvas of
        // its own component, sized to the fixed plugin width.
        GateSemaphore semaphore = new MavenGateSemaphore(virtualDeviceFX, 26);
        semaphore.changeBindings(dynamicFacade);
        semaphoreComponent = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        semaphoreComponent.setPrefSize(WIDTH_FIXED, 22);
        semaphoreComponent.getRealtimeCanvas().addElement(semaphore);

        // Each rotated node is wrapped in a Group because a Group's layout bounds include its
        // children's transforms. The VBox then reserves space for the rotated size rather than the
        // unrotated one.
        VBox gainRedBox = new VBox(5, new Group(gainReductionFader), dynamicLabel);
        GUIHelper.setPrefWidth(gainRedBox, WIDTH_FIXED);
        gainRedBox.setAlignment(Pos.CENTER);
        // Binding managed as well as visible means hidden boxes take no room in the row, so the
        // three mode boxes can share the same slot.
        gainRedBox.visibleProperty().bind(compMode);
        gainRedBox.managedProperty().bind(compMode);
        VBox gateBox = new VBox(new Group(gateFader),
                new HBox(GUIHelper.createSpacingH(28), new Group(semaphoreComponent)));
        GUIHelper.setPrefWidth(gateBox, WIDTH_FIXED);
        gateBox.setAlignment(Pos.CENTER);
        gateBox.visibleProperty().bind(softGateMode);
        gateBox.managedProperty().bind(softGateMode);
        VBox doubleMeterBox = new VBox(5, new Group(gainReductionFaderShort, gainExpanderFaderShort), dynamicLabelExpander);
        GUIHelper.setPrefWidth(doubleMeterBox, WIDTH_FIXED);
        doubleMeterBox.setAlignment(Pos.CENTER);
        doubleMeterBox.visibleProperty().bind(upAndDownMode);
        doubleMeterBox.managedProperty().bind(upAndDownMode);

        HBox box = new HBox(1, inputMeter, gainRedBox, gateBox, doubleMeterBox, outputMeter);
        box.setAlignment(Pos.CENTER);
        getChildren().add(box);

        MavenLicensesFacade licensesFacade = facade.getLicensesFacade();
        // DSP licences are checked per block of eight processors. For example, processor 13 gives
        // 13 / 8 = 1 and uses block 1's validity flag.
        int block = dynamicFacade.getNumber() / 8;
        ReadOnlyBooleanProperty validProperty = licensesFacade.dspLicenseValidProperty(block);
        licenseDisablePane = new LicenseDisablePane(virtualDeviceFX);
        licenseDisablePane.changeBindings(validProperty);
        // The licence pane is added after the meter row, so it sits on top of the row.
        getChildren().add(licenseDisablePane);
    }

    protected void initListeners() {
        initDoubleClickListener();
        // In soft-gate mode only the main enable flag matters. In every other mode the meters stay
        // at full opacity if either the main or the expander flag is on. Otherwise all meters and
        // the semaphore drop to 0.3.
        InvalidationListener enableListener = observable -> {
            double value;
            if (dynamicFacade.getMode() == DynamicMode.SOFT_GATE) {
                if (dynamicFacade.isEnabled()) {
                    value = 1;
                } else {
                    value = 0.3;
                }
            } else {
                if (dynamicFacade.isEnabled() || dynamicFacade.isExpEnabled()) {
                    value = 1;
                } else {
                    value = 0.3;
                }
            }
            gainReductionFader.setOpacity(value);
            gainExpanderFaderShort.setOpacity(value);
            gainReductionFaderShort.setOpacity(value);
            gateFader.setOpacity(value);
            semaphoreComponent.setOpacity(value);
        };
        // The three properties hold the lambda only through WeakInvalidationListener wrappers. The
        // lambda therefore needs a strong reference elsewhere or it could be garbage collected and
        // stop updating.
        storeStrongReference(enableListener);
        dynamicFacade.enabledProperty().addListener(new WeakInvalidationListener(enableListener));
        dynamicFacade.expEnabledProperty().addListener(new WeakInvalidationListener(enableListener));
        dynamicFacade.modeProperty().addListener(new WeakInvalidationListener(enableListener));
        // Runs the listener once by hand so the opacity matches the current mode and flags before
        // any property changes.
        enableListener.invalidated(null);
    }

    @Override
    protected StageBuildingElement getPluginBuildingElement() {
        // The dynamics facade itself serves as the building element for this plugin.
        return dynamicFacade;
    }
}
