package com.ralrerix.utils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * A simple class finder that starts from a set of packages root and search for the classes
 * that match filtering criteria. 
 */
public class ClassFinder {
	private static final String CLASS_EXT = ".class";
	
    private static final String WAR_CLASSES = "WEB-INF/classes/";
    private static final int WAR_CLASSES_LENGTH = WAR_CLASSES.length();
    private static final String WAR_LIB = "WEB-INF/lib/";
    private static final int WAR_LIB_LENGTH = WAR_LIB.length();

	/**
	 * This uses the JVM's own class path. Packages are separated by File.pathSeparator, not
	 * commas.
	 */
	public static Set findClasses( String packages, Class c ){
		return findClasses(System.getProperty("java.class.path"), packages, c);
	}
	
    /**
     * Returns a set of Class objects that extend or implements the given class from the given
     * path(s) and package(s).
     *
     * @param classpath class path of jar's, WAR's, or directories
     * @param packages package from which to start to search
     * @param c class that the found classes must extend or implements.
     * @return set of Class objects
     */
	public static Set findClasses( String classpath, String packages, Class c ){
		// Only classes directly inside each package are returned, not those in subpackages.
		// Failures are printed and skipped, so the set may be partial.
		PackageUnit[] pus = getPackages( packages );
		Set s = new HashSet();
		
		StringTokenizer stPath = new StringTokenizer( classpath, File.pathSeparator );
		while( stPath.hasMoreTokens() ){
			File f = new File( stPath.nextToken() );
			
			if( !f.exists() )
			    continue;

			if( f.isDirectory() ){
				doDirectory( f, s, pus, c );
			}else{
			    // A file whose name ends in ".war" in any case is searched as a WAR. Any other
			    // file is opened as a zip archive, and one that is not a zip only prints a stack
			    // trace.
			    String fileName = f.getName();
                /*
                 * if file name ends with ".war" (ignoring case), search it as a WAR file
                 */
                 if ( (fileName.length() > 4) && (".war".equalsIgnoreCase(fileName.substring(fileName.length()-4))) ) {
                     doWar(f, s, pus, c );
                 }else{
                     doArchive(f, s, pus, c);
                 }
                     
			}
		}
		
		return s;
	}
	
