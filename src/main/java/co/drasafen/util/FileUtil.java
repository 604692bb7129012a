package co.drasafen.util;

import java.io.File;

public class FileUtil {

    /**
     * 删除单个文件
     *
     * @param filePath 被删除文件的文件名
     * @return 文件删除成功返回true, 否则返回false
     */
    public static boolean deleteFile(final String filePath) {
        final File file = new File(filePath);
        // Returns false for directories and missing paths without attempting a delete.
        return file.isFile() && file.exists() && file.delete();
    }
}
