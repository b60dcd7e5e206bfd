/*
 * A base tile for a DSP plugin slot: a 61.1 by 35 stack pane whose background rectangle always
 * fills the pane. The constructor builds that rectangle, then calls the subclass hooks for the
 * context menu and snapshots when their flags are set. Those hooks run inside this constructor,
 * before subclass fields are assigned. Snapshot click handlers are recorded as they are attached,
 * so `dispose` can remove them from the snapshot shape before unwrapping.
 */
package pro.alvetro.directout.gui.prodigy.dsp;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.facade.PluginFacade;
import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotFacade;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;

public abstract class ProdigyDspPlugin extends RefsStackPane {

    protected final PluginFacade pluginFacade;
    protected Rectangle back;
    protected List<ProdigyDspPlugin> pluginsList;

    // snapshots
    protected SnapshotFacade snapshotFacade;

    protected LicenseDisablePane licenseDisablePane;

    private final List<EventHandler<MouseEvent>> snapshotMouseClickHandlers;

    protected final CSSHelper helper;

    public ProdigyDspPlugin(PluginFacade<?> pluginFacade, boolean snapshotWrap, boolean contextMenu) {
        this.pluginFacade = pluginFacade;

        // The handler list is created before `init` and the subclass hooks run, because
        // `initSnapshots` may already register handlers.
        snapshotMouseClickHandlers = new ArrayList<>();

        GUIHelper.setPrefSize(this, 61.1, 35);

        helper = CSSHelper.getInstance();

        init();
        if (contextMenu) {
            initContextMenu();
        }

        if (snapshotWrap) {
            initSnapshots();
        }
    }

    private void init() {
        back = new Rectangle();
        GUIHelper.addStyleClass(back, GUIHelper.AlvetroStyleClass.PLUGIN_CONTAINER);
        back.setStroke(Color.BLACK);
        back.setStrokeWidth(0.5);
        // Binding both sizes keeps the outline matching the pane through every resize.
        back.widthProperty()
                .bind(widthProperty());
        back.heightProperty()
                .bind(heightProperty());

        // `setAll` makes `back` the only child, so it sits beneath anything the subclasses add
        // later.
        getChildren().setAll(back);
    }

    protected abstract void initContextMenu();

    protected abstract void initSnapshots();

    public Rectangle getBack() {
        return back;
    }

    /**
     * `back` is always made visible and `licenseDisablePane` is skipped. The loop stops at the
     * first child whose visibility is bound, leaving the children after it untouched. For example,
     * with [back, A bound, B], back becomes visible, the loop returns at A, and B stays as it was.
     */
    public void setContentVisible(boolean visible) {
        for (Node child : getChildren()) {
            if (Objects.equals(child, licenseDisablePane))
                continue;
            if (child.visibleProperty()
                       .isBound()) {
                return;
            }
            if (child == back)
                child.setVisible(true);
            else
                child.setVisible(visible);
        }
    }

    public void setPluginsList(List<ProdigyDspPlugin> pluginsList) {
        this.pluginsList = pluginsList;
    }

    public SnapshotFacade getSnapshotFacade() {
        return snapshotFacade;
    }

    public PluginFacade getPluginFacade() {
        return pluginFacade;
    }

    /**
     * Without a snapshot facade or shape, the handler is neither attached nor recorded. That keeps
     * the list equal to the handlers actually on the shape.
     */
    public void addSnapshotMouseClickHandler(EventHandler<MouseEvent> handler) {
        if (Objects.isNull(snapshotFacade)) {
            return;
        }
        Shape shape = snapshotFacade.getShape();
        if (Objects.isNull(shape)) {
            return;
        }
        shape.addEventHandler(MouseEvent.MOUSE_CLICKED, handler);
        snapshotMouseClickHandlers.add(handler);
    }

    /**
     * The list is cleared in every case, so a second call does nothing.
     */
    private void removeSnapshotMouseClickHandlers() {
        if (Objects.isNull(snapshotFacade)) {
            snapshotMouseClickHandlers.clear();
            return;
        }
        Shape shape = snapshotFacade.getShape();
        if (!Objects.isNull(shape)) {
            snapshotMouseClickHandlers.forEach(handler -> shape.removeEventHandler(MouseEvent.MOUSE_CLICKED, handler));
        }
        snapshotMouseClickHandlers.clear();
    }

    /**
     * Handlers are removed while `snapshotFacade` is still set, because
     * `removeSnapshotMouseClickHandlers` needs its shape. Only after that is the component
     * unwrapped and the facade nulled.
     */
    public void dispose() {
        removeSnapshotMouseClickHandlers();

        if (!Objects.isNull(snapshotFacade)) {
            SnapshotComponentWrapper.unwrap(this);
            snapshotFacade = null;
        }
        setOnContextMenuRequested(null);
        pluginsList = null;
        // Clearing the strong references lets listeners wrapped in weak listeners be garbage
        // collected.
        getStrongReferencesSet().clear();
    }
}
