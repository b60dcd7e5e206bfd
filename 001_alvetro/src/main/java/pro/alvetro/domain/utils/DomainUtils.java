/*
 * Walks the reference graph of a domain element by reflection and hands each reached element to a
 * static setter on EventTimeoutBuffer. Fields of the root that carry one of six reference
 * annotations hold ids. Each id is resolved through the matching repository's static getById, and
 * the found element is pushed recursively before the root itself. The chosen Priority is carried
 * unchanged through the whole walk and only decides which setter name is used. Checked reflection
 * failures are caught and logged by the pushInHazelcast call that hit them.
 */
package pro.alvetro.domain.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.data.LocalDomainElement;
import pro.alvetro.domain.data.annotations.ListOfListsReference;
import pro.alvetro.domain.data.annotations.ListReference;
import pro.alvetro.domain.data.annotations.MapKeyReference;
import pro.alvetro.domain.data.annotations.MapReference;
import pro.alvetro.domain.data.annotations.MapValueReference;
import pro.alvetro.domain.data.annotations.SingleReference;
import pro.alvetro.domain.data.visitor.snapshot.ReflectionUtils;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class DomainUtils {

    public enum Priority {HIGH, LOW}

    /**
     * root must be non-null, since its runtime class drives every lookup. Referenced elements are
     * pushed first, in the fixed order of the calls below, and the root comes last. Each recursive
     * call has its own catch, so a failure while pushing a referenced element is logged there and
     * this level goes on. A failure while resolving an id at this level skips all remaining steps,
     * and the root's setter is then not called.
     */
    public static <T extends LocalDomainElement> void pushInHazelcast(T root, Priority priority) {
        String suffix = "";
        // Example: a Device root with LOW later calls
        // EventTimeoutBuffer.setDeviceLowPriority(Device); with HIGH it calls setDevice(Device).
        if (priority == Priority.LOW) {
            suffix = "LowPriority";
        }

        Class<? extends LocalDomainElement> rootClass = root.getClass();

        try{
            pushInHazelcastSingleReference(root, priority, rootClass);

            pushInHazelcastListReference(root, priority, rootClass);

            pushInHazelcastListOfListsReference(root, priority, rootClass);

            pushInHazelcastMapReference(root, priority, rootClass);

            pushInHazelcastMapKeyReference(root, priority, rootClass);

            pushInHazelcastMapValueReference(root, priority, rootClass);

            pushInHazelcastRoot(root, suffix, rootClass);



        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException | ClassNotFoundException e) {
            // Runtime exceptions such as ClassCastException from the id casts or
            // NullPointerException are not in the caught list and propagate to the caller.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private static <T extends LocalDomainElement> void pushInHazelcastRoot(T root, String suffix, Class<? extends LocalDomainElement> rootClass) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String rootClassSimpleName = rootClass.getSimpleName();
        Class<?> eventTimeoutBufferClass = EventTimeoutBuffer.class;
        // getMethod finds only public methods and matches parameter types exactly, so the setter
        // must be declared with the root's runtime class. It must also be static because invoke
        // gets a null target. Without such a setter, NoSuchMethodException reaches the catch in
        // pushInHazelcast.
        Method setMethod = eventTimeoutBufferClass.getMethod("set" + rootClassSimpleName + suffix, rootClass);
        setMethod.invoke(null, root);
    }

    private static <T extends LocalDomainElement> void pushInHazelcastMapValueReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        // Every map value is cast to Long and used as an id of the class named in the annotation;
        // the keys are ignored here.
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, MapValueReference.class);

        for(Field field : fields) {
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<?,?> map = (Map)field.get(root);

            Class<?> valueClazz = field.getAnnotation(MapValueReference.class).clazz();
            String valueClazzSimpleName = valueClazz.getSimpleName();

            for(Object value : map.values()) {
                push(valueClazzSimpleName, (Long)value, priority);
            }
        }
    }

    private static <T extends LocalDomainElement> void pushInHazelcastMapKeyReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        // Mirror of the value variant: only the map keys are taken as ids, and the values are
        // ignored.
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, MapKeyReference.class);

        for(Field field : fields) {
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<?,?> map = (Map)field.get(root);

            Class<?> keyClazz = field.getAnnotation(MapKeyReference.class).clazz();
            String keyClazzSimpleName = keyClazz.getSimpleName();

            for(Object key : map.keySet()) {
                push(keyClazzSimpleName, (Long)key, priority);
            }
        }
    }

    /**
     * Both sides are ids: keys resolve against keyClazz first, then values against valueClazz.
     */
    private static <T extends LocalDomainElement> void pushInHazelcastMapReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, MapReference.class);

        for(Field field : fields) {
            field.setAccessible(true);
            @SuppressWarnings("unchecked")
            Map<?,?> map = (Map)field.get(root);

            Class<?> keyClazz = field.getAnnotation(MapReference.class).keyClazz();
            String keyClazzSimpleName = keyClazz.getSimpleName();

            for(Object key : map.keySet()) {
                push(keyClazzSimpleName, (Long)key, priority);
            }

            Class<?> valueClazz = field.getAnnotation(MapReference.class).valueClazz();
            String valueClazzSimpleName = valueClazz.getSimpleName();

            for(Object value : map.values()) {
                push(valueClazzSimpleName, (Long)value, priority);
            }

        }
    }

    private static <T extends LocalDomainElement> void pushInHazelcastListOfListsReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, ListOfListsReference.class);

        for(Field field : fields) {
            field.setAccessible(true);
            Object fieldValue = field.get(root);
            @SuppressWarnings("unchecked")
            List<List<Long>> lists = (List<List<Long>>)fieldValue;
            // Each inner list is pushed on its own. An IllegalAccessException during a push skips
            // the rest of that inner list, and the next list continues. Reading the field sits
            // outside that try, so a failure there ends this whole step.
            for(List<Long> list : lists) {
                try {
                    Class<?> clazz = field.getAnnotation(ListOfListsReference.class).clazz();
                    String simpleName = clazz.getSimpleName();

                    for(Long value : list) {
                        push(simpleName, value, priority);
                    }
                } catch (IllegalAccessException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }
            }
        }
    }

    private static <T extends LocalDomainElement> void pushInHazelcastListReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, ListReference.class);

        for(Field field : fields) {
            // The try covers reading the field and all of its pushes, so an IllegalAccessException
            // drops only the rest of this field and the loop moves to the next field.
            try {
                Class<?> clazz = field.getAnnotation(ListReference.class).clazz();
                String simpleName = clazz.getSimpleName();
                field.setAccessible(true);
                Object fieldValue = field.get(root);
                @SuppressWarnings("unchecked")
                List<Long> list = (List<Long>)fieldValue;
                for(Object value : list) {
                    push(simpleName, (Long)value, priority);
                }

            } catch (IllegalAccessException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    private static <T extends LocalDomainElement> void pushInHazelcastSingleReference(T root, Priority priority, Class<? extends LocalDomainElement> rootClass) throws IllegalAccessException, ClassNotFoundException, NoSuchMethodException, InvocationTargetException {
        List<Field> fields = ReflectionUtils.getFieldsListWithAnnotation(rootClass, SingleReference.class);

        for(Field field : fields) {
            Class<?> clazz = field.getAnnotation(SingleReference.class).clazz();
            String simpleName = clazz.getSimpleName();
            field.setAccessible(true);
            Object fieldValue = field.get(root);
            // A null field value passes the Long cast unchanged and is handed to getById as a null
            // id.
            push(simpleName, (Long)fieldValue, priority);
        }
    }

    /**
     * Resolves the repository as pro.alvetro.domain.data.repository.<SimpleName>Repository and
     * calls its static getById(Long). Example: clazz Device with id 7 calls
     * DeviceRepository.getById(7). The found element is then pushed with the same priority.
     */
    private static void push(String valueClazzSimpleName, Long value, Priority priority) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Long id= value;
        Class repoClazz = Class.forName("pro.alvetro.domain.data.repository." + valueClazzSimpleName + "Repository");
        Method getByIdMethod = repoClazz.getMethod("getById", Long.class);
        Object repoObject = getByIdMethod.invoke(null, id);
        LocalDomainElement localDomainElement = (LocalDomainElement) repoObject;
        // getById must return a non-null element: a null one makes root.getClass() throw
        // NullPointerException, which none of the catches here handle. Otherwise the found
        // element's own references are walked in the same way before its setter runs.
        pushInHazelcast(localDomainElement, priority);

    }

}
