/*
 * Draws a flex channel fader and adds time adjust, automix group and solo buttons to the DSP
 * fader. init builds three read-only wrappers whose invalidated hooks redraw the matching button,
 * and onChannelFXChanged binds those wrappers to the current channel. The setters write to the
 * channel, never to the wrappers, and the new value returns through those bindings. Mouse handlers
 * open popovers and menus for each button, and Alt-clicks copy scope-set flags across the
 * scope-set group. Snapshot wrapping of the time and automix buttons waits until the fader has a
 * container.
 */
package pro.alvetro.directout.gui.maven.fader;

import java.util.List;
import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.collections.ObservableList;
import javafx.collections.ObservableSet;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.util.Duration;

import org.controlsfx.control.PopOver;

import pro.alvetro.components.preferences.AlvetroPreferencesData;
import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenLicensesFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.solo.MavenSoloFacade;
import pro.alvetro.directout.gui.maven.selector.dropdown.automix.MavenAutomixGroupDropDownSelector;
import pro.alvetro.directout.gui.maven.fader.timeadjust.TimeAdjustPanel;
import pro.alvetro.directout.gui.maven.sourcepatch.MavenSourcePatchGUIHelper;
import pro.alvetro.directout.gui.maven.util.MavenSourceHelper;
import pro.alvetro.directout.gui.prodigy.fader.sourcepatch.SourcePatchGUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Fader for a flex channel that adds time adjust, automix group and solo controls. It mirrors
 * these values from the bound MavenFlexChannelFX.
 */
public class MavenFlexChannelFader extends MavenDSPChannelFader<MavenFlexChannelFX> {
    /**
     * Default SVG file handed to the base class by the two shorter constructors.
     */
    private static final String SVG_FILENAME = "FlexChannelFader.svg";

    // Flex channel specific properties
    private ReadOnlyIntegerWrapper timeAdjust;
    private ReadOnlyIntegerWrapper automixGroup;
    /**
     * Current fill binding for the automix button, replaced each time a group of 0 or above is
     * shown.
     */
    private ObjectBinding<Paint> automixShapeFillBinding;
    /**
     * Mirrors the channel's solo flag and drives the yellow or gray solo drawing.
     */
    private ReadOnlyBooleanWrapper solo;

    // Constructors
    public MavenFlexChannelFader(MavenFlexChannelFX channelFX, String filename) {
        super(channelFX, filename);
    }

    public MavenFlexChannelFader(MavenFlexChannelFX channelFX) {
        this(channelFX, SVG_FILENAME);
    }

    public MavenFlexChannelFader() {
        // Builds a fader with no channel; the setters below throw NullPointerException until a
        // channel is set.
        this(null, SVG_FILENAME);
    }

