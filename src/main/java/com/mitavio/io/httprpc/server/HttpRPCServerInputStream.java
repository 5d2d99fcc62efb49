/*
 * Byte-at-a-time InputStream over the request body whose available count is the content length
 * minus the bytes already counted. The constructor's skip seeds that count with bytes consumed
 * before this stream was made.
 */
package com.mitavio.io.httprpc.server;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

/**
 * RPC服务侧直接使用Request的InputStream
 */
public class HttpRPCServerInputStream extends InputStream {

    private HttpServletRequest request = null;
    private int skip = 0;
    
    public HttpRPCServerInputStream(HttpServletRequest request,int skip){
        this.request = request;
        this.skip = skip;
    }
    @Override
    public int available() throws IOException {
        // getContentLength gives -1 when the length is unknown, which the max clamps to 0; for
        // example, length 100 with skip 30 reports 70.
        return Math.max(0, request.getContentLength() - skip);
    }

    @Override
    public int read() throws IOException {
        // The request stream is fetched on every call; end of stream (-1) leaves skip unchanged.
        int b = request.getInputStream().read();
        if (b >= 0) {
            // skip counts the bytes before the next one, so available() counts down.
            skip++;
        }
        return b;
    }
    
}
