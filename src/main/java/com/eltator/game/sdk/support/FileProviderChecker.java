/*
 * Compares the registration of TwFileProvider in the manifest with fixed expected values: its
 * name, its authority (package name plus a suffix), its exported and grantUriPermissions flags,
 * and its paths meta-data resource id. It then parses the eltator_paths XML and compares the tags
 * and attributes it finds with a fixed token list. Each mismatch is written to the log through
 * showError. An exception inside checkProvider's try stops the remaining checks and is logged as a
 * generic registration error.
 */
package com.eltator.game.sdk.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.eltator.gamesdk.service.TwFileProvider;
import com.eltator.gamesdk.utils.TwUtils;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Checks that TwFileProvider is registered in the manifest as expected and that its paths XML is
 * unchanged. Every problem is only logged (through showError, or in checkProvider's catch), and
 * checkProvider throws nothing to its caller.
 */
public class FileProviderChecker {
    /**
     * Log tag for every message this class writes.
     */
    public static final String TAG = "eltator";

    /**
     * FileProvider配置检查
     * @param context 上下文
     */
    public static void checkProvider(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // If the manifest does not declare this component, getProviderInfo throws. The catch below
        // logs it, and no other check runs.
        ComponentName componentName = new ComponentName(context.getPackageName(), TwFileProvider.class.getName());

        try {

            // The first lookup, with flags 0, supplies the attributes. The meta-data is read by a
            // second lookup with GET_META_DATA.
            ProviderInfo providerInfo = packageManager.getProviderInfo(componentName, 0);
            //name属性
            String providerName = providerInfo.name;
            //authorities属性
            String authorities = providerInfo.authority;
            //exported属性
            boolean exported = providerInfo.exported;
            //grantUriPermissions属性
            boolean grantUriPermissions = providerInfo.grantUriPermissions;
            //metadata
            Bundle metaData = packageManager.getProviderInfo(componentName, PackageManager.GET_META_DATA).metaData;
            // The resource and meta-data checks run only when the provider declares meta-data.
            if (metaData != null) {
                // A result of 0 means no xml resource named eltator_paths exists in this package.
                int id = TwUtils.addRInfo("xml", "eltator_paths");
                if (id == 0)
                    showError(context, "xml文件被删除", "xml/eltator_path.xml文件被删除，请恢复", true);
                // Bundle.getInt returns 0 for a missing key, so a missing FILE_PROVIDER_PATHS
                // entry is reported as changed whenever the resource exists.
                int metaDataValue = metaData.getInt("android.support.FILE_PROVIDER_PATHS");
                if (metaDataValue != id) {
                    showError(context, "属性被更改", "android.support.FILE_PROVIDER_PATHS或其值被更改，请恢复", true);
                }
            }

            // The provider name must be the fully qualified TwFileProvider class name.
            if (!providerName.equals("com.eltator.gamesdk.service.TwFileProvider")) {
                showError(context, "provide尚未注册", "provider全路径未在Manifest.xml注册", true);
            }
            // The expected authority is the package name plus ".eltator.FileProvider", e.g.
            // "com.example.game.eltator.FileProvider".
            if (!authorities.equals(context.getPackageName() + ".eltator.FileProvider")) {
                Log.e(TAG,authorities);
                showError(context, "FileProvider配置错误", "FileProvider的authority值错误，应为provider的authority", true);
            }
            // The expected flags are exported false and grantUriPermissions true. Either mismatch
            // is logged, and the remaining checks still run.
            if (exported) {
                showError(context, "exported值错误", "FileProvider的exported值应为false", true);
            }
            if (!grantUriPermissions) {
                showError(context, "grantUriPermissions值错误", "FileProvider的grantUriPermissions值应为true", true);
            }
            //检查xml文件
            checkXmlPaths(context);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"Provider注册信息有误，请按照文档要求进行注册");
        }
    }


    /**
     * 提示错误信息
     * @param context 上下文
     * @param title 错误提示标题
     * @param message 错误提示信息
     * @param fatal 是否为致命错误
     */
    public static void showError(Context context,final String title, String message, final boolean fatal) {
        // Only writes to the log. For example, title "A" and message "B" give the text
        // 资源文件监测到错误:A(B).
        Log.e(TAG,"资源文件监测到错误:" + title + "(" + message + ")");
    }


    /**
     * 检查xml文件内容是否被修改
     * @param context 上下文
     */
    public static void checkXmlPaths(Context context) {
        // Expected tokens in parse order: every start tag's name, and for external-path its first
        // attribute name and value, its second attribute name, and its path value.
        ArrayList<String> oldXml = new ArrayList<>();
        oldXml.add("resource");
        oldXml.add("paths");
        oldXml.add("external-path");
        oldXml.add("name");
        oldXml.add("TwDownload");
        oldXml.add("path");
        oldXml.add("TwDownload/");
        ArrayList<String> newXml = new ArrayList<>();
        // If the resource is missing, getXml throws here, outside the try below, so the caller
        // receives the exception. checkProvider's catch logs it.
        XmlResourceParser xmlPullParser = context.getResources()
                .getXml(TwUtils.addRInfo("xml", "eltator_paths"));
        try {
            int eventType = xmlPullParser.getEventType();
            // Only START_DOCUMENT and START_TAG events are handled; text and end tags add nothing
            // to newXml.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        Log.i(TAG, "xml解析开始");
                        break;
                    case XmlPullParser.START_TAG:
                        Log.i(TAG, "当前标签为：" + xmlPullParser.getName());
                        newXml.add(xmlPullParser.getName());
                        if (xmlPullParser.getName().equals("external-path")) {
                            // Attribute positions matter. For <external-path name="TwDownload"
                            // path="TwDownload/"/>, this adds name, TwDownload and path, and then
                            // the path value looked up by name.
                            newXml.add(xmlPullParser.getAttributeName(0));
                            newXml.add(xmlPullParser.getAttributeValue(0));
                            newXml.add(xmlPullParser.getAttributeName(1));
                            //按属性名获取path属性的值
                            newXml.add(xmlPullParser.getAttributeValue(null, "path"));
                        }
                        break;
                }
                eventType = xmlPullParser.next();
            }
            // Lists of the same length are compared element by element; others are reported as
            // a changed file.
            if (oldXml.size() == newXml.size()) {
                for (int i = 0; i < newXml.size(); i++) {
                    if (!newXml.get(i).equals(oldXml.get(i))) {
                        // Returns at the first differing token, so a changed file is logged once.
                        FileProviderChecker.showError(context, "xml文件被更改1", "xml/eltator_paths.xml文件被更改", true);
                        return;
                    }
                }
            } else {
                FileProviderChecker.showError(context, "xml文件被更改1", "xml/eltator_paths.xml文件被更改", true);
            }
        } catch (Exception e) {
            // Parse errors are logged under a title ending in "2", separate from mismatch reports.
            // An external-path with fewer than two attributes is one such error.
            FileProviderChecker.showError(context, "xml文件被更改2", "xml/eltator_paths.xml文件被更改 " + e.toString(), true);
        } finally {
            // The parser is closed on every path, including after the early return.
            xmlPullParser.close();
        }
    }
}
