package com.ralrerix.web.controller;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;

import java.util.ArrayList;

/**
 * Stores {@link MobileResults} objects which are waiting to be retrieved. The
 * cache cleans itself out periodically using a background thread created by
 * CacheBase.
 * <p>
 * <a name="MobileContentCache.concurrency"></a>Implementation Note:
 * <ul>
 * <li>The cache will only hold a small number of mobile requests on a mobile
 * environment. So the cache cleaning mechanism can be a simple implementation
 * and does not support a completely atomic transaction. The benefit is good
 * performance. So we optimize for reading the cache and optimize for clearing
 * the cache when we remove a mobile request.
 * 
 */
class MobileContentCache extends CacheBase {

	/** stores keys from calls to {@link #store(CacheHint, Object)} */
	private ArrayList<Object> liveKeys = new ArrayList<Object>();

	/**
	 * Holds the content chunks, or the exception generated when loading mobile
	 * content from the source.
	 * 
	 */
	static class MobileResults {
		private byte[][] chunks = null;
		private final long expirationTime;
		private int chunksRemaining = 0;
		private int chunkSize;
		private int status;
		private MobileControllerException mce;
		private String contentType;
		private final String requestKey;

		/**
		 * Expiry is absolute, fixed at creation; for example, a 30 s timeout gives now + 30000 ms.
		 * The long literal keeps large timeouts from overflowing int. A chunkSize of 0 means it is
		 * taken from the first chunk.
		 */
		MobileResults(String requestKey, int timeoutSeconds, int chunkSize) {
			expirationTime = System.currentTimeMillis() + timeoutSeconds * 1000L;
			this.chunkSize = chunkSize;
			status = EnumMobileResultsStatuses.Pending;
			this.requestKey = requestKey;
		}

		/**
		 * Only allowed while Pending, so results are set at most once. An empty array fails when
		 * chunkSize is 0 and otherwise completes with nothing remaining.
		 */
		synchronized void setChunks(byte[][] chunks) {
			if (status != EnumMobileResultsStatuses.Pending) {
				throw new IllegalStateException("setChunks called when status is " + status);
			}
			this.chunks = chunks;
			if (chunkSize == 0) {
				chunkSize = chunks[0].length;
			}
			chunksRemaining = this.chunks.length;
			status = EnumMobileResultsStatuses.Complete;
		}

		synchronized byte[] getChunk(int index) {
			if (status != EnumMobileResultsStatuses.Complete) {
				throw new IllegalStateException("getChunk called when status is " + status);
			}
			return chunks[index];
		}

		synchronized int chunkCount() {
			if (status != EnumMobileResultsStatuses.Complete) {
				throw new IllegalStateException("chunkCount called when status is " + status);
			}
			return chunks.length;
		}

		/**
		 * Clearing the same index twice counts only once, so chunksRemaining cannot drop below the
		 * number of uncleared chunks.
		 */
		synchronized void clearChunk(int index) {
			if (status != EnumMobileResultsStatuses.Complete) {
				throw new IllegalStateException("clearChunk called when status is " + status);
			}
			if (chunks[index] != null) {
				chunks[index] = null;
				chunksRemaining--;
			}
		}

		/**
		 * Returns <code>true</code> if results can be deleted from the cache.
		 * This is generally true if either a) all the chunks have been requested
		 * or b) the results have taken too long to be retrieved.
		 */
		synchronized boolean canDelete() {
			// Expiry wins regardless of status, so Pending or Error results are also removed once
			// their time has passed.
			if (System.currentTimeMillis() >= expirationTime) {
				return true;
			}
			// return true if all chunks have been requested
			return (status == EnumMobileResultsStatuses.Complete) && (chunksRemaining == 0);
		}

		/**
		 * Only allowed while Pending; results end either complete or in error, never both.
		 */
		synchronized void setMobileControllerException(MobileControllerException mce) {
			if (status != EnumMobileResultsStatuses.Pending) {
				throw new IllegalStateException("setError called when status is " + status);
			}
			this.mce = mce;
			status = EnumMobileResultsStatuses.Error;
		}

