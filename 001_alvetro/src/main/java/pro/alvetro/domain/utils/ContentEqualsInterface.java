/*
 * Opt-in content comparison whose default returns false for every argument, even the object
 * itself.
 */
package pro.alvetro.domain.utils;

public interface ContentEqualsInterface {

    default boolean contentEquals(Object o) {
        return false;
    }

}
