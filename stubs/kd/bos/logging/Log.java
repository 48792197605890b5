/*
 * Stand-in for the platform's Log: the one call the upgrade services make.
 */
package kd.bos.logging;

public interface Log {

    void error(String message, Throwable throwable);
}
