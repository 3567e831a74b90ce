package com.ralrerix.webapi;

class CDSSGeneralCacheInfo {
  static final long MILLI_SIZE = 100l * 100l;

  /**
   * Equals 1000 * 60 * 60 * 10,000 = 36,000,000,000. The l suffixes keep every step in long,
   * because the product exceeds the int range.
   */
  static final long HOUR_SIZE = 1000l * 60l * 60l * MILLI_SIZE;

  int mMaxCacheCount;

  int mMaxMemoryCacheSize;

  int mCacheCount;

  int mMemoryCacheSize;

  int mBucketCount;

  int mBucketPerLock;

  int mHistoricHit;

  int mLoadHit;

  int mHistoricCheck;

  int mLoadCheck;

  int mHistoricUpdate;

  int mLoadUpdate;

  String mFileCachePath;

  int mSwapPolicy;

  long mCacheLifeTime;

  /**
   * Create a new <code>CDSSGeneralCacheInfo</code> object.
   */
  public CDSSGeneralCacheInfo() {
    super();
  }

  /**
   * Get general cache information from the I-Server
   *
   * @param cdssMsg
   *          The <code>CDSSMsg</code> to load the cache information from
   *
   * @throws MSTRWebAPIException
   *           Thrown if there is an error loading the cache information.
   *
   * @see CDSSMsg
   * @see CDSSGeneralCacheInfo
   */
  public void Load(CDSSMsg cdssMsg) throws MSTRWebAPIException {
    // The buffer is rejected before any read, so no field is partly filled from a null message.
    if (cdssMsg == null) {
      throw new MSTRWebAPIException("Empty message buffer passed to function");
    }
    // Fields are read in the fixed wire order: twelve ints, a wide string, then two more ints.
    // Reordering these lines shifts every later value.
    mMaxCacheCount = cdssMsg.UnPackInt();
    mMaxMemoryCacheSize = cdssMsg.UnPackInt();
    mCacheCount = cdssMsg.UnPackInt();
    mMemoryCacheSize = cdssMsg.UnPackInt();
    mBucketCount = cdssMsg.UnPackInt();
    mBucketPerLock = cdssMsg.UnPackInt();
    mHistoricHit = cdssMsg.UnPackInt();
    mLoadHit = cdssMsg.UnPackInt();
    mHistoricCheck = cdssMsg.UnPackInt();
    mLoadCheck = cdssMsg.UnPackInt();
    mHistoricUpdate = cdssMsg.UnPackInt();
    mLoadUpdate = cdssMsg.UnPackInt();
    mFileCachePath = cdssMsg.UnPackWChar();
    mSwapPolicy = cdssMsg.UnPackInt();
    // The packed value is scaled by HOUR_SIZE in long arithmetic. The cast comes before the
    // multiply, so the product cannot overflow int. For a value of 2 the result is 72,000,000,000.
    mCacheLifeTime = (long) cdssMsg.UnPackInt() * HOUR_SIZE;
  }
}
