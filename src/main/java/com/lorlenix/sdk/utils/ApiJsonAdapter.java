package com.lorlenix.sdk.utils;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Names each JSON key of a request body after the bean's field, so the field names of the net.req
 * beans (cp_order_id, role_level, ...) are the wire keys.
 */
public class ApiJsonAdapter implements FieldNamingStrategy {
    @Override
    public String translateName(Field field) {
        return field.getName();
    }
}
