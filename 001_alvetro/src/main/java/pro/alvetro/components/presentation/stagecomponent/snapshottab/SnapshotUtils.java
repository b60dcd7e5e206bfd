/*
 * Builds the two popup panels shown over a snapshot tab: a navigation popup that steps through
 * compliant snapshots and recalls them, and an edit popup that drives a checkout, edit and apply
 * cycle. Both factories clone the given ScopeSetPane by reflection through its VirtualDeviceFX
 * constructor, shrink the clone to 70 percent and stack it under a title label and a button bar.
 * Buttons and bindings read and change state held by the device's SnapshotService and snapshot
 * list, so the popups follow changes made elsewhere. In the edit popup, changes to the service's
 * pending flags go through updateEditStatus, which sets the buttons, the clone's selection and the
 * service's edit-scope-set flag.
 */
package pro.alvetro.components.presentation.stagecomponent.snapshottab;

import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Stateless holder of static factories; each call builds a fresh popup tree and registers its own
 * listeners.
 */
public class SnapshotUtils {
    /**
     * Returns null when the pane's runtime class has no public constructor taking a
     * VirtualDeviceFX, or when that constructor throws, so callers must handle a null result.
     */
    public static VBox createScopeSetPopup(VirtualDeviceFX virtualDeviceFX, ScopeSetPane scopeSetPane) {
        ScopeSetPane popupScopeSetPane = null;
        try {
            Class<? extends ScopeSetPane> scopeSetPaneClass = scopeSetPane.getClass();
            // Uses the runtime subclass, not ScopeSetPane itself, so the popup shows the same kind
            // of pane as the one it was opened from.
            popupScopeSetPane = scopeSetPaneClass.getConstructor(VirtualDeviceFX.class).newInstance(new Object[]{virtualDeviceFX});
        } catch (Exception e) {
        }

        if (popupScopeSetPane != null) {
            ScopeSetPane popupScopeSetPane1 = popupScopeSetPane;
            // Inside the Group below, the scale is part of the layout bounds, so the clone takes
            // 70 percent of its size in the VBox.
            popupScopeSetPane1.setScaleX(0.7D);
            popupScopeSetPane1.setScaleY(0.7D);
            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            Button prev = new Button("\u25c4");
            Button next = new Button("\u25ba");
            // Adding this filtered view to the bindings as a dependency makes them recompute
            // whenever the filtered view changes, not only on list or selection changes.
            FilteredList<SnapshotFX> filtered = virtualDeviceFX.getObservableSnapshotList().filtered(SnapshotFX::isCompliant);
            prev.setFocusTraversable(false);
            // Prev is disabled when no compliant snapshot lies before the current one in the full
            // list.
            prev.disableProperty().bind(new BooleanBinding() {
                {
                    this.bind(new Observable[]{virtualDeviceFX.getObservableSnapshotList(), virtualDeviceFX.getSnapshotService().currentSnapshotProperty(), filtered});
                }

                protected boolean computeValue() {
                    ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
                    SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
                    // If the current snapshot is null or not in the list, indexOf gives -1; the
                    // loop below then never runs and prev stays disabled.
                    int index = snapshotList.indexOf(currentSnapshot);
                    // Example: with list [A compliant, B not, C current], index is 2, the scan
                    // checks B then A, finds A and enables prev.
                    if (index == 0) {
                        return true;
                    } else {
                        for (int i = index - 1; i >= 0; --i) {
                            if (snapshotList.get(i).isCompliant()) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
            });
            // Reads the service and list at click time, so it always steps from whatever is
            // current now.
            prev.setOnMouseClicked(event -> {
                SnapshotFX currentSnapshot = snapshotService.getCurrentSnapshot();
                ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
                int i = snapshotList.indexOf(currentSnapshot);

                // Walk back to the nearest compliant snapshot
                int index;
                // Stops at the first compliant entry or at -1 when none exists, skipping
                // non-compliant snapshots in between.
                for (index = i - 1; index >= 0 && !snapshotList.get(index).isCompliant(); --index) {
                    ;
                }

                // An index of -1 means nothing compliant lies behind, so the selection is left
                // unchanged.
                if (index >= 0) {
                    SnapshotFX newSnapshot = snapshotList.get(index);
                    snapshotService.selectSnapshot(newSnapshot);
                }

            });
            next.setFocusTraversable(false);
            // Mirror of the prev binding, scanning toward the end of the list.
            next.disableProperty().bind(new BooleanBinding() {
                {
                    this.bind(new Observable[]{virtualDeviceFX.getObservableSnapshotList(), virtualDeviceFX.getSnapshotService().currentSnapshotProperty(), filtered});
                }

                protected boolean computeValue() {
                    ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
                    SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
                    int index = snapshotList.indexOf(currentSnapshot);
                    // An empty list gives size - 1 = -1, which equals indexOf for a missing
                    // current snapshot, so next is disabled; if the list is not empty and the
                    // current snapshot is missing, the scan starts at 0 and enables next if any
                    // compliant snapshot exists.
                    if (index == snapshotList.size() - 1) {
                        return true;
                    } else {
                        for (int i = index + 1; i < snapshotList.size(); ++i) {
                            if (snapshotList.get(i).isCompliant()) {
                                return false;
                            }
                        }

                        return true;
                    }
                }
            });
            next.setOnMouseClicked(event -> {
                SnapshotFX currentSnapshot = snapshotService.getCurrentSnapshot();
                ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
                int i = snapshotList.indexOf(currentSnapshot);

                // Walk forward to the nearest compliant snapshot
                int index;
                // Example: with list [A current, B not, C compliant], the loop starts at 1, skips
                // B and stops at 2, so C is selected.
                for (index = i + 1; index < snapshotList.size() && !snapshotList.get(index).isCompliant(); ++index) {
                    ;
                }

                if (index < snapshotList.size()) {
                    SnapshotFX newSnapshot = snapshotList.get(index);
                    snapshotService.selectSnapshot(newSnapshot);
                }

            });
            // The step buttons sit centred between recall on the left and close on the right of
            // the BorderPane.
            HBox center = new HBox(15.0D, new Node[]{prev, next});
            center.setAlignment(Pos.CENTER);
            Label name = new Label();
            name.setFont(FontManager.getFont("Arial Bold", 14.0D));
            MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
            // Button texts come from the merged resource bundles, so they follow the active
            // locale.
            Button recall = new Button(componentsBundle.getString("recall_caps"));
            Button close = new Button(componentsBundle.getString("close_caps"));
            recall.setFocusTraversable(false);
            recall.setOnMouseClicked(event -> {
                virtualDeviceFX.getSnapshotService().recallSnapshot();
            });
            close.setFocusTraversable(false);
            // Closing only clears the service's edit-scope-set flag; any hiding of the popup is
            // left to code observing that flag.
            close.setOnMouseClicked(event -> {
                snapshotService.setEditScopeSet(false);
            });
            BorderPane borderPane = new BorderPane(center);
            borderPane.setLeft(recall);
            borderPane.setRight(close);
            // NEGATIVE_INFINITY is Region.USE_PREF_SIZE and -1 is USE_COMPUTED_SIZE, so the bar is
            // held at its 300-pixel preferred width.
            borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
            borderPane.setMinWidth(-1.0D);
            borderPane.setPrefWidth(300.0D);
            Separator separator = new Separator();
            separator.setOrientation(Orientation.HORIZONTAL);
            // Order top to bottom: title, spacer, button bar, separator, scaled clone; the Group
            // stops the VBox from resizing the clone.
            VBox content = new VBox(10.0D, new Node[]{new StackPane(new Node[]{name}), GUIHelper.createSpacingV(1.0D), new StackPane(new Node[]{borderPane}), separator, new Group(new Node[]{popupScopeSetPane1})});
            // The source pane may not be laid out yet, so its size is copied once, at the first
            // positive width, and the listener then removes itself.
            scopeSetPane.widthProperty().addListener(new InvalidationListener() {
                public void invalidated(Observable observable) {
                    if (scopeSetPane.getWidth() > 0.0D) {
                        popupScopeSetPane1.setPrefWidth(scopeSetPane.getWidth());
                        scopeSetPane.widthProperty().removeListener(this);
                    }

                }
            });
            // Same one-shot copy as for width; a height of zero is ignored until layout gives a
            // real value.
            scopeSetPane.heightProperty().addListener(new InvalidationListener() {
                public void invalidated(Observable observable) {
                    if (scopeSetPane.getHeight() > 0.0D) {
                        popupScopeSetPane1.setPrefHeight(scopeSetPane.getHeight());
                        scopeSetPane.heightProperty().removeListener(this);
                    }

                }
            });
            // Rebuilds the title binding each time the current snapshot changes, because the
            // binding captures that snapshot and its list position.
            InvalidationListener currentSnapshotPropertyInvalidationListener = observable -> {
                SnapshotFX currentSnapshot = snapshotService.getCurrentSnapshot();
                // Unbinding first drops the old snapshot's binding; with a null current snapshot
                // the label keeps its last text.
                name.textProperty().unbind();
                if (currentSnapshot != null) {
                    // Index is one-based and fixed when the snapshot is selected; for the third
                    // entry the title reads "3 - name".
                    int index = virtualDeviceFX.getObservableSnapshotList().indexOf(currentSnapshot) + 1;
                    name.textProperty().bind(new StringBinding() {
                        {
                            // Name and lock state can change while the snapshot stays current, so
                            // both are dependencies; a locked snapshot gains a trailing locked
                            // marker.
                            this.bind(new Observable[]{currentSnapshot.nameProperty(), currentSnapshot.lockedProperty()});
                        }

                        protected String computeValue() {
                            String name = index + " - " + currentSnapshot.getName();
                            if (currentSnapshot.isLocked()) {
                                name = name + " - " + componentsBundle.getString("locked_caps");
                            }

                            return name;
                        }
                    });
                }

            };
            // Registered weakly so the service does not keep the popup alive.
            snapshotService.currentSnapshotProperty().addListener(new WeakInvalidationListener(currentSnapshotPropertyInvalidationListener));
            content.setPadding(new Insets(5.0D));
            // Keeps the weakly registered listener alive as long as the popup content exists
            content.setUserData(currentSnapshotPropertyInvalidationListener);
            return content;
        } else {
            return null;
        }
    }

    /**
     * Same cloning, scaling and layout as the navigation popup, but the bar holds edit and cancel
     * at the sides with checkout and apply in the centre; returns null if the clone cannot be
     * built.
     */
    public static VBox createEditPopup(VirtualDeviceFX virtualDeviceFX, ScopeSetPane scopeSetPane) {
        ScopeSetPane popupScopeSetPane = null;
        try {
            Class<? extends ScopeSetPane> scopeSetPaneClass = scopeSetPane.getClass();
            // The clone must share the source pane's runtime class and a public constructor taking
            // a VirtualDeviceFX, or the method returns null.
            popupScopeSetPane = scopeSetPaneClass.getConstructor(VirtualDeviceFX.class).newInstance(new Object[]{virtualDeviceFX});
        } catch (Exception e) {
        }

        if (popupScopeSetPane != null) {
            MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
            ScopeSetPane popupScopeSetPane1 = popupScopeSetPane;
            popupScopeSetPane1.setScaleX(0.7D);
            popupScopeSetPane1.setScaleY(0.7D);
            // These calls end with scope-set selection disabled on the clone; updateEditStatus
            // enables it once both pending flags are set.
            popupScopeSetPane1.setScopeSetSelectionEnabled(false);
            popupScopeSetPane1.setScopeSetSelectionEnabled(true);
            popupScopeSetPane1.setScopeSetSelectionEnabled(false);
            Button checkout = new Button(componentsBundle.getString("checkout_caps"));
            Button apply = new Button(componentsBundle.getString("apply_caps"));
            Button edit = new Button(componentsBundle.getString("edit_caps"));
            Button cancel = new Button(componentsBundle.getString("cancel_caps"));
            SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            // Looks up the snapshot tab registered for this device; apply and the title both read
            // that tab's table selection.
            SnapshotMainTab snapshotMainTab = AlvetroService.getInstance().getSnapshotMainTabHashMap().get(virtualDeviceFX);
            // One listener serves both pending flags and always passes their current values, so
            // the result is the same whichever flag changed.
            InvalidationListener invalidationListener = (observable) -> {
                updateEditStatus(virtualDeviceFX, snapshotService.isEditSnapshotPending(), snapshotService.isEditCheckoutPending(), popupScopeSetPane1, edit, checkout, apply);
            };
            // Weak registration ties the listener's lifetime to the popup content through its user
            // data.
            snapshotService.editSnapshotPendingProperty().addListener(new WeakInvalidationListener(invalidationListener));
            snapshotService.editCheckoutPendingProperty().addListener(new WeakInvalidationListener(invalidationListener));
            checkout.setFocusTraversable(false);
            // Failures from stopping the recording are logged and swallowed, so the popup stays
            // usable.
            checkout.setOnMouseClicked((event) -> {
                try {
                    snapshotService.stopEditRecording();
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }

            });
            apply.setFocusTraversable(false);
            apply.setOnMouseClicked((event) -> {
                // Applies the edit to every snapshot selected in the tab's table, passed as an
                // array; an empty selection passes an empty array.
                snapshotService.applyEdit(snapshotMainTab.getSnapshotTableView().getSelectionModel().getSelectedItems().toArray(new SnapshotFX[0]));
            });
            edit.setFocusTraversable(false);
            edit.setOnMouseClicked((event) -> {
                // Starts edit recording on the service; the button states then follow the
                // pending-flag listener.
                snapshotService.startEditRecording();
            });
            cancel.setFocusTraversable(false);
            cancel.setOnMouseClicked((event) -> {
                // Cancel is never disabled here, so the edit can be dropped at any stage.
                snapshotService.cancelEdit();
            });
            HBox center = new HBox(15.0D, new Node[]{checkout, apply});
            center.setAlignment(Pos.CENTER);
            Label name = new Label();
            name.setFont(FontManager.getFont("Arial Bold", 14.0D));
            // The title follows the table selection: zero, one or several selected snapshots each
            // get their own text.
            name.textProperty().bind(new StringBinding() {
                {
                    this.bind(new Observable[]{snapshotMainTab.getSnapshotTableView().getSelectionModel().getSelectedItems()});
                }

                protected String computeValue() {
                    TableView.TableViewSelectionModel<SnapshotFX> selectionModel = snapshotMainTab.getSnapshotTableView().getSelectionModel();
                    int size = selectionModel.getSelectedItems().size();
                    // Example: one selected snapshot at list position 4 gives "5 - name"; a null
                    // selected entry gives an empty title.
                    if (size == 0) {
                        return "DATA SET EDIT";
                    } else if (size == 1) {
                        SnapshotFX currentSnapshot = selectionModel.getSelectedItems().get(0);
                        if (currentSnapshot == null) {
                            return "";
                        } else {
                            // Same one-based numbering as in the navigation popup's title.
                            int index = virtualDeviceFX.getObservableSnapshotList().indexOf(currentSnapshot) + 1;
                            return index + " - " + currentSnapshot.getName();
                        }
                    } else {
                        return "MULTIPLE SNAPSHOTS EDIT";
                    }
                }
            });
            BorderPane borderPane = new BorderPane(center);
            borderPane.setLeft(edit);
            borderPane.setRight(cancel);
            borderPane.setMaxWidth(Double.NEGATIVE_INFINITY);
            borderPane.setMinWidth(-1.0D);
            borderPane.setPrefWidth(300.0D);
            // Edit and apply start disabled and are enabled only by updateEditStatus when both
            // pending flags are true.
            edit.setDisable(true);
            apply.setDisable(true);
            Separator separator = new Separator();
            separator.setOrientation(Orientation.HORIZONTAL);
            // Same stacking and Group wrapping as in the navigation popup, so the clone keeps its
            // scaled size.
            VBox content = new VBox(10.0D, new Node[]{new StackPane(new Node[]{name}), GUIHelper.createSpacingV(1.0D), new StackPane(new Node[]{borderPane}), separator, new Group(new Node[]{popupScopeSetPane1})});
            // One-shot size copy from the source pane, identical to the navigation popup's.
            scopeSetPane.widthProperty().addListener(new InvalidationListener() {
                public void invalidated(Observable observable) {
                    if (scopeSetPane.getWidth() > 0.0D) {
                        popupScopeSetPane1.setPrefWidth(scopeSetPane.getWidth());
                        scopeSetPane.widthProperty().removeListener(this);
                    }

                }
            });
            scopeSetPane.heightProperty().addListener(new InvalidationListener() {
                public void invalidated(Observable observable) {
                    if (scopeSetPane.getHeight() > 0.0D) {
                        popupScopeSetPane1.setPrefHeight(scopeSetPane.getHeight());
                        scopeSetPane.heightProperty().removeListener(this);
                    }

                }
            });
            content.setPadding(new Insets(5.0D));
            // Keeps the weakly registered listener alive as long as the popup content exists
            content.setUserData(invalidationListener);
            return content;
        } else {
            return null;
        }
    }

    /**
     * Maps the two pending flags to button, clone-selection and service state; the flag values
     * come in as arguments rather than being read back from the service.
     */
    private static void updateEditStatus(VirtualDeviceFX virtualDeviceFX, boolean edit, boolean checkout, ScopeSetPane scopeSetPane, Button editBtn, Button checkoutBtn, Button applyBtn) {
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        // Both pending: edit and apply are enabled, checkout is disabled, the clone accepts
        // scope-set selection and the service enters scope-set edit.
        if (edit && checkout) {
            applyBtn.setDisable(false);
            editBtn.setDisable(false);
            checkoutBtn.setDisable(true);
            scopeSetPane.setScopeSetSelectionEnabled(true);
            snapshotService.setEditScopeSet(true);
        } else if (edit) {
            applyBtn.setDisable(true);
            editBtn.setDisable(true);
            checkoutBtn.setDisable(false);
            scopeSetPane.setScopeSetSelectionEnabled(false);
            snapshotService.setEditScopeSet(false);
        } else if (!checkout) {
            snapshotService.setEditScopeSet(false);
        }

    }
}
