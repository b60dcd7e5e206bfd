/*
 * Concurrent map that hands out clones and notifies listeners on change. get clones the stored
 * value and getRaw returns it as stored. put notifies only when the new value differs in content
 * from the old one, and remove notifies only when a mapping existed. Each listener's runAsync
 * decides whether its calls run on one shared executor or on the caller's thread.
 */
package pro.alvetro.domain.stegocast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.utils.ClonerManager;
import pro.alvetro.domain.utils.ContentEqualsInterface;
import pro.alvetro.domain.utils.Executor;

public class StegoMap<K, V extends ContentEqualsInterface> extends ConcurrentHashMap<K, V> implements ObservableMap<K, V> {

    private final List<MapListener<K, V>> listeners = new ArrayList<>();
    /**
     * Static, so one thread runs the async callbacks of every StegoMap, in submission order.
     */
    private static final ExecutorService updateExecutor = Executor.newSingleThreadExecutor("stego-map-%d");

    public static ExecutorService getUpdateExecutor() {
        return updateExecutor;
    }

    @Override
    public synchronized void addListener(MapListener<K, V> listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeListener(MapListener<K, V> listener) {
        listeners.remove(listener);
    }

    @Override
    public V get(Object key) {
        return (V) ClonerManager.clone((ContentEqualsInterface) super.get(key));
    }

    @Override
    public V put(K key, V value) {
        V put = super.put(key, value);
        // A null value never reaches this line, because ConcurrentHashMap.put throws
        // NullPointerException first.
        if (value.contentEquals(put)) {
            return put;
        }
        for (MapListener<K, V> listener : listeners) {
            // A listener's failure is logged and does not stop delivery to the others.
            Runnable runnable = () -> {
                try {
                    listener.internalUpdate(key, value);
                } catch (Exception e) {
                    LogManager.getLogger().error("Error putting [" + key + ", " + value + "]", e);
                }
            };
            if (listener.runAsync()) {
                updateExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }
        return put;
    }

    @Override
    public V remove(Object key) {
        V put = super.remove(key);
        if (put == null) {
            return put;
        }
        for (MapListener<K, V> listener : listeners) {
            Runnable runnable = () -> {
                try {
                    // Listeners receive the removed value, not its key.
                    listener.internalRemove(put);
                } catch (Exception e) {
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            };
            if (listener.runAsync()) {
                updateExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }
        return put;
    }

	@Override
	public V getRaw(Object key) {
		return super.get(key);
	}
}
