/*
 * Stores crash and text logs on external storage and prunes old ones. The save methods append
 * time-stamped entries to files, and the listing methods return date-named .log files from the
 * current and backup log directories. Listing and path methods give empty results when external
 * storage is not mounted. getNeedDelLogFile gathers both directories, sorts them by age and
 * returns everything beyond the 60 newest, in a list that delFiles can delete.
 */
package com.torsavel.postop.paitent.android.business.exception;

import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;

import com.torsavel.postop.paitent.android.comm.uitl.PathUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LogStoreHelper {

    public File[] getStoredNewLogs(){
        return getLogs(PathUtil.CACHELOG);
    }
    /**
     * Returns at most maxFileCount files, taking the first entries in whatever order listFiles
     * produced; a maxFileCount of 0 or less gives an empty array.
     */
    public File[] getStoredNewLogs(int maxFileCount){
        File[] returnFiles = new File[0];
        File[] files = getLogs(PathUtil.CACHELOG);
        if(files.length>0){
            int filesCount = 0;
            if(files.length>maxFileCount){
                filesCount= maxFileCount;
            }else{
                filesCount= files.length;
            }
            returnFiles = new File[filesCount];
            for(int i=0;i<filesCount;i++){
                returnFiles[i] = files[i];
            }
        }
        return returnFiles;
    }
    public File[] getStoredBackupLogs(){
        return getLogs(PathUtil.CACHEBACKUP);
    }

    /**
     * Returns an empty array, not null, when storage is unmounted or the path is not a readable
     * directory.
     */
    private File[] getLogs(String path) {
		File[] logRecods = new File[0];
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File logPathFile = new File(path);
			if (logPathFile.exists() && logPathFile.canRead()
					&& logPathFile.isDirectory()) {
				logRecods = logPathFile.listFiles(mFilenameFilter);
			}
		}
		return logRecods;
	}

    public boolean isHaveNeedUploadLog(){
        boolean hasLog = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File logPathFile = new File(PathUtil.CACHELOG);
            String[] logFiles = logPathFile.list(mFilenameFilter);
            if(logFiles!=null&&logFiles.length>0){
                hasLog = true;
            }
        }
        return hasLog;
    }

    private FilenameFilter mFilenameFilter = new FilenameFilter() {

		@Override
		public boolean accept(File dir, String filename) {
			return matchFileName(filename);
		}
	};
    /**
     * matches() must cover the whole name: four digits, a dash, one or two digits, a dash, one or
     * two digits, any single character, then "log". Names built by getFileName have this unpadded
     * date shape.
     */
    private boolean matchFileName(String fileName){
        return fileName.matches("\\d{4}-\\d{1,2}-\\d{1,2}.log");
    }

	public List<File> getNeedDelLogFile() {
		List<File> files = new LinkedList<File>();
        File[] newLogs = getStoredNewLogs();
        if(newLogs!=null){
            for(int i=0;i<newLogs.length;i++){
                files.add(newLogs[i]);
            }
        }
        File[] backupLogs = getStoredBackupLogs();
        if(backupLogs!=null){
            for(int i=0;i<backupLogs.length;i++){
                files.add(backupLogs[i]);
            }
        }
        // Sorts newest first: a later lastModified on the left yields -1, so it stays ahead. A
        // null on either side compares as equal.
        Collections.sort(files, new Comparator<File>() {
            private static final int LHS_MOVE_TO_LEFT = 1;
            private static final int RHS_MOVE_TO_LEFT = -1;
            private static final int NOT_MOVE = 0;
            @Override
            public int compare(File lhs, File rhs) {
                int compareResult = NOT_MOVE;
                if(lhs!=null&&rhs!=null) {
                    long lhsTime = lhs.lastModified();
                    long rhsTime = rhs.lastModified();


                    if (lhsTime > rhsTime) {
                        compareResult = RHS_MOVE_TO_LEFT;
                    } else if (lhsTime < rhsTime) {
                        compareResult = LHS_MOVE_TO_LEFT;
                    } else {
                        compareResult = NOT_MOVE;
                    }
                }
                return compareResult;
            }
        });
        // Keeps the 60 newest files out of the result; for example, 75 files return the 15 oldest.
        // With 60 or fewer files the list is empty.
        if(files.size()>60){
            files = files.subList(60,files.size());
        }else{
            files.clear();
        }
		return files;
	}

    /**
     * Skips files that are missing or not writable, and ignores the result of delete.
     */
    public void delFiles(List<File> files){
        if(files!=null){
            for(File tempFile : files){
                if(tempFile.exists()&&tempFile.canWrite()){
                    tempFile.delete();
                }
            }
        }
    }
    public String getSavePath() {
        return getPath(PathUtil.CACHELOG);
    }
    public String getBackupPath() {
        return getPath(PathUtil.CACHEBACKUP);
    }
    /**
     * Returns "" when external storage is not mounted; otherwise it creates the directory if it is
     * absent and returns the path unchanged.
     */
    private String getPath(String  absolutPath){
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            absolutPath = "";
        } else {

            File file = new File(absolutPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return absolutPath;
    }

    public boolean saveFile(Throwable exception) {
        boolean saved = false;
        if (exception != null) {

            // 获取当前时间
            String time = getCurrentTime();

            // 获取日志文件对象
            File myFile = new File(PathUtil.FILE_PATH_CACHELOG);

            // 获取写入内容
            StringBuilder sb = new StringBuilder();
            // Each entry holds the time, the localized message and the exception class in
            // brackets, separated by CRLF, then the stack trace and a blank line.
            sb.append(time + "\r\n" + "[" + exception.getLocalizedMessage()
                    + "]" + "\r\n[" + exception.getClass() + "]\r\n");
            // 获取日志堆栈文本
            Throwable tr = exception;

            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The stack trace written is the exception's own, followed by any causes.
            if (tr != null) {
                tr.printStackTrace(pw);
                sb.append(sw.toString() + "\r\n\r\n");

                // 写入日志
                FileWriter fw = null;
                try {
                    // Opened in append mode, so entries pile up in the one file at
                    // PathUtil.FILE_PATH_CACHELOG.
                    fw = new FileWriter(myFile, true);
                    fw.write(sb.toString());
                    fw.flush();// 刷新

                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            // Returns false when closing fails, even though the write and flush
                            // already succeeded.
                            return false;
                        }
                    }
                }
            }

        }
        return saved;
    }

    /**
     * Appends the time and the bracketed string to the named file inside the log directory; a null
     * or empty string writes nothing and returns false.
     */
    public boolean saveFile(String string,String path) {
        boolean saved = false;
        if (!TextUtils.isEmpty(string)) {

            // 获取当前时间
            String time = getCurrentTime();

            // 获取日志文件对象
            File myFile = new File(PathUtil.CACHELOG+"/"+path);

            // 获取写入内容
            StringBuilder sb = new StringBuilder();
            sb.append(time + "\r\n" + "[" + string
                    + "]" );

                // 写入日志
                FileWriter fw = null;
                try {
                    fw = new FileWriter(myFile, true);
                    fw.write(sb.toString());
                    fw.flush();// 刷新

                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fw != null) {
                        try {
                            fw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                }

        }
        return saved;
    }

    public String getCurrentTime() {
        String time = null;
        Time t = null;

        // 获取当前系统时间
        t = new Time();
        t.setToNow();

        int year = t.year;
        // Time.month counts from 0, so 1 is added. No field is zero-padded, so a time of 9 hours,
        // 5 minutes and 3 seconds becomes "9:5:3".
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour;
        int minute = t.minute;
        int second = t.second;

        // 格式化时间
        time = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        return time;
    }
    /**
     * Gives the unpadded year-month-day form that mFilenameFilter accepts once ".log" is added.
     */
    public String getFileName() {
        String time = null;
        Time t = null;

        // 获取当前系统时间
        t = new Time();
        t.setToNow();

        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;

        // 格式化时间
        time = year + "-" + month + "-" + day;
        return time;
    }


	/**
	 * Holds an info map and a content string, which are exposed only through getters.
	 */
	public static class LogRecod {
		private Map<String, String> infos;
		private String content;

		public Map<String, String> getInfo() {
			return infos;
		}

		public String getContent() {
			return content;
		}
	}
}
