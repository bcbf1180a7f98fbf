/*
 * Checks a varargs list of value and label pairs, throwing IllegalArgumentException with the label
 * of the first null value.
 */
package com.pelrinor.alone.sdk.support;

public class ArgumentChecker {

    public static void checkArguments(Object...objects) throws IllegalArgumentException {
        if (objects == null) return;
        // An odd count means a value has no label, e.g. checkArguments(a, "a", b) throws before
        // any value is checked; a null array passes.
        if (objects.length % 2 != 0) {
            throw new IllegalArgumentException("参数错误！");
        }
        for (int i = 0; i < objects.length; i+=2) {
            Object object = objects[i];
            String label = String.valueOf(objects[i+1]);
            if (object == null) {
                throw new IllegalArgumentException(String.format("%s 参数错误！", label));
            }
        }
    }

}
