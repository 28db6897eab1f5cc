/*
 * Tag wrapper whose tag is the given class's simple name, e.g. "QueueRunner".
 */
package com.torlenex.util;

public class LogFromClass extends LogFromString {
    public LogFromClass(final Class<?> cls, final Log parent) {
        super(cls.getSimpleName(), parent);
    }
}
