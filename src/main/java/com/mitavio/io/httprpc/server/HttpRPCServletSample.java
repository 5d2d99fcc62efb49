/*
 * Servlet that routes GET and POST to HttpServletTool.processRequest with the project name and
 * servlet context set in init. Unlike DefaultHttpRPCServlet, init reads projectName and baseFolder
 * from the ServletContext's application-wide init parameters, so every servlet in the web
 * application sees the same values. It then stores the mapping folder under the system property
 * HTTP_RPC_MAPPING_FOLDER followed by a dot and the project name.
 */
package com.mitavio.io.httprpc.server;

import com.mitavio.io.httpdao.HttpServletTool;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Http RPC服务Servlet示例
 */
public class HttpRPCServletSample extends HttpServlet {
    
    
    private static final long serialVersionUID = 4636437557257762902L;
    /** 服务器名称 */
    private String projectName = null;
    /** 上下文环境 */
    private ServletContext context = null;
    
    @Override
    public void init(ServletConfig conf) throws ServletException {
        super.init(conf);
        // The context is taken first because the parameters below are read from it.
        context = conf.getServletContext();
        projectName = context.getInitParameter("projectName");
        //约定用户根目录底下的名字
        String folder = context.getInitParameter("baseFolder");
        // The result is user.home plus a separator and baseFolder when that is set, otherwise
        // user.home alone.
        String value = System.getProperty("user.home");
        if(folder != null){
            value +=File.separator+folder; 
            System.setProperty("HTTP_RPC_MAPPING_FOLDER."+projectName, value);
        }else{
            System.setProperty("HTTP_RPC_MAPPING_FOLDER."+projectName, value);
        }
    }
    
    /**
     * Both doGet and doPost delegate here, so the two methods behave identically.
     */
    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        HttpServletTool.processRequest(request,response,projectName,context);
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        // Fixed text returned as the servlet description.
        return "Short description";
    }

}
