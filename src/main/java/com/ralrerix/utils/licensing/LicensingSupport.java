package com.ralrerix.utils.licensing;

import com.ralrerix.tools.mainstj.CheckOutProduct;
import com.ralrerix.tools.mainstj.MAInstJniBase;
import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.cache.SimpleHint;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.registry.RegistrySource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Provides information concerning product license statuses.
 */
public class LicensingSupport
{
  /**
   * Returns the instance of licensing support.
   *
   * @return the licensing support instance
   */
  public static LicensingSupport getInstance()
  {
    return _instance;
  }

  /**
   * Indicates if the required support for retrieving license information is available.
   *
   * @return true if the required support for retrieving license information is
   *         available; else false
   */
  public boolean isRequiredSupportAvailable()
  {
    // Licensing is treated as available on an unsupported platform even when native resources
    // failed to load, because the default implementations are used there and need no native
    // support.
    boolean isRequiredSupportAvailable = _isLicensingInfoAvailable || !_isSupportedPlatform;

    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
          Level.FINE,
          CLASSNAME,
          "isRequiredSupportAvailable",
          "Property value",
          String.valueOf(isRequiredSupportAvailable));
    }

    return isRequiredSupportAvailable;
  }

  /**
   * Equivalent to getWebLicenseInfo(false).
   * 
   * @see #getWebLicenseInfo(boolean)
   */
  public WebLicenseInfo getWebLicenseInfo() throws LicensingException
  {
    return getWebLicenseInfo(false);
  }

  /**
   * Returns an object which represents web-related license information.
   * 
   * @param bForceReload true if the returned object must reflect changes to the
   *                     license cache that occurred after this method was last
   *                     called
   */
  public WebLicenseInfo getWebLicenseInfo(boolean bForceReload) throws LicensingException
  {
    WebLicenseInfo webLicenseInfo = null;

    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getWebLicenseInfo", "ENTRY", String
            .valueOf(bForceReload));
      }

      if (!isRequiredSupportAvailable()) {
        LicensingException exception = new LicensingException(
            "Support required for retrieving license information is unavailable.  To find the source of the problem, check the error logs.  Turning on WARNING logging may be necessary.");

        if (Log.logger.isLoggable(Level.SEVERE)) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "getWebLicenseInfo", "EXCEPTION", exception);
        }

        throw exception;
      }
      else {
        try {
          if (bForceReload) {
            // Refreshing first discards the cached snapshot, so the get below builds a new one
            // from current license state.
            _cache.refresh(_hint);
          }
          // The cache holds only LicensingSupportCachedValue objects, because load() never returns
          // anything else.
          webLicenseInfo = ((LicensingSupportCachedValue)_cache.get(_hint)).getWebLicenseInfo();
        }
        catch (CacheException exception) {
          // Cache failures are wrapped so that callers deal only with LicensingException.
          throw new LicensingException(exception);
        }
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getWebLicenseInfo", "RETURN", webLicenseInfo);
      }
    }

    return webLicenseInfo;

  }

  /**
   * Equivalent to getProductLicenseInfo(product, false).
   * 
   * @see #getProductLicenseInfo(int, boolean)
   */
  public ProductLicenseInfo getProductLicenseInfo(int product) throws LicensingException
  {
    return getProductLicenseInfo(product, false);
  }

  /**
   * Returns an object which represents a product license information.
   * 
   * @param product the product ID.  A product ID of Integer.MAX_VALUE
   *                signifies "All Web Products".
   * @param bForceReload true if the returned object must reflect changes to the
   *                     license cache that occurred after this method was last
   *                     called
   */
  public ProductLicenseInfo getProductLicenseInfo(int product, boolean bForceReload) throws LicensingException
  {
    ProductLicenseInfo productLicenseInfo = null;

    try {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getProductLicenseInfo", "ENTRY", new Object[] {
            String.valueOf(product), String.valueOf(bForceReload) });
      }

      if (!isRequiredSupportAvailable()) {
        LicensingException exception = new LicensingException(
            "Support required for retrieving license information is unavailable.  To find the source of the problem, check the error logs.  Turning on WARNING logging may be necessary.");

        if (Log.logger.isLoggable(Level.SEVERE)) {
          Log.logger.logp(Level.SEVERE, CLASSNAME, "getProductLicenseInfo", "EXCEPTION", exception);
        }

        throw exception;
      }
      else {
        try {
          if (bForceReload) {
            _cache.refresh(_hint);
          }
          // Product lookups run through the shared snapshot, so repeated calls for one ID return
          // the same cached object.
          productLicenseInfo = ((LicensingSupportCachedValue)_cache.get(_hint)).getProductLicenseInfo(product);
        }
        catch (CacheException exception) {
          throw new LicensingException(exception);
        }
      }
    }
    finally {
      if (Log.logger.isLoggable(Level.FINE)) {
        Log.logger.logp(Level.FINE, CLASSNAME, "getProductLicenseInfo", "RETURN", productLicenseInfo);
      }
    }

    return productLicenseInfo;
  }

  /**
   * Returns the activation URL registered for this RalreRix installation.
   * Returns null if the activation URL is not available.
   * 
   * @return the activation URL or null if not available
   */
  public String getActivationURL()
  {
    if (Log.logger.isLoggable(Level.FINE)) {
      Log.logger.logp(
          Level.FINE,
          CLASSNAME,
          "getActivationURL",
          "Property value",
          _activationURL);
    }

    return _activationURL;
  }

  /**
   * Returns the activation grace period in days.
   * 
   * @return the activation grace period in days
   */
  public int getActivationGracePeriod()
  {
    return ACTIVATION_GRACE_PERIOD;
  }

  /**
   * @return URL for activation if available else null
   */
  private String getActivationURLInternal()
  {
    /* 
     * The registry is only read on a supported platform; otherwise the
     * activation URL is null.
     */
    String activationURL = null;

    // Without a supported platform the registry is never opened and the URL stays null.
    if (_isSupportedPlatform) {
      try {
        RegistrySource source = RegistrySource.getInstance();
        try {
          // Root 3 is passed as given. A missing key or value that shows up as a null return or an
          // exception is caught below, and the result stays null.
          activationURL = source.openKeyFromRoot(3, "SOFTWARE\\RalreRix\\DSS Suite")
              .getValues().getItemByName("ActivationTechSupportURL").getValue();
        }
        finally {
          // The registry source is released even when the lookup throws.
          source.releaseSource();
        }
      }
      catch (Throwable e) {
        if (Log.logger.isLoggable(Level.WARNING)) {
          Log.logger.logp(
              Level.WARNING,
              CLASSNAME,
              "getActivationURLInternal",
              "Error retrieving activation URL.",
              e);
        }
      }
    }

    return activationURL;
  }

  /**
   * Returns the first web component whose status is between -2 and 2; otherwise
   * the last web component examined, or product 19 if there are no web components.
   *
   * @return the product
   */
  private static CheckOutProduct getWebProduct()
  {
    CheckOutProduct result = null;
    CheckOutProduct product = null;
    Map statusMap = CheckOutProduct.checkOutWebComponents();
    Set products = statusMap.keySet();
    
    Iterator iter = products.iterator();
    while (iter.hasNext()) {
      product = (CheckOutProduct)statusMap.get(iter.next());
      // Statuses -3 and any value outside -2..2 are skipped; HashMap iteration order decides which
      // qualifying component counts as "first".
      switch (product.getStatus()) {
        case -2:
        case -1:
        case 0:
        case 1:
        case 2:
          // Return the first product whose status falls in this range.
          return product;
      }
    }

    // product is only null when the map is empty; otherwise the last component visited is used
    // even though its status was outside the range.
    if (product != null) {
      result = product;
    } else {
      result = new CheckOutProduct(19);
    }

    return result;
  }

  /**
   * The activation grace period in days.
   */
  private final static int ACTIVATION_GRACE_PERIOD = 30;

  /**
   * True if this is a platform which supports licensing info retrieval.
   * Otherwise, false.
   */
  private final static boolean _isSupportedPlatform =
    LicensingPlatformConfig.isSupportedPlatform();

  /**
   * Evaluates to false if the licensing related resources could not be loaded;
   * otherwise, evaluates to true.
   */
  private final static boolean _isLicensingInfoAvailable =
    MAInstJniBase.nativeResourcesLoaded();

  static {
    // The static fields are initialized in text order, so this block sees
    // _isLicensingInfoAvailable already set; the load error is logged once, when the class is
    // first initialized.
    if (!_isLicensingInfoAvailable && Log.logger.isLoggable(Level.WARNING)) {
      Log.logger.logp(
          Level.WARNING,
          LicensingSupport.CLASSNAME,
          "<clinit>",
          "Unable to load resources needed to retrieve license information.",
          MAInstJniBase.nativeResourceLoadError());
    }
  }

  /**
   * Licensing support instance.
   */
  private final static LicensingSupport _instance = new LicensingSupport();

  /**
   * Cache holding a single LicensingSupportCachedValue under the key LICENSING_SUPPORT_HINT;
   * entries are reloaded after CACHE_REFRESH_TIME.
   */
  private static class LicensingSupportCache extends CacheBase {
    private static final String CLASSNAME = LicensingSupport.CLASSNAME + 
                                            "$LicensingSupportCache";

    public LicensingSupportCache() {
      super("licsup", false, -1, CACHE_REFRESH_TIME);
    }

    /**
     * {@inheritDoc}
     */
    protected Object load(CacheHint hint) throws CacheException 
    {
      LicensingSupportCachedValue licensingSupportCachedValue = null;
      try {
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "load", "ENTRY",  hint);
        }

        // Only the one known hint may be loaded; any other string is rejected so that no second
        // cache entry can be created. A hint that is not a SimpleHint fails the cast with
        // ClassCastException.
        if (!((SimpleHint) hint).getHint().equals(LICENSING_SUPPORT_HINT)) {
          CacheException exception = new CacheException("Invalid hint passed to load.");
          if (Log.logger.isLoggable(Level.SEVERE)) {
            Log.logger.logp(Level.SEVERE, CLASSNAME, "load", "EXCEPTION", exception);
          }
          throw exception;
        }

        // Each load builds a new value, which queries web components again; a refresh therefore
        // discards every product entry cached in the previous value.
        licensingSupportCachedValue = new LicensingSupportCachedValue();
        
        return licensingSupportCachedValue;
      }
      finally {
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "load", "RETURN", licensingSupportCachedValue);
        }
      }
    }

    /**
     * {@inheritDoc}
     */
    protected Object getKey(CacheHint hint) throws CacheException 
    {
      String key = null;
      
      try {
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "getKey", "ENTRY",  hint);
        }

        key = ((SimpleHint) hint).getHint();
        return key;
      }
      finally {
        if (Log.logger.isLoggable(Level.FINEST)) {
          Log.logger.logp(Level.FINEST, CLASSNAME, "getKey", "RETURN", key);
        }
      }
    }
  }

  /**
   * Snapshot of license state taken when the cache loads it. The web info is fixed at
   * construction, while per-product entries are filled in lazily.
   */
  private static class LicensingSupportCachedValue {
    /**
     * Caches the license information so it can be queried quickly by clients of
     * this class. Also associates the Integer.MAX_VALUE key with all the web
     * products combined.
     */
    LicensingSupportCachedValue() {
      // The web info and the "All Web Products" entry each query the web components separately, so
      // they may reflect slightly different moments.
      _webLicenseInfo = getWebLicenseInfoInternal();
      _productLicenseTable = new HashMap();
      // Integer.MAX_VALUE is reserved for "All Web Products"; because it is stored up front,
      // getProductLicenseInfo never builds a plain CheckOutProduct for that ID.
      _productLicenseTable.put(
          Integer.MAX_VALUE, 
          getWebAllProduct());
    }

    /**
     * Returns an object which represents web-related license information.
     * 
     * @return web license info object
     */
    WebLicenseInfo getWebLicenseInfo() {
      return _webLicenseInfo;
    }

    /**
     * Returns an object which represents a product license information.
     * 
     * @return the product license info object for the product ID
     */
    synchronized ProductLicenseInfo getProductLicenseInfo(int productID) {
      Integer productKey = productID;
      ProductLicenseInfo productLicenseInfo = (ProductLicenseInfo) _productLicenseTable.get(productKey);
      // A missing product is computed once and stored, so a later call returns the same object
      // until the cache reloads.
      if (productLicenseInfo == null) {
        productLicenseInfo = getProductLicenseInfoInternal(productID);
        _productLicenseTable.put(productKey, productLicenseInfo);
      }
      return productLicenseInfo;
    }

    /**
     * Retrieves web license information.
     * 
     * @return web license information
     */
    private WebLicenseInfo getWebLicenseInfoInternal() {
      WebLicenseInfo webLicenseInfo = null;

      if (_isSupportedPlatform) {
        webLicenseInfo = new WebLicenseInfoImpl();
      }
      else {
        webLicenseInfo = new WebLicenseInfoDefaultImpl();
      }

      return webLicenseInfo;
    }

    /**
     * Retrieves product license information.
     * 
     * @return product license information
     */
    private ProductLicenseInfo getProductLicenseInfoInternal(int product) {
      ProductLicenseInfo productLicenseInfo = null;

      if (_isSupportedPlatform) {
        productLicenseInfo = new ProductLicenseInfoImpl(
            product,
            new CheckOutProduct(product));
      }
      else {
        productLicenseInfo = new ProductLicenseInfoDefaultImpl(product);
      }

      return productLicenseInfo;
    }

    private ProductLicenseInfo getWebAllProduct() 
    {
      ProductLicenseInfo webAllProduct = null;

      if (_isSupportedPlatform) {
        webAllProduct = new ProductLicenseInfoImpl(
            Integer.MAX_VALUE, 
            getWebProduct());
      }
      else {
        webAllProduct = new ProductLicenseInfoDefaultImpl(Integer.MAX_VALUE);
      }
      
      return webAllProduct;
    }

    private final WebLicenseInfo _webLicenseInfo;
    private final HashMap _productLicenseTable;
  };

  private final static class ProductLicenseInfoDefaultImpl implements ProductLicenseInfo {
    ProductLicenseInfoDefaultImpl(int product) {
      _product = product;
    }

    public int getProduct() {
      return _product;
    }

    public int getStatus() {
      return 0;
    }

    public int getDaysLeft() {
      return -1;
    }

    public int getGracePeriodDays() {
      return -1;
    }

    public boolean showWarningToAdminOnly() {
      return false;
    }

    private int _product = 0;
  }

  /**
   * Called once, from static initialization; the activation URL is read only here and is never
   * refreshed.
   */
  private LicensingSupport() {
    _activationURL = getActivationURLInternal();
    _cache = new LicensingSupportCache();
    _hint = new SimpleHint(LICENSING_SUPPORT_HINT);
  }

  private final String _activationURL;

  private final SimpleHint _hint;
  private LicensingSupportCache _cache;

  private static final String CLASSNAME = "com.ralrerix.utils.licensing.LicensingSupport";
  /**
   * 86400 seconds = 24 hours between automatic reloads.
   */
  private static final int CACHE_REFRESH_TIME = 86400; // 24 hours
  private static final String LICENSING_SUPPORT_HINT = "LicensingSupport";

}
