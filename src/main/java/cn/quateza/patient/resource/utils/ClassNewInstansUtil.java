package cn.quateza.patient.resource.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * @desp Creates the object for a generic type argument of the caller's class, e.g. the
 * presenter (index 0) and model (index 1) of BaseActivity&lt;T, E&gt;. Null when that argument is
 * not a class with an accessible no-arg constructor.
 */
public class ClassNewInstansUtil {

    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Class<?> cls = o.getClass();
        while (cls != null) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return (T) ((Class<?>) args[i]).newInstance();
                    } catch (InstantiationException | IllegalAccessException | ClassCastException e) {
                        e.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
