/*
 * Checked exception that tryLock throws when a live earlier instance answers its notification; it
 * carries a numeric error code with the message.
 */
package com.mitavio.util.piu;

public class InstanceExistException extends Exception  {
    int errCode;
    public InstanceExistException(int errCode,String msg,Throwable cause){
            super(msg,cause);
            this.errCode = errCode;
    }
    public InstanceExistException(int errCode,String msg){
            super(msg);
            this.errCode = errCode;
    }

   
   
}
