/*
 * Fills fields marked with AFindView by finding their views and can also bind a click handler
 * named in the annotation. Both findViews overloads walk from the object's runtime class up to
 * Object, so marked fields in superclasses are filled too. An id of -1 means the id is looked up
 * by the field's name. The shared instance keeps one Context for those name lookups.
 */
package com.jalleto.android.lib.base.findview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.jalleto.android.core.base.event.OnNoMultiClickListener;
import com.jalleto.android.core.base.util.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注解式findViewById
 *
 */
public class FindViewUtils {
    private Context mContext;
    /**
     * The volatile field lets the double-checked locking in getInstance publish a fully built
     * instance to other threads.
     */
    private static volatile FindViewUtils instance = null;

    private FindViewUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Only the first context passed is kept; later calls return the same instance with that
     * original context.
     */
    public static FindViewUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (FindViewUtils.class) {
                if (instance == null) {
                    instance = new FindViewUtils(context);
                }
            }
        }
        return instance;
    }

    public void findViews(View view, Object object) {
        Class<?> cl = object.getClass();
        Class<?> supcl;
        while (cl != Object.class) {//递归到父类
            Field[] fields = cl.getDeclaredFields();
            for (Field field : fields) {
                if (!field.isAnnotationPresent(AFindView.class))//判断是否查找View
                    continue;
                field.setAccessible(true);//设置保证非public属性也可以设置
                AFindView aFindView = field.getAnnotation(AFindView.class);
                int id = aFindView.id();
                String methodName = aFindView.onClick();
                String fieldName = field.getName();//属性名
                if (id == -1)//未设置id，则取自属性名
                    id = AppUtils.getResourcesIdByName(mContext, fieldName, "id");
                // If no view has this id, view1 is null, no listener is set and the field is set
                // to null.
                View view1 = view.findViewById(id);
                // cl is the class that declares this field, so the click method is looked up on
                // that class, not on the runtime class.
                setClickListener(view1, cl, methodName, object);
                try {
                    // If the field's type does not fit the view found, IllegalArgumentException is
                    // printed and the field stays as it was.
                    field.set(object, view1);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            supcl = cl.getSuperclass();
            cl = supcl;
        }
    }

    /**
     * Same walk as the View overload, but views are searched in the activity's window; the object
     * filled can differ from the activity.
     */
    public void findViews(Activity activity, Object object) {
        Class<?> cl = object.getClass();
        Class<?> supcl;
        while (cl != Object.class) {//递归到父类
            Field[] fields = cl.getDeclaredFields();
            for (Field field : fields) {
                if (!field.isAnnotationPresent(AFindView.class))//判断是否查找View
                    continue;
                field.setAccessible(true);//设置保证非public属性也可以设置
                AFindView aFindView = field.getAnnotation(AFindView.class);
                int id = aFindView.id();
                String fieldName = field.getName();//属性名
                if (id == -1)//未设置id，则取自属性名
                    id = AppUtils.getResourcesIdByName(mContext, fieldName, "id");
                String methodName = aFindView.onClick();
                View view = activity.findViewById(id);
                setClickListener(view, cl, methodName, object);
                try {
                    field.set(object, view);
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            supcl = cl.getSuperclass();
            cl = supcl;
        }
    }

    /**
     * The handler is found on each click, not when binding. It must be declared on clazz itself
     * and take one View, because getDeclaredMethod does not search superclasses. If it is missing,
     * the click only prints a stack trace.
     */
    private static void setClickListener(View view, final Class<?> clazz, final String onClick, final Object obj) {
        // A null view or an empty onClick name leaves the view without a listener.
        if (view != null && !TextUtils.isEmpty(onClick)) {
            view.setOnClickListener(new OnNoMultiClickListener() {
                @Override
                public void onNoMultiClick(View v) {
                    try {
                        Method method = clazz.getDeclaredMethod(onClick, View.class);
                        method.setAccessible(true);//设置保证非public方法也可以调用
                        method.invoke(obj, v);
                    } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
