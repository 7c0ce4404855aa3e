package com.quadania.mobileappsdk.datasdk.internal;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All methods are static synchronized on the class, so writes, zipping and reads of the gadc-data
 * directory never overlap.
 */
public class GADCFile implements GADCNoProguard {
	
	public static final String FILE_PREFIX = "file_forbackground_";
	public static final int MAX_PER_FILE_SIZE = 1024 * 1024;
	
	private static final ExecutorService UPLOAD_EXECUTOR = Executors.newSingleThreadExecutor();
	
	private synchronized static File baseFile(Context context) {
		File base = context.getFilesDir();
		File file = new File(base, "gadc-data");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}
	
	private synchronized static void writingFileName(Context context) {
		// The current file name holds a millisecond timestamp, which makes each new file name
		// distinct and sortable by creation time.
		GADCPreferences.saveCurWriteName(context, FILE_PREFIX + System.currentTimeMillis());
	}
	
	/**
	 * 按时间命名，每1M文件生成一个zip压缩文件并上传
	 * @param context Context
	 * @param message message
	 */
	public synchronized static void write(Context context, String message) throws IOException {
		// A new file name is chosen only when none is stored; it is cleared after rollover, so the
		// next write starts a new file.
		if (TextUtils.isEmpty(GADCPreferences.getCurWriteName(context))) {
			writingFileName(context);
		}
		File file = new File(baseFile(context), GADCPreferences.getCurWriteName(context));
		if (!file.exists()) {
			file.createNewFile();
		}

		//采用追加模式写入文件
	    FileWriter fw = new FileWriter(file, true);

	    // Each line is the AES-encrypted message, URL-encoded as a form value and tagged ver=3,
	    // one record per line.
	    String reallyMessage = "data=" + URLEncoder.encode(GADCAESUtils.encrypt(message), "UTF-8") + "&ver=3";
		try {
			//写入内容 
			fw.write(reallyMessage + "\n");
			// The writer is closed here and again in finally; a second close on FileWriter is
			// harmless.
			fw.close();
			GADCLog.i("success write content into file");
		} catch (Exception e) {
			GADCLog.e(e, "write into file error【" + file.getAbsolutePath() + "】");
		} finally {
			try {
				fw.close();
			} catch (Exception e) {
			}
		}
		
		try {
			// 文件总量超过10个文件，删除最早的文件
			File baseFile = baseFile(context);
			File[] allFile = baseFile.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {
					if (file.getName().startsWith(FILE_PREFIX) && file.getName().endsWith(".zip")) {
						return true;
					}
					return false;
				}
				
			});
			
			// Only zip files are counted; sorted newest first, indices 10 and up are deleted, so
			// the ten newest archives remain.
			if (allFile.length > 10) {
				Arrays.sort(allFile, new Comparator<File>() {

					@Override
					public int compare(File lhs, File rhs) {
						long diff = lhs.lastModified() - rhs.lastModified();
			            if (diff > 0)
			                return -1;
			            else if (diff == 0)
			                return 0;
			            else
			                return 1;
					}
					
					@Override
		            public boolean equals(Object paramObject) {
		                return true;
		            }
				});
				for (int i = 0; i < allFile.length; i++) {
					GADCLog.d("【files>10】files【" + allFile[i].getAbsolutePath() + "】");
					if (i > 9) {
						GADCLog.d("【files>10】delete【" + allFile[i].getAbsolutePath() + "】");
						allFile[i].delete();
					}
				}
			}
		} catch (Throwable e) {}
		
	    long length = file.length();
	    // if 1 M then send file
	    if (length >= MAX_PER_FILE_SIZE) {
	    	GADCPreferences.removeCurWriteName(context);
	    	GADCLog.i("【" + file.getAbsolutePath() + "】size is " + length + "， going to compress into zip...");
	    	File zipFile = GADCZip.zip(file);
	    	if (zipFile != null) {
	    		GADCLog.i("【" + file.getAbsolutePath() + "】compressed success");
	    		// The plain file is deleted only after a successful zip, so a failed zip keeps its
	    		// data for traverseToZipAndUpload.
	    		GADCFile.delete(file);
	    		GADCUploader.uploadFile(context, zipFile);
	    	} else {
	    		GADCLog.i("【" + file.getAbsolutePath() + "】compressed fail");
	    	}
	    }
	}
	
	public synchronized static void traverseToZipAndUpload(final Context context) {
		// Each call runs on one shared single-thread executor; the work then waits on the class lock
		// like any other call.
		UPLOAD_EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				try {
					doTraverseToZipAndUpload(context);
				} catch (Throwable e) {}
				
			}
		});
	}
	
	private synchronized static void doTraverseToZipAndUpload(Context context) {
		File baseFile = baseFile(context);
		File[] toZips = baseFile.listFiles(new FileFilter() {
		
			@Override
			public boolean accept(File file) {
				if (file.getName().startsWith(FILE_PREFIX) && !file.getName().endsWith(".zip")) {
					return true;
				}
				return false;
			}
		});
		// zip
		for (File needzip:toZips) {
			// zip the file
			if (GADCZip.zip(needzip) != null) {
				GADCPreferences.removeCurWriteName(context);
				GADCFile.delete(needzip);
				GADCLog.i("【" + needzip.getAbsolutePath() + "】compressed success");
			}
		}
		// upload
		File[] todo = baseFile.listFiles(new FileFilter() {
			
			@Override
			public boolean accept(File file) {
				if (file.getName().startsWith(FILE_PREFIX) && file.getName().endsWith(".zip")) {
					return true;
				}
				return false;
			}
		});
		if (todo.length > 0) {
			// Only one zip is uploaded per call; listFiles has no guaranteed order, so which one
			// goes first is not defined.
			GADCUploader.uploadFile(context, todo[0]);
		}	
	}
	
	public synchronized static String read(Context context, String name) throws IOException {
		File file = new File(baseFile(context), name);
		if (!file.exists()) {
			return "";
		}
		FileInputStream in = new FileInputStream(file);
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    try {
	        while ((len = in.read(buffer)) != -1) {
	            byteArrayOutputStream.write(buffer, 0, len);
	        }
	    } finally {
	        in.close();
	    }
	    byteArrayOutputStream.close();
		// Decoded with the platform default charset.
		return byteArrayOutputStream.toString();
	}

	public synchronized static void delete(File file) {
		file.delete();
	}
	
	public synchronized static boolean isExist(Context context, String filename) {
		File file = new File(baseFile(context), filename);
		if (!file.exists()) {
			return false;
		}
		return true;
	}
	
	public synchronized static int countLines(Context context, String filename) {
		int lines = 0;
		LineNumberReader reader = null;
		try {
			File file = new File(baseFile(context), filename);
			reader = new LineNumberReader(new FileReader(file));
			while (reader.readLine() != null) {
				// getLineNumber counts lines read, so the last value equals the total; a missing
				// file gives 0.
				lines = reader.getLineNumber();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != reader)
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		return lines;
	}

}
