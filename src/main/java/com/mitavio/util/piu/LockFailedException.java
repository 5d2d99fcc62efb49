/*
 * Checked exception for failing to start the RMI registry, publish an object or write the lock
 * file; it carries a numeric error code.
 */
package com.mitavio.util.piu;

public class LockFailedException extends Exception  {
    int errCode;
    public LockFailedException(int errCode,String msg,Throwable cause){
            super(msg,cause);
            this.errCode = errCode;
    }
    public LockFailedException(int errCode,String msg){
            super(msg);
            this.errCode = errCode;
    }
}
