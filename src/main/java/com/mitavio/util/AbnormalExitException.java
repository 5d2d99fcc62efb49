/*
 * Carries the start time of a run that did not end normally and reports it in toString; the given
 * Date reference is stored as is.
 */
package com.mitavio.util;

import java.util.Date;

public class AbnormalExitException extends Exception {
    private static final long serialVersionUID = 287432424680464057L;
    private Date lastStartTime;


    public AbnormalExitException(Date lastStartTime) {
        this.lastStartTime = lastStartTime;
    }


    public Date getLastStartTime() {
        return lastStartTime;
    }


    public String toString() {
        return "Program started on [" + lastStartTime + "], but existed abnormally";
    }
}
