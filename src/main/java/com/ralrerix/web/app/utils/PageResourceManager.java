package com.ralrerix.web.app.utils;

import com.ralrerix.web.beans.MarkupOutput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Used as part of the page resources (JavaScript) bundling and ordering feature.
 * Deals with all things related to script bundles, inter-file dependencies and ordering of files within
 * a bundle.
 */
public class PageResourceManager implements EnumPageResourceManagerModes	{

	/**
	 * Head files are kept in insertion order and may hold duplicates; getScriptFilesNotSorted
	 * drops repeats and sortDependents empties the list after reading it.
	 */
	private List<String> headJSFiles = new ArrayList<String>();
	private List<String> tailJSFiles = new ArrayList<String>(100);
	/**
	 * Every file ever returned by sortDependents, across both head and tail calls, so a file
	 * emitted in the head is not emitted again in the tail.
	 */
	private Set<String> outputJSFiles = new HashSet<String>(100);

	private ArrayList<StringBuilder> scripts = new ArrayList<StringBuilder>();
	private JavaScriptDependencyAnalyzer jsDependencyAnalyser;
	/**
	 * A set, so adding the same from/to pair twice records one ordering edge.
	 */
	private Set<InterScriptDependencyPair> interScriptDependencyPairsList = new HashSet<InterScriptDependencyPair>();

	private List<String> headJSBundles = new ArrayList<String>();
	private List<String> tailJSBundles = new ArrayList<String>();

	public PageResourceManager()	{
		this.jsDependencyAnalyser = new JavaScriptDependencyAnalyzer();
	}

	public void addBundle( String bundleName, boolean headOrTail ) {
		if ( headOrTail ) {
			this.headJSBundles.add( bundleName );
		} else {
			this.tailJSBundles.add( bundleName );
		}

	}

	/**
	 * Returns the live list, not a copy; changes made through it change this manager.
	 */
	public List<String> getBundles( boolean headOrTail ) {
		return headOrTail ? this.headJSBundles : this.tailJSBundles;
	}

	public Iterator<String> getBundlesAsIterator( boolean headOrTail ) {
		return this.getBundles( headOrTail ).iterator();
	}

	/**
	 * Head bundles come first, then tail bundles, in the order they were added.
	 */
	public List<String> getAllBundles() {
		List<String> result = new ArrayList<String>();

		result.addAll( this.headJSBundles );
		result.addAll( this.tailJSBundles );

		return result;
	}

	public Iterator<String> getAllBundlesAsIterator(){
		return this.getAllBundles().iterator();
	}

	/**
	 * Get the js files which are not contained in head bundles
	 */
	public List<String> getTailUniqueFiles(boolean isTail) {
		JavaScriptBundles.JavaScriptBundle bundle;
		JavaScriptBundles.JavaScriptFile scriptFile;
		String scriptFullPath;
		
		Iterator<String> firstLevelJSBundleIt = this.getBundlesAsIterator(true);
		
		// Paths of all files in head bundles, built as path + "/" + filename, e.g. "js/a.js" from
		// path "js" and filename "a.js".
		Set<String> firstSet = new HashSet<String>();
		while(firstLevelJSBundleIt.hasNext()) {
			bundle = JavaScriptBundles.getInstance().get(firstLevelJSBundleIt.next());
			for(int i = 0, length = bundle.getFiles().size(); i < length; i++) {
				scriptFile = bundle.getFiles().get(i);
				scriptFullPath = scriptFile.getPath() + "/" + scriptFile.getFilename();
				if(!firstSet.contains(scriptFullPath))
					firstSet.add(scriptFullPath);
			}
		}
		
		List<String> result = new ArrayList<String>();
		Iterator<String> allBundles = this.getAllBundlesAsIterator();
		
		// Every bundle file path already seen, so a file shared by two bundles is listed once, at
		// its first occurrence.
		Set<String> totalSet = new HashSet<String>();
		while(allBundles.hasNext()) {
			bundle = JavaScriptBundles.getInstance().get(allBundles.next());
			for(int i = 0, length = bundle.getFiles().size(); i < length; i++) {
				scriptFile = bundle.getFiles().get(i);
				scriptFullPath = scriptFile.getPath() + "/" + scriptFile.getFilename();
				if(!totalSet.contains(scriptFullPath)) {
					totalSet.add(scriptFullPath);
					if(isTail && !firstSet.contains(scriptFullPath))
						result.add(scriptFullPath);
				}
			}
		}
		
		// This sorts the tail files, which empties tailJSFiles and marks the files as output, so a
		// second call returns no loose tail files.
		Iterator<String> files = this.getScriptFiles(false);
		String sFileName;
		while(files.hasNext()) {
			// A loose file is skipped when a bundle has the same name as its filename without
			// ".js", e.g. "foo.js" beside bundle "foo".
			sFileName = files.next();

			// If file not in the bundle and not added yet
			if(!this.getAllBundles().contains(new JavaScriptBundles.JavaScriptFile(sFileName).getFilename().replace(".js", "")) &&
					!totalSet.contains(sFileName))
				result.add(sFileName);
		}

		return result;
	}

	/**
	 * Add js file path to the place where links are intended to be rendered
	 */
	public void addScriptFile(String filePath, boolean headOrTail)	{
		if(headOrTail)	{
			this.headJSFiles.add(filePath);
		} else	{
			this.tailJSFiles.add(filePath);
		}
	}

