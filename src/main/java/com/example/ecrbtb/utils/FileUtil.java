/*
 * Reports whether a path names an existing file or directory.
 */
package com.example.ecrbtb.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 文件是否存在，路径为空时返回false
     */
    public static boolean isFileExist(String path) {
        return !StringUtils.isEmpty(path) && new File(path).exists();
    }
}
