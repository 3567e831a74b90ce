/*
 * A document instance on top of a result set instance. It loads the definition and data, iterates
 * the results, and returns them as XML or JSON. It saves under several forms, manages properties,
 * exports PDF, Excel and other data, and controls dirty state and layout. Many setters, such as
 * the filter sets, grid fetch windows, state ID and export cache ID, only store input, and the
 * result-producing calls take it up later.
 */
package com.ralrerix.web.objects.rw;

import com.ralrerix.web.objects.MojoRWUpdatedObjectsSettings;
import com.ralrerix.web.objects.RWDataSettings;
import com.ralrerix.web.objects.RWIterateSettings;
import com.ralrerix.web.objects.RWSettings;
import com.ralrerix.web.objects.WebFolder;
import com.ralrerix.web.objects.WebGraph;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebPropertyGroup;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultSetInstance;
import com.ralrerix.web.objects.WebResultSettings;
import com.ralrerix.web.objects.WebSubscriptionAddress;
import com.ralrerix.web.objects.WebSubscriptionContentFormat;
import com.ralrerix.web.objects.WebSubscriptionTrigger;
import com.ralrerix.web.objects.WebVisualizationSettings;
import com.ralrerix.webapi.IContentConsumer;
import com.ralrerix.webapi.IntWrapper;
import com.ralrerix.webapi.MSTRWebAPIException;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

public abstract interface RWInstance extends WebResultSetInstance
{
  /**
   * Named property-set strings.
   */
  public static final String PROPERTY_SET_DOCUMENT = "RWDocumentProperties";
  public static final String PROPERTY_SET_FORMATTING_PAGE = "FormattingPage";

  /**
   * getDefinition declares WebObjectsException, while getDefinitionNoLoad declares none, so only
   * the latter suits callers that cannot handle the checked exception.
   */
  public abstract RWDefinition getDefinition()
    throws WebObjectsException;

  public abstract RWDefinition getDefinitionNoLoad();

  public abstract RWData getData()
    throws WebObjectsException;

  public abstract String getResultsAsXML()
    throws WebObjectsException;

  /**
   * Drives the given RWVisitor over the results, shaped by the RWIterateSettings.
   */
  public abstract void iterate(RWVisitor visitor, RWIterateSettings iterateSettings)
    throws WebObjectsException;

  /**
   * Save-as flags and display mode are plain ints with matching getters.
   */
  public abstract void setSaveAsFlags(int saveAsFlags);

  public abstract int getSaveAsFlags();

  public abstract void setSaveAsDisplayMode(int mode);

  public abstract int getSaveAsDisplayMode();

  /**
   * The three saveAs overloads take a folder alone, a folder with a name, or a folder with a name
   * and comment. Each returns the saved object's WebObjectInfo.
   */
  public abstract WebObjectInfo saveAs(WebFolder folder)
    throws WebObjectsException;

  public abstract WebObjectInfo saveAs(WebFolder folder, String name, String comment)
    throws WebObjectsException;

  public abstract WebObjectInfo saveAs(WebFolder folder, String name)
    throws WebObjectsException;

  /**
   * Declares MSTRWebAPIException besides WebObjectsException. The longer overload adds an
   * IntWrapper for an error code and a timeout.
   */
  public abstract String saveAsForManagedDataset(String folderID, String name, String description, boolean overwrite, String deltaXml)
    throws WebObjectsException, MSTRWebAPIException;

  public abstract String saveAsForManagedDataset(String folderID, String name, String description, boolean overwrite, String deltaXml, IntWrapper errorCode, int timeout)
    throws WebObjectsException, MSTRWebAPIException;

  /**
   * Returns a String and takes an int flag plus the key of the node to save.
   */
  public abstract String saveAsSegment(WebFolder folder, String name, String description, int flag, String nodeKey)
    throws WebObjectsException;

  public abstract RWManipulation getRWManipulator()
    throws WebObjectsException;

  /**
   * The boolean lets the caller choose whether result status is validated. The no-argument form
   * gives no such choice.
   */
  public abstract RWManipulation getRWManipulator(boolean validateResultStatus)
    throws WebObjectsException;

  public abstract int getResultFilterMode();

  public abstract void setResultFilterMode(int mode);

  public abstract RWMessage getMessage()
    throws WebObjectsException;

  /**
   * The boolean controls populating. The no-argument form gives no such choice.
   */
  public abstract RWMessage getMessage(boolean populate)
    throws WebObjectsException;

  public abstract WebPropertyGroup getDocumentProperties()
    throws WebObjectsException;

  /**
   * Reads properties by key. getDocumentProperties needs no key.
   */
  public abstract WebPropertyGroup getProperties(String key)
    throws WebObjectsException;

  /**
   * Takes the target key plus property set, property name and value. setDocumentProperty drops the
   * key.
   */
  public abstract void setProperty(String key, String propertySet, String property, String value)
    throws WebObjectsException;

  public abstract void setDocumentProperty(String propertySet, String property, String value)
    throws WebObjectsException;

  public abstract void subscribe(WebSubscriptionTrigger trigger, WebSubscriptionAddress addr, String subject, boolean cc, String text, WebSubscriptionContentFormat format, boolean autoRegisterOverride)
    throws WebObjectsException;

  public abstract WebGraph getGraphObject(String key)
    throws WebObjectsException, IllegalArgumentException;

