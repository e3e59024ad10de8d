/*
 * Serves values from a properties file found on the classpath, whose filesystem path is resolved
 * once when the class loads. All instances share one static Properties and the modification time
 * recorded at the last load. Each lookup compares the file's current timestamp with that record
 * and reloads first when they differ, so edits to the file take effect without a restart.
 * checkNewNumbers returns one fixed key, while getAds picks at random among every key carrying the
 * ad prefix.
 */
package com.syrenor.ras;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.Random;

public class UpdateService {

    private static final String PROP_FILE = "ras-service.properties";
    private static final String NUMBER_KEY = "com.syrenor.ras.numbers";
    private static final String AD_KEY = "com.syrenor.ras.ads";
    private static final Properties PROPS = new Properties();
    private static long LAST_UPDATE = 0;

    private static final String FULL_PATH = toFilePath(Thread.currentThread()
                                            .getContextClassLoader()
                                            .getResource(PROP_FILE));

    /**
     * Going through a URI lets File decode escapes such as %20 in the path. A URL that File
     * rejects, such as one with a non-file scheme, falls back to its raw path text.
     */
    private static String toFilePath(URL url) {
        try {
            return new File(url.toURI()).getPath();
        } catch (URISyntaxException | IllegalArgumentException e) {
            return url.getPath();
        }
    }


    public static void loadProperties() {
        try {
            System.out.println("LOADING PROPERTY FILE");
            File propFile = new File(FULL_PATH);
            // The timestamp is recorded before reading, so a failed read still counts as loaded
            // until the file changes again.
            LAST_UPDATE = propFile.lastModified();
            try (FileInputStream in = new FileInputStream(propFile)) {
                PROPS.load(in);
            }
        } catch(IOException ioe) {
            System.out.println("An error occurred while loading the property file: " + ioe.getMessage());
        }
    }

    public UpdateService() {
    }

    public String checkNewNumbers() {
        File f = new File(FULL_PATH);
        if (LAST_UPDATE != f.lastModified())
            loadProperties();
        String ret = "";
        return PROPS.getProperty(NUMBER_KEY, "");
    }

    public String getAds() {
        File f = new File(FULL_PATH);
        if (LAST_UPDATE != f.lastModified())
            loadProperties();
        String ret = "";
        Enumeration enumer = PROPS.propertyNames();
        List adList = new ArrayList();
        while (enumer.hasMoreElements()) {
            String curProp = (String)enumer.nextElement();
            if (curProp.startsWith(AD_KEY))
                adList.add(PROPS.getProperty(curProp));
        }
        Random rand = new Random(System.currentTimeMillis());
        if (adList.size() > 0)
            ret = (String)adList.get((rand.nextInt(adList.size()*10)) % adList.size());
        return ret;
    }
}
