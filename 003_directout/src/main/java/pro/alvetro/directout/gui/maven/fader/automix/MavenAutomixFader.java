/*
 * Draws an automix fader for a flex channel, which can switch between showing the channel's gain,
 * automix contribution and automix priority. The device-wide automix mode, the channel's level and
 * its two automix values are bound into four read-only wrappers; each wrapper's invalidated() hook
 * changes a button label or, for the mode, swaps the fader to another channel view of the same
 * flex. Clicks on the G, C and P buttons set the mode on the device's AutomixGroupsFacade. That
 * mode then flows back through the binding made in onChannelFXChanged. A triangle marker in the
 * realtime "automix" layer follows the channel's automix reduction meter, and snapshot wrapping
 * waits until the fader has a container.
 */
package pro.alvetro.directout.gui.maven.fader.automix;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.collections.ObservableSet;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.shape.rect.DrawableRect;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.configuration.visualization.FaderLevelMode;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.DSPChannelFader;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.reference.MavenReferenceChannel;
import pro.alvetro.directout.gui.maven.MavenTabNames;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

import static javafx.scene.input.MouseButton.PRIMARY;

public class MavenAutomixFader extends DSPChannelFader<FacadeChannelFX> {

    private CSSHelper cssHelper;
    /**
     * Reduction meter channel for this fader's channel number; set in onChannelFXChanged and read
     * on every computeMeterLeft call.
     */
    private MavenPluginChannelFX automixReduction;

    /**
     * The four wrappers are created in init and kept read-only to callers; their invalidated()
     * overrides drive the label and channel-view updates below.
     */
    private ReadOnlyObjectWrapper<AutomixGroupsFacade.Mode> mode;
    private ReadOnlyDoubleWrapper gain;
    private ReadOnlyIntegerWrapper contribution;
    private ReadOnlyDoubleWrapper priority;

    /**
     * Starts on the flex's automix view, the same view onModeChanged picks for GAIN mode.
     */
    public MavenAutomixFader(MavenFlexChannelFX channelFX) {
        super(channelFX.getThisAsAutomixChannel());
    }

