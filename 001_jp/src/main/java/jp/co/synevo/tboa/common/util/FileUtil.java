package jp.co.synevo.tboa.common.util;

import java.io.File;
import java.io.IOException;

/**
 * ディレクトリ操作関連のフレームワーク。
 */
public class FileUtil {
	
    /**
     * 引数で指定したディレクトリを配下のファイル・フォルダごと削除する。
     * 
     * @param filepath ディレクトリ名
     * @return 処理結果 true:成功 false:失敗
     */
    public static boolean deleteFolder(String filepath) {
        return deleteFolder(new File(filepath));
    }

    /**
     * 引数で指定したディレクトリを配下のファイル・フォルダごと削除する。
     * 存在しない場合はtrueを返す。
     * 
     * @param dir ディレクトリ
     * @return 処理結果 true:成功 false:失敗
     */
    public static boolean deleteFolder(File dir){
        if (!dir.exists()) return true;
        // Both files and directories are handled, so the recursion can be given any entry.
        if(dir.isFile()) return dir.delete();
        File[] list = dir.listFiles();
        boolean isDelete = true;
        for(int i=0;i<list.length;i++){
            // Deletion goes on after a failure so that as much as possible is removed; the false
            // result is kept.
            isDelete = deleteFolder(list[i])? isDelete : false;
        }
        return dir.delete()? isDelete : false;
    }

    /**
     * パスが基準ディレクトリの配下にあるかを判定する。
     * 
     * @param base 基準ディレクトリ
     * @param path 判定するパス
     * @return true:配下にある false:配下にない
     */
    public static boolean isUnder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Both paths are canonical, so ".." and symbolic links are resolved first. The
            // separator is added so that "/a/bc" is not under "/a/b" and the base is not under
            // itself.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
