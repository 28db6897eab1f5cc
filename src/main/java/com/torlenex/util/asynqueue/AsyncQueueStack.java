/*
 * Adds pushAtTop variants that insert at the head, so those elements are popped next, ahead of
 * anything appended with push.
 */
package com.torlenex.util.asynqueue;

public class AsyncQueueStack<T> extends AsyncQueue<T> {
    public void pushAtTop(final String token, final T object) {
        push(0, new TokenObject(token, object));
    }

    public void pushAtTop(final Class<?> token, final T object) {
        push(0, new TokenObject(token, object));
    }

    public void pushAtTop(final T object) {
        push(0, new TokenObject(object));
    }
}
