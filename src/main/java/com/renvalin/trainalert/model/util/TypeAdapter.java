package com.renvalin.trainalert.model.util;

import java.lang.reflect.Type;

/**
 * Pairs a type with the Gson adapter (serializer, deserializer or instance creator) that is
 * registered for it.
 */
public class TypeAdapter {
    private final Type mType;
    private final Object mAdapter;

    public TypeAdapter(Type type, Object adapter) {
        mType = type;
        mAdapter = adapter;
    }

    public Type getType() {
        return mType;
    }

    public Object getAdapter() {
        return mAdapter;
    }
}
