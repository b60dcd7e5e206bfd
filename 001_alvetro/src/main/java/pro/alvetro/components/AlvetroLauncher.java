package pro.alvetro.components;

import javafx.application.Application;

/**
 * Main class. It does not extend Application, so the Java launcher starts it with JavaFX on the
 * class path.
 */
public class AlvetroLauncher {

    public static void main(String[] args) {
        Application.launch(AlvetroApplication.class, args);
    }
}