    @Override
    protected void init() {
        // super.init runs before the wrappers exist, so nothing the superclass calls during init
        // may rely on them.
        super.init();

        // The value is read again inside onGainChanged, which validates the property so that later
        // invalidations from the bound level keep firing this hook.
        gain = new ReadOnlyDoubleWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                // Listening adjustable level property
                onGainChanged();
            }
        };
        // Starts as GAIN until onChannelFXChanged binds it to the facade's mode.
        mode = new ReadOnlyObjectWrapper<>(AutomixGroupsFacade.Mode.GAIN) {
            @Override
            protected void invalidated() {
                super.invalidated();

                onModeChanged();
            }
        };
        contribution = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();

                onContributionChanged();
            }
        };
        priority = new ReadOnlyDoubleWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();

                onPriorityChanged();
            }
        };

        // Editing and display both use gain levels; the meter configuration supplied here sets the
        // limits used by setAutomixReduction.
        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);

        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        // The "external", "p_btn" and "a_btn" layers are hidden and taken out of the
        // excluded-elements set.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        DrawableLayer external = getLayer("external");
        external.setAllVisible(false);
        excludedElements.remove(external);

        DrawableLayer pBtn = getLayer("p_btn");
        pBtn.setAllVisible(false);
        excludedElements.remove(pBtn);

        DrawableLayer aBtn = getLayer("a_btn");
        aBtn.setAllVisible(false);
        excludedElements.remove(aBtn);

        cssHelper = CSSHelper.getInstance();

        // The inherited m/s/t button layers are reused as the G (gain), C (contribution) and P
        // (priority) buttons; element 0 of each is the shape and element 1 the label text.
        DrawableLayer gainBtn = getLayer("m_btn");
        DrawableShape gainShape = (DrawableShape) gainBtn.getElements()[0];
        // Fill and original fill are bound together so the button keeps the CSS colour when
        // anything resets the fill to its original value.
        gainShape.fillProperty().bind(cssHelper.faderBackFillProperty());
        gainShape.originalFillProperty().bind(cssHelper.faderBackFillProperty());
        DrawableText gainText = (DrawableText) gainBtn.getElements()[1];
        gainText.setText("G");
        gainText.fillProperty().bind(cssHelper.highContrastTextFillProperty());

        DrawableLayer contribBtn = getLayer("s_btn");
        DrawableShape contribShape = (DrawableShape) contribBtn.getElements()[0];
        contribShape.fillProperty().bind(cssHelper.accentOrangeProperty());
        contribShape.originalFillProperty().bind(cssHelper.accentOrangeProperty());
        DrawableText contribText = (DrawableText) contribBtn.getElements()[1];
        contribText.setText("C");

        DrawableLayer priorityBtn = getLayer("t_btn");
        DrawableShape priorityShape = (DrawableShape) priorityBtn.getElements()[0];
        priorityShape.fillProperty().bind(cssHelper.accentGreenProperty());
        priorityShape.originalFillProperty().bind(cssHelper.accentGreenProperty());
        DrawableText priorityText = (DrawableText) priorityBtn.getElements()[1];
        priorityText.setText("P");

        // Drops the inherited background binding before binding a mode-dependent one, because a
        // bound property cannot be bound twice.
        backDrawableElement.fillProperty().unbind();
        // In GAIN or SHOW mode the colour follows the flex channel's style: output style keeps the
        // original fill, input style uses the input fill, and any other style uses orange at 35%
        // opacity. CONTRIBUTION is orange at 35% and PRIORITY is green at 15%. The binding is
        // recomputed whenever one of the properties listed after the lambda invalidates.
        backDrawableElement.fillProperty().bind(Bindings.createObjectBinding(() -> {
            AutomixGroupsFacade.Mode mode = getMode();
            switch (mode) {
                case GAIN, SHOW -> {
                    FacadeChannelFX channelFX = getChannelFX();
                    MavenFlexChannelFX theFlex = null;
                    if (channelFX instanceof MavenFlexChannelFX) {
                        theFlex = (MavenFlexChannelFX) channelFX;
                    } else if (channelFX instanceof MavenReferenceChannel) {
                        theFlex = ((MavenReferenceChannel) channelFX).getTheFlex();
                    }
                    // Neither a flex nor a reference channel gives no style to read, so black is
                    // used.
                    if (theFlex == null) {
                        return Color.BLACK;
                    }
                    FaderData.ChannelStyle channelStyle = theFlex.getChannelStyle();

                    return switch (channelStyle) {
                        case OUTPUT_STYLE -> backDrawableElement.getOriginalFill();
                        case INPUT_STYLE -> cssHelper.getFaderInputFill();
                        default -> cssHelper.getAccentOrange().deriveColor(1.0, 1.0, 1.0, 0.35);
                    };
                }
                case CONTRIBUTION -> {
                    return cssHelper.getAccentOrange().deriveColor(1.0, 1.0, 1.0, 0.35);
                }
                case PRIORITY -> {
                    return cssHelper.getAccentGreen().deriveColor(1.0, 1.0, 1.0, 0.15);
                }
            }
            return null;
        }, modeProperty(), cssHelper.accentGreenProperty(), cssHelper.accentOrangeProperty(), cssHelper.accentBlueProperty()));

        // The cursor layer is visible in every mode except SHOW.
        BooleanBinding showMode = modeProperty().isEqualTo(AutomixGroupsFacade.Mode.SHOW);
        BooleanBinding visibility = Bindings.when(showMode)
                .then(false)
                .otherwise(true);

        DrawableLayer cursor = getLayer("cursor");
        cursor.allVisibleProperty().bind(visibility);

        // Changing the bound visibility does not repaint by itself, so a redraw is requested
        // whenever the container exists.
        visibility.addListener(observable -> {
            GUIComponent container = getContainer();
            if (container != null) {
                container.requestRedraw();
            }
        });

        // Builds the reduction marker from the meter mask: a triangle with width w and height w,
        // whose tip is at (w, w/2). For w = 10.0 the path is "M 0,0 +10.0,5.0 0,10.0 z".
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
        double width = mask.getOriginalWidth();
        DrawableShape shape = new DrawableShape("M 0,0 +" + width + "," + (width / 2) + " 0," + width + " z");
        shape.fillProperty().bind(cssHelper.accentOrangeProperty());
        shape.setX(mask.getOriginalX());
        // Raising the shape by w/2 puts the tip level with the mask's top edge, so
        // setAutomixReduction's y offset measures from that edge.
        shape.setY(mask.getOriginalY() - (width / 2));

        DrawableLayer layer = new DrawableLayer(shape);
        layer.setAllVisible(false);

        addElement(layer);

        // Registering the layer under "automix" lets getLayer and assignLayersToCanvas find it by
        // name.
        layers.put("automix", layer);

    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        // Each button handler runs only for an unconsumed primary click inside that button while
        // the fader is enabled. It then writes the mode to the device's AutomixGroupsFacade rather
        // than to this fader, so all faders bound to that mode follow it. It consumes the event so
        // other handlers skip the click.
        DrawableLayer gainBtn = getLayer("m_btn");
        DrawableLayer contribBtn = getLayer("s_btn");
        DrawableLayer priorityBtn = getLayer("t_btn");

        gainBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!gainBtn.intersectsEvent(event)) {
                return;
            }
            if (event.isConsumed()) {
                return;
            }
            if (!event.getButton().equals(PRIMARY)) {
                return;
            }
            // Checked after the cheaper event tests; a disabled fader ignores mode clicks
            // entirely.
            if (isDisabled()) {
                return;
            }
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            groupsFacade.setMode(AutomixGroupsFacade.Mode.GAIN);
            event.consume();
        });

        contribBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!contribBtn.intersectsEvent(event)) {
                return;
            }
            if (event.isConsumed()) {
                return;
            }
            if (!event.getButton().equals(PRIMARY)) {
                return;
            }
            if (isDisabled()) {
                return;
            }
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            groupsFacade.setMode(AutomixGroupsFacade.Mode.CONTRIBUTION);
            event.consume();
        });

        priorityBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!priorityBtn.intersectsEvent(event)) {
                return;
            }
            if (event.isConsumed()) {
                return;
            }
            if (!event.getButton().equals(PRIMARY)) {
                return;
            }
            if (isDisabled()) {
                return;
            }
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            groupsFacade.setMode(AutomixGroupsFacade.Mode.PRIORITY);
            event.consume();
        });

        DrawableLayer disabled = getLayer("disabled");
        // Unlike the mode buttons, this handler neither checks isDisabled nor consumes the event.
        // It opens the automix tab that matches the channel's group, and does nothing when the
        // group is -1.
        disabled.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!disabled.intersectsEvent(event)) {
                return;
            }
            if (!event.getButton().equals(PRIMARY)) {
                return;
            }
            MavenFlexChannelFX aFlex = getTheFlex();
            int automixGroup = aFlex.getAutomixGroup();
            if (automixGroup == -1) {
                return;
            }

            // The tab name is the last "/"-separated part of AUTOMIX_1's name, with its last
            // character replaced by group + 1. A last part "X1" with automixGroup 2 becomes "X3".
            String name = MavenTabNames.Dsp.Automix.AUTOMIX_1.name();
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            tabName = tabName.substring(0, tabName.length() - 1) + (automixGroup + 1);
            TabKey tabKey = TabNames.getField(MavenTabNames.Dsp.Automix.class, tabName);

            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, MavenTabNames.DSP, MavenTabNames.Dsp.AUTOMIX, tabKey);
        });
    }

    /**
     * Runs whenever the displayed channel changes, including the swaps made by onModeChanged. Old
     * bindings are released first so the previous channel's properties stop driving the wrappers.
     * With a null channel they keep their last values.
     */
    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        FacadeChannelFX channelFX = getChannelFX();

        mode.unbind();
        gain.unbind();
        contribution.unbind();
        priority.unbind();

        if (channelFX != null) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenDspFacade dspFacade = theFacade.getDspFacade();
            AutomixGroupsFacade groupsFacade = dspFacade.getAutomixGroupsFacade();
            // Mode is bound before the flex is resolved, so it tracks the facade even when no flex
            // is found and the method returns early.
            mode.bind(groupsFacade.modeProperty());

            MavenFlexChannelFX theFlex = null;
            if (channelFX instanceof MavenFlexChannelFX) {
                theFlex = (MavenFlexChannelFX) channelFX;
            } else if (channelFX instanceof MavenReferenceChannel) {
                theFlex = ((MavenReferenceChannel) channelFX).getTheFlex();
            }

            if (theFlex == null) {
                return;
            }
            // Gain, contribution and priority always come from the underlying flex, whichever view
            // (gain, contribution or priority) the fader currently shows.
            gain.bind(theFlex.levelProperty());
            contribution.bind(theFlex.automixContributionProperty());
            priority.bind(theFlex.automixPriorityProperty());

            DrawableLayer disabled = getLayer("disabled");
            DrawableShape disableShape = (DrawableShape) disabled.getElements()[0];
            // Unbinding first lets the disabled overlay be bound again on each channel change.
            // With group -1 the overlay is a darker back colour; in a group it is the back colour
            // at 30% brightness and 85% opacity.
            disableShape.fillProperty().unbind();
            // A separate effectively-final copy is needed because the lambda cannot capture the
            // reassigned local variable.
            MavenFlexChannelFX finalFlex = theFlex;
            disableShape.fillProperty().bind(Bindings.createObjectBinding(() -> {
                int automixGroup = finalFlex.getAutomixGroup();
                Color backLikeColor = cssHelper.getBackLikeColor();
                if (automixGroup == -1) {
                    return backLikeColor.darker();
                }

                return backLikeColor.deriveColor(1.0, 1.0, 0.3, 0.85);
            }, cssHelper.backLikeColorProperty(), theFlex.automixGroupProperty()));

            //The reduction meter of this channel
            MavenRawFacade rawFacade = theFacade.getRawFacade();
            List<MavenPluginChannelFX> rawAutomixReduction = rawFacade.getRawAutomixReduction();
            int channelNumber = getChannelNumber();
            // The raw reduction list is indexed by this fader's channel number, so it must hold at
            // least that many entries.
            automixReduction = rawAutomixReduction.get(channelNumber);
        }
    }

    @Override
    protected void initGainScale() {
        super.initGainScale();
        // Negative infinity is shown only in GAIN mode; CONTRIBUTION and PRIORITY hide it, and
        // SHOW leaves the setting unchanged.
        GainConfiguration gainConfiguration = gainScale.getGainConfiguration();

        if (gainConfiguration != null) {
            AutomixGroupsFacade.Mode mode = getMode();
            switch (mode) {
                case GAIN -> {
                    gainConfiguration.setShowNegativeInfinity(true);
                }
                case CONTRIBUTION, PRIORITY -> {
                    gainConfiguration.setShowNegativeInfinity(false);
                }
            }
            DecimalFormat cursorFormatter = gainConfiguration.createCursorFormatter();
            // PRIORITY keeps the cursor formatter and CONTRIBUTION switches to the default one.
            // computeLevelText then redraws the level text with the chosen format.
            if (Objects.equals(mode, AutomixGroupsFacade.Mode.CONTRIBUTION)) {
                // Contribution values use the default format
                cursorFormatter = gainConfiguration.createDefaultFormatter();
            }
            gainConfiguration.setCursorFormatter(cursorFormatter);
            computeLevelText();
        }
    }

    /**
     * Swaps the fader to the flex's view that matches the new mode. SHOW has no case, so the
     * current view stays. Because setChannelFX triggers onChannelFXChanged, every binding is
     * rebuilt for the new view.
     */
    private void onModeChanged() {
        AutomixGroupsFacade.Mode mode = getMode();
        MavenFlexChannelFX theFlex = getTheFlex();
        if (theFlex == null) {
            return;
        }
        switch (mode) {
            case GAIN -> {
                setChannelFX(theFlex.getThisAsAutomixChannel());
            }
            case CONTRIBUTION -> {
                setChannelFX(theFlex.getContributionAsAutomixChannel());
            }
            case PRIORITY -> {
                setChannelFX(theFlex.getPriorityAsAutomixChannel());
            }
        }
    }

    /**
     * Above -144 dB the G button shows the level with one decimal in an 18-point monospaced font,
     * moved up 8 units; -12.34 shows as "-12.3". At -144 or below the button goes back to "G" in
     * its original font and position. Locale.ROOT keeps the decimal separator a dot.
     */
    private void onGainChanged() {
        DrawableText text = (DrawableText) getStyleableElement("m_btn", 1);
        double originalY = text.getOriginalY();
        double gain = getGain();
        if (gain > -144.0) {

            text.setFont(FontManager.getFont("arial-monospaced", 18));
            text.setY(originalY - 8);
            String format = String.format(Locale.ROOT, "%.1f", gain);
            text.setText(format);
        } else {
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("G");
        }
        // The label is redrawn on the next background refresh, which is requested only when the
        // fader has a container.
        GUIComponent container = getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    /**
     * A positive contribution replaces "C" with the whole number, for example 3 shows "3". Zero or
     * a negative value restores "C" in the original font and position.
     */
    private void onContributionChanged() {
        DrawableText text = (DrawableText) getStyleableElement("s_btn", 1);
        double originalY = text.getOriginalY();
        int contribution = getContribution();
        if (contribution > 0) {

            text.setFont(FontManager.getFont("arial-monospaced", 20));
            text.setY(originalY - 8);
            text.setText(contribution + "");
        } else {
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("C");
        }
        GUIComponent container = getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    /**
     * Priority always shows a number, never "P". 0.0 (and -0.0, which compares equal) shows "0",
     * and any other value shows one decimal, for example 2.5 shows "2.5".
     */
    private void onPriorityChanged() {
        DrawableText text = (DrawableText) getStyleableElement("t_btn", 1);
        double originalY = text.getOriginalY();
        double priority = getPriority();

        text.setFont(FontManager.getFont("arial-monospaced", 20));
        text.setY(originalY - 8);
        if (priority == 0.0) {
            text.setText("0");
        } else {
            String format = String.format(Locale.ROOT, "%.1f", priority);
            text.setText(format);
        }

        GUIComponent container = getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    public AutomixGroupsFacade.Mode getMode() {
        return mode.get();
    }

    public ReadOnlyObjectProperty<AutomixGroupsFacade.Mode> modeProperty() {
        return mode.getReadOnlyProperty();
    }

    public double getGain() {
        return gain.get();
    }

    public ReadOnlyDoubleProperty gainProperty() {
        return gain.getReadOnlyProperty();
    }

    public int getContribution() {
        return contribution.get();
    }

    public ReadOnlyIntegerProperty contributionProperty() {
        return contribution.getReadOnlyProperty();
    }

    public double getPriority() {
        return priority.get();
    }

    public ReadOnlyDoubleProperty priorityProperty() {
        return priority.getReadOnlyProperty();
    }

    /**
     * Replaces the inherited snapshot listeners. An Alt+primary click on the back layer copies
     * this channel's three automix scope-set flags to every MavenAutomixFader in the scope-set
     * group, including this one if it is a member.
     */
    @Override
    protected void setSnapshotListeners() {
        DrawableLayer back = getLayer("back");
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (back.intersectsEvent(event)) {
                if (Objects.equals(event.getButton(), PRIMARY)) {
                    if (event.isAltDown()) {
                        MavenFlexChannelFX theFlex = getTheFlex();
                        if (theFlex != null) {
                            BooleanProperty group = theFlex.getAutomixGroupScopeSetProperty();
                            BooleanProperty contrib = theFlex.getAutomixContributionScopeSetProperty();
                            BooleanProperty priority = theFlex.getAutomixPriorityScopeSetProperty();
                            RegularFader<?>[] scopeSetGroup = getScopeSetGroup();
                            for (RegularFader<?> fader : scopeSetGroup) {
                                // Group members of other fader types are skipped, because only
                                // automix faders carry these flags.
                                if (fader instanceof MavenAutomixFader refFader) {
                                    MavenFlexChannelFX refChannel = refFader.getTheFlex();
                                    refChannel.getAutomixGroupScopeSetProperty().set(group.get());
                                    refChannel.getAutomixContributionScopeSetProperty().set(contrib.get());
                                    refChannel.getAutomixPriorityScopeSetProperty().set(priority.get());
                                }
                            }
                        }
                    }
                }
            }
        });

    }

    /**
     * Unwrapping first keeps the back layer from being wrapped twice when this runs again.
     */
    @Override
    protected void wrapSnapshotComponents() {
        unwrapSnapshotComponents();

        if (getChannelFX() == null) {
            return;
        }

        // Wrapping needs a container, so the listener waits for one. Once a container is present
        // it wraps the back layer's three scope-set flags, but only if the layer is visible and a
        // flex exists. It then removes itself whether or not it wrapped.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getContainer() != null) {
                    DrawableLayer back = getLayer("back");
                    if (back != null && back.isAllVisible()) {
                        MavenFlexChannelFX theFlex = getTheFlex();
                        if (theFlex != null) {
                            BooleanProperty[] automixProperties = {
                                    theFlex.getAutomixGroupScopeSetProperty(),
                                    theFlex.getAutomixContributionScopeSetProperty(),
                                    theFlex.getAutomixPriorityScopeSetProperty()
                            };

                            SnapshotComponentWrapper.wrap(
                                    false,
                                    getVirtualDeviceFX(),
                                    automixProperties,
                                    getContainer(),
                                    back.getEventsTarget()
                            );
                        }
                    }
                    containerProperty().removeListener(this);
                }
            }
        };

        if (getContainer() != null) {
            // The container is already set, so the listener is run at once; it ignores its
            // argument, so null is passed. Its self-removal is harmless even though it was never
            // added.
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {
        DrawableLayer back = getLayer("back");
        if (back != null) {
            SnapshotComponentWrapper.unwrap(back.getEventsTarget());
        }
    }

    /**
     * After the inherited meter update, the reduction level is read from the channel found in
     * onChannelFXChanged and moves the marker.
     */
    @Override
    public void computeMeterLeft() {
        super.computeMeterLeft();

        double levelMeter = automixReduction.getLevelMeter();

        setAutomixReduction(levelMeter);
    }

    protected void setAutomixReduction(double value) {
        DrawableLayer automix = getLayer("automix");
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);

        // A value of -255 or below hides the marker. Otherwise the value is scaled as (value -
        // lower) / (upper - lower). With limits -60 and 0, -30 gives 0.5, so y is half the mask
        // height below the top edge.
        if (value <= -255) {
            automix.setAllVisible(false);
        } else {
            automix.setAllVisible(true);

            MeterConfiguration config = getMeterConfiguration();
            double lowerMeterLimit = config.getLowerMeterLimit();
            double upperMeterLimit = config.getUpperMeterLimit();

            double factor = upperMeterLimit - lowerMeterLimit;
            double normalized = (value - upperMeterLimit + factor) / factor;

            double y = mask.getOriginalHeight() * (1 - normalized);

            automix.setY(y);
        }
    }

    /**
     * The "automix" layer goes to the realtime list so the marker can move on meter updates
     * without a background redraw.
     */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

        realtimeElements.addLayers(this, "automix");
    }

    /**
     * The current channel must be an MavenReferenceChannel, or the cast fails.
     */
    protected MavenFlexChannelFX getTheFlex() {
        return ((MavenReferenceChannel) getChannelFX()).getTheFlex();
    }

    /**
     * Turns the list into an array for the superclass. Only faders given here are visited by the
     * Alt-click flag copy in setSnapshotListeners.
     */
    public void setScopeSetGroup(List<MavenAutomixFader> automixFaders) {
        MavenAutomixFader[] scopeSetGroup = automixFaders.toArray(new MavenAutomixFader[0]);
        super.setScopeSetGroup(scopeSetGroup);
    }
}
