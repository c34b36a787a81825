// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): a node of the
// in-memory tree of FirebaseDatabase, mapped to Java objects on request. getValue(Class) builds an
// object with its no-arg constructor and sets only the public fields whose key is present (field
// initialisers survive the missing ones), converting numbers to the field's type, lists to the
// field's element type (List<Integer> holds Integers) and nested objects recursively; unknown keys
// are ignored.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    private static Object convert(Object v, Type type) {
        if (v == null) return null;
        Class<?> c = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? v instanceof String : v instanceof Boolean) return v;
            // Firebase throws DatabaseException for such a mismatch, not IllegalStateException.
            throw new IllegalStateException("cannot convert " + v.getClass().getName() + " to " + c.getName());
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            // Values outside the int range wrap here (4294967297 gives 1); Firebase throws
            // instead.
            if (c == int.class || c == Integer.class) return n.intValue();
            if (c == long.class || c == Long.class) return n.longValue();
            if (c == double.class || c == Double.class) return n.doubleValue();
            if (c == float.class || c == Float.class) return n.floatValue();
        }
        if (!(v instanceof Map)) {
            throw new IllegalStateException("cannot convert " + v.getClass().getName() + " to " + c.getName());
        }
        Map<?, ?> m = (Map<?, ?>) v;
        if (List.class.isAssignableFrom(c)) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            List<Object> list = new ArrayList<>();
            for (Object item : m.values()) list.add(convert(item, element));
            return list;
        }
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object o = constructor.newInstance();
            // Only public fields are set; Firebase's mapper also uses public setters.
            for (Field f : c.getFields()) {
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT | Modifier.FINAL)) == 0 && m.containsKey(f.getName())) {
                    f.set(o, convert(m.get(f.getName()), f.getGenericType()));
                }
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build " + c.getName(), e);
        }
    }
}
