/*
 * Static helpers over java.io.File, plain streams and the Android asset manager, where failures
 * come back as null, false or -1 instead of exceptions. File handles travel between methods as
 * Object. openFile returns a java.io.File, and openOutputStream, openInputStream, listFiles,
 * getFileName, getFileDir and isExisted accept only that type, returning null or false for
 * anything else. deleteFile and deleteDir call each other to remove a directory tree depth first.
 * openFile uses createDir to build missing parent directories before creating the file.
 */
package com.brivarel.util;

import android.content.Context;

import com.brivarel.application.page.PageManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

public class File
{
    /**
     * True only when the system property below is defined at class load; nothing else in this
     * class reads it.
     */
    public static boolean isSupported;
    private static final String FILEVERSION = 
                                "microedition.io.file.FileConnection.version";

    static
    {
        String s = System.getProperty(FILEVERSION);
        if (s == null)
            isSupported = false;
        else
            isSupported = true;
    }
    /**
     * Copies the platform roots into a Vector; any exception during listing yields null rather
     * than an empty Vector.
     */
    public static Vector listRoots()
    {
        Vector v = null;
        try
        {
            java.io.File[] roots = java.io.File.listRoots();
            v = new Vector();
            for(int i = 0; i < roots.length; i++)
            {
                v.addElement(roots[i]);
            }
        }
        catch(Exception e)
        {
            v = null;
        }
        return v;
    }

    /**
     * Returns null for a null or empty name, and also when listFiles gives null, which happens
     * when the path is not a directory or cannot be read. Otherwise only writable directories are
     * kept, and an empty Vector means none matched.
     */
    public static Vector listWritableSubDirs(String dirName)
    {
        Vector v = null;
        if(dirName == null || dirName.equals(""))
            return v;
            
        v = new Vector();
        try
        {
            java.io.File handle = new java.io.File(dirName);
            
            java.io.File[] subDirs = handle.listFiles();
            if(subDirs == null)
            {
                v = null;
            }
            else
            {
                for(int i = 0; i < subDirs.length; i++)
                {
                    java.io.File subDir = subDirs[i];
                    if (subDir.isDirectory() && subDir.canWrite())
                        v.addElement(subDir);
                }
            }
        }
        catch(Exception e)
        {
            v = null;
        }
        return v;
    }

    /**
     * Always returns the platform name separator, "/" on Android, without checking that anything
     * under it is writable.
     */
    public static String findWritableRoot() {
        String writableRootName = 
            java.io.File.separator;        
        return writableRootName;
    }

    /**
     * Drains the stream to its end in 4096-byte chunks and returns all bytes, leaving the stream
     * open for the caller. A null stream, an I/O error or running out of memory all yield null;
     * the memory case is logged only when debug logging is on.
     */
    public static byte[] readFile(InputStream in)
    {
    	
        byte[] result = null;
        if(in == null)
            return result;
        
        ByteArrayOutputStream bs = null;
        
        try 
        {
            bs = new ByteArrayOutputStream();
            byte buf[] = new byte[4096];
            int len;
            while((len = in.read(buf)) != -1) 
            {
                bs.write(buf, 0, len);
            }
            result = bs.toByteArray();
        } 
        catch(OutOfMemoryError e) 
        {
            if(L.DEBUG)
                L.d("File", "Failed to read file [readFile]");
        }
        catch(Exception e) 
        {
            result = null;
        }
        finally
        {
            try 
            {
                if(bs != null)
                    bs.close();
            } 
            catch(Exception e2) { }
        }
        
        return result;
    }
    
