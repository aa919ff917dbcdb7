/*
 * Stand-in for a Firestore document read: its fields, and their mapping onto a bean's setters.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {

    private final Map<String, Object> mFields;

    DocumentSnapshot(Map<String, Object> fields) {
        mFields = new HashMap<>(fields);
    }

    public Object get(String field) {
        return mFields.get(field);
    }

    public <T> T toObject(Class<T> valueType) {
        try {
            T object = valueType.getDeclaredConstructor().newInstance();
            for (Method method : valueType.getMethods()) {
                String name = method.getName();
                if (name.length() > 3 && name.startsWith("set") && method.getParameterCount() == 1) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    if (mFields.containsKey(field)) {
                        // Passes the raw value; Firestore instead converts numbers, such as Long
                        // for an int setter, and also fills public fields.
                        method.invoke(object, mFields.get(field));
                    }
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object of type " + valueType.getName(), e);
        }
    }
}
