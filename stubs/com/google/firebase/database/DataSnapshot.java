// Stand-in for the Firebase Realtime Database's DataSnapshot: the data at one location at one
// moment. getValue(Class) converts as Firebase does: String, Boolean and numbers as such (Long
// data fits int/long/double), a map into an object through its public setters and public fields
// (the object needs a no-argument constructor; keys it has no setter or field for are ignored).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        String childKey = key;
        Object node = value;
        for (String k : FirebaseDatabase.keys(path)) {
            childKey = k;
            node = node instanceof Map ? ((Map<?, ?>) node).get(k) : null;
        }
        return new DataSnapshot(childKey, node);
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public String getKey() {
        return key;
    }

    /**
     * Gives the stored map as it is here; Firebase returns children with integer keys such as 0,
     * 1, 2 as a List.
     */
    public Object getValue() {
        return value;
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (type == String.class) {
            if (value instanceof String) {
                return value;
            }
        } else if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
        } else if (type == Long.class || type == long.class) {
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
        } else if (type == Integer.class || type == int.class) {
            if (value instanceof Number && ((Number) value).longValue() == ((Number) value).intValue()) {
                return ((Number) value).intValue();
            }
        } else if (type == Double.class || type == double.class) {
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            }
        } else if (type == Object.class) {
            return value;
        } else if (value instanceof Map) {
            return toObject((Map<String, Object>) value, type);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + type.getName());
    }

    private static Object toObject(Map<String, Object> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (name.startsWith("set") && name.length() > 3 && method.getParameterTypes().length == 1
                        && !Modifier.isStatic(method.getModifiers())) {
                    Object child = map.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    if (child != null) {
                        method.invoke(object, convert(child, method.getParameterTypes()[0]));
                    }
                }
            }
            for (Field field : type.getFields()) {
                Object child = map.get(field.getName());
                if (child != null && !Modifier.isStatic(field.getModifiers())) {
                    field.set(object, convert(child, field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object of type " + type.getName() + ": " + e);
        }
    }
}
