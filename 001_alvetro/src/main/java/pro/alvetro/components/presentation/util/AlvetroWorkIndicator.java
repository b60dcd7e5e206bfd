package pro.alvetro.components.presentation.util;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;

import pro.alvetro.components.eventbus.AlvetroEventBus;
import pro.alvetro.components.eventbus.listener.WorkListener;

/**
 * Alvetro work indicator shows progress of the work to be done and a short description of the work.
 * Business logic related to updating the work to be done is in the {@link WorkListener}.
 */
public class AlvetroWorkIndicator extends HBox {

    private final Label label;
    private final ProgressBar progressBar;

    /**
     * Constructor
     * Instantiates the work indicator and adds a new {@link WorkListener} to the {@link AlvetroEventBus} instance.
     */
    public AlvetroWorkIndicator() {
        super();
        label = new Label();
        progressBar = new ProgressBar();
        progressBar.setPrefWidth(150);
        // Starts at 0, since a new ProgressBar is otherwise indeterminate.
        progressBar.setProgress(0);

        setSpacing(10);
        setAlignment(Pos.CENTER);
        // This margin is a layout constraint read by a parent HBox, not by this box itself; it
        // adds 5 px on the right.
        setMargin(this, new Insets(0, 5, 0, 0));

        getChildren().addAll(label, progressBar);
        // Each new indicator registers its own WorkListener with the event bus, and that listener
        // updates the label and bar.
        AlvetroEventBus.getInstance().register(new WorkListener(this));
    }

    /**
     * @return instance of the {@link #label}
     */
    public Label getLabel() {
        return label;
    }

    /**
     * @return instance of the {@link #progressBar}
     */
    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
