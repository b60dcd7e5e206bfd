/*
 * Checks that tab keys written out as names come back as the very same key objects, and that
 * labels repeated under different roots stay distinct keys. It also checks that unknown names fall
 * back to the shared empty key, and that the fields and nested classes of a key holder are found
 * by their names. A one-time setup sets the test's class loader, installs a plugin manager with no
 * plugins if none is set, and forces TabNames to initialize before any test reads a key.
 */
package pro.alvetro.domain.tab;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.pf4j.PluginWrapper;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.key.PatchNames;
import pro.alvetro.domain.plugin.IPlugInManagerDomain;
import pro.alvetro.domain.plugin.PlugInManagerDomain;
import pro.alvetro.domain.utils.CustomClassLoaderRepository;

/**
 * The selected tabs of a window are stored as key names (TabKey.mapToString) and turned back into
 * the same keys with TabNames.valueOf when the layout is recalled.
 */
class TabNamesTest {

    /**
     * Runs once before every test in the class and must be static under JUnit's default per-method
     * lifecycle.
     */
    @BeforeAll
    static void noPlugins() throws ClassNotFoundException {
        // TabNames scans the program's class loader and every plugin's when it first loads.
        CustomClassLoaderRepository.setClassLoader(TabNamesTest.class.getClassLoader());
        // A manager set earlier in the same JVM is kept; only a missing one is replaced.
        if (PlugInManagerDomain.getInstance().getIPlugInManager() == null) {
            PlugInManagerDomain.getInstance().setIPlugInManager(new IPlugInManagerDomain() {
                @Override
                public List<PluginWrapper> getPlugins() {
                    // An empty list, not null, so code that walks the plugins finds none and goes
                    // on.
                    return Collections.emptyList();
                }

                @Override
                public <T> List<T> getExtensions(Class<T> aClass) {
                    return Collections.emptyList();
                }
            });
        }
        // As at start: TabNames is loaded after the plugins and before any of its subclasses, so
        // its scan names the keys of every subclass.
        Class.forName(TabNames.class.getName(), true, TabNamesTest.class.getClassLoader());
    }

    @Test
    void storedKeyNamesRecallTheSameKeys() {
        // Gives one name per key, in argument order; the expected names show the root, any nested
        // class and the field joined by slashes.
        String[] names = TabKey.mapToString(DeviceTabNames.HOME, DeviceTabNames.Mirroring.MIRROR_UNIT);

        assertArrayEquals(new String[]{"/DEVICE/HOME", "/DEVICE/Mirroring/MIRROR_UNIT"}, names);
        // assertSame, not equals, proves valueOf hands back the stored constant itself.
        assertSame(DeviceTabNames.HOME, TabNames.valueOf(names[0]));
        assertSame(DeviceTabNames.Mirroring.MIRROR_UNIT, TabNames.valueOf(names[1]));
    }

    @Test
    void sameLabelUnderAnotherRootIsAnotherKey() {
        // Both INPUT keys carry the same label, so only the root in their names tells them apart.
        assertEquals(DeviceTabNames.INPUT.value(), PatchNames.INPUT.value());
        assertNotSame(DeviceTabNames.INPUT, PatchNames.INPUT);
        assertSame(PatchNames.INPUT, TabNames.valueOf(PatchNames.INPUT.name()));
        assertSame(DeviceTabNames.INPUT, TabNames.valueOf(DeviceTabNames.INPUT.name()));
    }

    @Test
    void unknownNamesGiveTheEmptyKey() {
        // Each case gives the one empty instance rather than null: an unknown field under a known
        // root, an unknown root, and a bare name with no root.
        assertSame(TabKey.empty(), TabNames.valueOf("/DEVICE/NO_SUCH_TAB"));
        assertSame(TabKey.empty(), TabNames.valueOf("/NO_SUCH_ROOT/HOME"));
        assertSame(TabKey.empty(), TabNames.valueOf("HOME"));
    }

    @Test
    void fieldAndNestedClassLookupByName() {
        // getField returns the static field's value, or null when no field has that name;
        // getSubclass does the same for nested classes.
        assertSame(DeviceTabNames.SYNC, TabNames.getField(DeviceTabNames.class, "SYNC"));
        assertNull(TabNames.getField(DeviceTabNames.class, "NO_SUCH_TAB"));
        assertSame(DeviceTabNames.Mirroring.class, TabNames.getSubclass(DeviceTabNames.class, "Mirroring"));
        assertNull(TabNames.getSubclass(DeviceTabNames.class, "NoSuchClass"));
    }
}
