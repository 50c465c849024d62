/*
 * Checked exception for failed service calls, optionally carrying an ErrorCode that callers read
 * through getErrorCode.
 */
package com.norsarel.conveniencego.api.error;

public class ServiceException extends Exception {
    private static final long serialVersionUID = 382933697225549099L;

    private ErrorCode errorCode;

    public ServiceException()
    {}

    public ServiceException(String message)
    {
        this(message, null, null);
    }
    public ServiceException(String message, ErrorCode errorCode)
    {
        this(message, null, errorCode);
    }
    /**
     * Leaves errorCode unset, so getErrorCode reports None.
     */
    public ServiceException(String message, Throwable cause)
    {
        super(message, cause);
    }
    public ServiceException(String message, Throwable cause, ErrorCode errorCode)
    {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode()
    {
        // Never returns null: an exception built without a code reports None.
        return this.errorCode == null ? ErrorCode.None : this.errorCode;
    }
}
