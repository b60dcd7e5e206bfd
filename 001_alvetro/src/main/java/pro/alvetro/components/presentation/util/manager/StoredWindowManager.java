/*
 * Saves and restores application windows as StoredWindow records wrapped in StoredWindowFX.
 * createEmpty, create and snapshot build a record from a stage's building element and, for the
 * last two, from its live geometry, tab selection and place in LayoutManager's stage stack;
 * createEmpty and create also register the record through add(), while snapshot does not. recall
 * goes the other way: on a background thread it gets a stage from LayoutManager's stage cache,
 * binds the stored record to it, and hands show, geometry, pinning and iconify steps to the FX
 * thread. setPosition and setSize apply stored geometry, padding main stages for their border.
 */
package pro.alvetro.components.presentation.util.manager;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.function.Supplier;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.util.layout.ContentElement;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.modelFX.window.StoredWindowFX;
import pro.alvetro.domain.FX.modelFX.window.WindowReference;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;
import pro.alvetro.domain.data.StoredWindow;
import pro.alvetro.domain.data.idservice.StoredWindowIdService;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.ThreadHelper;

public class StoredWindowManager {

    /**
     * Each call draws a fresh identifier from StoredWindowIdService, so two records for the same
     * stage never share an id. The parent building element must be non-null and have at least one
     * ordinal, because only ordinal 0 becomes the parent object identifier. Tab keys start as an
     * empty array so callers that skip tab capture still get a non-null value.
     */
    private static StoredWindow createNewStoredWindow(StageBuildingElement stageBuildingElement) {
        StoredWindow storedWindow = new StoredWindow();
        storedWindow.setIdentifier(StoredWindowIdService.getInstance().newId());

        StageBuildingElement parentBuildingElement = stageBuildingElement.getParentBuildingElement();
        storedWindow.setParentBuildingElementKey(parentBuildingElement.getBuildingElementKey());
        storedWindow.setParentObjectIdentifier(parentBuildingElement.getBuildingElementOrdinals()[0]);

        storedWindow.setSelectedTabKeys(new String[0]);
        storedWindow.setBuildingElementKey(stageBuildingElement.getBuildingElementKey());
        storedWindow.setObjectIdentifiers(stageBuildingElement.getBuildingElementOrdinals());
        storedWindow.setStageType(stageBuildingElement.getStageType());

        return storedWindow;
    }

    /**
     * Registers the new record at once through add(); the result carries no geometry, so its X/Y
     * and size keep their defaults.
     */
    public static StoredWindowFX createEmpty(StageBuildingElement stageBuildingElement) {
        StoredWindow storedWindow = createNewStoredWindow(stageBuildingElement);
        StoredWindowFX storedWindowFX = new StoredWindowFX(storedWindow);
        storedWindowFX.add();
        return storedWindowFX;
    }

    /**
     * Same capture as snapshot, but also registers the record through add().
     */
    public static StoredWindowFX create(StageWithShortcut stage) {
        StoredWindowFX storedWindow = createFake(stage);
        storedWindow.add();
        return storedWindow;
    }

    /**
     * Returns an unregistered copy of the stage's current state, for callers that only need to
     * read or compare it.
     */
    public static StoredWindowFX snapshot(StageWithShortcut stage) {
        return createFake(stage);
    }

    private static StoredWindowFX createFake(StageWithShortcut stage) {
        StoredWindow storedWindow = createNewStoredWindow(stage.getStageBuildingElement());

        storedWindow.setMaximized(stage.isExpanded());
        storedWindow.setIconified(stage.isIconified());

        storedWindow.setX(stage.getX());
        storedWindow.setY(stage.getY());

        storedWindow.setW(stage.getWidth());
        storedWindow.setH(stage.getHeight());


        // The z value is the stage's index in the stage stack; List.indexOf gives -1 if the stage
        // is not in it.
        int z = LayoutManager.stageStack().getList().indexOf(stage);
        storedWindow.setZ(z);

        ContentElement contentElement = stage.getContentElement();
        storedWindow.setSelectedTabKeys(TabKey.mapToString(contentElement.getSelectedTabKeys()));

        return new StoredWindowFX(storedWindow);
    }

