/*
 * Holds the demo's settings: display language, SDK licence strings, and the URL and app key/secret
 * for a public and a private recognition cloud. The `isUsePublicCloud` flag selects which of the
 * two credential sets applies. `copy` produces an independent instance by serializing the object
 * to bytes and reading it back, so the copy shares no field references with the source.
 */
package com.pelrevex.plugin_3in1.config;

import com.pelrevex.plugin_3in1.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CwDemoConfig implements Serializable {

    /**
     * 简体中文
     */
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 0;
    /**
     * 繁体中文
     */
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 1;
    /**
     * 英语
     */
    public static final int LANGUAGE_ENGLISH = 2;

    /**
     * Serialized bytes carry this value, and Java refuses to read back bytes written under a
     * different value.
     */
    private static final long serialVersionUID = 3L;
    /**
     * Defaults to 0, which equals LANGUAGE_SIMPLIFIED_CHINESE.
     */
    public int language;
    public String licence = "YOUR_LICENCE";//授权文件
    public String packageLicence = "YOUR_PACKAGE_LICENCE"; //包名授权码
    /**
     * 云端引擎使用的云类型，true公有云，false：私有云
     */
    public boolean isUsePublicCloud = false;
    /**
     * Read from App when each instance is constructed; deserialization runs no field initializers,
     * so a copy keeps the source's values.
     */
    public String publicCloudUrl = App.DEFAULT_PUBLIC_CLOUD_SERVER_IP;
    public String publicCloudAppKey = App.DEFAULT_PUBLIC_CLOUD_APP_KEY;
    public String publicCloudAppSecret = App.DEFAULT_PUBLIC_CLOUD_APP_SECRET;
    public String privateCloudUrl = App.DEFAULT_PRIVATE_SERVER_IP;
    public String privateCloudAppKey = "YOUR_PRIVATE_CLOUD_APP_KEY";
    public String privateCloudSecret = "YOUR_PRIVATE_CLOUD_SECRET";

    /**
     * 通过序列化进行深拷贝，失败时返回null
     */
    public static CwDemoConfig copy(CwDemoConfig copyConfig) {
        // Stays null if any step throws, so callers must handle a null result.
        CwDemoConfig config = null;
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteStream);
            objectOutputStream.writeObject(copyConfig);
            // Flushed before the buffer is read so that every byte written reaches byteStream.
            objectOutputStream.flush();
            ObjectInputStream objectInputStream = new ObjectInputStream(new ByteArrayInputStream(byteStream.toByteArray()));
            config = (CwDemoConfig)objectInputStream.readObject();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        return config;
    }

    @Override
    public String toString() {
        return "CwDemoConfig{" +
                "licence='" + licence + '\'' +
                ", isUsePublicCloud=" + isUsePublicCloud +
                ", publicCloudUrl='" + publicCloudUrl + '\'' +
                ", publicCloudAppKey='" + publicCloudAppKey + '\'' +
                ", publicCloudAppSecret='" + publicCloudAppSecret + '\'' +
                ", privateCloudUrl='" + privateCloudUrl + '\'' +
                ", privateCloudAppKey='" + privateCloudAppKey + '\'' +
                ", privateCloudSecret='" + privateCloudSecret + '\'' +
                '}';
    }
}
