/*
 * Deep-clones objects through one shared Cloner, which copies Font instances by reference instead
 * of cloning them.
 */
package pro.alvetro.domain.utils;

import com.rits.cloning.Cloner;

import javafx.scene.text.Font;

public class ClonerManager {

    private static final Cloner cloner = new Cloner();
    static {
        cloner.dontCloneInstanceOf(Font.class);
    }

    public static <T> T clone(T origin) {
        return cloner.deepClone(origin);
    }

}
