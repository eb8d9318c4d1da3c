/*
 * Static helpers for chat file handling: building cache directories, reading and appending bytes,
 * formatting sizes, checking extensions and external storage, and saving images to the gallery.
 * saveImageToDCIM joins most of them. It checks storage through sdCardisAvailable, then gets the
 * bytes from savePhotoMap's cached local copy, an HTTP download or a local path. It writes them
 * with copyFile under a timestamped .jpg name and registers the result with insertPhotoToGallery.
 * savePhotoMap is the one shared state, a static map from image URL to local path.
 */
package com.torsavel.postop.paitent.android.business.chat.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.quateza.patient.resource.app.BaseApplication;
import cn.quateza.patient.resource.utils.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;

public class FileUtils {

	/**
	 * 通过保存图片的url 当做key 保存的图片路径当做value 放在map中
	 */
	public final static Map<String, String> savePhotoMap = new ArrayMap<String, String>();

	/**
	 * 获取md5独立的文件夹的url
	 * 
	 * @param basePath
	 * @param fileName
	 * @return
	 */
	public static String getMD5FileDir(String basePath, String fileName) {
		// Returns null for an empty basePath; otherwise creates basePath and the subdirectory
		// FileAccessor.getSecondLevelDirectory(fileName) gives, ignoring mkdirs results, and
		// returns the subdirectory's absolute path.
		String destinationPath = null;
		if (TextUtils.isEmpty(basePath)) {
			return destinationPath;
		}
		File baseFile = new File(basePath);
		if (!baseFile.exists()) {
			baseFile.mkdirs();
		}
		File md5Dir = new File(baseFile, FileAccessor.getSecondLevelDirectory(fileName));
		if (!md5Dir.exists()) {
			md5Dir.mkdirs();
		}
		destinationPath = md5Dir.getAbsolutePath();
		return destinationPath;
	}

	@SuppressLint("NewApi")
	public static Bitmap createVideoThumbnail(String videoPath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(videoPath);
			// getFrameAtTime takes microseconds, so 1000 asks for the frame near 1 ms. Any failure
			// leaves bitmap null, and release runs in every case.
			bitmap = retriever.getFrameAtTime(1000);
		} catch (Exception e) {
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}

	/**
	 * 转换文件大小
	 * 
	 * @return
	 */
	public static String formatFileLength(long size) {
		String result = null;
		// Picks the unit by shifting: GB when size >> 30 is positive, MB at >> 20, KB at >> 9,
		// else bytes. Values are rounded to one decimal; for example, 1536 gives 1536 >> 9 = 3,
		// then round(15360 / 1024) = 15, divided by 10 = 1.5 KB.
		if ((size >> 30) > 0) {
			float di = (float) (Math.round(((float) size * 10) / (1024 * 1024 * 1024)) / (float) 10);
			result = di + " GB";
		} else if ((size >> 20) > 0) {
			result = formatSizeMb(size);
		} else if ((size >> 9) > 0) {
			float di = (float) (Math.round(((float) size * 10) / 1024) / (float) 10);
			result = di + " KB";
		} else {
			result = size + " B";
		}
		return result;
	}

	/**
	 * 转换成Mb数据
	 * 
	 * @param size
	 * @return
	 */
	public static String formatSizeMb(long size) {
		// Scales by 10 before rounding to keep one decimal: 3,145,728 bytes gives round(31,457,280
		// / 1,048,576) = 30, divided by 10 = 3.0 MB.
		float di = (float) (Math.round(((float) size * 10) / (1024 * 1024)) / (float) 10);
		return di + " MB";
	}

