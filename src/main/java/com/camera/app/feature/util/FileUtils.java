/*
 * Static helpers for a camera app's file handling: picking and creating folders and unique image
 * names, reading and writing small private files, copying and deleting trees, and registering
 * images with MediaStore. A path counts as custom when StorageSettings reports the custom setting
 * enabled and the path contains StorageConfig.path. With AppConfig.useSaf set, such paths in
 * delete, copy and folder creation go through the Storage Access Framework, and openOutputStream
 * and getUri take that route for them regardless of AppConfig.useSaf. A path becomes a document
 * URI by appending its part after that root to the document id of the tree URI stored through
 * setStoragePath. Paths that do not take this route use java.io directly, and many methods swallow
 * errors and return null or false.
 */
package com.camera.app.feature.util;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import library.files.core.cleanup.FileRemover;

import app.camera.core.settings.StorageSettings;
import app.camera.core.settings.Strings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class FileUtils {

	/**
	 * Returns DCIM/Camera on shared external storage, creating it and any missing parents if
	 * absent.
	 */
	@NonNull
	public static File getCameraDir() {
		final File camera_dir = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) +
				"/Camera/");
		if (!camera_dir.exists())
			camera_dir.mkdirs();
		return camera_dir;
	}

	/**
	 * 根据全路径名获取文件名
	 *
	 * @param filePath ：文件路径
	 * @param force    ：为 true 时先去掉末尾的 / 再取文件名
	 * @return 文件名
	 */
	public static String getFileName(final String filePath, boolean force) {
		// Traces: "/a" hits index 0 and gives "a"; "/" is returned unchanged; "a/b" gives "b";
		// "a/b/" gives "b" with force, by recursing on "a/b", but "" without it; a name with no
		// slash is returned as is.
		int index = filePath.lastIndexOf('/');
		if (index != -1 && !TextUtils.equals(filePath, "/")) {
			if (index == 0 && filePath.length() > 1) {
				return filePath.substring(1);
			} else {
				if (index == filePath.length() - 1 && force) {
					return getFileName(filePath.substring(0, filePath.length() - 1), force);
				}
				return filePath.substring(index + 1);
			}
		}
		return filePath;
	}

	/**
	 * 根据全路径名获取字节内容
	 *
	 * @param filePath ：文件路径
	 * @return 字节数组
	 * @throws IOException 读取异常
	 */
	public static byte[] readFileBytes(final String filePath) throws IOException {
		File f = new File(filePath);
		long len = f.length();
		// Arrays are indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot fit and
		// null is returned instead of throwing.
		if (len > Integer.MAX_VALUE) {
			java.lang.System.out.println("file too big...");
			return null;
		}
		FileInputStream in = new FileInputStream(f);
		try {
		int intSize = (int) len;
		byte[] bytes = new byte[intSize];
		int offset = 0;
		int n = 0;
		// One read may return fewer bytes than asked, so the loop keeps filling from offset until
		// the array is full or read returns -1 at end of stream.
		while (offset < bytes.length
				&& (n = in.read(bytes, offset, bytes.length - offset)) >= 0) {
			offset += n;
		}
		// Hitting end of stream early, for example when the file shrank after its length was
		// taken, leaves offset short and is reported as an IOException.
		if (offset != bytes.length) {
			throw new IOException("Could not completely read file "
					+ f.getName());
		}
		return bytes;
		} finally {
			in.close();
		}
	}

	/**
	 * Stores the string that getDocumentUri and the SAF branches later parse as the tree URI.
	 */
	public static void setStoragePath(String path) {
		StorageSettings.getInstance().setTreeUri(path);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean isExternalTreeUri(Uri pathUri) {
		// A tree document id such as "primary:DCIM" splits into two parts and gives false; one
		// like "vol:" splits into just ["vol"], because String.split drops trailing empty strings,
		// and gives true unless that part is "primary" in any letter case.
		if (isTreeUri(pathUri)) {
			return DocumentsContract.getTreeDocumentId(pathUri).split(":").length == 1 && !"primary".equalsIgnoreCase(DocumentsContract.getTreeDocumentId(pathUri).split(":")[0]);
		}
		return false;
	}

	public static void deleteInternalFile(Context context, String fileName) {
		try {
			// getFileStreamPath resolves the name inside the app's private files directory; any
			// failure is ignored and nothing is reported.
			File f = context.getFileStreamPath(fileName);
			if (!f.exists())
				return;
			f.delete();
		} catch (Exception c) {
		}
	}

	public static String readFileText(Context context, String fileName, long maxSize) {
		BufferedReader in = null;
		try {
			File f = context.getFileStreamPath(fileName);
			// A maxSize of zero or less disables the size limit; a missing or oversized file
			// yields null.
			if (!f.exists() || (maxSize > 0 && f.length() > maxSize))
				return null;
			in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
			String line;
			StringBuilder buffer = new StringBuilder();
			while ((line = in.readLine()) != null) {
				if (buffer.length() > 0)
					buffer.append("\n");
				buffer.append(line);
			}
			return buffer.toString();
		} catch (Exception e) {
		} finally {
			// When the method returns before the reader is opened, in is still null, and the
			// NullPointerException from close is caught here.
			try {
				in.close();
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static void writeTextFile(Context context, String content, String fileName) {
		OutputStreamWriter out = null;
		try {
			File f = context.getFileStreamPath(fileName);
			// The old file is removed first, then content is written with the platform default
			// charset; all failures are swallowed, so callers cannot tell whether the write
			// happened.
			if (f.exists()) {
				f.delete();
			}
			out = new OutputStreamWriter(new FileOutputStream(f));
			out.write(content);
		} catch (Exception e) {
		} finally {
			try {
				out.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取外置SD卡信息
	 *
	 * @return StorageType
	 * <p>
	 * #定义存储卡类型 (1、存储空间不足 2、预留空间不足 3、一切正常）
	 */
	public static int getStorageType() {
		// Returns 1 (not enough free space), 2 (not enough reserved space) or 3 (fine). Without an
		// enabled custom path, free space in DCIM/Camera is compared to 5 * 1024 * 1024 =
		// 5,242,880 bytes, and the negative error codes of getAvailableSpace fall below it, giving
		// 1. With one, StorageConfig.getSize of that path must exceed the same amount, else 2.
		if (StorageConfig.path == null || !StorageSettings.getInstance().isEnabled()) {
			if (getAvailableSpace() >= 5 * 1024 * 1024) {
				return 3;
			} else {
				return 1;
			}
		} else {
			long reservationSize = StorageConfig.getSize(StorageConfig.path);
			if (reservationSize <= 5 * 1024 * 1024) {
				return 2;
			}
			return 3;
		}
	}


	public static File getDcimSubdir(String subdirName) {
		// subdirName is appended to the DCIM path with no separator, so it needs a leading "/", as
		// in "/Foo" giving DCIM/Foo.
		File dirFile = new File(Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + subdirName);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		return dirFile;
	}

	public static String getDcimSubdirPath(String subdir) {
		File dir = getDcimSubdir(subdir);
		return dir.getAbsolutePath();
	}

	public static boolean exists(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		File destFile = new File(filePath);
		return fileExists(destFile);
	}

	public static final boolean isExistingDirectory(String dirPath) {
		// Going through exists makes an empty or null path give false before a File is built.
		if (!exists(dirPath))
			return false;
		File directory = new File(dirPath);
		return directory.isDirectory();
	}

	public static boolean fileExists(File destFile) {
		return destFile != null && destFile.exists();
	}

	public static boolean ensureDirectory(String dir) {
		return ensureDirectory(dir, false);
	}

	public static boolean ensureDirectory(String dir, boolean deleteExisting) {
		boolean destFileExists = false;
		File destFile = new File(dir);
		destFileExists = exists(dir);
		// An existing plain file gives false unless deleteExisting is set, in which case it is
		// removed first; an existing directory just falls through to mkdirs.
		if (destFileExists) {
			// 文件或文件夹已经存在
			boolean isExistingDirectory = isExistingDirectory(dir);
			if (!isExistingDirectory) {
				if (deleteExisting) {
					// 如果是文件，先删除再创建
					FileUtils.delete(destFile);
				} else {
					// 如果是文件，返回同名文件夹创建失败。
					return false;
				}
			}
		}

		try {
			destFile.mkdirs();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result is whether anything exists at dir afterwards, not mkdirs' return value, which
		// is false when the directory was already there.
		return fileExists(destFile);
	}


	public static boolean delete(String file_path) {
		if (TextUtils.isEmpty(file_path))
			return false;
		return delete(new File(file_path));
	}

	/*
		删除文件
     */
	public static boolean delete(File dest) {
		// A missing path counts as deleted and gives true.
		boolean result = true;
		if (!fileExists(dest))
			return true;
		if (dest.isFile()) {
			return dest.delete();
		} else {
			File[] listFiles = dest.listFiles();
			if (listFiles != null) {
				for (File file : listFiles) {
					// The non-short-circuit & keeps deleting the remaining children after one
					// fails, while still turning the result false.
					result = result & delete(file);
				}
			}
		}
		// The directory itself goes last because File.delete refuses a non-empty directory.
		return result & dest.delete();
	}

	public static boolean deleteFile(Context context, String path) throws Exception {
		// With SAF on and a custom path, deletion goes through DocumentFile and each failure,
		// including an unset tree URI, becomes StorageException; otherwise File.delete's boolean
		// is returned without throwing.
		if (AppConfig.useSaf && isCustomStoragePath(path)) {
			if (TextUtils.isEmpty(StorageSettings.getInstance().getTreeUri())) {
				throw new StorageException();
			}
			DocumentFile destFile = FileUtils.getDocumentFile(context, path);
			if (!destFile.delete()) {
				throw new StorageException();
			}
			return true;
		} else {
			return new File(path).delete();
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static void putImageSize(ContentValues values, int width, int height) {
		// The "width" and "height" columns are added only when AppConfig.writeDimensions is set;
		// otherwise values is left unchanged.
		if (AppConfig.writeDimensions) {
			values.put("width", width);
			values.put("height", height);
		}
	}

	public static Uri getImageContentUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = null;
		try {
			// Looks for a MediaStore image row whose DATA column equals the absolute path; if the
			// query throws or finds no row, the file is inserted instead.
			cursor = context.getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID},
					MediaStore.Images.Media.DATA + "=? ",
					new String[]{filePath}, null);
		} catch (Exception e) {
			return insertImageToMediaStore(context, imageFile, filePath);
		}
		try {
			if (cursor != null && cursor.moveToFirst()) {
				try {
					int id = cursor.getInt(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
					Uri baseUri = Uri.parse("content://media/external/images/media");
					return Uri.withAppendedPath(baseUri, "" + id);
				} catch (Exception e) {
					// 读取查询结果失败时返回 null
				} finally {
					cursor.close();
				}
			} else {
				return insertImageToMediaStore(context, imageFile, filePath);
			}
		} catch (Exception e) {
			return insertImageToMediaStore(context, imageFile, filePath);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Reached only when reading a found row failed, so such a row yields null rather than an
		// insert.
		return null;
	}

	public static Uri insertImageToMediaStore(Context context, File imageFile, String filePath) {
		// Only DATA is set on the new row; a missing file or a failed insert gives null.
		if (imageFile.exists()) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, filePath);
			try {
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static boolean isCustomStoragePath(String path) {
		if (!StorageSettings.getInstance().isEnabled()) {
			return false;
		}
		String customizedRoot = StorageConfig.path;
		// Since indexOf >= 0 also covers startsWith, a path matches when it contains the custom
		// root anywhere; a disabled setting, an empty path or an empty root gives false.
		return !TextUtils.isEmpty(path) &&
				!TextUtils.isEmpty(customizedRoot) && (path.startsWith(customizedRoot) || path.indexOf(customizedRoot) >= 0);
	}

	public static FileOutputStream openOutputStream(Context context, String dstFilePath) throws Exception {
		String treeUri;
		FileOutputStream outputStream = null;
		treeUri = StorageSettings.getInstance().getTreeUri();
		// Custom paths need the saved tree URI, else StorageException; a missing target is created
		// as a new document in its parent folder with the MIME type from its extension. The cast
		// throws ClassCastException if the resolver returns a stream of another type.
		if (isCustomStoragePath(dstFilePath)) {
			if (TextUtils.isEmpty(treeUri)) {
				throw new StorageException();
			}
			ContentResolver contentResolver = context.getContentResolver();
			DocumentFile destFile = getDocumentFile(context, dstFilePath);
			if (!destFile.exists()) {
				File file = new File(dstFilePath);
				String parentPath = file.getParent();
				Uri parentDocumentUri = getDocumentUri(parentPath);
				Uri uri = FileUtils.createDocument(context, parentDocumentUri, getMimeType(dstFilePath), file.getName());
				outputStream = (FileOutputStream) contentResolver.openOutputStream(uri);
			} else {
				outputStream = (FileOutputStream) contentResolver.openOutputStream(destFile.getUri());
			}
		} else {
			outputStream = new FileOutputStream(dstFilePath);
		}
		return outputStream;
	}

	public static boolean copyRecursive(String srcDir, String destDir) throws Exception {

		File src = new File(srcDir);
		File dest = new File(destDir);

		if (src.isFile()) {
			return copyFile(src, dest);
		}

		// The destination folder is made before listing so child copies have a parent; a source
		// that listFiles cannot read returns null and gives false.
		if (!dest.exists()) {
			dest.mkdirs();
		}

		File[] files = src.listFiles();
		if (files == null) {
			return false;
		}

		// Copying stops at the first child that fails, leaving earlier copies in place.
		for (File file : files) {
			if (file.isFile()) {
				if (!copyFile(new File(file.getPath()), new File(destDir + "/" + file.getName()))) {
					return false;
				}
			} else if (file.isDirectory()) {
				if (!copyRecursive(file.getPath(), destDir + "/" + file.getName())) {
					return false;
				}
			}
		}
		return true;
	}

	public static boolean copyFile(File srcDir, File dest) throws Exception {
		// Both streams are opened here and closed by copyStream; an existing destination file is
		// overwritten.
		return copyStream(new FileInputStream(srcDir), new FileOutputStream(dest));
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean copyRecursiveWithContext(Context context, String srcFile, String destFile) throws Exception {
		File src = new File(srcFile);
		if (src.isFile()) {
			return copyFileWithContext(context, srcFile, destFile);
		} else {
			File dest = new File(destFile);
			if (!dest.exists()) {
				// A missing custom destination folder is created as a directory document named by
				// getFileName with force, so a trailing slash is ignored; other folders go through
				// makeDirs.
				if (isCustomStoragePath(destFile)) {
					String parentPath = dest.getParent();
					Uri parentUri = getDocumentUri(parentPath);
					String fileName = getFileName(destFile, true);
					createDirectoryDocument(context, parentUri, fileName);
				} else {
					makeDirs(new File(destFile));
				}
			}
			File[] childFiles = src.listFiles();
			if (childFiles != null) {
				for (File childFile : childFiles) {
					if (childFile.isFile()) {
						if (!copyFileWithContext(context, childFile.getAbsolutePath(), new File(destFile, childFile.getName()).getAbsolutePath())) {
							return false;
						}
					} else if (childFile.isDirectory()) {
						if (!copyRecursiveWithContext(context, childFile.getAbsolutePath(), new File(destFile, childFile.getName()).getAbsolutePath())) {
							return false;
						}
					}
				}
				return true;
			}
		}
		// Also reached when listFiles returns null, for example when the source does not exist.
		return false;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean copyFileWithContext(Context context, String srcFile, String destFile) throws Exception {
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		ContentResolver contentResolver = context.getContentResolver();
		File file = new File(destFile);
		// The destination opens first: a custom one through its document, created in the parent
		// folder when missing; otherwise createNewFile runs before FileOutputStream, which
		// truncates existing content.
		if (isCustomStoragePath(destFile)) {
			DocumentFile documentFile = getDocumentFile(context, destFile);
			if (!documentFile.exists()) {
				String parentDocUri = file.getParent();
				Uri uri = getDocumentUri(parentDocUri);
				Uri fileUri = createDocument(context, uri, getMimeType(destFile), file.getName());
				outputStream = (FileOutputStream) contentResolver.openOutputStream(fileUri);
			} else {
				outputStream = (FileOutputStream) contentResolver.openOutputStream(documentFile.getUri());
			}
		} else {
			file.createNewFile();
			outputStream = new FileOutputStream(destFile);
		}

		// A custom source is read through its document URI, which must also yield a
		// FileInputStream for the cast.
		if (isCustomStoragePath(srcFile)) {
			inputStream = (FileInputStream) contentResolver.openInputStream(getDocumentUri(srcFile));
		} else {
			inputStream = new FileInputStream(srcFile);
		}

		return copyStream(inputStream, outputStream);
	}


	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean copyStream(FileInputStream inputStream, FileOutputStream outputStream) throws Exception {
		FileChannel inputChannel = inputStream.getChannel();
		FileChannel outputChannel = outputStream.getChannel();
		// Copies in direct buffers of at most 2048 * 1024 = 2,097,152 bytes; a 5,000,000-byte file
		// goes as 2,097,152, 2,097,152 and 805,696, the last buffer sized to the remainder.
		int bufferSize = 2048 * 1024;
		try {
		while (inputChannel.position() != inputChannel.size()) {
			if ((inputChannel.size() - inputChannel.position()) < bufferSize) {
				bufferSize = (int) (inputChannel.size() - inputChannel.position());
			} else {
				bufferSize = 2048 * 1024;
			}
			ByteBuffer read = ByteBuffer.allocateDirect(bufferSize);
			// Each read advances inputChannel's position, which is what ends the loop once it
			// reaches size.
			inputChannel.read(read);
			read.flip();
			outputChannel.write(read);
			// force(false) pushes each chunk's content to the device before the next chunk,
			// without requiring metadata updates.
			outputChannel.force(false);
		}
		} finally {
			// Both channels and both streams are closed whether or not the copy failed, so callers
			// must not reuse them.
			inputChannel.close();
			outputChannel.close();
			inputStream.close();
			outputStream.close();
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static DocumentFile getDocumentFile(Context context, String fullPath) {
		Uri docUri = getDocumentUri(fullPath);
		return DocumentFile.fromSingleUri(context, docUri);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Uri getDocumentUri(String fullPath) {
		// The document id is the tree's root id followed by the part after the custom root: tree
		// id "vol:" and relative part "/DCIM/a.jpg" give "vol:/DCIM/a.jpg". The tree URI must
		// already be stored.
		Uri treeUri = Uri.parse(StorageSettings.getInstance().getTreeUri());
		String treeRootPath = DocumentsContract.getTreeDocumentId(treeUri);
		String docId = treeRootPath + getRelativePath(fullPath);
		return DocumentsContract.buildDocumentUriUsingTree(Uri.parse(StorageSettings.getInstance().getTreeUri()), docId);
	}

	public static String getRelativePath(String path) {
		// path.indexOf(path) is 0, so this drops the first StorageConfig.path.length() characters;
		// with root "/mnt/x", "/mnt/x/DCIM/a.jpg" becomes "/DCIM/a.jpg". The path is expected to
		// begin with that root.
		return TextUtils.isEmpty(path) ? null : path.substring(path.indexOf(path) + StorageConfig.path.length());
	}

	public static String getMimeType(String filePath) {
		// A "jpg" extension mapped to "image/jpeg" is reported as "image/jpg" instead; an unknown
		// extension leaves null.
		String extStr = MimeTypeMap.getFileExtensionFromUrl(filePath);
		String mime = null;
		if (extStr != null) {
			mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extStr);
			if ("jpg".equals(extStr) && "image/jpeg".equals(mime)) {
				mime = "image/jpg";
			}
		}
		return mime;
	}

	public static String createAppImagePath(Context context, String suffix) {
		// Names follow IMG_<yyyyMMdd_HHmmss>_<n><suffix>, starting at n = 0 and counting up until
		// no file of that name exists; only the path is returned, nothing is created.
		File directory = FileUtils.getAppDir(context);
		if (!directory.exists() && !directory.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File result = new File(directory.getPath() + File.separator + "IMG_" + timeStamp + "_" + 0 + suffix);
		int preCount = 0;
		while (result.exists()) {
			preCount++;
			result = new File(directory.getPath() + File.separator + "IMG_" + timeStamp
					+ "_" + preCount + suffix);
		}
		return result.getAbsolutePath();
	}

	public static boolean makeDirs(File dirPath) {
		// An existing directory gives true at once; otherwise mkdirs decides, which fails when a
		// plain file holds the name.
		return dirPath.exists() && dirPath.isDirectory() ? true : dirPath.mkdirs();
	}

	public static String createPngImagePath(String subdir) {
		// Same numbering as createAppImagePath but fixed to ".png" in the folder from
		// getDcimSubdir, whose argument needs a leading "/".
		File directory = getDcimSubdir(subdir);
		if (!directory.exists() && !directory.mkdirs()) {
			return null;
		}

		String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
		StringBuilder builder = new StringBuilder();
		builder.append(directory.getPath());
		builder.append(File.separator);
		builder.append("IMG_");
		builder.append(timeStamp);
		builder.append("_");
		builder.append(0);
		builder.append(".png");
		File result = new File(builder.toString());
		int index = 0;

		while (result.exists()) {
			++index;
			StringBuilder nextBuilder = new StringBuilder();
			nextBuilder.append(directory.getPath());
			nextBuilder.append(File.separator);
			nextBuilder.append("IMG_");
			nextBuilder.append(timeStamp);
			nextBuilder.append("_");
			nextBuilder.append(index);
			nextBuilder.append(".png");
			result = new File(nextBuilder.toString());
		}

		return result.getAbsolutePath();
	}

	public static boolean copy(Context context, String srcFile, String destFile) throws Exception {
		// The SAF route is taken when either end is custom; a missing tree URI or a false copy
		// result becomes StorageException. Otherwise copyRecursive's boolean is returned.
		if (AppConfig.useSaf &&
				(isCustomStoragePath(srcFile) || isCustomStoragePath(destFile))) {
			if (TextUtils.isEmpty(StorageSettings.getInstance().getTreeUri())) {
				throw new StorageException();
			}
			if (!copyRecursiveWithContext(context, srcFile, destFile)) {
				throw new StorageException();
			}
			return true;
		}
		return copyRecursive(srcFile, destFile);
	}

	public static void clearAppDir(Context context) {
		try {
			File dir = FileUtils.getAppDir(context);
			if (dir.exists())
				FileRemover.remove(dir);
		} catch (Exception e) {
		}
	}

	public static String createBeautyImagePath(Context context) {
		boolean dirReady;
		File directory;
		// If the custom camera folder cannot be obtained, the custom setting is switched off so
		// later calls go straight to DCIM/Camera.
		if (StorageConfig.path != null && StorageSettings.getInstance().isEnabled()) {
			directory = getCustomCameraDir(context);
			if (directory == null) {
				StorageSettings.getInstance().setCustomDirEnabled(false);
				directory = getCameraDir();
			}
		} else {
			directory = getCameraDir();
		}

		if (!directory.exists() && !directory.mkdirs()) {
			dirReady = false;
		} else {
			dirReady = true;
		}

		// Only the prefix "<dir>/IMG_beauty_" is returned; callers append the rest of the name.
		if (dirReady) {
			StringBuilder builder = new StringBuilder();
			builder.append(directory.getPath());
			builder.append(File.separator);
			builder.append("IMG_beauty_");
			return (new File(builder.toString())).getAbsolutePath();
		} else {
			return null;
		}
	}


	public static long getAvailableSpace() {
		// 取得sdcard状态
		String state = Environment.getExternalStorageState();
		// Error codes: -2 while storage is being checked, -1 when it is not mounted or DCIM/Camera
		// is not a writable directory, -3 when StatFs fails.
		if (Environment.MEDIA_CHECKING.equals(state)) {
			return -2;
		}
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			return -1;
		}

		String storageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";
		File file = new File(storageDirectory);
		file.mkdirs();

		if (file.isDirectory() && file.canWrite()) {

			// 创建一个StatFs对象
			StatFs sf = null;
			// 获取可用块数量
			long availCount = 0;

			// 获取块大小(文件系统中单个块有多少字节）
			long size = 0;

			try {
				sf = new StatFs(storageDirectory);
				availCount = sf.getAvailableBlocks();
				size = sf.getBlockSize();
			} catch (Exception e) {
				return -3;
			}

			// Free bytes are available blocks times block size, e.g. 1000 blocks of 4096 bytes
			// give 4,096,000.
			return availCount * size;

		} else {
			return -1;// 路径不存在或不可写
		}
	}

	public static String createImageFileWithSuffix(Context context, String suffix) {
		File directory;
		// Picks the folder as createBeautyImagePath does, then applies the
		// IMG_<timestamp>_<n><suffix> numbering of createAppImagePath.
		if (StorageConfig.path != null && StorageSettings.getInstance().isEnabled()) {
			directory = getCustomCameraDir(context);
			if (directory == null) {
				StorageSettings.getInstance().setCustomDirEnabled(false);
				directory = getCameraDir();
			}
		} else {
			directory = getCameraDir();
		}
		if (!directory.exists() && !directory.mkdirs()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File result = new File(directory.getPath() + File.separator + "IMG_" + timeStamp + "_" + 0 + suffix);
		int preCount = 0;
		while (result.exists()) {
			preCount++;
			result = new File(directory.getPath() + File.separator + "IMG_" + timeStamp
					+ "_" + preCount + suffix);
		}
		return result.getAbsolutePath();
	}

	public static String getCacheImageDir(Context context) {

		// External cache is used only when storage is mounted and getExternalCacheDir is non-null.
		// mkdir, not mkdirs, is used, so the cache folder must exist; null means img_cache could
		// not be made.
		File extCacheDir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
		File cacheDir = extCacheDir != null ? extCacheDir : context.getCacheDir();
		File imageCacheDir = new File(cacheDir.getPath() + File.separator + "img_cache");
		boolean result = true;
		if (!imageCacheDir.exists()) {
			result = imageCacheDir.mkdir();
		}
		return result ? imageCacheDir.getAbsolutePath() : null;
	}

	public static String createCacheImageFile(Context context, String suffix) {

		// Same folder choice as getCacheImageDir, then the numbered IMG_ name; only the path is
		// returned.
		File extCacheDir = isExternalStorageMounted() ? context.getExternalCacheDir() : null;
		File cacheDir = extCacheDir != null ? extCacheDir : context.getCacheDir();
		File imageCacheDir = new File(cacheDir.getPath() + File.separator + "img_cache");

		if (!imageCacheDir.exists() && !imageCacheDir.mkdir()) {
			return null;
		}
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File result = new File(imageCacheDir.getPath() + File.separator + "IMG_" + timeStamp + "_" + 0 + suffix);
		int preCount = 0;
		while (result.exists()) {
			preCount++;
			result = new File(imageCacheDir.getPath() + File.separator + "IMG_" + timeStamp
					+ "_" + preCount + suffix);
		}
		return result.getAbsolutePath();
	}

	public static boolean isExternalStorageMounted() {
		String externalStoragePath = Environment
				.getExternalStorageState();
		return externalStoragePath.equals(Environment.MEDIA_MOUNTED);
	}

	@Nullable
	public static File getCustomCameraDir(Context context) {
		try {
			String storagePath = StorageConfig.path;
			// Looks for <root>/DCIM/Camera/; when absent, creates DCIM and then Camera through
			// createSubdirectory, which uses SAF under the custom root when enabled. Any
			// exception, StorageException included, yields null, which the image path methods
			// treat as a cue to fall back.
			File targetCameraDir = new File(storagePath + File.separator + Environment.DIRECTORY_DCIM + "/Camera/");
			if (targetCameraDir.exists()) {
				return targetCameraDir;
			}
			boolean dcimExists = new File(storagePath + File.separator + Environment.DIRECTORY_DCIM + File.separator).exists();
			if (!dcimExists) {
				dcimExists = createSubdirectory(context, storagePath, Environment.DIRECTORY_DCIM);
			}
			if (dcimExists && createSubdirectory(context, storagePath + File.separator + Environment.DIRECTORY_DCIM, "Camera")) {
				targetCameraDir = new File(storagePath + File.separator + Environment.DIRECTORY_DCIM + "/Camera/");
				return targetCameraDir;
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean createSubdirectory(Context context, String parentPath, String subdirName) throws Exception {
		// The SAF branch creates a directory document and checks that it exists, else
		// StorageException; elsewhere makeDirs gives the result.
		if (AppConfig.useSaf && isCustomStoragePath(parentPath)) {
			if (TextUtils.isEmpty(StorageSettings.getInstance().getTreeUri())) {
				throw new StorageException();
			}
			Uri parentDocumentUri = getDocumentUri(parentPath);
			boolean exists = DocumentFile.fromSingleUri(context, createDirectoryDocument(context, parentDocumentUri, subdirName)).exists();
			if (!exists) {
				throw new StorageException();
			}
			return true;
		} else {
			return makeDirs(new File(parentPath, subdirName));
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Uri createDocument(Context context, Uri uri, String mimeType, String displayName) {
		Uri resultUri = null;
		try {
			// A FileNotFoundException is printed and null returned.
			resultUri = DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return resultUri;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Uri createDirectoryDocument(Context context, Uri uri, String displayName) {
		return createDocument(context, uri, DocumentsContract.Document.MIME_TYPE_DIR, displayName);
	}

	public static File getAppDir(Context context) {

		// The folder sits in the app's data directory, named after the app_name string resource.
		File dir = new File(context.getApplicationInfo().dataDir
				+ File.separator + context.getString(Strings.app_name));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public static Uri getUri(String filePath) {
		File fp = new File(filePath);
		return isCustomStoragePath(filePath) ? getDocumentUri(filePath) : Uri.fromFile(fp);
	}

	public static boolean isTreeUri(Uri documentUri) {
		final List<String> paths = documentUri.getPathSegments();
		// Matches paths of the form /tree/<id>..., e.g. segments ["tree", "vol:"]; document URIs
		// built from a tree also begin with "tree" and match too.
		return paths.size() >= 2
				&& "tree".equals(paths.get(0));
	}
}
