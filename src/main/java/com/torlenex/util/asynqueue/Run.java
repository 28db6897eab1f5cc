/*
 * Work applied to one queued item, returning its response.
 */
package com.torlenex.util.asynqueue;

public interface Run<T, Response>
{

    public Response run(T t);

}
