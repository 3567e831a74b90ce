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

/**
 * Running document instance: loads definition and data, saves, exports and applies partial-update
 * filters.
 */
public abstract interface RWInstance extends WebResultSetInstance
{
  /**
   * Property set names to pass to getProperties.
   */
  public static final String PROPERTY_SET_DOCUMENT = "RWDocumentProperties";
  public static final String PROPERTY_SET_FORMATTING_PAGE = "FormattingPage";

  public abstract RWDefinition getDefinition()
    throws WebObjectsException;

  /**
   * Returns the definition without loading it, unlike getDefinition, so it can hold less than a
   * loaded definition.
   */
  public abstract RWDefinition getDefinitionNoLoad();

  public abstract RWData getData()
    throws WebObjectsException;

  public abstract String getResultsAsXML()
    throws WebObjectsException;

  public abstract void iterate(RWVisitor paramRWVisitor, RWIterateSettings paramRWIterateSettings)
    throws WebObjectsException;

  public abstract void setSaveAsFlags(int paramInt);

  public abstract int getSaveAsFlags();

  public abstract void setSaveAsDisplayMode(int paramInt);

  public abstract int getSaveAsDisplayMode();

  public abstract WebObjectInfo saveAs(WebFolder paramWebFolder)
    throws WebObjectsException;

  public abstract WebObjectInfo saveAs(WebFolder paramWebFolder, String paramString1, String paramString2)
    throws WebObjectsException;

  public abstract WebObjectInfo saveAs(WebFolder paramWebFolder, String paramString)
    throws WebObjectsException;

  /**
   * The longer overload adds an IntWrapper and an int; both may throw MSTRWebAPIException as well
   * as WebObjectsException.
   */
  public abstract String saveAsForManagedDataset(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4)
    throws WebObjectsException, MSTRWebAPIException;

  public abstract String saveAsForManagedDataset(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4, IntWrapper paramIntWrapper, int paramInt)
    throws WebObjectsException, MSTRWebAPIException;

  public abstract String saveAsSegment(WebFolder paramWebFolder, String paramString1, String paramString2, int paramInt, String paramString3)
    throws WebObjectsException;

  public abstract RWManipulation getRWManipulator()
    throws WebObjectsException;

  /**
   * The boolean overload of getRWManipulator gives the caller a choice that the plain call does
   * not.
   */
  public abstract RWManipulation getRWManipulator(boolean paramBoolean)
    throws WebObjectsException;

  public abstract int getResultFilterMode();

  public abstract void setResultFilterMode(int paramInt);

  public abstract RWMessage getMessage()
    throws WebObjectsException;

  public abstract RWMessage getMessage(boolean paramBoolean)
    throws WebObjectsException;

  public abstract WebPropertyGroup getDocumentProperties()
    throws WebObjectsException;

  public abstract WebPropertyGroup getProperties(String paramString)
    throws WebObjectsException;

  public abstract void setProperty(String paramString1, String paramString2, String paramString3, String paramString4)
    throws WebObjectsException;

  public abstract void setDocumentProperty(String paramString1, String paramString2, String paramString3)
    throws WebObjectsException;

  public abstract void subscribe(WebSubscriptionTrigger paramWebSubscriptionTrigger, WebSubscriptionAddress paramWebSubscriptionAddress, String paramString1, boolean paramBoolean1, String paramString2, WebSubscriptionContentFormat paramWebSubscriptionContentFormat, boolean paramBoolean2)
    throws WebObjectsException;

  public abstract WebGraph getGraphObject(String paramString)
    throws WebObjectsException, IllegalArgumentException;

  public abstract WebGraph getGraphObject(String paramString, int paramInt)
    throws WebObjectsException, IllegalArgumentException;

  public abstract int getExecutionMode();

  public abstract void setExecutionMode(int paramInt);

  /**
   * PDF and Excel exports return the whole result as one byte array in memory; sendExportData
   * streams to a consumer instead.
   */
  public abstract byte[] getPDFData()
    throws WebObjectsException;

  public abstract byte[] getExcelData()
    throws WebObjectsException;

  public abstract RWExportSettings getExportSettings();