  /**
   * Adds an int slice identifier to the lookup by key, and declares IllegalArgumentException too.
   */
  public abstract WebGraph getGraphObject(String key, int graphSliceIdentifier)
    throws WebObjectsException, IllegalArgumentException;

  public abstract int getExecutionMode();

  public abstract void setExecutionMode(int executionMode);

  /**
   * PDF and Excel data come back as byte arrays.
   */
  public abstract byte[] getPDFData()
    throws WebObjectsException;

  public abstract byte[] getExcelData()
    throws WebObjectsException;

  public abstract RWExportSettings getExportSettings();

  /**
   * The int overload picks export settings for a given mode.
   */
  public abstract RWExportSettings getExportSettings(int mode);

  public abstract boolean isDirty();

  public abstract void discardState()
    throws WebObjectsException;

  /**
   * The boolean sets whether to flush. The no-argument form gives no such choice.
   */
  public abstract void discardState(boolean flush)
    throws WebObjectsException;

  public abstract String getCurrentLayoutKey();

  public abstract void setCurrentLayoutKey(String key);

  public abstract RWDataSettings getDataSettings();

  /**
   * The unit filter takes a raw Set, and the props form takes two raw Maps. The other filters take
   * typed sets.
   */
  public abstract void setUnitsFilter(Set filter);

  public abstract void setUnitsFilterProps(Map props, Map filter);

  public abstract void setControlFilter(Set<String> filter);

  public abstract void setUpdatedUnitsFilter(Set<String> filter);

  public abstract void setUpdatedObjectsFilter(Set<MojoRWUpdatedObjectsSettings> filter);

  public abstract void setNodesFilter(Set<String> filter);

  public abstract void includeFilterUnits();

  public abstract Set<String> getUpdatedUnits();

  /**
   * Returns general WebResultSettings. The RWGridGraphSettings getters below return a default
   * instance or one per index.
   */
  public abstract WebResultSettings getGridGraphSettings();

  public abstract WebVisualizationSettings getVisualizationSettings()
    throws WebObjectsException;

  public abstract RWGridGraphSettings getDefaultGridGraphSettings();

  public abstract RWGridGraphSettings getGridGraphSettings(int index);

  public abstract RWSecondaryDataProviderHelper getSecondaryDataProviderHelper();

  /**
   * Export data either comes back whole as bytes or is pushed to an IContentConsumer.
   */
  public abstract byte[] getExportData()
    throws WebObjectsException;

  public abstract void sendExportData(IContentConsumer consumer)
    throws WebObjectsException;

  /**
   * Takes a base attribute, content, node, folder and name. The boolean chooses whether the
   * document is saved too, and WebReportValidationException is declared as well.
   */
  public abstract String saveDerivedElements(String baseAttribute, String content, String nodeID, String folderID, String name, boolean saveDoc)
    throws WebObjectsException, WebReportValidationException;

  public abstract RWIncrementalFetchSettings getIncrementalFetchSettings();

  public abstract RWDetailsFormatter getDetailsFormatter();

  public abstract RWDocumentDetails getDocumentDetails()
    throws WebObjectsException;

  public abstract boolean isMultiLayout()
    throws WebObjectsException;

  public abstract RWSettings getResultSettings();

  /**
   * Takes no mode arguments. The next overload adds a row mode and a column mode, one before each
   * axis's position and maximum count.
   */
  public abstract void setGridIncrementalFetch(String key, int rowPosition, int maxRows, int colPosition, int maxColumns);

  public abstract void setGridIncrementalFetch(String key, int rowMode, int rowPosition, int maxRows, int colMode, int colPosition, int maxColumns);

  public abstract String getLastUpdate();

  public abstract void disablePartialCSSForGridGraph(String key);

  /**
   * The int request flag selects what the JSON includes.
   */
  public abstract String getResultsAsJson(int requestFlag)
    throws WebObjectsException;

  public abstract void setStateID(int stateID);

  public abstract void setSupportsUndo(boolean supportsUndo);

  public abstract boolean getSupportsUndo();

  public abstract String saveAsTheme(String folderID, String name, String description, int flag)
    throws WebObjectsException, MSTRWebAPIException;

  /**
   * Takes x and y coordinates with a DPI string, alongside session, message, node and slice IDs.
   */
  public abstract String getElementFromGraph(String sessionID, String messageID, String nodeKey, String sliceID, int x, int y, String dpi)
    throws WebObjectsException;

  public abstract String importImageToDocument(String treeType, String nodeKey, String fieldKey, String fieldName, String imageName, int index, long size, String objectID, String hash, int flag, InputStream image)
    throws WebObjectsException;

  /**
   * Adds a binary ID, count, chunk index and chunk size in front of the arguments of the
   * single-call overload.
   */
  public abstract String importImageToDocument(String binaryID, int count, int chunkIndex, int chunkSize, String treeType, String nodeKey, String fieldKey, String fieldName, String imageName, int index, long size, String objectID, String hash, int flag, InputStream image)
    throws WebObjectsException;

  /**
   * Looks an image up by its hash and returns a String.
   */
  public abstract String checkImageExist(String hash)
    throws WebObjectsException;

  /**
   * The export cache ID is stored and read back as a byte array.
   */
  public abstract void setExportCacheID(byte[] exportCacheID);

  public abstract byte[] getExportCacheID();
}
