/*
 * Shows a single Prodigy channel in its own fader window: a phase control, a trim LED and a scaled
 * fader stacked in one column. Each time the window gets a new channel, the old fader is disposed
 * and everything is rebuilt. The rebuild picks the fader class from the channel direction and the
 * installed I/O module. It then works out which I/O, MADI or network slot the channel's ordinal
 * falls in. It uses that to find the device's GUI properties for trim, labels and phase.
 * Subclasses supply only the fader class used for outputs and for inputs not on a mic module.
 */
package pro.alvetro.directout.gui.prodigy.fader.spill;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Pos;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.CenterComponent;
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.ProdigyColorHelper;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyMICInputFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.directout.gui.prodigy.leds.trim.ProdigyTrimLed;
import pro.alvetro.directout.gui.prodigy.phase.FaderPhaseContainer;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyIOFaderStageContent extends FaderStageContent<ChannelFX> {

    /**
     * Kept so the trim listener and the LED click handler read and write the same property that
     * was bound in the last rebuild.
     */
    private PropertyFX trimProperty;
    private PropertyFX labelsProperty;
    private FaderPhaseContainer phaseContainer;
    private ProdigyTrimLed prodigyTrimLed;
    private CenterComponent centerComponent;
    private RegularFader fader;
    /**
     * Editing mode the fader had when it was created, or NONE if it had none; the fader returns to
     * it whenever trim editing is switched off.
     */
    private FaderLevelMode faderNormalMode;

    public ProdigyIOFaderStageContent(final ChannelFX channelFX) {
        super(channelFX);
        // Applies the Prodigy colour scheme once, before any content is built.
        ProdigyColorHelper.apply(this);
    }

    protected void init() {
        // Strips the inherited title bar and narrows the button spacers so the window fits the
        // narrow fader column.
        super.removeTitleBarContent();
        GUIHelper.setPrefWidth(windowButtonsSpacing, 5d);
        GUIHelper.setPrefWidth(buttonsRightSpacing, 2d);
        GUIHelper.setPrefWidth(buttonsLeftSpacing, 2d);
    }

    @Override
    protected void onChildWindowComponentChanged(ChannelFX oldValue, ChannelFX newValue) {
        super.onChildWindowComponentChanged(oldValue, newValue);
        // A null channel, or the same channel set again, keeps the current content; only a
        // different non-null channel disposes the old fader and rebuilds.
        if (newValue != null && newValue != oldValue) {
            if (fader != null) {
                fader.dispose();
            }
            build();
        }
    }

    private void build() {
        final ChannelFX theChannel = this.getChildWindowComponent();
        // Must run first: it creates the fader and centerComponent that the column below and
        // initBindings both use.
        buildFader();
        final VBox vBox = new VBox();
        vBox.setAlignment(Pos.TOP_CENTER);
        final VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        this.phaseContainer = new FaderPhaseContainer(virtualDeviceFX);
        GUIHelper.setPrefWidth(this.phaseContainer, 37d);
        prodigyTrimLed = new ProdigyTrimLed(theChannel);
        vBox.getChildren().setAll(this.phaseContainer, prodigyTrimLed, centerComponent);

        // Bindings come after the trim LED and phase container exist, because initBindings
        // attaches handlers to both.
        initBindings();
        this.setContent(vBox, ChildStageContent.ContentPos.CENTER);
    }

    /**
     * Returns -1 for a channel that is neither an input nor an output, and the slot lookups below
     * treat that as no slot.
     */
    private static int getOrdinal(ChannelFX channelFX) {
        int ordinal = -1;

        if (channelFX instanceof ChannelInFX) {
            ordinal = ((ChannelInFX) channelFX).getOrdinal();
        } else if (channelFX instanceof ChannelOutFX) {
            ordinal = ((ChannelOutFX) channelFX).getOrdinal();
        }
        return ordinal;
    }

    // Each I/O slot carries eight channels, starting with slot 1.
    private static int getIOSlotNumber(ChannelFX channelFX) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final int ordinal = getOrdinal(channelFX);
        if (ordinal < 0)
            return -1;

        final ProdigyType prodigyType = ProdigyType.from(virtualDeviceFX);
        // MP accepts ordinals 0 to 31 (slots 1 to 4) and MC accepts 0 to 63 (slots 1 to 8); other
        // types have no case here, so any non-negative ordinal yields a slot. For example, ordinal
        // 19 on MP gives 19 / 8 + 1 = 3.
        switch (prodigyType) {
            case MP:
                if (ordinal >= 32)
                    return -1;
                break;
            case MC:
                if (ordinal >= 64)
                    return -1;
                break;
        }
        return ordinal / 8 + 1;
    }

    private static ProdigyData.IOSlot getIOSlot(ChannelFX channelFX) {
        final int slot = getIOSlotNumber(channelFX);
        if (slot == -1)
            return null;
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        // The module code of the slot is read from the device status property named after the slot
        // number, for example "slot3Module", and mapped to an IOSlot; a null result means no known
        // module.
        final PropertyFX slotProperty = virtualDeviceFX.getStatusProperty("slot" + slot + "Module");
        final Integer slotType = slotProperty.getValue(Integer.class);
        return ProdigyData.IOSlot.getFromCode(slotType);
    }

    private static int getMADISlotNumber(ChannelFX channelFX) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final int ordinal = getOrdinal(channelFX);
        final ProdigyType prodigyType = ProdigyType.from(virtualDeviceFX);
        // MADI channels follow the I/O range in blocks of 64, so there are two MADI slots. For
        // example, ordinal 100 on MP gives (100 - 32) / 64 + 1 = 2. Ordinals outside the range,
        // including -1, return -1.
        switch (prodigyType) {
            case MP:
                if (ordinal < 32 || ordinal >= 32 + 128)
                    return -1;
                return (ordinal - 32) / 64 + 1;
            case MC:
                if (ordinal < 64 || ordinal >= 64 + 128)
                    return -1;
                return (ordinal - 64) / 64 + 1;
            default:
                return -1;

        }
    }

    private static ProdigyData.MADISlot getMADISlot(ChannelFX channelFX) {
        final int slot = getMADISlotNumber(channelFX);
        if (slot == -1)
            return null;
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final PropertyFX slotProperty = virtualDeviceFX.getStatusProperty("madi" + slot + "Module");
        final Integer slotType = slotProperty.getValue(Integer.class);
        return ProdigyData.MADISlot.getFromCode(slotType);
    }

    private static int getNetworkSlotNumber(ChannelFX channelFX) {
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final int ordinal = getOrdinal(channelFX);
        final ProdigyType prodigyType = ProdigyType.from(virtualDeviceFX);
        // On MP, network ordinals 160 to 415 form two blocks of 128; for example, ordinal 300
        // gives (300 - 160) / 128 + 1 = 2. On MC, the single range 192 to 319 is always network
        // slot 1.
        switch (prodigyType) {
            case MP:
                if (ordinal < 160 || ordinal >= 160 + 256)
                    return -1;
                return (ordinal - 160) / 128 + 1;
            case MC:
                if (ordinal < 192 || ordinal >= 192 + 128)
                    return -1;
                return 1;
            default:
                return -1;
        }
    }

    private static ProdigyData.NetworkSlot getNetworkSlot(ChannelFX channelFX) {
        final int slot = getNetworkSlotNumber(channelFX);
        if (slot == -1)
            return null;
        final VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
        final PropertyFX slotProperty = virtualDeviceFX.getStatusProperty("network" + slot + "Module");
        final Integer slotType = slotProperty.getValue(Integer.class);
        return ProdigyData.NetworkSlot.getFromCode(slotType);
    }

    private static boolean isInput(ChannelFX channelFX) {
        return channelFX instanceof ChannelInFX;
    }

    private void buildFader() {
        final ChannelFX theChannel = this.getChildWindowComponent();
        Class<? extends RegularFader<?>> faderClazz = null;
        // Outputs take their fader class from the subclass; inputs default to the simple input
        // fader.
        if (isInput(theChannel))
            faderClazz = ProdigySimpleInputFader.class;
        else
            faderClazz = lineFaderClass();
        final ProdigyData.IOSlot asIOSlot = getIOSlot(theChannel);
        if (Objects.nonNull(asIOSlot)) {
            switch (asIOSlot) {
                case MIC_HD_IO_AKM:
                case MIC_HD_IO_HYBRID:
                case MIC_HD_IO_ESS:
                case MIC_HD_I_AKM:
                case MIC_HD_I_ESS:
                case MIC8_LINE_IO_AKM:
                case MIC8_LINE_IO_HYBRID:
                case MIC8_LINE_IO_ESS:
                case MIC8_LINE_I_AKM:
                case MIC8_LINE_I_ESS:
                    // Only inputs on one of the mic-capable modules listed here switch to the mic
                    // fader; outputs on those modules keep the class chosen above.
                    if (isInput(theChannel))
                        faderClazz = ProdigyMICInputFader.class;
                default:
            }
        }
        try {
            // Reflection needs a public no-argument constructor; if creation fails, the error is
            // only logged and fader and centerComponent are not replaced.
            Constructor<? extends RegularFader<?>> constructor = faderClazz.getConstructor();
            fader = constructor.newInstance();
            fader.setChannelFX(theChannel);
            final double faderWidth = 37d;
            // Scales the fader so its natural width fits the 37-pixel column; for example, a fader
            // 74 wide gets a scale of 0.5.
            final double scaleX = faderWidth / fader.getWidth();
            fader.setScale(scaleX);
            fader.setExternalWindow(true);
            fader.setRescale(false);
            final FaderLevelMode editingMode = fader.getEditingMode();
            this.faderNormalMode = editingMode == null ? FaderLevelMode.NONE : editingMode;
            centerComponent = new CenterComponent();
            centerComponent.setPrefSize(faderWidth, 279d);
            centerComponent.addSkins(fader);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void initBindings() {
        String propertiesPrefix = "";
        final ChannelFX channelFX = this.getChildWindowComponent();
        // The prefix follows the channel's first matching slot kind: "slots" for any I/O module,
        // "madi" or "network" plus the slot number, or empty when none applies. Property names are
        // then the prefix, the category description and a suffix such as "Trim".
        if (Objects.nonNull(getIOSlot(channelFX))) {
            propertiesPrefix = "slots";
        } else if (Objects.nonNull(getMADISlot(channelFX))) {
            propertiesPrefix = "madi" + getMADISlotNumber(channelFX);
        } else if (Objects.nonNull(getNetworkSlot(channelFX))) {
            propertiesPrefix = "network" + getNetworkSlotNumber(channelFX);
        }
        final String channelType = channelFX.getChannelCategory().getDescription();
        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        trimProperty = virtualDeviceFX.getGuiProperty(propertiesPrefix + channelType + "Trim");
        labelsProperty = virtualDeviceFX.getGuiProperty(propertiesPrefix + channelType + "Labels");
        final PropertyFX phaseProperty = virtualDeviceFX.getGuiProperty(propertiesPrefix + channelType + "Phase");
        final InvalidationListener trimStrongListener = observable -> {
            if (fader == null) return;
            if (trimProperty.getValue(Boolean.class)) {
                fader.setEditingMode(FaderLevelMode.TRIM);
            } else {
                fader.setEditingMode(faderNormalMode);
            }
        };
        // The listeners are registered weakly, so the strong reference is stored to keep them
        // alive while this content exists.
        storeStrongReference(trimStrongListener);
        trimProperty.valueProperty().addListener(new WeakInvalidationListener(trimStrongListener));
        // Runs once right away so the fader matches the current trim state before any change
        // arrives.
        trimStrongListener.invalidated(null);
        // A primary click on the trim LED flips the shared trim property, and the trim listener
        // above then moves the fader into or out of TRIM mode.
        prodigyTrimLed.setOnMouseClicked((event) -> {
            if (event.getButton().equals(MouseButton.PRIMARY)) {
                Boolean oldVal = trimProperty.getValue(Boolean.class);
                trimProperty.setValue(!oldVal);
            }
        });
        final InvalidationListener labelsStrongListener = observable -> {
            // Shows or hides the channel name on the fader to match the labels property, then
            // redraws the component so the change becomes visible.
            fader.setChannelNameVisible(labelsProperty.getValue(Boolean.class));
            centerComponent.requestForegroundRefresh();
        };
        storeStrongReference(labelsStrongListener);
        labelsProperty.valueProperty().addListener(new WeakInvalidationListener(labelsStrongListener));
        labelsStrongListener.invalidated(null);
        this.phaseContainer.changeBindings(channelFX, phaseProperty);
        final String systemLabel = channelFX.getSystemLabel();
        // The first word of the system label names the channel type, which is looked up among the
        // input or output types according to the channel category.
        final String channelTypeFXName = systemLabel.split(" ")[0];
        final ChannelTypeFX channelTypeInFromName = channelFX.getChannelCategory().equals(ChannelCategory.IN) ? virtualDeviceFX.getChannelTypeInFromName(channelTypeFXName) : virtualDeviceFX.getChannelTypeOutFromName(channelTypeFXName);
        // Close this window once the channel is no longer among the valid channels of its type.
        channelTypeInFromName.validChannelsProperty().addListener((InvalidationListener) observable -> {
            final int validChannels = channelTypeInFromName.getValidChannels();
            int currentChannelNumber = channelFX.getNumber();
            // Channel numbers count from zero, so with 8 valid channels, numbers 0 to 7 stay open
            // and number 8 closes the window.
            if (currentChannelNumber >= validChannels)
                LayoutManager.closeChildWindow(channelFX);
        });
        initSnapshot();
    }

    private void initSnapshot() {
        final ChannelFX theChannel = this.getChildWindowComponent();
        final VirtualDeviceFX virtualDeviceFX = theChannel.getVirtualDeviceFX();
        // Ties the trim LED and the phase container, together with the fader component, to the
        // channel's trim and phase snapshot scope properties.
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getTrimScopeSetProperty(), centerComponent, this.prodigyTrimLed);
        SnapshotComponentWrapper.wrap(virtualDeviceFX, theChannel.getPhaseScopeSetProperty(), centerComponent, this.phaseContainer);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Releases the fader created by the last build before the channel is cleared. A null
        // channel is ignored by onChildWindowComponentChanged, so no rebuild follows.
        fader.dispose();
        this.setChildWindowComponent(null);
    }

    /**
     * Fader class for output channels, and for any input channel that the mic module check does
     * not switch to the mic fader; it needs a public no-argument constructor.
     */
    protected abstract Class<? extends RegularFader<?>> lineFaderClass();

    /**
     * Returns the fader built for the current channel; each rebuild replaces it.
     */
    public RegularFader<?> getTheFader() {
        return fader;
    }
}