    /**
     * Skips start bytes (a negative start counts as 0), then reads at most size bytes, shrinking
     * each read to the bytes still wanted. Example: size 5000 reads up to 4096, then up to the
     * remaining 904. Size 0 gives a zero-length buffer, one empty read and an empty array. A
     * stream that ends early returns the shorter data, and a negative size or any exception gives
     * null.
     */
    public static byte[] readFile(InputStream in, int start, int size) {

		byte[] result = null;

		if (in == null || size < 0) {
			return result;
		}

		ByteArrayOutputStream bs = null;

		try {
			bs = new ByteArrayOutputStream();
			byte buf[] = new byte[size < 4096 ? size : 4096];
			int len;

			if (start < 0) {
				start = 0;
			}

			if (start > 0) {
				in.skip(start);
			}

			int needtoread = buf.length;
			while ((len = in.read(buf, 0, needtoread)) != -1) {
				bs.write(buf, 0, len);
				size -= len;
				if (size > 0) {
					if (size < buf.length) {
						needtoread = size;
					} else {
						needtoread = buf.length;
					}
				} else {
					break;
				}
			}
			result = bs.toByteArray();
		} catch (Exception e) {
			result = null;
		} finally {
			try {
				if (bs != null) {
					bs.close();
				}
			} catch (Exception e2) {
			}
		}

		return result;
	}
    
    /**
     * Writes size bytes from offset start and flushes, returning 0 on success. It returns -1 on
     * null arguments, a failed range check or any exception, including an out-of-range offset
     * thrown by write. A negative start becomes 0 and a negative size means everything from start,
     * so data of length 10 with start 2 and size -1 writes bytes 2 to 9.
     */
    public static int writeFile(OutputStream out, byte[] data, int start, int size) 
    {
        if(data == null || out == null)
            return -1;
        
        if(start <= -1)
            start = 0;
        if(size <= -1)
            size = data.length - start;
            
        if(data.length < size - start)
            return -1;
        
        int ret = 0;
        
        try 
        {
            out.write(data, start, size);
            out.flush();
        } 
        catch (Exception e) 
        {
            ret = -1;
        }
        
        return ret;
    }

    /**
     * Writes the whole array, with the same return codes.
     */
    public static int writeFile(OutputStream out, byte[] data) 
    {
        if(data == null || out == null)
            return -1;
        else
            return writeFile(out, data, 0, data.length);
    }
                        
    /**
     * Returns 0 when the path is deleted or never existed, and -1 for an empty path, a failed
     * delete or an exception. Directories go to deleteDir, which calls back here for every entry,
     * so a whole tree is removed depth first.
     */
    public static int deleteFile(String filePath)
    {
        if(filePath == null || filePath.length() == 0)
            return -1;
            
        int ret = -1;
       try
       {
            java.io.File fp = new java.io.File(filePath);
            if(fp == null)
            {
                return ret;
            }
            if (!fp.exists())
            {
                ret = 0;
                return ret;
            }
            if (fp.isDirectory()) {
                ret = deleteDir(filePath);
                return ret;
            }
            if(!fp.delete())
            {
                    return ret;
            }
            ret = 0;
        }
        catch (Exception e) {}
        return ret;
    }

    public static String getFileName(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return null;
            
        String ret = ((java.io.File)objFile).getName();

        return ret;
    }

    public static Object openFile(String filePath) {
    	return openFile(filePath, true);
    }

    /**
     * Returns a java.io.File for the path, creating it as an empty file when missing. Parent
     * directories come from everything before the last "/"; a path with no "/" makes substring
     * throw, and the method returns null. With canCreatePath true, an existing file is returned as
     * is.
     */
    public static Object openFile(String filePath, boolean canCreatePath) {

		if (filePath == null || filePath.length() == 0)
			return null;

		Object ret = null;

		try {
			ret = new java.io.File(filePath);
			if (ret != null) {
				if (!((java.io.File) ret).exists()) {
					createDir(filePath.substring(0, filePath
							.lastIndexOf("/")));
                    ((java.io.File) ret).createNewFile();
				} else {
					// existing file must not be reused: open a generated file name instead
					if (!canCreatePath) {
						// Recursion repeats with each generated name until one does not exist yet,
						// and the File for that new name is returned.
						filePath = StringUtil.generateFileName(filePath);
						ret = openFile(filePath,
								canCreatePath);
					}
				}
			}
		} catch (Exception e) {
			return null;
		}
		return ret;
	}
    
