/*
 * Tree node used by TabNames: stores one class's path segment and the mutable set of child classes
 * reached under it.
 */
package pro.alvetro.domain.tab;

import java.util.HashSet;
import java.util.Set;

class TabNamesSubclasses {
    private final String root;
    private final Set<Class<?>> subclasses;

    TabNamesSubclasses(String root) {
        this.root = root;
        subclasses = new HashSet<>();
    }

    public String getRoot() {
        return root;
    }

    public Set<Class<?>> getSubclasses() {
        return subclasses;
    }

}
