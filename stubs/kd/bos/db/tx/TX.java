/*
 * Stand-in for the platform's transaction manager, which is not rebuilt here: each handle wraps a
 * single statement, which commits on its own.
 */
package kd.bos.db.tx;

public final class TX {

    private TX() {
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
