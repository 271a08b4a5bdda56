/*
 * Subclasses FileProvider without overriding anything, so all of its behaviour comes from the
 * support library class.
 */
package com.talrazo.hfsmart.util;

import android.support.v4.content.FileProvider;

/**
 * 文件共享提供者
 */
public class AppProvider extends FileProvider {


    public AppProvider() {
        super();
    }
}
