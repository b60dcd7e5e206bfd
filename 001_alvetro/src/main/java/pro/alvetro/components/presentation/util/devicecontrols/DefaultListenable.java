/*
 * Marker annotation with no members, kept at run time so reflection can detect it.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface DefaultListenable {
}
