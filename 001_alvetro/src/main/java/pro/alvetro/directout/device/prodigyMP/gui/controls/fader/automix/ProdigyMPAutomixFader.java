/*
 * Draws and drives one flex channel's automix fader on a canvas, on top of DSPChannelFader. Four
 * read-only wrappers (mode, gain, contribution, priority) are bound in onChannelFXChanged, to the
 * shared AutomixGroupsFacade mode and to the flex channel's level, contribution and priority.
 * Their invalidated hooks relabel the G, C and P buttons. A mode change also swaps the channel the
 * fader edits, through setChannelFX. Clicking a button sets the mode on the facade, not on this
 * fader, so the new value returns through the mode binding to every fader bound to that facade. On
 * each meter update a triangle marker is placed from the automix reduction channel, which
 * onChannelFXChanged must have looked up first.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.fader.automix;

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
import javafx.scene.input.MouseButton;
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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.reference.ProdigyMPReferenceChannel;
import pro.alvetro.directout.device.prodigyMP.gui.ProdigyMPTabNames;
import pro.alvetro.directout.gui.generic.DirectOutFaderConfigurations;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.FX.modelFX.configuration.meter.MeterConfiguration;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.tab.TabNames;

public class ProdigyMPAutomixFader extends DSPChannelFader<FacadeChannelFX> {
    /**
     * Set in init and read by the colour bindings and fill lookups that follow, so it must be
     * assigned before those bindings first evaluate.
     */
    private CSSHelper cssHelper;
    /**
     * Entry of the raw automix reduction list at this fader's channel number, set only in
     * onChannelFXChanged when a channel is present; computeMeterLeft reads its meter level on
     * every update.
     */
    private ProdigyMPPluginChannelFX automixReduction;
    /**
     * Mirrors the AutomixGroupsFacade mode once bound; until then it holds GAIN, so the background
     * and gain scale behave as in gain mode.
     */
    private ReadOnlyObjectWrapper<AutomixGroupsFacade.Mode> mode;
    private ReadOnlyDoubleWrapper gain;
    private ReadOnlyIntegerWrapper contribution;
    private ReadOnlyDoubleWrapper priority;

    /**
     * Starts on the flex channel's gain view, the same channel onModeChanged selects for GAIN.
     */
    public ProdigyMPAutomixFader(ProdigyMPFlexChannelFX channelFX) {
        super(channelFX.getThisAsAutomixChannel());
    }


    @Override
    protected void init() {
        super.init();
        // Each wrapper overrides invalidated so that every change, whether set directly or through
        // a binding, runs its handler right after the base class has marked the value invalid.
        gain = new ReadOnlyDoubleWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onGainChanged();
            }
        };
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

        setEditingMode(FaderLevelMode.GAIN);
        setVisualizationMode(FaderLevelMode.GAIN);
        setMeterConfiguration(DirectOutFaderConfigurations.METER_CONFIGURATION);

        // The external, p_btn and a_btn layers are hidden and taken out of the excluded-element
        // set, so this fader shows none of them.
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

        // The m_btn, s_btn and t_btn layers are reused as the G, C and P buttons; each cast
        // assumes element 0 is the shape and element 1 the label. Fill and original fill are bound
        // to the same theme colour so both follow theme changes together.
        DrawableLayer gainBtn = getLayer("m_btn");
        DrawableShape gainShape = (DrawableShape) gainBtn.getElements()[0];
        gainShape.fillProperty().bind(cssHelper.faderBackFillProperty());
        gainShape.originalFillProperty().bind(cssHelper.faderBackFillProperty());
        // "G" is only the resting label; onGainChanged replaces it with the level while the gain
        // is above -144.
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

        // Drops the fill binding set up by the superclass so that the background follows the
        // automix mode instead.
        backDrawableElement.fillProperty().unbind();
        // GAIN and SHOW colour by the flex channel's style (output keeps the original fill, input
        // takes the fader input fill, any other style takes orange with its opacity scaled by
        // 0.35), CONTRIBUTION takes orange at 0.35 and PRIORITY green at 0.15, and black is used
        // when no flex channel can be found. Only the mode and the accent colours are
        // dependencies, so a change of channel style or input fill shows at the next change of one
        // of these.
        backDrawableElement.fillProperty().bind(Bindings.createObjectBinding(
                () -> {
                    AutomixGroupsFacade.Mode mode = getMode();
                    switch (mode) {
                        case GAIN, SHOW -> {
                            ProdigyMPFlexChannelFX theFlex = null;
                            FacadeChannelFX channelFX = getChannelFX();
                            if (channelFX instanceof ProdigyMPFlexChannelFX)
                                theFlex = (ProdigyMPFlexChannelFX) channelFX;
                            else if (channelFX instanceof ProdigyMPReferenceChannel)
                                theFlex = ((ProdigyMPReferenceChannel) channelFX).getTheFlex();
                            if (theFlex == null) return Color.BLACK;

                            FaderData.ChannelStyle channelStyle = theFlex.getChannelStyle();
                            switch (channelStyle) {
                                case OUTPUT_STYLE -> {
                                    return backDrawableElement.getOriginalFill();
                                }
                                case INPUT_STYLE -> {
                                    return cssHelper.getFaderInputFill();
                                }
                                default -> {
                                    return cssHelper.getAccentOrange().deriveColor(1, 1, 1, 0.35);
                                }
                            }
                        }
                        case CONTRIBUTION -> {
                            return cssHelper.getAccentOrange().deriveColor(1, 1, 1, 0.35);
                        }
                        case PRIORITY -> {
                            return cssHelper.getAccentGreen().deriveColor(1, 1, 1, 0.15);
                        }
                    }
                    return null;
                },
                modeProperty(), cssHelper.accentGreenProperty(), cssHelper.accentOrangeProperty(), cssHelper.accentBlueProperty()
        ));

        // The value cursor is hidden in SHOW mode. Each visibility change asks the container, if
        // one is attached, to redraw.
        BooleanBinding showMode = modeProperty().isEqualTo(AutomixGroupsFacade.Mode.SHOW);
        BooleanBinding visibility = Bindings.when(showMode).then(false).otherwise(true);
        DrawableLayer cursor = getLayer("cursor");
        cursor.allVisibleProperty().bind(visibility);
        visibility.addListener(observable -> {
            GUIComponent container = getContainer();
            if (container != null) container.requestRedraw();
        });

        // Triangle marker next to the meter showing the current automix reduction
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
        // The path runs (0,0) to (width, width/2) to (0,width), a right-pointing triangle as tall
        // as the mask is wide. With width 10 the string is "M 0,0 +10,5 0,10 z". Moving it up by
        // half the width puts the tip on the mask's top edge when the layer offset is 0.
        double width = mask.getOriginalWidth();
        DrawableShape shape = new DrawableShape("M 0,0 +" + width + "," + (width / 2) + " 0," + width + " z");
        shape.fillProperty().bind(cssHelper.accentOrangeProperty());
        shape.setX(mask.getOriginalX());
        shape.setY(mask.getOriginalY() - width / 2);
        DrawableLayer layer = new DrawableLayer(shape);
        // Hidden until setAutomixReduction gets a value above -255. It is registered under
        // "automix" so that getLayer and assignLayersToCanvas can find it.
        layer.setAllVisible(false);
        addElement(layer);
        layers.put("automix", layer);
    }

    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer gainBtn = getLayer("m_btn");
        DrawableLayer contribBtn = getLayer("s_btn");
        DrawableLayer priorityBtn = getLayer("t_btn");

        // Each button handler ignores clicks outside its layer, events already consumed,
        // non-primary buttons and a disabled fader, then sets the shared mode and consumes the
        // click so no other handler acts on it.
        gainBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!gainBtn.intersectsEvent(event)) return;
            if (event.isConsumed()) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            if (isDisabled()) return;

            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(getVirtualDeviceFX());
            groupsFacade.setMode(AutomixGroupsFacade.Mode.GAIN);
            event.consume();
        });

        contribBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!contribBtn.intersectsEvent(event)) return;
            if (event.isConsumed()) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            if (isDisabled()) return;

            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(getVirtualDeviceFX());
            groupsFacade.setMode(AutomixGroupsFacade.Mode.CONTRIBUTION);
            event.consume();
        });

        priorityBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!priorityBtn.intersectsEvent(event)) return;
            if (event.isConsumed()) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            if (isDisabled()) return;

            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(getVirtualDeviceFX());
            groupsFacade.setMode(AutomixGroupsFacade.Mode.PRIORITY);
            event.consume();
        });

        DrawableLayer disabled = getLayer("disabled");
        // Unlike the buttons, this handler does not check for consumed events or a disabled fader.
        // It opens the home view at the automix tab of the channel's group, and does nothing when
        // the group is -1 (no group).
        disabled.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!disabled.intersectsEvent(event)) return;
            if (!event.getButton().equals(MouseButton.PRIMARY)) return;
            ProdigyMPFlexChannelFX aFlex = getTheFlex();
            int automixGroup = aFlex.getAutomixGroup();
            if (automixGroup == -1) return;

            // Build the tab name of this channel's automix group from the first group's tab name
            String name = ProdigyMPTabNames.Dsp.Automix.AUTOMIX_1.name();
            // The last "/"-separated part of the first group's name loses exactly one trailing
            // character and gets automixGroup + 1 appended. Group 0 therefore rebuilds the first
            // group's name, and group 3 ends in "4".
            String[] split = name.split("/");
            String tabName = split[split.length - 1];
            tabName = tabName.substring(0, tabName.length() - 1) + (automixGroup + 1);

            TabKey tabKey = TabNames.getField(ProdigyMPTabNames.Dsp.Automix.class, tabName);
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, ProdigyTabNames.DSP, ProdigyMPTabNames.Dsp.AUTOMIX, tabKey);
        });
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();
        FacadeChannelFX channelFX = getChannelFX();
        mode.unbind();
        gain.unbind();

        contribution.unbind();
        priority.unbind();
        if (channelFX != null) {
            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(getVirtualDeviceFX());
            mode.bind(groupsFacade.modeProperty());

            ProdigyMPFlexChannelFX theFlex = null;
            if (channelFX instanceof ProdigyMPFlexChannelFX)
                theFlex = (ProdigyMPFlexChannelFX) channelFX;
            else if (channelFX instanceof ProdigyMPReferenceChannel)
                theFlex = ((ProdigyMPReferenceChannel) channelFX).getTheFlex();
            if (theFlex == null) return;

            // gain follows the flex channel's level in every mode, so the G label keeps showing
            // the level while contribution or priority is being edited.
            gain.bind(theFlex.levelProperty());
            contribution.bind(theFlex.automixContributionProperty());
            priority.bind(theFlex.automixPriorityProperty());

            DrawableLayer disabled = getLayer("disabled");
            DrawableShape disableShape = (DrawableShape) disabled.getElements()[0];
            disableShape.fillProperty().unbind();
            ProdigyMPFlexChannelFX finalFlex = theFlex;
            // The disabled overlay is the background colour darkened when the channel is in no
            // group (-1). Otherwise it is the background colour with brightness scaled to 0.3 and
            // opacity to 0.85. It recomputes on theme or group changes.
            disableShape.fillProperty().bind(Bindings.createObjectBinding(() -> {
                        int automixGroup = finalFlex.getAutomixGroup();
                        Color backLikeColor = cssHelper.getBackLikeColor();
                        if (automixGroup == -1) return backLikeColor.darker();
                        else return backLikeColor.deriveColor(1, 1, 0.3, 0.85);
                    },
                    cssHelper.backLikeColorProperty(), theFlex.automixGroupProperty()
            ));

            ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(getVirtualDeviceFX());
            List<ProdigyMPPluginChannelFX> rawAutomixReduction = rawFacade.getRawAutomixReduction();
            int channelNumber = getChannelNumber();
            // The reduction list is indexed by channel number, so it needs an entry for every
            // channel this fader can show.
            automixReduction = rawAutomixReduction.get(channelNumber);
        }
    }

    @Override
    protected void initGainScale() {
        super.initGainScale();
        GainConfiguration gainConfiguration = gainScale.getGainConfiguration();
        if (gainConfiguration != null) {
            AutomixGroupsFacade.Mode mode = getMode();
            switch (mode) {
                case GAIN -> gainConfiguration.setShowNegativeInfinity(true);
                case CONTRIBUTION, PRIORITY -> gainConfiguration.setShowNegativeInfinity(false);
            }

            DecimalFormat cursorFormatter = gainConfiguration.createCursorFormatter();
            if (Objects.equals(mode, AutomixGroupsFacade.Mode.CONTRIBUTION))
                cursorFormatter = gainConfiguration.createDefaultFormatter();
            gainConfiguration.setCursorFormatter(cursorFormatter);
            computeLevelText();
        }
    }

    private void onModeChanged() {
        // SHOW has no case, so the current channel stays. getTheFlex requires the current channel
        // to be a reference channel, and the null check only covers a reference without a flex
        // channel.
        AutomixGroupsFacade.Mode mode = getMode();
        ProdigyMPFlexChannelFX theFlex = getTheFlex();
        if (theFlex == null) return;
        switch (mode) {
            case GAIN -> setChannelFX(theFlex.getThisAsAutomixChannel());
            case CONTRIBUTION -> setChannelFX(theFlex.getContributionAsAutomixChannel());
            case PRIORITY -> setChannelFX(theFlex.getPriorityAsAutomixChannel());
        }
    }

    private void onGainChanged() {
        // Above -144 the label shows the gain with one decimal in an 18-point monospaced font,
        // raised 8 units; for example -12.34 gives "-12.3". Locale.ROOT keeps the decimal point a
        // dot whatever the system locale. At -144 and below the original font, position and "G"
        // come back.
        DrawableText text = (DrawableText) getStyleableElement("m_btn", 1);
        double originalY = text.getOriginalY();
        double gain = getGain();
        if (gain > -144) {
            text.setFont(FontManager.getFont("arial-monospaced", 18));
            text.setY(originalY - 8);
            String format = String.format(Locale.ROOT, "%.1f", gain);
            text.setText(format);
        } else {
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("G");
        }

        // The buttons belong to the background, so a background refresh is requested, but only
        // while the fader is inside a container.
        GUIComponent container = getContainer();
        if (container != null) container.requestBackgroundRefresh();
    }

    private void onContributionChanged() {
        // Only positive contributions replace the "C"; 5 shows "5" in 20-point monospaced. Zero
        // and negative values restore the original label.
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
        if (container != null) container.requestBackgroundRefresh();
    }

    private void onPriorityChanged() {
        // Priority is always shown as a number, never as "P". Exactly zero (also -0.0) shows "0",
        // and any other value gets one decimal, so 2.5 shows "2.5".
        DrawableText text = (DrawableText) getStyleableElement("t_btn", 1);
        double originalY = text.getOriginalY();
        double priority = getPriority();

        text.setFont(FontManager.getFont("arial-monospaced", 20));
        text.setY(originalY - 8);
        if (priority == 0) {
            text.setText("0");
        } else {
            String format = String.format(Locale.ROOT, "%.1f", priority);
            text.setText(format);
        }

        GUIComponent container = getContainer();
        if (container != null) container.requestBackgroundRefresh();
    }


    public AutomixGroupsFacade.Mode getMode() {
        return mode.get();
    }

    /**
     * Hands out only the read-only view; the writable wrapper stays private because the value
     * comes from the facade binding.
     */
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

    protected void setSnapshotListeners() {
        // Alt + primary click on the back layer copies this channel's three automix scope-set
        // flags (group, contribution, priority) to the flex channel of every automix fader in the
        // scope-set group, this fader included. Each of those faders must itself be on a reference
        // channel for getTheFlex.
        DrawableLayer back = getLayer("back");
        back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (back.intersectsEvent(event)) {
                if (Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                    if (event.isAltDown()) {
                        ProdigyMPFlexChannelFX theFlex = getTheFlex();
                        if (theFlex != null) {
                            BooleanProperty group = theFlex.getAutomixGroupScopeSetProperty();
                            BooleanProperty contrib = theFlex.getAutomixContributionScopeSetProperty();
                            BooleanProperty priority = theFlex.getAutomixPriorityScopeSetProperty();

                            RegularFader<?>[] scopeSetGroup = getScopeSetGroup();
                            for (RegularFader<?> fader : scopeSetGroup) {
                                if (fader instanceof ProdigyMPAutomixFader refFader) {
                                    ProdigyMPFlexChannelFX refChannel = refFader.getTheFlex();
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


    protected void wrapSnapshotComponents() {
        // Removes any wrapper from the back layer's event target first, so repeated calls do not
        // stack wrappers.
        unwrapSnapshotComponents();
        FacadeChannelFX channelFX = getChannelFX();
        if (channelFX == null) return;

        // Runs once a container exists, wraps the three scope-set properties only if the back
        // layer is visible and a flex channel resolves, and then removes itself in either case. It
        // is therefore a one-shot listener.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getContainer() != null) {
                    DrawableLayer back = getLayer("back");
                    if (back != null) if (back.isAllVisible()) {
                        ProdigyMPFlexChannelFX theFlex = getTheFlex();
                        if (theFlex != null) {
                            BooleanProperty[] automixProperties = {
                                    theFlex.getAutomixGroupScopeSetProperty(),
                                    theFlex.getAutomixContributionScopeSetProperty(),
                                    theFlex.getAutomixPriorityScopeSetProperty()
                            };
                            SnapshotComponentWrapper.wrap(false, getVirtualDeviceFX(), automixProperties, getContainer(), back.getEventsTarget());
                        }
                    }
                    containerProperty().removeListener(this);
                }
            }
        };

        // With a container already present the listener runs at once, with a null observable,
        // which it never reads. Otherwise it waits for containerProperty to change.
        if (getContainer() != null)
            containerListener.invalidated(null);
        else
            containerProperty().addListener(containerListener);
    }

    protected void unwrapSnapshotComponents() {
        DrawableLayer back = getLayer("back");
        if (back != null) SnapshotComponentWrapper.unwrap(back.getEventsTarget());
    }

    @Override
    public void computeMeterLeft() {
        super.computeMeterLeft();
        double levelMeter = automixReduction.getLevelMeter();
        setAutomixReduction(levelMeter);
    }

    protected void setAutomixReduction(double value) {
        // Values at or below -255 hide the marker. Otherwise ratio = (value - lower) / (upper -
        // lower), with no clamping. Example: limits -60 and 0 with value -15 give factor 60 and
        // ratio 45/60 = 0.75, so with a mask height of 200 the layer moves to y = 50.
        DrawableLayer automix = getLayer("automix");
        DrawableRect mask = (DrawableRect) getStyleableElement("mask", 0);
        if (value <= -255) {
            automix.setAllVisible(false);
        } else {
            automix.setAllVisible(true);
            MeterConfiguration config = getMeterConfiguration();
            double lowerMeterLimit = config.getLowerMeterLimit();
            double upperMeterLimit = config.getUpperMeterLimit();
            double factor = upperMeterLimit - lowerMeterLimit;
            double ratio = (value - upperMeterLimit + factor) / factor;
            double y = mask.getOriginalHeight() * (1 - ratio);
            automix.setY(y);
        }
    }

    @Override
    public void assignLayersToCanvas(
            CanvasElementsList backgroundElements,
            CanvasElementsList realtimeElements,
            CanvasElementsList foregroundElements) {
        // The automix layer goes into the realtime list so that it redraws together with the
        // meters, not with the background.
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

        realtimeElements.addLayers(this, "automix");
    }

    protected ProdigyMPFlexChannelFX getTheFlex() {
        // Requires the current channel to be a ProdigyMPReferenceChannel. Any other type throws
        // ClassCastException.
        return ((ProdigyMPReferenceChannel) getChannelFX()).getTheFlex();
    }


    /**
     * Keeps the list order. Every fader in the list becomes a target of the Alt-click scope-set
     * copy.
     */
    public void setScopeSetGroup(List<ProdigyMPAutomixFader> automixFaders) {
        ProdigyMPAutomixFader[] scopeSetGroup = automixFaders.toArray(new ProdigyMPAutomixFader[0]);
        super.setScopeSetGroup(scopeSetGroup);
    }

}
