/*
 * Stand-in for the platform's KDBizException: an unchecked business error whose message is the
 * error code's message, keeping the error behind it as the cause.
 */
package kd.bos.exception;

public class KDBizException extends RuntimeException {

    public KDBizException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getMessage(), cause);
    }
}