  public abstract RWExportSettings getExportSettings(int paramInt);

  /**
   * isDirty and discardState track state changes; the boolean overload of discardState takes an
   * extra switch.
   */
  public abstract boolean isDirty();

  public abstract void discardState()
    throws WebObjectsException;

  public abstract void discardState(boolean paramBoolean)
    throws WebObjectsException;

  public abstract String getCurrentLayoutKey();

  public abstract void setCurrentLayoutKey(String paramString);

  public abstract RWDataSettings getDataSettings();

  /**
   * Unit, control, node and updated-object filters narrow which parts of the document are returned
   * in partial updates.
   */
  public abstract void setUnitsFilter(Set paramSet);

  /**
   * Takes two maps of unit properties in addition to the unit set.
   */
  public abstract void setUnitsFilterProps(Map paramMap1, Map paramMap2);

  public abstract void setControlFilter(Set<String> paramSet);

  public abstract void setUpdatedUnitsFilter(Set<String> paramSet);

  public abstract void setUpdatedObjectsFilter(Set<MojoRWUpdatedObjectsSettings> paramSet);

  public abstract void setNodesFilter(Set<String> paramSet);

  public abstract void includeFilterUnits();

  public abstract Set<String> getUpdatedUnits();

  public abstract WebResultSettings getGridGraphSettings();

  public abstract WebVisualizationSettings getVisualizationSettings()
    throws WebObjectsException;

  /**
   * Default grid and graph settings, alongside the overload that selects settings by an int.
   */
  public abstract RWGridGraphSettings getDefaultGridGraphSettings();

  public abstract RWGridGraphSettings getGridGraphSettings(int paramInt);

  public abstract RWSecondaryDataProviderHelper getSecondaryDataProviderHelper();

  public abstract byte[] getExportData()
    throws WebObjectsException;

  public abstract void sendExportData(IContentConsumer paramIContentConsumer)
    throws WebObjectsException;

  public abstract String saveDerivedElements(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, boolean paramBoolean)
    throws WebObjectsException, WebReportValidationException;

  public abstract RWIncrementalFetchSettings getIncrementalFetchSettings();

  public abstract RWDetailsFormatter getDetailsFormatter();

  public abstract RWDocumentDetails getDocumentDetails()
    throws WebObjectsException;

  public abstract boolean isMultiLayout()
    throws WebObjectsException;

  public abstract RWSettings getResultSettings();

  /**
   * The seven-int overload adds two more ints to the same string-keyed fetch window.
   */
  public abstract void setGridIncrementalFetch(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4);

  public abstract void setGridIncrementalFetch(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6);

  public abstract String getLastUpdate();

  public abstract void disablePartialCSSForGridGraph(String paramString);

  public abstract String getResultsAsJson(int paramInt)
    throws WebObjectsException;

  /**
   * Undo support is set and read through its own pair of methods.
   */
  public abstract void setStateID(int paramInt);

  public abstract void setSupportsUndo(boolean paramBoolean);

  public abstract boolean getSupportsUndo();

  public abstract String saveAsTheme(String paramString1, String paramString2, String paramString3, int paramInt)
    throws WebObjectsException, MSTRWebAPIException;

  public abstract String getElementFromGraph(String paramString1, String paramString2, String paramString3, String paramString4, int paramInt1, int paramInt2, String paramString5)
    throws WebObjectsException;

  /**
   * Image import takes the image as an InputStream; the longer overload adds three ints after the
   * first string.
   */
  public abstract String importImageToDocument(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, int paramInt1, long paramLong, String paramString6, String paramString7, int paramInt2, InputStream paramInputStream)
    throws WebObjectsException;

  public abstract String importImageToDocument(String paramString1, int paramInt1, int paramInt2, int paramInt3, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, int paramInt4, long paramLong, String paramString7, String paramString8, int paramInt5, InputStream paramInputStream)
    throws WebObjectsException;

  public abstract String checkImageExist(String paramString)
    throws WebObjectsException;

  /**
   * Export cache ID is stored and returned as raw bytes.
   */
  public abstract void setExportCacheID(byte[] paramArrayOfByte);

  public abstract byte[] getExportCacheID();
}
