/*
 * Loads one Properties mapping per project name and caches it for the rest of the run, so the file
 * is read only on first use and later edits are not seen. The folder comes from the system
 * property HTTP_RPC_MAPPING_FOLDER.<projectName>. A missing or unreadable file is printed and
 * leaves an empty mapping, so every service lookup then returns null.
 */
package com.mitavio.io.httprpc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 读取项目的映射文件 HTTP_RPC_MAPPING_FOLDER.&lt;projectName&gt;/&lt;projectName&gt;.properties：
 * 每个key是服务名，value是实现类；key "listeners" 是逗号分隔的HttpRPCServerSessionListener类名
 */
public class HttpRPCConfigUtil {

    /**
     * Read and written only inside the synchronized getUtil.
     */
    private static Map<String,HttpRPCConfigUtil> utilMap = new HashMap<String,HttpRPCConfigUtil>();

    private Properties mapping = new Properties();

    private HttpRPCConfigUtil(String projectName) {
        File file = new File(System.getProperty("HTTP_RPC_MAPPING_FOLDER." + projectName),
                projectName + ".properties");
        // If the folder property is unset, the parent is null and File resolves the name against
        // the working directory.
        try (InputStream in = new FileInputStream(file)) {
            mapping.load(in);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized HttpRPCConfigUtil getUtil(String projectName) {
        HttpRPCConfigUtil util = utilMap.get(projectName);
        if (util == null) {
            util = new HttpRPCConfigUtil(projectName);
            utilMap.put(projectName, util);
        }
        return util;
    }

    /**
     * @param serviceName service name
     * @return the implementation class name, or null when it is not mapped
     */
    public String getServiceClass(String serviceName) {
        return mapping.getProperty(serviceName);
    }

    public Set<String> getListeners() {
        Set<String> names = new LinkedHashSet<String>();
        // Names are trimmed, blanks are skipped, and duplicates are dropped while the first order
        // is kept. For example, " A, ,B,A" gives [A, B]. An absent key gives an empty set.
        for (String name : mapping.getProperty("listeners", "").split(",")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        return names;
    }
}