    // Overridden init methods
    @Override
    protected void init() {
        // The wrappers are created before super.init() because onChannelFXChanged in this class
        // dereferences them. Each invalidated hook redraws its button whenever the bound channel
        // value changes.
        timeAdjust = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                onTimeAdjustChanged();
            }
        };

        automixGroup = new ReadOnlyIntegerWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onAutomixGroupChanged();
            }
        };

        solo = new ReadOnlyBooleanWrapper() {
            @Override
            protected void invalidated() {
                super.invalidated();
                onSoloChanged();
            }
        };

        super.init();

        DrawableLayer soloBtn = getLayer("solo");
        DrawableLayer soloDisabled = getLayer("soloDisabled");

        // Both solo layers go into the set returned by getExcludedElements, and
        // assignLayersToCanvas places them in the foreground list.
        ObservableSet<DrawableElement> excludedElements = getExcludedElements();
        excludedElements.add(soloBtn);
        excludedElements.add(soloDisabled);

        // Adjust font of the channel text
        DrawableText channelText = (DrawableText) getStyleableElement("channel_name", 0);
        // Monospaced font three points smaller than the current size; for example, 14 becomes 11.
        channelText.setFont(FontManager.getFont("arial-monospaced", channelText.getFont().getSize() - 3));

        // Shared redraw for button fills and the disabled overlay; with no container yet there is
        // nothing to redraw.
        InvalidationListener refreshListener = (obs) -> {
            GUIComponent container = this.getContainer();
            if (container != null) {
                container.requestBackgroundRefresh();
                container.requestForegroundRefresh();
            }
        };

        // The automix and solo fills change through bindings, so listening on fillProperty catches
        // every change.
        StyleableDrawableElement automixShape = (StyleableDrawableElement) getStyleableElement("a_btn", 0);
        automixShape.fillProperty().addListener(refreshListener);

        StyleableDrawableElement soloBox = (StyleableDrawableElement) getStyleableElement("solo", 0);
        soloBox.fillProperty().addListener(refreshListener);

        // Showing or hiding the disabled overlay also triggers the redraw.
        soloDisabled.allVisibleProperty().addListener(refreshListener);
    }

    @Override
    protected void initColors() {
        super.initColors();

        ObjectProperty<Color> backFillProperty = helper.faderBackFillProperty();
        ObjectProperty<Color> strokeProperty = helper.highContrastStrokeProperty();

        // Both bindings are recomputed whenever the fader back fill changes: brighter gives the
        // solo box colour, and alpha 0.85 gives the semi-transparent disabled overlay.
        ObjectBinding<Color> brighterBinding = Bindings.createObjectBinding(() -> helper.getBackLikeColor().brighter(), backFillProperty);
        ObjectBinding<Color> opaqueBinding = Bindings.createObjectBinding(() -> helper.getBackLikeColor().deriveColor(1.0, 1.0, 1.0, 0.85), backFillProperty);

        StyleableDrawableElement soloBox = (StyleableDrawableElement) getStyleableElement("solo", 0);
        // Fill and original fill share the binding, so setSoloGray, which binds fill to original
        // fill, returns to this colour.
        soloBox.fillProperty().bind(brighterBinding);
        soloBox.originalFillProperty().bind(brighterBinding);
        soloBox.strokeProperty().bind(strokeProperty);
        soloBox.originalStrokeProperty().bind(strokeProperty);

        StyleableDrawableElement soloText = (StyleableDrawableElement) getStyleableElement("solo", 1);
        soloText.fillProperty().bind(textFillProperty);
        soloText.originalFillProperty().bind(textFillProperty);

        StyleableDrawableElement disableBox = (StyleableDrawableElement) getStyleableElement("soloDisabled", 0);
        disableBox.fillProperty().bind(opaqueBinding);
        disableBox.originalFillProperty().bind(opaqueBinding);
    }

    public ReadOnlyIntegerProperty timeAdjustProperty() {
        // Read-only view whose value comes from the channel through the binding made in
        // onChannelFXChanged.
        return timeAdjust.getReadOnlyProperty();
    }

    public void setTimeAdjust(int timeAdjust) {
        // Writes to the channel, not the wrapper, and the display changes when the bound channel
        // property does; throws NullPointerException without a channel.
        MavenFlexChannelFX channelFX = getChannelFX();
        channelFX.setTimeAdjust(timeAdjust);
    }

    public int getTimeAdjust() {
        return timeAdjust.get();
    }

    /**
     * Returns the wrapper itself rather than a read-only view; while a channel is bound, calling
     * set on it throws, because bound properties reject set.
     */
    public ReadOnlyIntegerWrapper automixGroupProperty() {
        return automixGroup;
    }

    public void setAutomixGroup(int automixGroup) {
        MavenFlexChannelFX channelFX = getChannelFX();
        channelFX.setAutomixGroup(automixGroup);
    }

    public int getAutomixGroup() {
        return automixGroup.get();
    }

    public ReadOnlyBooleanProperty soloProperty() {
        return solo.getReadOnlyProperty();
    }

    public void setSolo(boolean solo) {
        // Same path as setTimeAdjust: the channel is updated and the solo display follows through
        // the binding.
        MavenFlexChannelFX channelFX = getChannelFX();
        channelFX.setSolo(solo);
    }

    public boolean isSolo() {
        return solo.get();
    }

    @Override
    protected void onChannelFXChanged() {
        super.onChannelFXChanged();

        MavenFlexChannelFX channelFX = getChannelFX();

        // Old bindings are removed first so the previous channel stops driving this fader; with a
        // null channel the wrappers and overlay keep their last values.
        timeAdjust.unbind();
        automixGroup.unbind();
        solo.unbind();

        DrawableLayer soloDisabled = getLayer("soloDisabled");
        soloDisabled.allVisibleProperty().unbind();

        if (channelFX != null) {
            VirtualDeviceFX virtualDeviceFX = channelFX.getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenSoloFacade soloFacade = theFacade.getSoloFacade();

            // The disabled overlay shows when the solo bus is not enabled or not active, so solo
            // is usable only when both are true.
            soloDisabled.allVisibleProperty().bind(Bindings.or(soloFacade.soloBusEnableProperty().not(), soloFacade.soloBusActiveProperty().not()));

            timeAdjust.set(channelFX.getTimeAdjust());
            timeAdjust.bind(channelFX.timeAdjustProperty());

            automixGroup.set(channelFX.getAutomixGroup());
            automixGroup.bind(channelFX.automixGroupProperty());

            solo.set(channelFX.isSolo());
            solo.bind(channelFX.soloProperty());
        }
    }

    // Property changed methods, implementations
    private void onTimeAdjustChanged() {
        StyleableDrawableElement shape = (StyleableDrawableElement) getStyleableElement("t_btn", 0);
        DrawableText text = (DrawableText) getStyleableElement("t_btn", 1);

        // Base Y taken from the original text position, so repeated calls never shift the text
        // further.
        double originalY = text.getOriginalY();

        int timeAdjust = getTimeAdjust();
        // A positive value shows the number in 20-point type raised by 8 units, so 12 shows "12";
        // 0 or below shows "T" on gray.
        if (timeAdjust > 0) {
            shape.setFill(shape.getOriginalFill());
            text.setFont(FontManager.getFont("arial-monospaced", 20));
            text.setY(originalY - 8);
            text.setText("" + timeAdjust);
        } else {
            shape.setFill(ColorManager.gray);
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("T");
        }

        // Only the background is refreshed for this button.
        GUIComponent container = this.getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    private void onAutomixGroupChanged() {
        StyleableDrawableElement shape = (StyleableDrawableElement) getStyleableElement("a_btn", 0);
        DrawableText text = (DrawableText) getStyleableElement("a_btn", 1);

        double originalY = text.getOriginalY();

        int automixGroup = getAutomixGroup();

        // The previous license binding is dropped before the fill is set or rebound.
        shape.fillProperty().unbind();

        // Group index 0 shows "A1", and any negative index shows a plain "A" on gray.
        if (automixGroup >= 0) {
            VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
            MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
            MavenLicensesFacade licensesFacade = theFacade.getLicensesFacade();

            // The fill keeps its original colour while the automix license is valid or demo mode
            // is on, turns gray otherwise, and updates when either changes.
            automixShapeFillBinding = Bindings.createObjectBinding(() -> {
                boolean valid = licensesFacade.isLicenseValid("license_automix") || licensesFacade.isDemoMode();
                if (valid) {
                    return shape.getOriginalFill();
                } else {
                    return ColorManager.gray;
                }
            }, licensesFacade.licenseValidProperty("license_automix"), licensesFacade.demoModeProperty());

            shape.fillProperty().bind(automixShapeFillBinding);
            text.setFont(FontManager.getFont("arial-monospaced", 20));
            text.setY(originalY - 8);
            text.setText("A" + (automixGroup + 1));
        } else {
            shape.fillProperty().unbind();
            shape.setFill(ColorManager.gray);
            text.setFont(text.getOriginalFont());
            text.setY(originalY);
            text.setText("A");
        }

        GUIComponent container = this.getContainer();
        if (container != null) {
            container.requestBackgroundRefresh();
        }
    }

    private void onSoloChanged() {
        if (isSolo()) {
            setSoloYellow();
        } else {
            setSoloGray();
        }
    }

    private void setSoloYellow() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();

        DrawableShape solo = (DrawableShape) elements[0];
        // The fill is unbound first because a bound property cannot be set; the yellow stays until
        // setSoloGray rebinds it.
        solo.fillProperty().unbind();
        solo.setFill(ColorManager.soloYellow);

        // The text element is optional, so a layer holding only the shape is handled.
        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().unbind();
            text.setFill(ColorManager.black);
        }

        // Solo is drawn in the foreground list, so a foreground refresh is enough.
        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    private void setSoloGray() {
        DrawableLayer soloLayer = getLayer("solo");
        DrawableElement[] elements = soloLayer.getElements();

        DrawableShape solo = (DrawableShape) elements[0];
        // Rebinding to the original fill restores the themed colours set in initColors.
        solo.fillProperty().bind(solo.originalFillProperty());

        if (elements.length > 1) {
            DrawableText text = (DrawableText) elements[1];
            text.fillProperty().bind(text.originalFillProperty());
        }

        if (getContainer() != null) {
            getContainer().requestForegroundRefresh();
        }
    }

    // Overridden methods to set mouse, touch, etc. event handlers
    @Override
    protected void setDefaultListeners() {
        super.setDefaultListeners();

        DrawableLayer t_btn = getLayer("t_btn");
        DrawableLayer s_btn = getLayer("s_btn");
        DrawableLayer a_btn = getLayer("a_btn");
        DrawableLayer solo_btn = getLayer("solo");

        // Opens the time adjust popover only on a primary double click inside the button.
        t_btn.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (!t_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            if (event.getClickCount() != 2) {
                return;
            }

            MavenFlexChannelFX channelFX = getChannelFX();
            PopOver pop = GUIHelper.createAlvetroPopOver(new TimeAdjustPanel(channelFX));
            pop.setTitle("Time Adjust");
            pop.setHeaderAlwaysVisible(true);
            pop.setCloseButtonEnabled(false);
            pop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

            pop.show(t_btn.getEventsTarget());
        });

        // The source popover is built once and reused, and its label is filled in at each press.
        Label sourceTitle = new Label("Source");
        sourceTitle.setFont(FontManager.getFont("Arial Bold", 15));
        Label sourceLabel = new Label();

        javafx.scene.layout.VBox sourceRoot = new javafx.scene.layout.VBox(10, sourceTitle, sourceLabel);
        sourceRoot.setAlignment(javafx.geometry.Pos.CENTER);
        sourceRoot.setPadding(new javafx.geometry.Insets(0, 10, 0, 10));

        PopOver sourcePop = GUIHelper.createAlvetroPopOver(sourceRoot);
        sourcePop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // Holding s_btn computes the source label and shows the popover on the FX thread;
        // releasing it hides the popover at once.
        GUIHelper.setClickAndHold(s_btn, (mouseEvent) -> {
            sourceLabel.setText(MavenSourceHelper.computeSourceLabel(getChannelFX()));
            ThreadHelper.moveToFXThread(() -> {
                sourcePop.show(s_btn.getEventsTarget());
            });
        }, (mouseEvent) -> {
            sourcePop.hide(Duration.ZERO);
        });

        // A primary double release opens the patch UI, and the preference picks a graphic panel or
        // a context menu at the pointer; any other mode does nothing.
        s_btn.addEventHandler(MouseEvent.MOUSE_RELEASED, (event) -> {
            if (!s_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            if (event.getClickCount() != 2) {
                return;
            }

            AlvetroPreferencesData.SourcePatchMode patchMode = AlvetroPreferencesFacade.getInstance().getDoSourcePatchModeProdigy();
            switch (patchMode) {
                case GRAPHIC -> SourcePatchGUIHelper.showChannelFXPatchPanel(getChannelFX(), event.getScreenX(), event.getScreenY());
                case CONTEXT -> MavenSourcePatchGUIHelper.showChannelFXPatchContextMenu(getChannelFX(), s_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
            }
        });

        Label automixTitle = new Label("AutoMix");
        automixTitle.setFont(FontManager.getFont("Arial Bold", 15));
        Label automixLabel = new Label();

        javafx.scene.layout.VBox automixRoot = new javafx.scene.layout.VBox(10, automixTitle, automixLabel);
        automixRoot.setAlignment(javafx.geometry.Pos.CENTER);
        automixRoot.setPadding(new javafx.geometry.Insets(0, 10, 0, 10));

        PopOver automixPop = GUIHelper.createAlvetroPopOver(automixRoot);
        automixPop.setArrowLocation(PopOver.ArrowLocation.TOP_CENTER);

        // Group -1 shows "Disabled"; otherwise the group is looked up by index and shown with its
        // number plus one, so number 2 gives "AutoMix #3".
        GUIHelper.setClickAndHold(a_btn, (mouseEvent) -> {
            int automixGroup = getChannelFX().getAutomixGroup();
            if (automixGroup == -1) {
                automixLabel.setText("Disabled");
            } else {
                VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
                MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
                AutomixGroupsFacade instance = theFacade.getDspFacade().getAutomixGroupsFacade();

                ObservableList<AutomixGroupFacade> groupList = instance.getGroupList();
                AutomixGroupFacade facade = groupList.get(automixGroup);
                String label = facade.getLabel();
                int ordinal = facade.getNumber();
                automixLabel.setText(label + " - (AutoMix #" + (ordinal + 1) + ")");
            }
            ThreadHelper.moveToFXThread(() -> {
                automixPop.show(a_btn.getEventsTarget());
            });
        }, (mouseEvent) -> {
            automixPop.hide(Duration.ZERO);
        });

        // A primary double click opens a menu filled with the selector's items, and the selector
        // is given that menu.
        a_btn.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (!a_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            if (event.getClickCount() != 2) {
                return;
            }

            ContextMenu context = new ContextMenu();

            MavenFlexChannelFX channelFX = getChannelFX();
            MavenAutomixGroupDropDownSelector groupSelector = new MavenAutomixGroupDropDownSelector(channelFX);
            groupSelector.setContextMenu(context);

            ObservableList<MenuItem> items = groupSelector.getItems();

            context.getItems().addAll(items);

            context.show(a_btn.getEventsTarget(), event.getScreenX(), event.getScreenY());
        });

        // Solo toggles on press rather than click and is written to the channel; the display
        // follows through the solo binding.
        solo_btn.addEventHandler(MouseEvent.MOUSE_PRESSED, (event) -> {
            if (!solo_btn.intersectsEvent(event)) {
                return;
            }

            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }

            setSolo(!isSolo());
        });
    }

    // Overridden snapshot listeners
    @Override
    protected void setSnapshotListeners() {
        super.setSnapshotListeners();

        // Time adjust scope toggle layer
        DrawableLayer timeAdjust = getLayer("t_btn");
        // Alt plus primary click copies this channel's time adjust scope flag to every flex fader
        // in the scope-set group, including this one; other fader types are skipped.
        timeAdjust.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!timeAdjust.intersectsEvent(event)) {
                return;
            }
            if (!event.getButton().equals(MouseButton.PRIMARY)) {
                return;
            }
            if (!event.isAltDown()) {
                return;
            }

            BooleanProperty timeScope = getChannelFX().getTimeAdjustScopeSetProperty();
            for (RegularFader<?> fader : getScopeSetGroup()) {
                if (fader instanceof MavenFlexChannelFader flexFader) {
                    flexFader.getChannelFX().getTimeAdjustScopeSetProperty().set(timeScope.get());
                }
            }
        });

        // AutoMix scope toggle layer
        DrawableLayer automix = getLayer("a_btn");
        // Same as above for the three automix scope flags: group, contribution and priority.
        automix.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if (!automix.intersectsEvent(event)) {
                return;
            }
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            if (!event.isAltDown()) {
                return;
            }

            MavenFlexChannelFX channelFX = getChannelFX();
            BooleanProperty group = channelFX.getAutomixGroupScopeSetProperty();
            BooleanProperty contrib = channelFX.getAutomixContributionScopeSetProperty();
            BooleanProperty priority = channelFX.getAutomixPriorityScopeSetProperty();

            for (RegularFader<?> fader : getScopeSetGroup()) {
                if (fader instanceof MavenFlexChannelFader flexFader) {
                    MavenFlexChannelFX flexChannel = flexFader.getChannelFX();
                    flexChannel.getAutomixGroupScopeSetProperty().set(group.get());
                    flexChannel.getAutomixContributionScopeSetProperty().set(contrib.get());
                    flexChannel.getAutomixPriorityScopeSetProperty().set(priority.get());
                }
            }
        });
    }

    // Overridden snapshot component wrapping methods
    @Override
    protected void wrapSnapshotComponents() {
        super.wrapSnapshotComponents();

        // Without a channel there are no scope properties to wrap.
        if (getChannelFX() == null) {
            return;
        }

        // Wrapping needs a container, so this listener acts only once one exists and then removes
        // itself, wrapping at most once per registration.
        InvalidationListener containerListener = new InvalidationListener() {
            @Override
            public void invalidated(Observable observable) {
                if (getContainer() != null) {
                    // Time adjust component
                    DrawableLayer time = getLayer("t_btn");
                    // Unwrapping first keeps the target from being wrapped twice.
                    SnapshotComponentWrapper.unwrap(time.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false,
                            getVirtualDeviceFX(),
                            getChannelFX().getTimeAdjustScopeSetProperty(),
                            getContainer(),
                            time.getEventsTarget());

                    // Automix group component
                    MavenFlexChannelFX channelFX = getChannelFX();
                    // The automix button is wrapped with all three automix scope flags together.
                    BooleanProperty[] automixProperties = {channelFX.getAutomixGroupScopeSetProperty(), channelFX.getAutomixContributionScopeSetProperty(), channelFX.getAutomixPriorityScopeSetProperty()};
                    DrawableLayer automix = getLayer("a_btn");
                    SnapshotComponentWrapper.unwrap(automix.getEventsTarget());
                    SnapshotComponentWrapper.wrap(false,
                            getVirtualDeviceFX(),
                            automixProperties,
                            getContainer(),
                            automix.getEventsTarget());

                    MavenFlexChannelFader.this.containerProperty().removeListener(this);
                }
            }
        };

        // With a container already present, wrapping happens now instead of waiting.
        if (getContainer() != null) {
            containerListener.invalidated(null);
        } else {
            containerProperty().addListener(containerListener);
        }
    }

    @Override
    protected void unwrapSnapshotComponents() {
        super.unwrapSnapshotComponents();

        // Undoes both extra wraps after the base class's own unwrapping.
        SnapshotComponentWrapper.unwrap(getLayer("t_btn").getEventsTarget());
        SnapshotComponentWrapper.unwrap(getLayer("a_btn").getEventsTarget());
    }

    @Override
    protected List<BooleanProperty> getSpecificScopeSetProperties() {
        // Adds four flex-specific flags to the base list, and needs a channel to read them from.
        List<BooleanProperty> scopeSetProperties = super.getSpecificScopeSetProperties();

        MavenFlexChannelFX channelFX = getChannelFX();
        scopeSetProperties.add(channelFX.getTimeAdjustScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixGroupScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixContributionScopeSetProperty());
        scopeSetProperties.add(channelFX.getAutomixPriorityScopeSetProperty());

        return scopeSetProperties;
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        super.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);

        // Solo layers are drawn in the foreground list, which matches the foreground refreshes in
        // the solo methods.
        foregroundElements.addLayers(this, "solo", "soloDisabled");
    }

    @Override
    public int computeLatency(int number) {
        // Latency is looked up from the DSP facade by number; no fader state is used.
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();
        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = theFacade.getDspFacade();
        return dspFacade.getLatencySmpFlex(number);
    }
}
