package com.pelrinor.sdk.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * View ids for views built in code, unique for the process and clear of aapt's 0x7f range.
 */
public class IdGenerator {

    private static final AtomicInteger nextId = new AtomicInteger(0x00100000);

    public static int next() {
        return nextId.incrementAndGet();
    }

}
