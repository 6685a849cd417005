package com.fenrenix.tde.ui.utils;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.LinkedList;

/**
 * <p>The CacheElementLister Utility class is used to extract element list from
 * cache element.
 *
 */
public final class CacheElementLister {

	/**
	 * <p>List to contain element list</p>
	 */
	private LinkedList<String> elementList =		new LinkedList<String>();
	
	/**
	 * Holds only the last path segment of each empty directory, not its full path, and is filled
	 * only when fetchDirInfo is set.
	 */
	private LinkedList<String> directoryList =		new LinkedList<String>();	
	private final String DOT_META_TOC =				".metaTOC";
	/**
	 * <p>Whether empty directories are collected while walking the cache</p>
	 */
    public boolean fetchDirInfo;
	
	/**
	 * <p>Getter method for elementList</p>
	 * @return the elementList
	 */
	public LinkedList<String> getElementList() {
		return elementList;
	}

	/**
	 * <p>Setter method for elementList</p>
	 * @param elementList
	 *            the elementList to set
	 */
	public void setElementList(String elementList) {
		this.elementList.add(elementList);
	}

	/**
	 * <p>CacheElementLister method to extract element list from cache</p>
	 * 
	 * @param rootForElements
	 *            Element directory path of the Cache
	 * 
	 * @throws IOException
	 */
	public void fetchElementList(final String rootForElements, boolean fetchDirInfo)
			throws IOException  {
		// Stored in a field because the inner visitor reads it during the walk.
		this.fetchDirInfo = fetchDirInfo;
	
		OS2200CorePlugin.logger.info("");

		ExtractFilePathInfo visitor = new ExtractFilePathInfo();
		// The walk is depth-first from the root. Neither list is cleared here, so a second call
		// appends to the results of the first.
		Files.walkFileTree(Paths.get(rootForElements), visitor);

		
	}

	/**
	 * <P> SimpleFileVisitor that collects the element paths of the cache</p>
	 */
	protected final class ExtractFilePathInfo extends SimpleFileVisitor<Path> {
		
		/**
		 * <p>Overriding the visitFile method to extract 
		 * element path</p>
		 */
		@Override
		public FileVisitResult visitFile(Path elementPath, BasicFileAttributes attrs)
				throws IOException {

			OS2200CorePlugin.logger.info("");
			// The .metaTOC file is skipped in any letter case. Every other file is recorded by its
			// full path.
			if(!elementPath.getFileName().toString().equalsIgnoreCase(DOT_META_TOC)){
			elementList.add(elementPath.toString());
			}
			return FileVisitResult.CONTINUE;
		}

						
		@Override
		public FileVisitResult preVisitDirectory(Path dirpath,
				BasicFileAttributes attrs) throws IOException {
			OS2200CorePlugin.logger.info("");
			if (fetchDirInfo) {
				String dirName = dirpath.getFileName().toString();
				File dir = dirpath.toFile();
				// listFiles returns null when the directory cannot be listed, and such a directory
				// is not recorded. The root itself is also checked.
				File[] files = dir.listFiles();
				if (files != null && files.length == 0) {
					directoryList.add(dirName);
				}
			}
			return FileVisitResult.CONTINUE;
		}

	}


}
