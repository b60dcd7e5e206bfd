/*
 * Gives every public static TabKey constant in the TabNames class family a slash-separated path
 * name, and resolves such a path back to its constant. When the class is initialized, a static
 * block finds all TabNames subclasses and their nested classes. It then writes into each key its
 * path, built from the TabKeyRoot values of the superclass chain plus the simple names of
 * enclosing classes. While building paths it fills subclassesMap, a tree of path segments, which
 * valueOf walks segment by segment.
 */
package pro.alvetro.domain.tab;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.pf4j.PluginWrapper;
import org.reflections.Reflections;

import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;

@TabKeyRoot("")
@SuppressWarnings({"squid:S1444"})
public class TabNames implements TabNamesEnum {

    private static final String SEPARATOR = "/";
    // Maps each class met while building paths to its node: the path segment it contributes and
    // the child classes found below it; valueOf and findClass read only this map.
    private static final BiMap<Class<?>, TabNamesSubclasses> subclassesMap = HashBiMap.create();

    // init on outside modules
    static {
        // Scans the "pro.alvetro" prefix through the custom class loader and through every plugin
        // class loader listed at this moment; plugins added later are not scanned.
        List<Object> params = new LinkedList<>();
        params.add("pro.alvetro");
        params.add(CustomClassLoaderRepository.getClassLoader());
        List<PluginWrapper> plugins = PlugInManagerDomain.getInstance().getIPlugInManager().getPlugins();
        for(PluginWrapper plugin : plugins) {
            params.add(plugin.getPluginClassLoader());
        }

        Reflections reflections = new Reflections(params);
        Set<Class<? extends TabNames>> set = reflections.getSubTypesOf(TabNames.class);
        // TabNames itself is added so that its empty root is registered as the first path segment
        // and its own key fields are named.
        set.add(TabNames.class);

        Set<Class<?>> classes = new HashSet<>(set);
        // Nested classes are collected recursively, so keys declared in inner classes at any depth
        // also get names.
        for (Class<? extends TabNames> clazz : set) {
            getDeclaredClasses(clazz, classes);
        }

        for (Class<?> clazz : classes) {
            try {
                init(clazz);
            } catch (Exception e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    private static void init(Class<?> clazz) throws Exception {
        String root = computeHierarchyAndRoot(clazz);
        Field[] fs = clazz.getFields();
        for (Field field : fs) {
            Class<?> fieldClass = field.getType();
            // getFields also returns inherited public fields; the declaring-class check names each
            // key only once, with the path of the class that declares it.
            if (TabKey.class.isAssignableFrom(fieldClass) && field.getDeclaringClass().equals(clazz)) {
                Field nameClass = fieldClass.getDeclaredField("name");
                nameClass.setAccessible(true);
                // Sets the private "name" field on the static TabKey instance, which must already
                // be assigned, since field.get(null) reads a static value.
                nameClass.set(field.get(null), root + field.getName());
            }
        }
    }

    private static String computeHierarchyAndRoot(Class<?> clazz) throws Exception {
        if (clazz.getDeclaringClass() == null) {
            return computeForSubclasses((Class<? extends TabNames>) clazz);
        }
        return computeForDeclaredClasses(clazz);
    }

    // Walks the superclass chain up to Object, reverses it and appends each class's TabKeyRoot
    // value plus "/". For A with root "a" extending TabNames with root "", the result is "/a/".
    // Each class in the chain needs the annotation; a missing one throws, and the static block
    // logs it.
    private static String computeForSubclasses(Class<? extends TabNames> clazz) throws Exception {
        List<Class<? extends TabNames>> classes = new LinkedList<>();
        Class<?> temp = clazz;
        while (!temp.equals(Object.class)) {
            classes.add((Class<? extends TabNames>) temp);
            temp = temp.getSuperclass();
        }

        Collections.reverse(classes);
        StringBuilder builder = new StringBuilder();

        int i = 0;
        int size = classes.size();
        while (i < size) {
            Class<? extends TabNames> currentClazz = classes.get(i);
            Class<? extends TabNames> nextClazz = (i < size - 1) ? classes.get(i + 1) : null;
            i++;

            String root = currentClazz.getAnnotation(TabKeyRoot.class).value();
            builder.append(root).append(SEPARATOR);

            // computeIfAbsent and the HashSet of children keep the tree free of duplicates when
            // the same chain is walked again for several nested classes.
            TabNamesSubclasses tabNamesSubclasses = subclassesMap.computeIfAbsent(currentClazz, ignored -> new TabNamesSubclasses(root));
            if (nextClazz != null) {
                tabNamesSubclasses.getSubclasses().add(nextClazz);
            }
        }
        return builder.toString();
    }

    // Starts from the path of the outermost class, then appends the simple name of each enclosing
    // and nested class. For B nested in A, the result is "/a/" + "B/" = "/a/B/".
    private static String computeForDeclaredClasses(Class<?> clazz) throws Exception {
        List<Class<?>> classes = new LinkedList<>();
        Class<?> temp = clazz;
        while (temp != null) {
            classes.add(temp);
            temp = temp.getDeclaringClass();
        }

        Collections.reverse(classes);
        StringBuilder builder = new StringBuilder(computeForSubclasses((Class<? extends TabNames>) classes.get(0)));

        int i = 0;
        int size = classes.size();
        while (i < size) {
            Class<?> currentClazz = classes.get(i);
            Class<?> nextClazz = (i < size - 1) ? classes.get(i + 1) : null;
            i++;

            String root = currentClazz.getSimpleName();
            // The first class was already covered by computeForSubclasses, so only later classes
            // add their simple names.
            if (i > 1) {
                builder.append(root).append(SEPARATOR);
            }

            TabNamesSubclasses tabNamesSubclasses = subclassesMap.computeIfAbsent(currentClazz, ignored -> new TabNamesSubclasses(root));
            if (nextClazz != null) {
                tabNamesSubclasses.getSubclasses().add(nextClazz);
            }
        }
        return builder.toString();
    }

    private static void getDeclaredClasses(Class<?> clazz, Set<Class<?>> declaredClasses) {
        for(Class<?> subclass : clazz.getDeclaredClasses()) {
            declaredClasses.add(subclass);
            getDeclaredClasses(subclass, declaredClasses);
        }
    }

    // Returns the first directly nested class whose simple name matches, or null when none
    // matches.
    public static Class<? extends TabNamesEnum> getSubclass(Class<? extends TabNamesEnum> clazz, String name) {
        return (Class<TabNamesEnum>) Arrays.stream(clazz.getDeclaredClasses())
                .filter(aClass -> aClass.getSimpleName().equals(name))
                .findFirst()
                .orElse(null);
    }

    // Looks the name up among public fields, inherited ones included; on failure it logs and
    // returns null.
    public static TabKey getField(Class<? extends TabNamesEnum> clazz, String name) {
        try {
            Field field = clazz.getField(name);
            return (TabKey) field.get(null);
        } catch (Exception ex) {
            LogManager.getLogger().warn(ex.getMessage(), ex);
        }
        return null;
    }

    // Splits the path on "/" and walks the tree for all segments but the last, then reads that
    // field. "/a/B/X" gives "", "a", "B": the empty segment matches TabNames, then A, then B, and
    // B.X is returned.
    public static TabKey valueOf(String name) {
        Class<?> clazz = null;
        Set<Class<?>> set = subclassesMap.keySet();
        String[] split = name.split(SEPARATOR);
        for (int i = 0, length = split.length; i < length - 1; i++) {
            clazz = findClass(set, split[i]);
            if (clazz == null) {
                break;
            }
            set = subclassesMap.get(clazz).getSubclasses();
        }

        // Reached when a segment has no match, or the name has no separator and the loop never
        // ran.
        if (clazz == null) {
            return TabKey.empty();
        }

        try {
            Field field = clazz.getField(split[split.length - 1]);
            return (TabKey) field.get(null);
        } catch (Exception ex) {
            LogManager.getLogger().warn(ex.getMessage(), ex);
        }

        return TabKey.empty();
    }


    // Linear search over the given set; the first class whose stored segment equals the name wins.
    private static Class<?> findClass(Set<Class<?>> set, String name) {
        for (Class<?> clazz : set) {
            if (Objects.equals(subclassesMap.get(clazz).getRoot(), name)) {
                return clazz;
            }
        }
        return null;
    }
}
