/*
 * Serializable holder of an instance's run status text and process id. The constructor sets both
 * fields and two getters read them; there are no setters.
 */
package com.mitavio.util.piu;

import java.io.Serializable;

/**
 * Instance 信息：运行status，pid
 */
public class InstanceInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String status;
    private long pid;

    public InstanceInfo(String status, long pid) {
        this.status = status;
        this.pid = pid;
    }

    public String getStatus() {
        return status;
    }

    public long getPid() {
        return pid;
    }
}
