/*
 * Shows a segmented row of toggle buttons and places the chosen tab pane in a separate container,
 * keeping built panes in a Guava loading cache keyed by pane class. addTab registers a TabInfo,
 * wires a primary-click handler and usually builds the pane at once. selectTab then resolves
 * index, key and pane on a shared background thread, and setting the selected pane triggers
 * onSelectedTabChanged, which swaps the pane into the container on the FX thread. The
 * selected-pane, index and key properties are the shared state other code observes. Subclasses
 * must call postCreation after the constructor, because every cache access assumes tabsCache is
 * set.
 */
package pro.alvetro.components.presentation.tabselector.selector;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.cache.RemovalCause;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.function.BiConsumer;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Skin;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.controlsfx.control.SegmentedButton;

import pro.alvetro.components.presentation.stage.UndecoratedStage;
import pro.alvetro.components.presentation.tabselector.mode.TabInitializationMode;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.skin.ConstrainedTabSelectorSkin;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.presentation.util.manager.TabSelectorManager;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.Executor;
import pro.alvetro.domain.utils.ThreadHelper;

@SuppressWarnings("unused")
public abstract class TabSelector extends SegmentedButton {

    /**
     * One single-thread executor shared by every selector instance, so selections from all
     * selectors run one after another, never in parallel.
     */
    protected static final ExecutorService guiBuilderExecutor = Executor.newSingleThreadExecutor();


    protected final TabInfoHolder tabInfoHolder;

    /**
     * Null until postCreation runs, and addTab, the selection methods and dispose all dereference
     * it. Panes leave it, and are disposed, only through the removal listener built in
     * createCache.
     */
    protected LoadingCache<Class<? extends TabStackPane>, TabStackPane> tabsCache;

    /**
     * Its listener fires on whichever thread sets it, so a change made by selectTab runs
     * onSelectedTabChanged on the worker thread, not the FX thread.
     */
    protected final ReadOnlyObjectWrapper<TabStackPane> selectedTab;

    protected final Pane subTabContainer;

    /**
     * -1 means no tab is selected; dispose sets it back to -1.
     */
    protected final ReadOnlyIntegerWrapper selectedTabIndex;

    protected final ReadOnlyObjectWrapper<TabKey> selectedTabKey;


    protected final TabInitializationMode initializationMode;

    /**
     * Starts at -1 and is bound into the skin by createDefaultSkin.
     */
    protected final DoubleProperty maxButtonWidth;


    public TabSelector(Pane subTabContainer, TabInitializationMode initializationMode) {
        this.subTabContainer = subTabContainer;
        this.initializationMode = initializationMode;
        this.selectedTab = new ReadOnlyObjectWrapper<>();
        this.selectedTab.addListener((ChangeListener<TabStackPane>) (observable, oldValue, newValue) -> onSelectedTabChanged(oldValue, newValue));
        this.selectedTabIndex = new ReadOnlyIntegerWrapper(-1);
        this.selectedTabKey = new ReadOnlyObjectWrapper<>(null);
        this.tabInfoHolder = new TabInfoHolder(this);
        this.maxButtonWidth = new SimpleDoubleProperty(-1.0D);
    }

    @Override
    protected Skin<?> createDefaultSkin() {
        ConstrainedTabSelectorSkin theSkin = new ConstrainedTabSelectorSkin(this);
        // Binding rather than copying the value means later setMaxButtonWidth calls still reach
        // the skin.
        theSkin.maxButtonWidthProperty().bind(maxButtonWidthProperty());
        return theSkin;
    }

    protected void postCreation() {
        // Must run once before addTab or any selection, since those read tabsCache; only lazy
        // selectors are registered with TabSelectorManager.
        this.tabsCache = createCache();
        final boolean lazyCreation = isLazyCreation();
        if (lazyCreation) {
            TabSelectorManager.getInstance().addTabSelector(this);
        }
    }

