/*
 * Keeps one property holding the smallest rectangle that covers the visual bounds of every screen.
 * It is computed when the class is initialised and recomputed whenever the JavaFX screen list
 * changes and is not empty. On such a change it also closes and recentres HomeStage windows on the
 * main stage's screen and then runs a CloseStagesCommand, either directly or after a confirmation
 * dialog, depending on a preference. It then asks the realtime manager to recompute its refresh
 * rate. Helper methods map a window's centre, or a point, to a screen.
 */
package pro.alvetro.components.util;

import java.util.Objects;
import java.util.Optional;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.device.HomeStage;
import pro.alvetro.components.presentation.guicommand.GUICommandInvoker;
import pro.alvetro.components.presentation.stage.StageWithShortcut;
import pro.alvetro.components.presentation.stage.main.MainStage;
import pro.alvetro.components.presentation.stage.main.MainStageRepository;
import pro.alvetro.components.presentation.util.Stack;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.realtime.RealtimeManager;

public class VisualBoundsHolder {

    /**
     * Created eagerly when the class is initialised, so the first compute and the screen listener
     * registration happen on the first use of the class.
     */
    private static final VisualBoundsHolder boundsHolder = new VisualBoundsHolder();
     public static final String TEXT_SETUP_CHANGED_LABEL = "Displays setup has changed, default position values have been restored for all windows.\nYou may want to trim and update currently stored Layouts.";
    /**
     * Guards replaceWindows; nothing in this class clears it, so only the first qualifying screen
     * change closes windows and shows the warning.
     */
    static boolean isShowing = false;

    private final ObjectProperty<Rectangle2D> visualBounds = new SimpleObjectProperty<>();
    private VisualBoundsHolder() {

        //First compute for startup.
        visualBounds.setValue(compute());

        ObservableList<Screen> screens = Screen.getScreens();

        screens.addListener((ListChangeListener<Screen>) c -> {
            // Drains every change in the notification; the handler reacts once per notification
            // whatever the change kind.
            while (c.next()) {
                // No details needed
            }
            // With no screens, compute would keep its sentinel start values, so the bounds stay as
            // they were until a screen is present again.
            if (Screen.getScreens().size() > 0) {
                visualBounds.setValue(compute());
                replaceWindows();
                RealtimeManager.getInstance().computeRefreshRate();
            }
        });
    }

    public ObjectProperty<Rectangle2D> visualBoundsProperty() {
        return visualBounds;
    }

    public Rectangle2D getVisualBounds() {
        return visualBounds.get();
    }

    /**
     * Lets callers override the computed bounds; the next screen change replaces the value again.
     */
    public void setVisualBounds(Rectangle2D visualBounds) {
        this.visualBounds.set(visualBounds);
    }

    private void replaceWindows() {

        //One time call!
        if( !isShowing ) {
            // The flag is set before the dialog's nested event loop starts, so a screen
            // notification that arrives while the dialog is open cannot open a second dialog.
            isShowing = true;
            closeOpenedWindows();
            CloseStagesCommand guiCommand = new CloseStagesCommand();

            AlvetroPreferencesFacade preferencesFacade = AlvetroPreferencesFacade.getInstance();
            boolean displaysSetupChangedWarning = preferencesFacade.isDisplaysSetupChangedWarning();
            if (displaysSetupChangedWarning) {
                Label label = new Label(TEXT_SETUP_CHANGED_LABEL);
                label.setTextAlignment(TextAlignment.JUSTIFY);

                CheckBox checkBox = new CheckBox("Don't warn me again");
                // Right-to-left orientation puts the box to the right of its text, matching the
                // right-aligned pane.
                checkBox.setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

                StackPane stackPane = new StackPane(checkBox);
                stackPane.setAlignment(Pos.CENTER_RIGHT);

                VBox vBox = new VBox(20, label, stackPane);

                Alert alert = GUICommandInvoker.buildAlert("Warning!", "Displays setup changed", vBox,
                        Alert.AlertType.CONFIRMATION, new ButtonType("OK", ButtonBar.ButtonData.OK_DONE));

                // Blocks until the dialog closes; the preference write and the command run only
                // when the result carries OK_DONE, and any other result leaves both untouched.
                Optional<ButtonType> buttonType = alert.showAndWait();
                if (buttonType.isPresent()) {
                    ButtonBar.ButtonData buttonData = buttonType.get().getButtonData();
                    if (Objects.equals(buttonData, ButtonBar.ButtonData.OK_DONE)) {
                        if (checkBox.isSelected()) {
                            preferencesFacade.setDisplaysSetupChangedWarning(false);
                        }
                        guiCommand.execute();
                    }
                }
            } else {
                LogManager.getLogger().debug("Displays Setup Changed...");
                guiCommand.execute();
            }
        }
    }

