package pro.alvetro.components.presentation.util;

/**
 * Main class to keep and distribute global constances which involved in different places and important to control from one place.
 */
public class Constants {

    /**
     * Number of layouts in layoutComboBox.
     */
    public static final int LAYOUT_NUMBER = 12;

    /**
     * Define current application mode, up to different conditions.
     */
    public static String MODE = "DEBUG";
}