		synchronized MobileControllerException getMobileControllerException() {
			if (status != EnumMobileResultsStatuses.Error) {
				throw new IllegalStateException("getError called when status is " + status);
			}
			return mce;
		}

		synchronized int getChunkSize() {
			return chunkSize;
		}

		synchronized int getStatus() {
			return status;
		}

		String getRequestKey() {
			return requestKey;
		}

		synchronized void setContentType(String contentType) {
			this.contentType = contentType;
		}

		synchronized String getContentType() {
			return contentType;
		}
	}

	/**
	 * The state id is always zero and setCacheStateId ignores its input, so entries are never
	 * invalidated by state.
	 */
	static class MobileContentHint implements CacheHint {
		private String key;

		MobileContentHint(String key) {
			this.key = key;
		}

		String getKey() {
			return key;
		}

		public Long getCacheStateId(String hashKey) {
			return ZERO_STATE_ID;
		}

		public void setCacheStateId(String userName, Long id) {
		}
	}

	/**
	 * No autorefresh or scheduler is set here; cleanup relies on onTimer.
	 */
	MobileContentCache() {
		// No autorefresh, no scheduler.
		super("mobcc", false, -1, -1);
	}

	@Override
	protected Object getKey(CacheHint hint) throws CacheException {
		if (hint instanceof MobileContentHint) {
			return ((MobileContentHint) hint).getKey();
		} else {
			return null;
		}
	}

	/**
	 * Returns null because entries exist only through add(); a miss is never filled by loading.
	 */
	@Override
	protected Object load(CacheHint hint) throws CacheException {
		// All requests are stored with this.put(), so load is a no-op.
		return null;
	}

	/**
	 * Utility for getting {@link MobileResults}. Note that if the request is
	 * not found, the method throws a {@link CacheException}.
	 */
	Object get(String key) throws CacheException {
		return get(new MobileContentHint(key));
	}

	@Override
	protected void onTimer() {
		// Runs the base timer work first, then sweeps liveKeys.
		super.onTimer();

		// find matching MobileResults to clean up
		// it is theoratically possible for an exception for access
		// this.liveKeys while onTimer() is being called on another thread
		synchronized (this) {
			// traverse backwards
			for (int i = liveKeys.size() - 1; i >= 0; i--) {
				// The sweep runs backwards because remove() triggers unLoad, which shrinks
				// liveKeys during the loop.
				String key = (String) liveKeys.get(i);
				MobileContentHint hint = new MobileContentHint(key);
				try {
					// see if there is a matching request in the cache
					MobileResults results = (MobileResults) this.get(hint);

					// if we can delete this request, call remove for
					// that key, which will remove it as well
					// from this.liveKeys
					if (results != null && results.canDelete()) {
						this.remove(hint);
					}
				} catch (CacheException e) {
					// it seems like the loading failed, so we will lose track
					// of this id
					this.liveKeys.remove(i);
				}
			}
		}
	}

	/**
	 * Records each stored key so the timer sweep can find it; the base cache is not enumerated
	 * here.
	 */
	@Override
	protected void store(CacheHint hint, Object value) throws CacheException {
		// Adds a key to this.liveKeys so that onTimer() works
		liveKeys.add(getKey(hint));
	}

	/**
	 * Keeps liveKeys aligned with the cache contents so a removed key is not swept again.
	 */
	@Override
	protected void unLoad(CacheHint hint) throws CacheException {
		// We have to remove this key from our liveKeys so that onTimer() will
		// work
		liveKeys.remove(getKey(hint));
	}

	/**
	 * Returning false means entries are never refreshed in place.
	 */
	@Override
	protected boolean canUpdate(CacheHint hint) throws CacheException {
		return false;
	}

	void add(String key, MobileResults results) throws CacheException {
		this.put(new MobileContentHint(key), results);
	}

	void delete(String key) throws CacheException {
		this.delete(new MobileContentHint(key));
	}
}
