/*
 * Empty public class in the server package, with no fields or methods.
 */
package com.mitavio.io.httprpc.server;

public class AsyncListener {
    
    
    
}
