/*
 * Stand-in for the platform's transaction handle: a plain handle that try-with-resources closes.
 * There is nothing to end, since each statement commits on its own.
 */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    @Override
    public void close() {
    }
}