    protected LoadingCache<Class<? extends TabStackPane>, TabStackPane> createCache() {
        CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
        // In lazy mode an entry lapses 20 EXPIRATION_UNIT units after its last write, and
        // onSelectedTabChanged writes a pane back when it is left, which restarts that count.
        // Standard mode keeps entries until they are invalidated.
        if (isLazyCreation()) {
            cacheBuilder = cacheBuilder
                    .expireAfterWrite(20, TabSelectorManager.EXPIRATION_UNIT);
        }
        return cacheBuilder
                .removalListener(notification -> {
                    // Explicit invalidation always disposes the pane; expiry disposes it unless it
                    // is the selected one. Any other cause, such as REPLACED from the re-put in
                    // onSelectedTabChanged, leaves the pane alone.
                    RemovalCause cause = notification.getCause();
                    TabStackPane value = (TabStackPane) notification.getValue();
                    if (cause.equals(RemovalCause.EXPLICIT)) {
                        value.dispose();
                    }
                    else if (cause.equals(RemovalCause.EXPIRED) && !Objects.equals(value, getSelectedTab())) {
                        // an expired tab that is still shown is kept alive
                        ((TabStackPane) notification.getValue()).dispose();
                    }
                })
                .build(new CacheLoader<Class<? extends TabStackPane>, TabStackPane>() {
                    @Override
                    public TabStackPane load(Class<? extends TabStackPane> clazz) throws Exception {
                        // Runs only when the class is not cached, for example on a lazy tab's
                        // first selection or after invalidation; the loading pane stays shown
                        // while createContentPane builds the real one on the thread asking the
                        // cache.
                        if (isLazyCreation()) {
                            showTab(TabSelector.createLoadingPane());
                        }
                        return TabSelector.this.createContentPane(clazz);

                    }
                });
    }

    /**
     * Builds a fresh pane and is called only by the cache loader, so its exceptions reach loadTab
     * wrapped by getUnchecked.
     */
    protected abstract TabStackPane createContentPane(final Class<? extends TabStackPane> clazz) throws IllegalAccessException, InvocationTargetException, InstantiationException;


    /**
     * Returns a new placeholder on each call, with a preferred height of 350, so one can be shown
     * without taking it from another container.
     */
    public static Pane createLoadingPane() {
        final Label label = new Label("Loading...");
        label.setFont(FontManager.getFont("Arial Bold", 17.0D));
        final StackPane stackPane = new StackPane(label);
        stackPane.setPadding(new Insets(10));
        GUIHelper.setPrefHeight(stackPane, 350D);
        return stackPane;
    }


    public ReadOnlyObjectProperty<TabStackPane> selectedTabProperty() {
        return this.selectedTab.getReadOnlyProperty();
    }

    protected void setSelectedTab(TabStackPane selectedTab) {
        this.selectedTab.set(selectedTab);
    }

    public TabStackPane getSelectedTab() {
        return this.selectedTab.get();
    }


    public ReadOnlyIntegerProperty selectedTabIndexProperty() {
        return this.selectedTabIndex.getReadOnlyProperty();
    }

    protected void setSelectedTabIndex(int selectedTabIndex) {
        this.selectedTabIndex.set(selectedTabIndex);
    }

    public int getSelectedTabIndex() {
        return this.selectedTabIndex.get();
    }


    public ReadOnlyObjectProperty<TabKey> selectedTabKeyProperty() {
        return this.selectedTabKey.getReadOnlyProperty();
    }

    protected void setSelectedTabKey(final TabKey selectedTabKey) {
        this.selectedTabKey.set(selectedTabKey);
    }

    public TabKey getSelectedTabKey() {
        return this.selectedTabKey.get();
    }


    public DoubleProperty maxButtonWidthProperty() {
        return this.maxButtonWidth;
    }

    public double getMaxButtonWidth() {
        return this.maxButtonWidth.get();
    }

    public void setMaxButtonWidth(double maxButtonWidth) {
        this.maxButtonWidth.set(maxButtonWidth);
    }


    /**
     * Writing the old pane back, only while it is still cached, refreshes its write time, so in
     * lazy mode its expiry counts from when it was left rather than from when it was built. A null
     * new tab shows nothing new.
     */
    protected void onSelectedTabChanged(TabStackPane oldTab, TabStackPane newTab) {
        if (oldTab != null && this.tabsCache.getIfPresent(oldTab.getClass()) != null) {
            tabsCache.put(oldTab.getClass(), oldTab);
        }
        if (newTab != null) {
            showTab(newTab);
        }
    }

    protected void showTab(final Pane content) {
        // Callers such as selectTab run on guiBuilderExecutor, so the container change is handed
        // to the FX thread through ThreadHelper.
        ThreadHelper.moveToFXThread(() -> TabSelector.showContent(this.subTabContainer, content));
    }


