// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of one node of the in-memory
// tree, taken when the snapshot was made.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final DatabaseReference ref;
    // null when the node is absent, a leaf value, or a TreeMap<String, Object>; never changed.
    final Object data;

    DataSnapshot(DatabaseReference ref, Object data) {
        this.ref = ref;
        this.data = data;
    }

    // String: the leaf as text (null for a node with children). Any other class: a new instance
    // whose fields are filled from leaf String children of the same name.
    public <T> T getValue(Class<T> valueType) {
        if (data == null) {
            return null;
        }
        if (valueType == String.class) {
            return data instanceof Map ? null : valueType.cast(data.toString());
        }
        try {
            Constructor<T> constructor = valueType.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            if (data instanceof Map) {
                Map<?, ?> children = (Map<?, ?>) data;
                for (Field field : valueType.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                        continue;
                    }
                    Object child = children.get(field.getName());
                    if (child instanceof String && field.getType().isAssignableFrom(String.class)) {
                        field.setAccessible(true);
                        field.set(object, child);
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Can't convert the data at " + getKey() + " to " + valueType.getName(), e);
        }
    }

    public String getKey() {
        return ref.getKey();
    }

    // Children in key order.
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
                String key = (String) entry.getKey();
                children.add(new DataSnapshot(ref.child(key), entry.getValue()));
            }
        }
        return children;
    }

    public DatabaseReference getRef() {
        return ref;
    }
}
