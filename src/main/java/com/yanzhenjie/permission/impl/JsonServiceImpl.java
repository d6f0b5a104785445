/*
 * Implements ARouter's SerializationService with empty methods: init ignores the context, and
 * every conversion, in either direction, returns null for any input.
 */
package com.yanzhenjie.permission.impl;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;

import java.lang.reflect.Type;

public class JsonServiceImpl implements SerializationService {
    @Override
    public void init(Context context) {
    }

    @Override
    public <T> T json2Object(String text, Class<T> clazz) {
        return null;
    }

    @Override
    public String object2Json(Object instance) {
        return null;
    }

    @Override
    public <T> T parseObject(String text, Type type) {
        return null;
    }
}