    @SuppressWarnings("unchecked")
    protected Future<Void> selectTab(final ToggleButton button) {
        // The returned future completes when this body ends, including after a logged load
        // failure. In that case index and key already name the new tab while the selected pane
        // stays as it was.
        return CompletableFuture.runAsync(() -> {
            // Only the button state is touched through the FX thread here; index, key and pane are
            // resolved on this worker thread.
            ThreadHelper.moveToFXThread(() -> {
                button.setSelected(true);
                button.requestFocus();
            });
            final ObservableList<ToggleButton> buttons = this.getButtons();
            // -1 if the button is not among this selector's buttons.
            final int selectedTabIndex = buttons.indexOf(button);
            setSelectedTabIndex(selectedTabIndex);
            final TabInfo tabInfo = tabInfoHolder.getByButton(button);
            final TabKey selectedTabKey = tabInfo.getKey();
            setSelectedTabKey(selectedTabKey);
            final Class<? extends TabStackPane> clazz = tabInfo.getClazz();
            if (clazz != null) {
                try {
                    // Blocks this worker thread until the pane is ready. loadTab runs the cache
                    // lookup on CompletableFuture's default async executor, so the cache loader
                    // never runs on guiBuilderExecutor.
                    setSelectedTab(loadTab(clazz).get());
                }
                catch (final Exception e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
            }
            else {
                // A tab without a pane class clears the selected pane, so the tab consists of its
                // button selection and action only.
                setSelectedTab(null);
            }
            // The action, if any, runs through the FX thread after the pane is set and receives
            // the pane or null.
            final BiConsumer<TabInfo, TabStackPane> action = (BiConsumer<TabInfo, TabStackPane>) tabInfo.getAction();
            if (action != null) {
                ThreadHelper.moveToFXThread(() -> action.accept(tabInfo, getSelectedTab()));
            }
        }, guiBuilderExecutor);

    }


    public Future<Void> selectTabFromKey(final TabKey key) {
        // Both lookups go through TabInfoHolder and then follow the same path as a click on the
        // button.
        return selectTab(tabInfoHolder.getByKey(key).getButton());
    }

    public Future<Void> selectTabFromIndex(final int index) {
        return selectTab(tabInfoHolder.getByIndex(index).getButton());
    }


    public void addTab(final TabInfo tabInfo) {
        this.tabInfoHolder.put(tabInfo);
        final ToggleButton button = tabInfo.getButton();
        // Only primary-button clicks select a tab; the returned future is ignored, so a failure
        // shows up only in the log.
        button.setOnMouseClicked(event -> {
                    if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                        return;
                    }
                    selectTab(button);
                }
        );
        this.getButtons().add(button);
        final Class<? extends TabStackPane> clazz = tabInfo.getClazz();
        // The pane is built immediately with the no-argument constructor in both lazy and standard
        // mode. If that throws, the error is only logged and the cache loader builds the pane on
        // first selection. An already cached class is not rebuilt, so two tabs with one class
        // share one pane.
        if (clazz != null && this.tabsCache.getIfPresent(clazz) == null) {
            try {
                final Constructor<? extends TabStackPane> constructor = tabInfo.getConstructor();
                final TabStackPane node = constructor.newInstance();
                this.tabsCache.put(clazz, node);
            }
            catch (final Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Works like the single-argument addTab but passes parameters to the constructor; only this
     * first build uses them, because a rebuild by the cache loader goes through createContentPane.
     */
    public void addTab(final TabInfo tabInfo, final Object... parameters) {
        this.tabInfoHolder.put(tabInfo);
        final ToggleButton button = tabInfo.getButton();
        button.setOnMouseClicked(event -> {
                    if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                        return;
                    }
                    selectTab(button);
                }
        );
        this.getButtons().add(button);
        final Class<? extends TabStackPane> clazz = tabInfo.getClazz();
        if (clazz != null && this.tabsCache.getIfPresent(clazz) == null) {
            try {
                final Constructor<? extends TabStackPane> constructor = tabInfo.getConstructor();
                final TabStackPane node = constructor.newInstance(parameters);
                this.tabsCache.put(clazz, node);
            }
            catch (final Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Tabs are added in the collection's iteration order, which fixes the button order and so the
     * indexes.
     */
    public void addAllTabs(final Collection<TabInfo> tabs) {
        for (TabInfo tab : tabs) {
            addTab(tab);
        }
    }


    /**
     * Matches the exact class only, so a selected pane whose class is a subclass of clazz is not
     * returned; null when nothing is selected.
     */
    protected <T extends TabStackPane> T getTab(final Class<T> clazz) {
        final TabStackPane selectedTab = getSelectedTab();
        if (selectedTab == null) {
            return null;
        }
        return clazz.equals(selectedTab.getClass()) ? clazz.cast(selectedTab) : null;
    }

    public <T extends TabStackPane> Future<T> loadTab(final Class<T> clazz) {
        final T tab = getTab(clazz);
        // The selected pane is read now on the caller's thread, while the cache lookup, which may
        // build the pane through the loader, runs asynchronously.
        return CompletableFuture.supplyAsync(() -> tab != null ? tab : clazz.cast(this.tabsCache.getUnchecked(clazz)));
    }

    public <T extends TabStackPane> T getTabIfPresent(final Class<T> clazz) {
        final T tab = getTab(clazz);
        // Never builds a pane; returns null if the pane is neither selected nor cached.
        return tab != null ? tab : clazz.cast(tabsCache.getIfPresent(clazz));
    }

    public TabInfoHolder getTabInfoHolder() {
        return this.tabInfoHolder;
    }


    public void selectFirstTab() {
        selectFirstTab(false);
    }

    public void selectFirstTab(boolean ignoreLazy) {
        // Skipped while LayoutManager reports a layout being recalled, unless ignoreLazy is true.
        if (ignoreLazy || !LayoutManager.isRecallingLayout()) {
            final ObservableList<ToggleButton> buttons = this.getButtons();
            if (Objects.nonNull(buttons) && !buttons.isEmpty()) {
                final ToggleButton firstButton = buttons.get(0);
                selectTab(firstButton);
            }
            else {
                LogManager.getLogger().warn("First Tab is not available! isButtonNull? [" + Objects.isNull(buttons) + "]");
            }
        }
    }


    public void cleanUp() {
        // Makes Guava carry out pending expirations now, which in lazy mode disposes lapsed panes
        // that are not selected.
        this.tabsCache.cleanUp();
    }

    public void invalidateCache() {
        // Explicit removal disposes every cached pane, the selected one included.
        this.tabsCache.invalidateAll();
    }

    @SafeVarargs
    public final void invalidateCache(final Class<? extends TabStackPane>... tabClasses) {
        for (Class<? extends TabStackPane> tabClass : tabClasses) {
            this.tabsCache.invalidate(tabClass);
        }
    }


    @SuppressWarnings("Duplicates")
    @SafeVarargs
    public final void recreateTabs(final Class<? extends TabStackPane>... tabClasses) {
        // Clearing the selection before invalidation stops getTab, called by loadTab during
        // reselection, from returning the old disposed pane, so reselecting by key makes the
        // loader build a fresh one. Panes of the other listed classes are only disposed and get
        // rebuilt on their next selection.
        Platform.runLater(() -> {
            final TabStackPane currentTab = getSelectedTab();
            final TabKey currentTabKey = getSelectedTabKey();

            // Example: with a selected pane of class A and tabClasses {A, B}, the loading pane
            // shows, the cached A and B panes are disposed, and A is rebuilt and reselected.
            final boolean recreateSelectedTab = currentTab != null && Arrays.asList(tabClasses).contains(currentTab.getClass());
            if (recreateSelectedTab) {
                setSelectedTab(null);
                showTab(TabSelector.createLoadingPane());
            }
            invalidateCache(tabClasses);
            if (recreateSelectedTab && currentTabKey != null) {
                selectTabFromKey(currentTabKey);
            }
        });
    }

    public void dispose() {
        // Order: the selected pane is disposed, the three properties are reset, every cached pane
        // is disposed through invalidateAll, and the buttons are cleared through the FX thread
        // last.
        final TabStackPane selectedTab = getSelectedTab();
        if (selectedTab != null) {
            selectedTab.dispose();
        }
        setSelectedTab(null);
        setSelectedTabIndex(-1);
        setSelectedTabKey(null);

        this.tabsCache.invalidateAll();
        this.tabInfoHolder.dispose();

        ThreadHelper.moveToFXThread(() -> getButtons().clear());
    }

    public boolean isLazyCreation() {
        // Any mode other than FORCE_LAZY counts as standard, meaning no expiry, no loading pane
        // and no TabSelectorManager registration; a null mode makes the switch throw
        // NullPointerException.
        switch (initializationMode) {
            case FORCE_STANDARD: {
                return false;
            }
            case FORCE_LAZY: {
                return true;
            }
        }
        return false;
    }


    // The container's first child stays in place; the tab content occupies index 1.
    public static void showContent(final Pane container, final Node node) {

        final ObservableList<Node> children = container.getChildren();

        // A null node removes the current content rather than putting anything at index 1.
        if (node == null) {
            TabSelector.hideContent(container);
            return;
        }
        // The children are read when the change runs, so two quick selections queued before it
        // see the content the first one put in place and never add a node twice.
        Platform.runLater(() -> {
            // On an empty container the node becomes its only child, at index 0; if the node is
            // already in place, the window is not resized.
            if (children.size() <= 1) {
                children.add(node);
            } else if (children.get(1) == node) {
                return;
            } else {
                children.set(1, node);
            }
            UndecoratedStage.resizeWindowFromNode(container);
        });
    }

    public static void hideContent(final Pane container) {
        Platform.runLater(() -> {
            // Nothing is removed when the container holds at most its first child, and the window
            // is resized only after a removal.
            if (container.getChildren().size() <= 1) {
                return;
            }
            container.getChildren().remove(1);
            UndecoratedStage.resizeWindowFromNode(container);
        });
    }

}
