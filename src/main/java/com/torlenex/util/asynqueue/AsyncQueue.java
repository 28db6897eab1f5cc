/*
 * A thread-shared FIFO of elements, each stored with a string token inside a TokenObject. The
 * plain push variants append at the tail, the protected indexed ones insert at a position, and pop
 * and popTokenObject take from the head, all on a synchronized LinkedList. Tokens let
 * removeFromQueueWithToken drop every entry of one kind at once. A Class token becomes its
 * canonical name, and a push without a token uses DEFAULT_TOKEN. Iteration yields only the
 * elements and refuses removal.
 */
package com.torlenex.util.asynqueue;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AsyncQueue<T> implements Iterable<T>, Serializable {
    private static final long serialVersionUID = -3137366685870801963L;

    /**
     * Each single call locks the list's own monitor; removeFromQueueWithToken holds that same
     * monitor for its whole scan, so pushes and pops wait until it finishes.
     */
    private final List<TokenObject> queue = Collections.synchronizedList(new LinkedList<TokenObject>());

    protected void push(final AsyncQueue<T>.TokenObject tokenObject) {
        queue.add(tokenObject);
    }

    protected void push(final int index, final AsyncQueue<T>.TokenObject tokenObject) {
        queue.add(index, tokenObject);
    }

    public void push(final String token, final T object) {
        push(new TokenObject(token, object));
    }

    protected void push(final int index, final String token, final T object) {
        push(index, new TokenObject(token, object));
    }

    public void push(final Class<?> token, final T object) {
        push(new TokenObject(token, object));
    }

    protected void push(final int index, final Class<?> token, final T object) {
        push(index, new TokenObject(token, object));
    }

    public void push(final T object) {
        push(new TokenObject(object));
    }

    protected void push(final int index, final T object) {
        push(index, new TokenObject(object));
    }

    protected TokenObject popTokenObject() {
        // Takes the head; on an empty list LinkedList throws IndexOutOfBoundsException, so callers
        // test isEmpty first, as QueueRunner does.
        return queue.remove(0);
    }

    protected T pop() {
        final TokenObject to = popTokenObject();
        return to.getObject();
    }

    protected void removeFromQueueWithToken(String token) {
        synchronized (this.queue) {
            final Iterator<TokenObject> it = this.queue.iterator();
            while (it.hasNext()) {
                final TokenObject to = it.next();
                // A null token removes only entries whose token is null; otherwise equals is used,
                // so entries pushed with Foo.class match the string of Foo's canonical name.
                if ((token == null) ? to.token == null : token.equals(to.token)) {
                    it.remove();
                }
            }
        }
    }

    public boolean isEmpty() {
        return queue.isEmpty();
    }

    public int size() {
        return queue.size();
    }

    @Override
    public final Iterator<T> iterator() {
        final Iterator<TokenObject> it = queue.iterator();
        return new NotRemovingIterator(it);
    }

    private final class NotRemovingIterator implements Iterator<T> {
        private final Iterator<TokenObject> it;
        public NotRemovingIterator(final Iterator<TokenObject> it) {
            this.it = it;
        }

        @Override
        public boolean hasNext() {
            return it.hasNext();
        }

        @Override
        public T next() {
            final TokenObject to = it.next();
            return to.getObject();
        }

        @Override
        public void remove() {
            // Entries leave the queue only through pop, popTokenObject or token removal, never
            // through iteration.
            throw new UnsupportedOperationException("Cannot remove object!");
        }
    }

    protected class TokenObject implements Serializable {
        private static final String DEFAULT_TOKEN = "DEFAULT_TOKEN_FROM_TokenObject";

        private static final long serialVersionUID = 6681395074991245723L;

        private final String token;
        private final T object;

        public TokenObject(final String token, final T object) {
            this.token = token;
            this.object = object;
        }

        public TokenObject(final Class<?> tokenCls, final T object) {
            // Uses the canonical name, so a Class token and the equal string token are
            // interchangeable; getCanonicalName returns null for anonymous and local classes.
            this(tokenCls.getCanonicalName(), object);
        }

        public TokenObject(final T object) {
            this(TokenObject.DEFAULT_TOKEN, object);
        }

       public String getToken() {
            return token;
        }

        public T getObject() {
            return object;
        }
    }
}