    /**
     * Returns 0 when the path already is a directory or mkdirs creates it with any missing
     * parents. Returns -1 when it exists as a plain file, creation fails or an exception is
     * logged.
     */
    public static int createDir(String dirName) {
		if (dirName == null || dirName.length() <= 0) {
			return -1;
        }
		int ret = -1;
		try {
			java.io.File handle = new java.io.File(dirName);
            
            boolean b = handle.exists();
            if(b)
            {
                if(!handle.isDirectory())
                {
                    return ret;
                }
                else
                    ret = 0;
            }
            else
            {
                b = handle.mkdirs();
                if(b)
                    ret = 0;
            }
		} catch (Exception e) {
			if (L.ERROR) {
				L.e("File", "exception in create dir " + dirName, e);
			}
		}
		return ret;
    }

    /**
     * Returns 0 for a missing path, and also for an existing non-directory, which it leaves in
     * place. For a directory, each entry goes through deleteFile and the directory itself is
     * deleted last, since a non-empty directory cannot be deleted. The first failing entry stops
     * the walk with -1 and leaves the rest in place.
     */
    public static int deleteDir(String dirName)
    {
        if(dirName == null || dirName.length() <= 0)
        {
            return -1;
        }
        int ret = -1;
        try
        {
            java.io.File fp = new java.io.File(dirName);
            boolean b = fp.exists();
            if (!b)
            {
                ret = 0;
                return ret;
            }
            if(b && fp.isDirectory())
            {
                String[] files = fp.list();
                for(int i = 0; i < files.length; ++i)
                {
                    // Adds a trailing "/" once, so "/a/b" and "/a/b/" both join entries as
                    // "/a/b/x".
                    if(!dirName.endsWith("/"))
                        dirName += "/";
                    
                    if(deleteFile(dirName + files[i]) != 0)
                    {
                        return ret;
                    }
                }
                if(!fp.delete())
                {
                    return ret;
                }
            }
            else
            {
                ret = 0;
                return ret;
            }
            ret = 0;
        }
        catch (Exception e) {
        	if (L.ERROR) {
				L.e("File", "exception in delete dir " + dirName, e);
			}
        }
        return ret;
    }

	/**
	 * Returns entry names only, not full paths. Gives null for a missing path, a non-directory or
	 * an exception.
	 */
	public static String[] listDir(String dirName)
	{
		if(dirName == null || dirName.length() <= 0)
			return null;

		String[] ret = null;
		try
		{
			java.io.File fp = new java.io.File(dirName);
			boolean b = fp.exists();
			if(b && fp.isDirectory())
			{
				ret = fp.list();
			}
		} catch (Exception e) {
			if (L.ERROR) {
				L.e("File", "exception in list files in dir " + dirName, e);
			}
		}
		return ret;
	}

    /**
     * Returns true for any java.io.File instance. A File holds no open resource, so nothing is
     * released here; streams from openInputStream or openOutputStream must be closed separately.
     */
    public static boolean closeFile(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return false;
        
        boolean ret = false;
        try
        {
            java.io.File hFile = (java.io.File)objFile;
            ret = true;
        }
        catch(Exception e) {}
        
        return ret;
    }
    
    //get assets files            
    public static InputStream getAssetsFile(String filePath) {
        // Needs the application context from PageManager. Returns null before a context is
        // available or when the asset is missing; the caller closes the returned stream.
        if (filePath == null || filePath.equals("")) {
            return null;
        }
        
        try {
            InputStream is = null;
            Context context = PageManager.getInstance().getAppContext();
            if (context != null) {
				is = context.getAssets().open(filePath);
			}
            return is;
		} catch (Exception e) {
			return null;
		}

    }
    