	/**
	 * Add js inter file dependencies or orders to the place where links are intended to be rendered.
	 * The file order will be guaranteed in the output list.
	 */
	public void addInterScriptFileDependency(String fromScriptName, String toScriptName) {
		InterScriptDependencyPair pair = new InterScriptDependencyPair(fromScriptName, toScriptName);
		this.interScriptDependencyPairsList.add(pair);
	}

	/**
	 * Add js content
	 */
	public void addScript(StringBuilder a_scriptAsStringBuilder)	{
		this.scripts.add(a_scriptAsStringBuilder);
	}

	/**
	 * Add js content
	 */
	public void addScript(MarkupOutput scriptOutput)	{
		this.addScript(new StringBuilder(scriptOutput.getCopyAsString()));
	}

	/**
	 * Get an iterator of the distinct js file paths in the head or tail place, not sorted
	 */
	public Iterator<String> getScriptFilesNotSorted(boolean headOrTail)	{
		// Duplicates are removed while keeping first-seen order; the stored list is not changed.
		List<String> files = headOrTail ? headJSFiles : tailJSFiles;
		Iterator<String> it = files.iterator();

		List<String> newFiles = new ArrayList<String>();
		Set<String> fileSet = new HashSet<String>(100);

		while(it.hasNext()) {
			String file = it.next();
			if(!fileSet.contains(file)) {
				fileSet.add(file);
				newFiles.add(file);
			}
		}

		return newFiles.iterator();
	}

	/**
	 * Get an iterator of the js file paths sorted in the head or tail place
	 */
	public Iterator<String> getScriptFiles(boolean headOrTail)		{
		// Not repeatable: sorting consumes the stored list for this place, so a second call
		// returns nothing new until more files are added.
		return sortDependents(headOrTail);
	}

	/**
	 * Get all script content
	 */
	public Iterator<StringBuilder> getScripts() {
		return this.scripts.iterator();
	}

	/**
	 * Sort the script files in the head or tail place
	 */
	private Iterator<String> sortDependents(boolean headOrTail)	{
		List<String> rawJSFiles = null;

		if(headOrTail)	{
			rawJSFiles = this.headJSFiles;
		} else	{
			rawJSFiles = this.tailJSFiles;	
		}

		// With no files queued, this returns early and the analyser and output set are left as
		// they are.
		if(rawJSFiles.isEmpty())	{
			return Collections.<String>emptyList().iterator();
		}
		// The analyser is reset only after an earlier call has output something, so files from a
		// previous sort are not sorted again.
		if(!outputJSFiles.isEmpty()) {
			this.jsDependencyAnalyser.clear();
		}

		// add all raw files to analyser
		for(String rawJSFile : rawJSFiles)	{
			this.jsDependencyAnalyser.add(rawJSFile);
		}

		// After all raw files are added, add all inter-dependencies (manually)
		// this may change the orders already established in JavaScriptDependencyAnalyser
		rawJSFiles.clear();
		Iterator<InterScriptDependencyPair> itInterDepList = this.interScriptDependencyPairsList.iterator();

		// Dependency pairs are never removed, so every sort applies all pairs added so far.
		while(itInterDepList.hasNext())		{
			InterScriptDependencyPair pair = itInterDepList.next();
			jsDependencyAnalyser.addInterScriptDependencyEdge(pair.fromScriptFileName, pair.toScriptFileName);
		}

		Iterator<String> it = jsDependencyAnalyser.getSortedList();

		// keep the sorted order, skipping files already output
		List<String> results = new ArrayList<String>();
		while(it.hasNext()) {
			String scriptFile = it.next();

			// The order from the analyser is kept; files already output by any earlier call are
			// skipped.
			if(!outputJSFiles.contains(scriptFile)) {
				outputJSFiles.add(scriptFile);
				results.add(scriptFile);
			}
		}

		return results.iterator();
	}


	/**
	 * Simple data structure allowing to specify a pair of JS file names to
	 * specify the position of the first one to come before the second one.
	 *
	 */
	private static class InterScriptDependencyPair	{
		private String fromScriptFileName;
		private String toScriptFileName;

		public InterScriptDependencyPair(String a_fromScriptFileName, String a_toScriptFileName)	{
			this.fromScriptFileName = a_fromScriptFileName;
			this.toScriptFileName = a_toScriptFileName;
		}

		@Override
		public boolean equals(final Object obj)	{
			if(this == obj) return true;
			if(obj == null) return false;

			if(!(obj instanceof InterScriptDependencyPair))	{
				return false;
			}

			InterScriptDependencyPair pair = (InterScriptDependencyPair) obj;

			// Throws NullPointerException when this pair's names are null, while hashCode returns
			// 0 for null names.
			if(this.fromScriptFileName.equals(pair.fromScriptFileName))	{
				if(this.toScriptFileName.equals(pair.toScriptFileName))	{
					return true;
				}
			}

			return false;
		}

		@Override
		public int hashCode()	{
			if(this.fromScriptFileName == null || this.toScriptFileName == null)	{
				return 0;
			}

			// XOR makes (a, b) and (b, a) hash the same; equals still tells them apart, so the
			// only cost is a shared bucket.
			return fromScriptFileName.hashCode() ^ toScriptFileName.hashCode();
		}
	}
}