    /**
     * Returns at once; the supplier runs through CompletableFuture.supplyAsync on the common pool,
     * and the future completes with the stage only after the layout recall has finished or failed.
     * openByUser picks user placement rules over stored ones, show controls whether the stage is
     * stacked and shown, and gvRecallPolicy decides whether a main stage is brought forward.
     */
    public static Future<StageWithShortcut> recall(StoredWindowFX storedWindowFX,
                                                   Window source, boolean openByUser, boolean show, LayoutFX.GVRecallPolicy gvRecallPolicy) {
        Supplier<StageWithShortcut> supplier = new Supplier<StageWithShortcut>() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public StageWithShortcut get() {
                ConcurrentHashMap<String, ConcurrentHashMap<String, StoredWindowFX>> storedWindowsFXMap =
                        LayoutManager.getStoredWindowsFXMap();


                String parentElementKey = storedWindowFX.getParentBuildingElementKey();
                String elementKey = storedWindowFX.getBuildingElementKey();


                WindowReference windowReferenceFromStoredWindowFX =
                        LayoutManager.getWindowReferenceFromStoredWindowFX(storedWindowFX);
                StageWithShortcut stage;
                stage = (StageWithShortcut) LayoutManager.getStageCache().getUnchecked(windowReferenceFromStoredWindowFX);

                // The lookup by parent key, then element key, assumes LayoutManager's map already
                // holds this record; a missing key fails inside the FX-thread task.
                ThreadHelper.moveToFXThread(() -> {
                    storedWindowsFXMap.get(parentElementKey).get(elementKey).bind(stage);
                });


                // Main stages are only brought forward, and only un-iconified, when the policy is
                // ON_TOP; a null policy counts as not on top.
                boolean isGV = stage instanceof MainStage;
                boolean isOnTopPolicy = !Objects.isNull(gvRecallPolicy)
                        && Objects.equals(gvRecallPolicy, LayoutFX.GVRecallPolicy.ON_TOP);

                // Maximized windows skip this early sizing; their size comes from setExpanded
                // later.
                if (!storedWindowFX.isMaximized()) {
                    setSize(stage, storedWindowFX, openByUser);
                }


                if (!isGV || isOnTopPolicy) {
                    ThreadHelper.moveToFXThread((Runnable) stage::toFront);
                }


                if ((!isGV || isOnTopPolicy) && storedWindowFX.isIconified()) {
                    // center the restored window once, on its first focus change
                    stage.focusedProperty().addListener(new ChangeListener<Boolean>() {
                        @Override
                        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                                            Boolean newValue) {
                            if (newValue) {
                                stage.centerOnScreen();
                            }
                            stage.focusedProperty().removeListener(this);
                        }
                    });
                }


                // Applies only when the user opened the window and it will be shown, and the
                // stored geometry is unusable (NaN position or zero width or height) or the stage
                // is a popup. Example: a record with W = 0 opens at the source window's corner and
                // is then moved by PositionManager.
                if (openByUser && (show &&
                        (Double.isNaN(storedWindowFX.getX()) ||
                                Double.isNaN(storedWindowFX.getY()) ||
                                storedWindowFX.getW() == 0 ||
                                storedWindowFX.getH() == 0 ||
                                stage.isPopup()))) {

                    stage.setOnShown((ev) -> {
                        stage.setX(source.getX());
                        stage.setY(source.getY());

                        stage.sizeToScene();
                        PositionManager.setBestPositionOrPrevious(stage, null);

                        // Clearing the handler keeps later shows from repositioning the window
                        // again.
                        stage.setOnShown(null);
                    });
                }


                if (show) {
                    LayoutManager.stageStack().add(stage);
                    if (stage instanceof HomeStage) {
                        LayoutManager.addHomeStageStack((HomeStage) stage);
                    }

                    ThreadHelper.moveToFXThread(() -> {
                        // A main stage under a policy other than ON_TOP stays hidden if it was
                        // stored iconified; every other stage is shown.
                        if (isGV && !isOnTopPolicy) {
                            if (!storedWindowFX.isIconified()) {
                                stage.show();
                            }
                        } else {
                            stage.show();
                        }



                        // this is where we set position
                        if (!openByUser) {
                            boolean maximized = storedWindowFX.isMaximized();
                            if (maximized) {
                                stage.setExpanded(true);
                                setPosition(stage, storedWindowFX, openByUser);
                            } else {
                                stage.setExpanded(false);
                                setSize(stage, storedWindowFX, openByUser);
                            }
                        }
                    });




                    ContentElement contentElement = stage.getContentElement();
                    try {
                        // Blocks this background thread, not the FX thread, until tabs are
                        // restored; a failure is only logged, so pinning and iconify still run.
                        contentElement.recallLayoutConfiguration(storedWindowFX.getSelectedTabKeys()).get();
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }


                    // Restored windows are pinned, user-opened ones are not. User-opened windows
                    // are always de-iconified, and so are main stages under ON_TOP; the rest take
                    // the stored iconified flag.
                    ThreadHelper.moveToFXThread(() -> {
                        if (!openByUser) {
                            stage.setPinned(true);
                        }

                        if (openByUser) {
                            stage.setIconified(false);
                        } else {
                            if (isGV && isOnTopPolicy) {
                                stage.setIconified(false);
                            } else {
                                stage.setIconified(storedWindowFX.isIconified());
                            }
                        }
                    });

                }

                return stage;
            }
        };


        CompletableFuture<StageWithShortcut> completableFuture =
                CompletableFuture.supplyAsync(supplier);
        return completableFuture;
    }

    /**
     * A main stage is moved 8 pixels up and left, so stored X = 100 gives stage X = 92.
     * User-opened windows let PositionManager choose from the stored record; others use the stored
     * X/Y as is.
     */
    private static void setPosition(Stage stage, StoredWindowFX storedWindowFX, boolean openByUser) {
        if (stage instanceof MainStage) {
            stage.setX(storedWindowFX.getX() - 8);// 8 pixels border
            stage.setY(storedWindowFX.getY() - 8);
        } else if (openByUser) {
            PositionManager.setBestPositionOrPrevious(stage, storedWindowFX);
        } else {
            stage.setX(storedWindowFX.getX());
            stage.setY(storedWindowFX.getY());
        }
    }


    /**
     * Position is set first only for non-user recalls. A main stage grows by 16 in each dimension,
     * so 800 x 600 becomes 816 x 616; other stages are resized only if resizable, so fixed-size
     * stages keep their own size.
     */
    private static void setSize(Stage stage, StoredWindowFX storedWindowFX, boolean openByUser) {

        if (!openByUser) {
            setPosition(stage, storedWindowFX, false);
        }

        if (stage instanceof MainStage) {
            stage.setHeight(storedWindowFX.getH() + 16);// 2 * 8 pixels border
            stage.setWidth(storedWindowFX.getW() + 16);
        } else {
            if (stage.isResizable()) {
                stage.setHeight(storedWindowFX.getH());
                stage.setWidth(storedWindowFX.getW());
            }
        }
    }
}