	/**
	 * 判断是否可以写到外部存储设备
	 * 
	 * @return
	 */
	public static boolean checkExternalStorageCanWrite() {
		// Returns true only when storage is mounted and the root directory is writable; any
		// exception yields false.
		try {
			String diskState = Environment.getExternalStorageState();
			if (diskState.equals(Environment.MEDIA_MOUNTED)) {
				File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
				if (file.canWrite()) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 解析文件长度==文件大小
	 */
	public static int decodeFileLength(String fileUrl) {
		// Returns 0 for an empty path or a missing file.
		int length = 0;
		if (!TextUtils.isEmpty(fileUrl)) {
			File file = new File(fileUrl);
			if (file.exists()) {
				length = (int) file.length();
			}
		}
		return length;
	}

	/**
	 * 根据url获取文件后缀名 .png
	 * 
	 * @return
	 */
	public static String getExtension(String url) {
		if (url == null) {
			return null;
		}
		// Returns the text from the last dot onward, dot included (such as ".png"), "" when there
		// is no dot, and null for null input.
		int dotPos = url.lastIndexOf(".");
		if (0 <= dotPos) {
			return url.substring(dotPos);
		}
		return "";
	}

	/**
	 * 检查文件是否存在
	 * 
	 * @param url
	 *            文件路径
	 * @return true 存在 false 不存在
	 */
	public static boolean checkFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		} else {
			File file = new File(url);
			if (file.exists()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 读取文件到byte[]中
	 * 
	 * @param fileUrl
	 *            文件路径
	 * @param startPos
	 *            开始读取字节的位置
	 * @param fileSize
	 *            要读取的文件的大小 (-1 ) 表明读取全部
	 * @return
	 */
	public static byte[] readFlieToByte(String fileUrl, int startPos, int fileSize) {
		byte[] buffer = null;
		if (TextUtils.isEmpty(fileUrl)) {
			return buffer;
		} else {
			File file = new File(fileUrl);
			if (!file.exists()) {
				return buffer;
			} else {
				// With fileSize -1 the whole file length is read starting at startPos, so -1 fits
				// only startPos 0. For a 100-byte file, startPos 40 with size 60 reads bytes 40 to
				// 99, while size 61 makes readFully reach end of file and the method returns null.
				int sieze = fileSize;
				if (fileSize == -1) {
					sieze = (int) file.length();
				}
				RandomAccessFile randomFile = null;
				try {
					randomFile = new RandomAccessFile(file, "r");
					buffer = new byte[sieze];
					// 指定读文件的位置.
					randomFile.seek(startPos);
					// buffer占用的字节数必须和bufferSize一致.
					randomFile.readFully(buffer);
					randomFile.close();
					return buffer;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					if (randomFile != null) {
						try {
							randomFile.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
	}

	/**
	 * 拷贝文件，同名则追加到文件末尾
	 * 
	 * @param buffer
	 *            byte[] 数据
	 * @param src
	 *            需要缓存到哪个文件
	 * @return 错误码 -1 出现异常或文件不存在 0 操作成功 -2 数据为空
	 */
	public static int copyFile(File src, String newFileName, byte[] buffer) {
		// src is used as the target directory, not as a source file; a missing directory gives -1
		// before any write.
		if (!src.exists()) {
			return -1;
		}
		return copyFile(src.getAbsolutePath(), newFileName, buffer);
	}

	/**
	 * 拷贝文件
	 * 
	 * @param srcDir
	 *            缓存文件夹目录
	 * @param newFileName
	 *            src 文件存放到哪个文件 带后缀
	 * @param buffer
	 *            byte[] 数据
	 * @return 错误码 -1 出现异常 0 操作成功 -2缓冲数组数据为空
	 */
	public static int copyFile(String srcDir, String newFileName, byte[] buffer) {
		// A null buffer returns -2 before touching disk; status stays -1 unless the write and
		// flush finish.
		if (buffer == null) {
			// 数据为空
			return -2;
		}
		int status = -1;
		BufferedOutputStream outS = null;
		try {
			File dir = new File(srcDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(dir, newFileName);
			// 不存在就新建
			if (!file.exists()) {
				file.createNewFile();
			}
			// 开始拷贝
			outS = new BufferedOutputStream(new FileOutputStream(file, true));
			outS.write(buffer);
			outS.flush();
			outS.close();
			status = 0;
		} catch (Exception e) {
		} finally {
			if (outS != null) {
				try {
					outS.close();
				} catch (IOException e) {
				}
			}
		}
		return status;
	}

	public static int copyFile(String srcDir, String newFileName, String ext, byte[] buffer) {
		// Joins name and extension directly, so ext must carry its own dot, such as ".jpg".
		return copyFile(srcDir, newFileName + ext, buffer);
	}

	/**
	 * 读文件转字节数组
	 * 
	 * @param fileName
	 * @return
	 * @throws FileNotFoundException
	 */
	public static byte[] readFileToByte(String fileName) throws IOException {
		File f = new File(fileName);
		if (!f.exists()) {
			throw new FileNotFoundException(fileName);
		}
		FileChannel channel = null;
		FileInputStream fs = null;
		try {
			fs = new FileInputStream(f);
			channel = fs.getChannel();
			// The buffer is sized to the channel size at open time; the loop ends when read
			// returns 0 because the buffer is full, or -1 at end of file.
			ByteBuffer byteBuffer = ByteBuffer.allocate((int) channel.size());
			while ((channel.read(byteBuffer)) > 0) {
				// 读取直到缓冲区填满
			}
			return byteBuffer.array();
		} catch (IOException e) {
			e.printStackTrace();
			// The IOException is rethrown after logging, and both closes run in finally with their
			// own failures only logged.
			throw e;
		} finally {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fs != null) {
					fs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 判断是否是图片
	 * 
	 * @param imgUrl
	 * @return
	 */
	public static boolean isImage(String imgUrl) {
		if (imgUrl != null) {
			// Compares the whole string, case-sensitive and without a dot, so it expects
			// getFileExt output such as "png", not getExtension's ".png".
			if (imgUrl.equals("jpg") || imgUrl.equals("gif") || imgUrl.equals("png") || imgUrl.equals("jpeg")
					|| imgUrl.equals("bmp") || imgUrl.equals("wbmp") || imgUrl.equals("ico") || imgUrl.equals("jpe")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取文件类型 该文件的后缀名 没有后缀名 返回空
	 * 
	 * @param filename
	 * @return
	 */
	public static String getFileExt(String filename) {
		if (TextUtils.isEmpty(filename)) {
			return "";
		}
		// Returns the part after the last dot without the dot; an empty name gives "".
		return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
	}

	// 获取SD卡的剩余空间大小，返回MB
	public static long getSDFreeSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long freeBlocks = sf.getAvailableBlocks();
		// Free blocks times block size, in whole megabytes: 100,000 blocks of 4096 bytes give
		// 409,600,000 / 1024 / 1024 = 390.
		return (freeBlocks * blockSize) / 1024 / 1024; // sd剩余空间
	}

	/**
	 * 获取手机内存是否够用
	 * 
	 * @return
	 */
	public static boolean getSDMemeryIsEnough() {
		// Enough means external storage is mounted and more than 50 MB is free.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getSDFreeSize() > 50;
	}

	/**
	 * 检查扩展卡是否可用,并可以存储文件
	 * 
	 * @return
	 */
	public static boolean sdCardisAvailable() {
		// The space check runs first, so a full card shows the memory toast and the
		// write-permission toast is not shown.
		boolean memeryEnough = FileUtils.getSDMemeryIsEnough();
		if (!memeryEnough) {
			ToastUtil.showTost(BaseApplication.getAppContext(), "手机内存不足,请清理内存");
			return false;
		}

		if (!checkExternalStorageCanWrite()) {
			ToastUtil.showTost(BaseApplication.getAppContext(), "请在设置菜单中打开手机读写权限");
			return false;
		}

		return true;
	}

	/**
	 * 保存图片到系统album DCIM
	 *
	 * @param url
	 *            图片的路径
	 */
	public static Uri saveImageToDCIM(String url) {
		if (sdCardisAvailable()) {
			String localPath = FileAccessor.getLocalImgPathName().getAbsolutePath();
			// The timestamp name gives each save its own file, so copyFile's append never mixes
			// two images.
			String name = System.currentTimeMillis() + "";
			String suffix = ".jpg";
			String picturePath = localPath + File.separator + name + suffix;

			if (url.startsWith("http://") || url.startsWith("https://")) {

				// A URL saved before is copied from its cached local file instead of downloaded
				// again; if that file is gone, the read fails, is logged, and control falls
				// through to a new download.
				if (savePhotoMap.containsKey(url)) {
					String filePath = savePhotoMap.get(url);
					try {
						byte[] buffer = readFileToByte(filePath);
						copyFile(localPath, name, suffix, buffer);
					} catch (IOException e) {
						e.printStackTrace();
					}

					File f = new File(picturePath);
					if (f.exists()) {
						insertPhotoToGallery(name, f);
						return Uri.fromFile(f);
					}
				}

				File file = new File(picturePath);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.connect();
					// The output file is created only on a 200 response, so any other code leaves
					// no file and the method returns null.
					if (conn.getResponseCode() == 200) {
						FileOutputStream fos = null;
						InputStream in = null;

						fos = new FileOutputStream(file);
						try {
							in = conn.getInputStream();
							byte[] buf = new byte[1024];
							int len = 0;

							while ((len = in.read(buf)) > 0) {
								fos.write(buf, 0, len);
							}
						} finally {
							try {
								if (in != null) {
									in.close();
								}
							} finally {
								fos.close();
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					// On a failure during the request or copy, the partial file is deleted so the
					// existence check below fails.
					file.delete();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}

				// The path is stored whether or not the download worked, and an existing entry is
				// never replaced, so a later save of the same URL reads the first stored path.
				if (!savePhotoMap.containsKey(url)) {
					savePhotoMap.put(url, file.getAbsolutePath());
				}

				if (file.exists()) {
					insertPhotoToGallery(name, file);
					return Uri.fromFile(file);
				}
			} else {
				try {
					// Local paths may come with or without a file scheme prefix; both read the
					// file whole and copy it under the new timestamped name.
					if (url.startsWith("file://")) {
						byte[] buffer = readFileToByte(url.substring(6));
						copyFile(localPath, name, suffix, buffer);
					} else {
						byte[] buffer = readFileToByte(url);
						copyFile(localPath, name, suffix, buffer);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				File f = new File(picturePath);
				if (f.exists()) {
					insertPhotoToGallery(name, f);
					return Uri.fromFile(f);
				}
			}
		}
		// Reached when storage is unavailable or no file was produced by any branch.
		return null;
	}

	/**
	 * Inserts the image into the MediaStore under name, then broadcasts a media scan request for
	 * the file. An insert failure is only logged, and the broadcast is still sent.
	 */
	private static void insertPhotoToGallery(String name, File f) {
		try {
			MediaStore.Images.Media.insertImage(BaseApplication.getAppContext().getContentResolver(), f.getAbsolutePath(), name, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f));
		BaseApplication.getAppContext().sendBroadcast(intent);
	}
}