    public static VisualBoundsHolder getInstance() {
        return boundsHolder;
    }

    /**
     * Takes the centre of the window and returns the first screen whose full bounds contain it, or
     * the primary screen, so it never returns null; e.g. x=1800 and width 400 give midX 2000,
     * which lands on a screen that starts at 1920.
     */
    public Screen getScreenFromBounds(Window window ){
        ObservableList<Screen> screens = Screen.getScreens();
        Rectangle2D windowBounds = new Rectangle2D(window.getX(), window.getY(), window.getWidth(), window.getHeight());
        double midX = windowBounds.getMinX() + windowBounds.getWidth() / 2;
        double midY = windowBounds.getMinY() + windowBounds.getHeight() / 2;
        Screen inUse = null;
        for(Screen screen: screens){
            if(screen.getBounds().contains(midX,midY)) {
                inUse = screen;
                break;
            }
        }
        return inUse != null ? inUse: Screen.getPrimary();
    }
    /**
     * Unlike getScreenFromBounds, this tests visual bounds and returns null when no screen
     * contains the point.
     */
    public Screen getScreenFromPoint(Point2D point){
        Screen inUse = null;
        for(Screen screen : Screen.getScreens()) {
            if(screen.getVisualBounds().contains(point)) {
                inUse = screen;
                break;
            }
        }
        return inUse;
    }
    /**
     * Takes the union of all screens' visual bounds; e.g. (0,0,1920,1040) and (1920,0,1280,1024)
     * give minX 0, maxX 3200, minY 0, maxY 1040, so the result is 3200 by 1040 at the origin.
     */
    private Rectangle2D compute() {

        //Initial values, to have them be changed in next step.
        double minX = Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxX = Double.MIN_VALUE;
        double maxY = Double.MIN_VALUE;

        double width = 0;
        double height = 0;

        ObservableList<Screen> screens = Screen.getScreens();
        for (Screen screen : screens) {

            double relativeMaxX = screen.getVisualBounds().getMaxX();
            double relativeMaxY = screen.getVisualBounds().getMaxY();
            double relativeMinX = screen.getVisualBounds().getMinX();
            double relativeMinY = screen.getVisualBounds().getMinY();

            if (relativeMaxX > maxX) {
                maxX = relativeMaxX;
            }
            if (relativeMaxY > maxY) {
                maxY = relativeMaxY;
            }
            if (relativeMinX < minX) {
                minX = relativeMinX;
            }
            if (relativeMinY < minY) {
                minY = relativeMinY;
            }

        }

        width = maxX - minX;
        height = maxY - minY;

        return new Rectangle2D(minX, minY, width, height);
    }


    /**
     * closeOpenedWindows - this method only closes the HomeStage windows that were previously
     * opened and centres them on the current screen, but does not dispose them.
     */
    private void closeOpenedWindows() {
        // Only HomeStage entries of the layout stack are handled; other stages are left open where
        // they are.
        Stack<StageWithShortcut> stageStack = LayoutManager.stageStack();

        Screen currentScreen = getGlobalViewCurrentScreen();
        if(currentScreen == null){
            currentScreen = Screen.getPrimary();
        }
        Rectangle2D currentScreenVisualBounds = currentScreen.getVisualBounds();
            double currentScreenMidY =  currentScreenVisualBounds.getMinY() + currentScreenVisualBounds.getHeight() / 2;
            double currentScreenMidX =  currentScreenVisualBounds.getMinX() + currentScreenVisualBounds.getWidth() / 2;

            for (Stage stage : stageStack.getList()) {
                if( !(stage instanceof HomeStage) ){
                    continue;
                }
                stage.close();
                // The position is set after closing, so the stage reappears centred when it is
                // shown again; e.g. a height of 600 on a screen whose midY is 520 gives Y 220.
                stage.setY(currentScreenMidY - stage.getHeight()/2);
                stage.setX(currentScreenMidX - stage.getWidth()/2);
            }
    }

    /**
     * Uses the main stage's centre point, so the result falls back to the primary screen when that
     * centre lies outside every screen.
     */
    public Screen getGlobalViewCurrentScreen(){
        MainStage mainStage = MainStageRepository.getInstance().getMainStage();
        Screen screenFromBounds = getScreenFromBounds(mainStage);
        return screenFromBounds != null ? screenFromBounds : Screen.getPrimary();
    }

    /**
     * Position in the current screen list, or -1 when the screen is no longer listed.
     */
    public int getScreenIndex(Screen screen){
           return Screen.getScreens().indexOf(screen);
    }

}