	private static void doDirectory( File path, Set s, PackageUnit[] pus, Class c ){
		try{
			
			for( int i=0; i<pus.length; i++ ){
				// packPath uses the platform separator because it builds a File path here.
				File f = new File( path, pus[i].packPath );
				if( !f.exists() || !f.isDirectory() )
					continue;
					
				File[] files = f.listFiles( new FileFilter(){
					public boolean accept( File file ){
						return file.isFile() && file.getName().endsWith( CLASS_EXT );
					}
				});
				
				for( int j=0; j<files.length; j++ ){
					addClass( s, pus[i].packName,
												files[j].getName(), c );
				}
			}
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}
	
	private static void doArchive( File path, Set s, PackageUnit[] pus, Class c ){
		try{
			ZipFile zf = new ZipFile( path );
			for( Enumeration e=zf.entries(); e.hasMoreElements(); ){
				ZipEntry ze = (ZipEntry)e.nextElement();
				if( ze.isDirectory() )
					continue;
				doEntry( ze.getName(), s, pus, c );
			}

			zf.close();
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		
	}
    /**
     * Utility method for checking whether the name of a ZipEntry starts with one of the package paths,
     * and if so, adding the class it represents to a <code>Set</code> when that class
     * is a concrete subtype of <code>clazz</code>.
     * 
     * @param name name of ZipEntry
     * @param s the Set to which to add the representative Class
     * @param clazz the Class that the representative Class must implement to be added to the Set
     */
    private static void doEntry(String name, Set s, PackageUnit[] pus, Class clazz) {
        try {
            // The +1 skips the '/' after the package path. With jarPath "com/x", entry
            // "com/x/A.class" gives "A.class", while "com/xy/A.class" leaves "/A.class" and is
            // rejected.
            for (int i = 0; i < pus.length; i++) {
                /* see if any of the packages is the prefix */
                if (name.startsWith(pus[i].jarPath)) {
                    /* extract the portion of the name that represents the package and class name */
                    String pathName = name.substring(pus[i].jarPath.length() + 1);
                    /* make sure it's just a simple class name, not not relative to any subfolders */
                    if (pathName.indexOf('/') < 0 && pathName.endsWith(CLASS_EXT)) {
                        /* if it passes our criteria, add this entry */
                        addClass(s, pus[i].packName, pathName, clazz);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Search WAR files for classes, including JARs under WEB_INF
     * 
     * @param path of WAR file
     * @param s Set to be filled with Class objects that extend or implement the given class.
     * @param pus package units from which to start to search
     * @param c class that the found classes must support extend or implements.
     * 
     */
    private static void doWar(File path, Set s, PackageUnit[] pus, Class c) {
        /*
         * Jar in war that is in /WEB-INF/lib directory
         */
        ZipInputStream zipInputStream = null;
        try {
            /*
             * Read the war file. It should be a zip file.
             */
            ZipFile zipEntryzipFile = new ZipFile(path);
            for (Enumeration<? extends ZipEntry> entries = zipEntryzipFile.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                /*
                 * If it is subdirectory then continue to next entry
                 */
                if (entry.isDirectory()) {
                    continue;
                }

                /*
                 * If zip entry starts with "WEB-INF/classes/" then process
                 * the rest of its name as a class entry
                 */
                if (zipEntryName.length() > WAR_CLASSES_LENGTH
                        && WAR_CLASSES.equalsIgnoreCase(zipEntryName.substring(0, WAR_CLASSES_LENGTH))) {
                    // Stripping "WEB-INF/classes/" lets the rest match like a jar entry;
                    // "WEB-INF/classes/com/x/A.class" becomes "com/x/A.class".
                    doEntry(zipEntryName.substring(WAR_CLASSES_LENGTH), s, pus, c);
                }

                /*
                 * If it is a jar under "WEB-INF/lib/" then process its entries
                 */
                if (zipEntryName.length() > WAR_LIB_LENGTH
                        && WAR_LIB.equalsIgnoreCase(zipEntryName.substring(0, WAR_LIB_LENGTH))
                        && ".jar".equalsIgnoreCase(zipEntryName.substring(zipEntryName.length() - 4))) {
                    // A jar nested in the WAR cannot be opened as a ZipFile, so its entries are
                    // read as a stream. The WEB-INF/lib/ and .jar checks ignore case.
                    zipInputStream = new ZipInputStream(zipEntryzipFile.getInputStream(entry));
                    /*
                     * iterate all jar files located in /WEB-INF/lib directory
                     */
                    for (ZipEntry zipEntryClassInJarFileClass = null; (zipEntryClassInJarFileClass = zipInputStream
                            .getNextEntry()) != null;) {
                        doEntry(zipEntryClassInJarFileClass.getName(), s, pus, c);
                    }
                }
            }
            zipEntryzipFile.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }

            } catch (IOException e) {
            }
        }

    }
	
	private static void addClass( Set s, String packName, String classFile, Class c ){
		// Example: package "com.x" and file "A$B.class" give the binary name "com.x.A$B".
		String name = packName + "." + classFile.substring( 0, classFile.length()-CLASS_EXT.length() );
		try {
			// Finding a class inside a WAR does not put it on a class path; it is still loaded by
			// name through ReflectionHelper.
			Class cls = ReflectionHelper.classForName( name );
			// Interfaces and abstract classes are excluded, because only concrete subtypes of c
			// belong in the result.
			if(	!cls.isInterface() && 
							(cls.getModifiers() & Modifier.ABSTRACT) == 0 &&
							c.isAssignableFrom( cls ) )
					s.add( cls );
		} catch( Exception ex ) {
			ex.printStackTrace();
		} 
	}
	
	private static PackageUnit[] getPackages( String packages ){
		StringTokenizer st = new StringTokenizer( 
															packages, File.pathSeparator );
		PackageUnit[] ret = new PackageUnit[st.countTokens()];
		
		for( int i=0; st.hasMoreTokens(); i++ ){
			String pack = st.nextToken();
			ret[i] = new PackageUnit( pack );
		}
		
		return ret;
	}
	
	private static class PackageUnit {
		String packName, packPath, jarPath;
		
		PackageUnit( String packName ){
			this.packName = packName;
			packPath = packName.replace('.', File.separatorChar );
			// Zip entry names always use '/', so jarPath must not use File.separatorChar.
			jarPath = packName.replace('.', '/' );
		}
	}
}
