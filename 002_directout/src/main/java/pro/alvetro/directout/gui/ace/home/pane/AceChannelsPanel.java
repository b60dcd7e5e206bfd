/*
 * Provides the base for an input or output channels pane: a device tab selector above a fader
 * panel chosen by the multiselection type, with an overlay pane stacked on top. Subclasses
 * register tab configurations through init, keyed by property prefix. changeChannels then replaces
 * the selector's tabs with those of the configuration for a given prefix. Tab wrapping is
 * optional, and its binding waits until the panel is first shown. delete disposes the fader panel
 * and all collected multiselections.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.reactfx.util.TriConsumer;
import org.reactfx.value.Val;

import pro.alvetro.components.presentation.canvas.skin.fader.regular.RegularFader;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.multiselection.MultiselectionType;
import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.DeviceTabSelector;
import pro.alvetro.components.presentation.tabselector.skin.WrapTabSelectorSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.home.pane.input.AceInputFaderPanel;
import pro.alvetro.directout.gui.ace.home.pane.output.AceOutputFaderPanel;
import pro.alvetro.directout.gui.ace.home.tab.AceTabConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyLineFader;
import pro.alvetro.directout.gui.prodigy.fader.ProdigySimpleInputFader;
import pro.alvetro.domain.utils.ArraysUtils;

public abstract class AceChannelsPanel extends TabStackPane
{
    /**
     * Configurations keyed by property prefix, filled by init and read by changeChannels. A later
     * configuration with the same prefix replaces an earlier one.
     */
    private final Map<String, AceTabConfiguration>   tabs;
    private AceFaderPanel                           faderPanel;
    /**
     * The multiselections of every configuration given to init, concatenated in order, and
     * disposed in delete.
     */
    private Multiselection[]                        multiselections;

    /**
     * Semi-transparent overlay drawn above the content. It starts hidden and mouse-transparent, so
     * it blocks no clicks.
     */
    private StackPane                               disablePane;

    public StackPane getDisablePane()
    {
        return disablePane;
    }


    /**
     * Same as the full constructor, with ProdigySimpleInputFader as the input fader type.
     */
    public AceChannelsPanel(final AceHome parent, final MultiselectionType type,
                            final Class<? extends ProdigyLineFader> outFaderType,
                            final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator)
    {
        this(parent, type, ProdigySimpleInputFader.class, outFaderType, sourcesLabelActivator);
    }


    /**
     * Builds the selector, fader panel and overlay but adds no tabs. Tabs come from changeChannels
     * after init has registered configurations.
     */
    public AceChannelsPanel(final AceHome parent, final MultiselectionType type,
                            final Class<? extends RegularFader<?>> inFaderType, final Class<? extends ProdigyLineFader> outFaderType,
                            final TriConsumer<CenterVirtualDeviceFXComponent, RegularFader<?>[], Boolean> sourcesLabelActivator)
    {
        // init tabselector
        tabSelector = new DeviceTabSelector(parent);

        switch (type)
        {
            case INPUT:
                faderPanel = new AceInputFaderPanel(parent, inFaderType);
                break;

            case OUTPUT:
                faderPanel = new AceOutputFaderPanel(parent, outFaderType, sourcesLabelActivator);
                break;

            default:
                break;
        }

        tabs = new HashMap<>();
        initDisablePane();

        StackPane buttonPane = new StackPane(tabSelector);

        GUIHelper.setPaddingTopBottom(buttonPane, 10.0);

        VBox vBox = new VBox(buttonPane, faderPanel);

        // The overlay is added after the VBox so it is drawn on top of the tabs and faders.
        getChildren().setAll(vBox, disablePane);
    }

    /**
     * Installs the wrapping skin immediately but defers the width binding until the panel is first
     * shown. The listener removes itself after that first showing, so the binding is created only
     * once.
     */
    protected void addWrappingToTabSelector(final double customWidth, final int maxPerLine)
    {
        WrapTabSelectorSkin theSkin = new WrapTabSelectorSkin(tabSelector, customWidth);
        tabSelector.setSkin(theSkin);

        // Set up the wrap binding once the panel is first shown
        final Val<Boolean> showingProperty = Val.showingProperty(this);
        showingProperty.addListener(new ChangeListener<Boolean>()
        {
            @Override
            public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue)
            {
                // Null or hidden events are ignored, which keeps the listener waiting for the
                // first real showing.
                if (newValue == null || !newValue.booleanValue())
                {
                    return;
                }

                createTabSelectorWrapBinding(customWidth, maxPerLine);
                showingProperty.removeListener(this);
            }
        });
    }

    private void createTabSelectorWrapBinding(final double customWidth, final int maxPerLine)
    {
        // Rewrap the buttons every time that one of the width properties is changed
        final ObservableList<ToggleButton> buttonsWithExtractor =
                FXCollections.observableArrayList((ToggleButton button) -> new Observable[] {button.widthProperty()});
        // Keeps the extractor list mirroring the selector's buttons as buttons are added or
        // removed.
        Bindings.bindContent(buttonsWithExtractor, tabSelector.getButtons());

        WrapTabSelectorSkin theSkin =
                (WrapTabSelectorSkin)tabSelector.getSkin();
        theSkin.wrappingWidthProperty().addListener((Observable observable) -> UndecoratedStage.resizeWindowFromNode(this));
        // Wrapping width is customWidth times maxPerLine; for example, 120.0 and 4 give 480.0. The
        // listener added above resizes the window on each change, and one resize follows right
        // away.
        theSkin.wrappingWidthProperty().bind(Bindings.multiply(new SimpleDoubleProperty(customWidth), maxPerLine));
        UndecoratedStage.resizeWindowFromNode(this);
    }

    private void initDisablePane()
    {
        disablePane = new StackPane();
        disablePane.setStyle("-fx-background-color: -fx-more-transparent-background;");

        disablePane.setVisible(false);
        disablePane.setMouseTransparent(true);
    }

    /**
     * Any earlier multiselection array is replaced. Must run before changeChannels or delete,
     * since both read what it stores.
     */
    protected void init(final AceTabConfiguration... tabConfigurations)
    {
        multiselections = new Multiselection[0];

        for (final AceTabConfiguration tabConfiguration : tabConfigurations)
        {
            tabs.put(tabConfiguration.getPropertyPrefix(), tabConfiguration);
            multiselections = ArraysUtils.append(multiselections, tabConfiguration.getMultiselections());
        }
    }


    /**
     * The type must be a prefix registered by init, otherwise the lookup yields null. Old tabs are
     * disposed before the configuration's tabs are added and its last selected index is
     * reselected.
     */
    public void changeChannels(final String type)
    {
        changeBindings();

        final AceTabConfiguration configuration = tabs.get(type);

        tabSelector.dispose();
        tabSelector.addAllTabs(configuration.getTabs());
        tabSelector.selectTabFromIndex(configuration.getLastSelected());
    }

    /**
     * The property is unbound before setVisible, because setting a bound JavaFX property throws.
     */
    private void changeBindings()
    {
        disablePane.visibleProperty().unbind();
        disablePane.setVisible(false);
    }


    public AceFaderPanel getFaderPanel()
    {
        return faderPanel;
    }

    public Multiselection[] getMultiselections()
    {
        return multiselections;
    }


    /**
     * The base cleanup runs first, then the fader panel and each multiselection are disposed.
     */
    @Override
    protected void delete()
    {
        super.delete();
        faderPanel.dispose();
        for (final Multiselection multiselection : multiselections)
        {
            multiselection.dispose();
        }
    }
}
