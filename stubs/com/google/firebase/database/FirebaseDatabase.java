// Stand-in for the Firebase Realtime Database: one in-memory JSON tree per app (i.e. per process).
// The tree holds nested maps (children in Firebase key order) with String, Long, Double and
// Boolean leaves; a null value or an empty map is no node. Value listeners are told on the main
// thread, once when added and again whenever the data they watch changes, until removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    // Children are ordered as Firebase orders keys: keys that are 32-bit integers first, by value,
    // then all other keys as strings.
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInteger(a);
            Integer y = asInteger(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    // Push keys: 8 characters of the time in milliseconds, then 12 random ones, from an alphabet
    // in ASCII order, so that later keys sort after earlier ones.
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    private static FirebaseDatabase instance;

    private final FirebaseApp app;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Registration> registrations = new ArrayList<>();
    private final Random random = new Random();
    private final int[] lastPushRandom = new int[12];
    private long lastPushTime;
    private Object root;

    private FirebaseDatabase(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseDatabase getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) {
            instance = new FirebaseDatabase(app);
        }
        return instance;
    }

    /**
     * Never throws here, while Firebase throws once the database instance has already been used.
     */
    public void setPersistenceEnabled(boolean enabled) {
        // The tree is kept in memory for the process; there is no disk cache to switch.
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    // Writes each (path, normalized value) pair, then tells every listener whose data changed.
    synchronized void write(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = put(root, keys(entry.getKey()), 0, entry.getValue());
        }
        for (Registration registration : registrations) {
            DataSnapshot snapshot = registration.query.snapshot();
            if (!Objects.equals(snapshot.value, registration.last.value)) {
                registration.last = snapshot;
                post(registration.listener, snapshot);
            }
        }
    }

    synchronized void addListener(Query query, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(query, listener);
        post(listener, registration.last);
        if (!once) {
            registrations.add(registration);
        }
    }

    // The listener is told nothing more, whichever query it was added to.
    synchronized void removeListener(ValueEventListener listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener) {
                registrations.remove(i);
            }
        }
    }

    synchronized String pushKey() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            // Same millisecond: count the random part up by one, so the new key sorts after the last.
            int i = lastPushRandom.length - 1;
            while (lastPushRandom[i] == PUSH_CHARS.length() - 1) {
                lastPushRandom[i--] = 0;
            }
            lastPushRandom[i]++;
        } else {
            lastPushTime = now;
            for (int i = 0; i < lastPushRandom.length; i++) {
                lastPushRandom[i] = random.nextInt(PUSH_CHARS.length());
            }
        }
        char[] key = new char[20];
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        for (int i = 0; i < lastPushRandom.length; i++) {
            key[8 + i] = PUSH_CHARS.charAt(lastPushRandom[i]);
        }
        return new String(key);
    }

    private void post(final ValueEventListener listener, final DataSnapshot snapshot) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }

    // The keys of a path such as "DataUsers/uid/name"; empty segments are skipped.
    static List<String> keys(String path) {
        List<String> keys = new ArrayList<>();
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                keys.add(key);
            }
        }
        return keys;
    }

    // Returns a copy of node with value at keys[i..]; stored maps are never changed in place, so
    // snapshots already handed out keep their data.
    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof Map
                ? new TreeMap<>((SortedMap<String, Object>) node) : new TreeMap<String, Object>(KEY_ORDER);
        Object child = put(map.get(keys.get(i)), keys, i + 1, value);
        if (child == null) {
            map.remove(keys.get(i));
        } else {
            map.put(keys.get(i), child);
        }
        return map.isEmpty() ? null : map;
    }

    // Turns a value handed to setValue/updateChildren into tree form: numbers become Long (whole)
    // or Double, maps and objects become maps; an object gives its public getters (getX/isX) and
    // public fields, as Firebase stores one.
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            return ((Number) value).doubleValue();
        }
        // Other Number types such as Short, Byte or BigDecimal are taken as whole numbers here,
        // where Firebase throws for numbers that are not int, long, float or double.
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        // Lists, arrays and enums get no special case here and go through the getter and field
        // scan below, while Firebase stores a list or array as a map keyed 0, 1, ... and an enum
        // by its name; annotations such as @Exclude, which Firebase honours, are not read.
        Map<String, Object> properties = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                properties.put(String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            try {
                for (Method method : value.getClass().getMethods()) {
                    String name = method.getName();
                    if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                            || method.getDeclaringClass() == Object.class) {
                        continue;
                    }
                    String property = null;
                    if (name.startsWith("get") && name.length() > 3) {
                        property = name.substring(3);
                    } else if (name.startsWith("is") && name.length() > 2
                            && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                        property = name.substring(2);
                    }
                    if (property != null) {
                        properties.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), method.invoke(value));
                    }
                }
                for (Field field : value.getClass().getFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        properties.put(field.getName(), field.get(value));
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new DatabaseException("Could not serialize object of type " + value.getClass().getName() + ": " + e);
            }
        }
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) {
                map.put(entry.getKey(), child);
            }
        }
        return map.isEmpty() ? null : map;
    }

    private static Integer asInteger(String key) {
        try {
            Integer value = Integer.valueOf(key);
            return value.toString().equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static class Registration {
        final Query query;
        final ValueEventListener listener;
        DataSnapshot last;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
            this.last = query.snapshot();
        }
    }
}