    //get assets file directory files list
    public static String[] listAssetsFile(String fileDir) {
        // Lists names under the given asset folder, following the same context rule and returning
        // null on failure.
        if (fileDir == null || fileDir.equals("")) {
            return null;
        }
        
        try {
            String[] files = null;
            Context context = PageManager.getInstance().getAppContext();
            if (context != null) {
                files = context.getAssets().list(fileDir);
            }
            return files;
        } catch (Exception e) {
            return null;
        }

    }
    //open file
    public static InputStream openJarFile(String filePath)
    {
        // The lookup goes through this class, so a name without a leading "/" resolves
        // relative to the com/brivarel/util package.
        if(filePath == null || filePath.length() == 0)
            return null;
            
        InputStream ret = null;
        try 
        {
            // Yields null when no resource of that name is found.
            ret = File.class.getResourceAsStream(filePath);
        } 
        catch (Exception e) 
        {
        } 
        
        return ret;
    }            
    //delete all file from a directory--ignore
    public static int removeAllFiles(String dirName)
    {
        // Returns 0 without touching the directory.
        return 0;
    }
    public static OutputStream openOutputStream(Object objFile)
    {
        if(!(objFile instanceof java.io.File))
            return null;
            
        OutputStream ret = null;
        
        try 
        {        	
        	// Opens without append, so an existing file is truncated to zero length. Failures are
        	// logged when debug logging is on and return null.
        	ret = new FileOutputStream((java.io.File) objFile);
        }  
        catch(Exception e)
        {
            if(L.DEBUG)
                L.d("File", System.currentTimeMillis() + ": open file outputstream exception" + e.toString());
        }
        
        return ret;
    }
    
    public static InputStream openInputStream(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return null;
            
        FileInputStream ret = null;
        
        try 
        {
        	 // Any failure, such as a missing file, leaves null.
        	 ret = new FileInputStream((java.io.File) objFile);
        }  
        catch(Exception e)
        {
            if(L.DEBUG)
                L.d("File", System.currentTimeMillis() + ": open file outputstream exception" + e.toString());
        }
        
        return ret;
    }        
    
    //get absolute path of the file
    public static String getFileDir(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return null;
            
        String ret = null;
        try
        {
            java.io.File hFile = (java.io.File)objFile;
            // Gives the absolute path of the file itself, including its name, not of its parent
            // directory.
            ret = hFile.getAbsolutePath();
        }
        catch(Exception e) {}
        
        return ret;
    }
    public static Vector listFiles(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return null;
            
        Vector ret = null;
        // listFiles gives null when the object is not a readable directory, and that null is
        // passed through; an empty directory gives an empty Vector.
        java.io.File[] files = ((java.io.File)objFile).listFiles();
        if(files == null)
            return ret;
        ret = new Vector();
        for(int i = 0; i < files.length; i++)
        {
            ret.addElement(files[i]);
        }
        
        return ret;
    }
    
    /**
     * Collects each line as one raw string, with no key and value parsing or comment skipping. An
     * IOException ends reading and keeps the lines read so far. The stream is not closed here, so
     * the caller still owns it.
     */
    public static Vector<String> getProperties(InputStream inputStream) {		
        if (inputStream == null) {
            return null;
        }
        Vector<String> properties = new Vector<String>();
        InputStreamReader reader = new InputStreamReader(inputStream);
        BufferedReader bReader = new BufferedReader(reader);
        while (true) {
            try {
                String pro = bReader.readLine();
                if (pro == null) {
                	break;
                }
                properties.add(pro);
            } catch (IOException e) {
                if (L.DEBUG) {
                    L.d("File", "load properties exception");
                }
                break;
            }
        }
        return properties;
    }
    
    public static boolean isExisted(Object objFile)
    {
        if(objFile == null || (!(objFile instanceof java.io.File)))
            return false;
            
        boolean ret = false;
        try
        {
        	java.io.File fp = (java.io.File)objFile;
            ret = fp.exists();
        }
        catch(Exception e) {}
        return ret;
    }
}
