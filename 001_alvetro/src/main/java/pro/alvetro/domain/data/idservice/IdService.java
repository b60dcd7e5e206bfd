/*
 * Keeps one long counter per class name and hands out ids from it, so each caller class gets its
 * own sequence starting at 0. The Class overloads only take the name and forward to the String
 * overloads. Every method is synchronized on the single instance, so the plain HashMap is only
 * touched under that lock.
 */
package pro.alvetro.domain.data.idservice;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class IdService {

    private static final IdService ourInstance = new IdService();
    private final Map<String, AtomicLong> atomicLongMap = new HashMap<>();

    public static IdService getInstance() {
        return ourInstance;
    }

    private IdService() {
    }


    public synchronized long newId(Class<?> clazz) {
        String clazzName = clazz.getName();
        return newId(clazzName);
    }


    public synchronized long newId(String clazzName) {
        // The first call for a name creates a counter at 0, so getAndIncrement returns 0, 1, 2 on
        // successive calls.
        atomicLongMap.putIfAbsent(clazzName, new AtomicLong());
        AtomicLong atomic = atomicLongMap.get(clazzName);
        return atomic.getAndIncrement();
    }


    public synchronized void reset(Class<?> clazz) {
        String clazzName = clazz.getName();
        reset(clazzName);
    }

    public synchronized void reset(String clazzName) {
        // After removal the next newId for this name starts again at 0.
        atomicLongMap.remove(clazzName);
    }


    public synchronized void consume(long id, Class<?> clazz) {
        String clazzName = clazz.getName();
        consume(id, clazzName);
    }

    // Moves the counter forward so that it is at least the given id
    public synchronized void consume(long id, String clazzName) {
        atomicLongMap.putIfAbsent(clazzName, new AtomicLong());
        AtomicLong atomic = atomicLongMap.get(clazzName);
        // Example: with the counter at 3, consume(10) sets it to 10 and the next newId returns 10;
        // consume(2) still advances it to 4.
        atomic.updateAndGet(operand -> Math.max(operand + 1, id));
    }
}
