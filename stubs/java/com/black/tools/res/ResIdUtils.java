/*
 * Stand-in for the black-tools ResIdUtils helper (not the real library): looks a drawable id up by
 * name in a package's generated R$drawable class.
 */
package com.black.tools.res;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class ResIdUtils {

    private static final String TAG = "ResIdUtils";

    private final String packageName;

    public ResIdUtils(String packageName) {
        this.packageName = packageName;
    }

    /** The drawable id named name, or 0 when the R class or the field does not exist. */
    public int getDrawableResIDByResName(String name) {
        return getResId("drawable", name);
    }

    private int getResId(String type, String name) {
        if (null == packageName || null == name) {
            return 0;
        }
        String className = packageName + ".R$" + type;
        try {
            Class<?> cls = Class.forName(className);
            Field field = cls.getField(name);
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                return 0;
            }
            return field.getInt(null);
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "no class " + className);
        } catch (NoSuchFieldException e) {
            Log.w(TAG, "no " + type + " named " + name + " in " + className);
        } catch (IllegalAccessException e) {
            Log.w(TAG, "cannot read " + className + "." + name);
        }
        return 0;
    }
}
