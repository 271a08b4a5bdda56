/*
 * Both public methods run the same pull parse over a version.xml stream and differ only in what
 * they return. parse reads the events once: it creates a VersionInfo at each update start tag,
 * fills it from known child elements, and adds it at the matching end tag. On a parse, I/O or
 * number error it logs and returns only the records completed so far, so callers may get a partial
 * or empty list but never an exception.
 */
package com.talrazo.hfsmart.util;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 解析服务器上的 version.xml（App 与固件共用一种格式）：
 * <pre>
 * &lt;updates&gt;
 *   &lt;update&gt;
 *     &lt;version&gt;1.0.2&lt;/version&gt;
 *     &lt;versionCode&gt;12&lt;/versionCode&gt;
 *     &lt;versionDetail&gt;102t0101&lt;/versionDetail&gt;
 *     &lt;updateTime&gt;2019-01-01&lt;/updateTime&gt;
 *     &lt;displayMessage&gt;...&lt;/displayMessage&gt;
 *     &lt;apkName&gt;hf_smart.apk&lt;/apkName&gt;
 *     &lt;apkSize&gt;8.5M&lt;/apkSize&gt;
 *   &lt;/update&gt;
 *   ...
 * &lt;/updates&gt;
 * </pre>
 * 每个 update 是一个 VersionInfo，最新的版本写在最前面；不需要的子元素可以省略。
 */
public class XMLParserUtil {

    /**
     * App 版本信息：取第一个 update，没有时返回 null
     */
    public static VersionInfo getUpdateInfo(InputStream is) {
        ArrayList<VersionInfo> list = parse(is);
        // Returns null both for a file with no update and for one whose first update failed to
        // parse.
        return list.size() > 0 ? list.get(0) : null;
    }

    /**
     * 固件版本列表，按文件中的顺序（第一个为服务器最新版本）
     */
    public static ArrayList<VersionInfo> getUpdateFirmWare(InputStream is) {
        return parse(is);
    }

    /**
     * Never closes the stream; the caller still owns it.
     */
    private static ArrayList<VersionInfo> parse(InputStream is) {
        ArrayList<VersionInfo> list = new ArrayList<VersionInfo>();
        // Non-null only between an update start tag and its end tag, which is how child elements
        // outside any update are ignored.
        VersionInfo info = null;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int type = parser.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if ("update".equals(name)) {
                        info = new VersionInfo();
                    } else if (info != null) {
                        if ("version".equals(name)) {
                            // nextText leaves the parser on the element's end tag, and
                            // parser.next() below moves past it.
                            info.setVersion(parser.nextText().trim());
                        } else if ("versionCode".equals(name)) {
                            info.setVersionCode(Integer.parseInt(parser.nextText().trim()));
                        } else if ("versionDetail".equals(name)) {
                            info.setVersionDetail(parser.nextText().trim());
                        } else if ("updateTime".equals(name)) {
                            info.setUpdateTime(parser.nextText().trim());
                        } else if ("displayMessage".equals(name)) {
                            info.setDisplayMessage(parser.nextText().trim());
                        } else if ("apkName".equals(name)) {
                            info.setApkName(parser.nextText().trim());
                        } else if ("apkSize".equals(name)) {
                            info.setApkSize(parser.nextText().trim());
                        }
                    }
                } else if (type == XmlPullParser.END_TAG && "update".equals(parser.getName()) && info != null) {
                    list.add(info);
                    // Reset so that later tags cannot write into a record already in the list.
                    info = null;
                }
                type = parser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            e.printStackTrace();
        }
        return list;
    }
}
