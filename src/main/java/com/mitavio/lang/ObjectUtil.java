package com.mitavio.lang;

import com.mitavio.codec.Base64;
import com.mitavio.io.httpdao.NazcaInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectUtil {

    /**
     * Serializable对象转成ByteArray
     * @param o o
     * @return array
     * @throws IOException e
     */
    public static byte[] object2ByteArray(Serializable o) throws IOException{
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try{
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(o);
            return baos.toByteArray();
        }finally{
            if(oos != null){
                oos.close();
            }
        }
    }

    /**
     * ByteArray转成Serializable对象
     * @param array array
     * @param type  type
     * @param <T>   type
     * @return bean
     * @throws IOException e
     * @throws ClassNotFoundException e
     */
    public static <T extends Serializable> T byteArray2Object(byte[] array , Class<T> type)
            throws IOException, ClassNotFoundException{
        NazcaInputStream ois = null;
        ByteArrayInputStream bais = null;
        try{
            bais = new ByteArrayInputStream(array);
            ois = new NazcaInputStream(bais);
            @SuppressWarnings("unchecked")
            T o = (T)ois.readObject();
            return o;
        }finally{
            if(ois != null){
                ois.close();
            }
        }
    }
    
    /**
     * Serializable对象转成Base64 String
     * @param obj   obj
     * @return return
     * @throws IOException e
     */
    public static String object2Base64String(Serializable obj) throws IOException{
        byte[] array = object2ByteArray(obj);
        return Base64.encodeToString(array, false);
    }
    
    /**
     * Base64 String 转成Serializable对象
     * @param str str
     * @param type  type
     * @param <T>   type
     * @return bean
     * @throws IOException e
     * @throws ClassNotFoundException e
     */
    public static <T extends Serializable> T base64String2Object(String str , Class<T> type)
            throws IOException, ClassNotFoundException{
        byte[] array = Base64.decode(str);
        return byteArray2Object(array, type);
    }
    
}
