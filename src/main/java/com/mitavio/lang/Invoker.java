/*
 * Serializable value that pairs a class name with a method name. equals and hashCode both use the
 * two fields, so an instance can serve as a map or set key. InvokerDigger fills one from a stack
 * frame.
 */
package com.mitavio.lang;

import java.io.Serializable;

public class Invoker implements Serializable{

    private static final long serialVersionUID = -6862654531321916170L;

    /** 类名 */
    private String clazz;
    /** 方法名 */
    private String method;

    /**
     * 类名
     * @return clazz
     */
    public String getClazz() {
        return clazz;
    }

    /**
     * 类名
     * @param clazz clazz
     */
    public void setClazz(String clazz) {
        this.clazz = clazz;
    }

    /**
     * 方法名
     * @return method
     */
    public String getMethod() {
        return method;
    }

    /**
     * 方法名
     * @param method method
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * clazz + method
     * @param o other
     * @return equals
     */
    @Override
    public boolean equals(Object o){
        // Only an object of exactly the same runtime class can be equal, so a subclass instance
        // never matches a plain Invoker.
        if(o != null && this.getClass()
                .equals(o.getClass())){
            if(this == o){
                return true;
            }else{
                Invoker invoker = (Invoker)o;
                // Two instances with all four fields null are equal. Otherwise this side needs
                // both fields non-null, and String.equals then returns false for any null field on
                // the other side.
                if(this.clazz == null && invoker.getClazz() == null
                && this.method == null && invoker.getMethod() == null){
                    return true;
                }else{
                    //任一内容为null都不相等。都不为null时才进行比较
                    if(this.clazz != null && this.method != null){
                        return this.clazz.equals(invoker.getClazz())
                            && method.equals(invoker.getMethod());
                    }else{
                        return false;
                    }
                }
            }
        }else{
            return false;
        }
    }

    @Override
    public String toString(){
        return "{CLASS: "+clazz+", METHOD: "+method+"}";
    }

    @Override
    public int hashCode(){
        //分别计算实例名哈希，和方法名哈希，再相减，得到最终哈希。
        //  为null时取0
        int clazzHashCode = (this.clazz == null) ? 0 : this.clazz.hashCode();
        int methodHashCode = (this.method == null) ? 0 : this.method.hashCode();
        // Subtraction of the two hashes, for example class hash 10 and method hash 3 give 7, while
        // swapping the names gives -7. It wraps on int overflow. Equal instances always get the
        // same value because both use the same fields.
        return clazzHashCode - methodHashCode;
    }
}
