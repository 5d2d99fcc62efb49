/*
 * A plain ObjectInputStream subtype; the constructor just hands the stream to the superclass,
 * which reads the stream header.
 */
package com.mitavio.io.httpdao;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * 读取序列化对象的ObjectInputStream
 */
public class NazcaInputStream extends ObjectInputStream {

    public NazcaInputStream(InputStream in) throws IOException {
        super(in);
    }
}
