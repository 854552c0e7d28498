/*
 * Recursively deletes a directory tree bottom-up, removing every child before its parent and
 * keeping or removing the top path as asked.
 */
package com.cybelor.aoshoping.util;

import java.io.File;

public class DataCleanManager {

    /** 删除目录下的所有文件，deleteThisPath为true时连同目录本身 */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        File file = new File(filePath);
        // listFiles gives null when the path is not a directory or cannot be read, so a plain file
        // ends the recursion here.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                // Children always pass true, so deleteThisPath only affects the top path.
                deleteFolderFile(child.getAbsolutePath(), true);
            }
        }
        if (deleteThisPath) {
            file.delete();
        }
    }
}
