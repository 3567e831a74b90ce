package com.ralrerix.web.beans;

import com.ralrerix.web.objects.WebFeatures;

/**
 * This class allows to append new features or any extended feature logic
 * to an already existing WebFeatures implementation. All the new defined features
 * can be combined with the original feature services.<p>
 * 
 * While extending this class, the method #resolveCustomFeature(String)
 * needs to be implemented to resolve the features you added.
 * 
 */
public abstract class AggregatedWebFeatures extends AbstractWebFeatures {
	
	private WebFeatures _originalFeaturesManager = null;
	private WebComponent _webComponent = null;
	private BeanContext _bc = null;
	
	/**
	 * This public constructor will work with the method
	 * #aggregateFeatures(WebComponent) to obtain an instance
	 * initialized properly.
	 */
	public AggregatedWebFeatures () {
	}
	
	/**
	 * This public constructor will work with the method 
	 * #aggregateFeatures(WebFeatures) to obtain an instance
	 * initialized properly.
	 * 
	 * @param context
	 */
	public AggregatedWebFeatures (BeanContext context) {
		_bc = context;
	}
	
	protected BeanContext getBeanContext() {
		return _bc;
	}

	/**
	 * Determines if a feature is available or not. Before performing the
	 * check for the new features, it delegates the resolution process to
	 * the WebFeatures instance that was aggregated.
	 * 
	 * @return true if feature is true
	 */
	public boolean resolveFeature(String feature) {
		// Short-circuits so that a feature denied by the original manager never reaches the custom
		// resolver; both must allow it.
		boolean value = resolveOriginalFeature(feature);
		if (value) {
			value = resolveCustomFeature(feature);
		}
		return value;
	}
	
	/**
	 * Delegate the request for feature services to the original features
	 * manager instance. If no original features manager was aggregated,
	 * the feature is considered available.
	 * 
	 * @param feature String Feature
	 * @return boolean Indicates if the feature is supported
	 */
	protected boolean resolveOriginalFeature (String feature) {
		// With nothing aggregated, every feature defers to resolveCustomFeature alone.
		boolean resolved = true;
		if (_originalFeaturesManager != null) {
			resolved = _originalFeaturesManager.isFeatureAvailable(feature);
		}
		return resolved;
	}
	
	/**
	 * Tries to resolve the new features defined through a custom implementation
	 * of this class.
	 * 
	 * @param feature Feature to verify
	 * @return True if the feature is supported, false otherwise.
	 */
	abstract public boolean resolveCustomFeature(String feature);
	
	/**
	 * This method makes a WebComponent to take advantage of this class
	 * to aggregate new features. If no BeanContext was given, the one of
	 * the WebComponent is used.<p>
	 * 
	 */
	public void aggregateFeatures(WebComponent component) {
		if (component == null) {
			throw new IllegalArgumentException("To aggregate features you need to provide a valid WebComponent instance");
		}
		// The previous features manager is captured before this instance replaces it, so it
		// becomes the first stage of resolution.
		_originalFeaturesManager = component.getFeaturesManager();
		_webComponent = component;
		// A context given to the constructor takes priority over the component's context.
		if (_bc == null) {
			_bc = component.getBeanContext();
		}
		component.setFeaturesManager(this);
	}
	
	/**
	 * Making a call to this method aggregates features without keeping a reference
	 * to the WebComponent, as opposed to aggregating features by invoking
	 * #aggregateFeatures (WebComponent).<br>
	 * 
	 * @param webFeatures WebFeatures instance which will handle the features
	 * 		before the custom features are resolved.
	 */
	public void aggregateFeatures(WebFeatures webFeatures) {
		if (webFeatures == null) {
			throw new IllegalArgumentException("To aggregate features to a FeaturesManager you need to provide a valid WebFeatures instance.");
		}
		_originalFeaturesManager = webFeatures;
		// Clears any component from an earlier aggregateFeatures(WebComponent) call, so
		// getWebComponent returns null afterwards.
		_webComponent = null;
	}
	
	/**
	 * Returns the WebComponent that served to set this instance as a features
	 * handler. This instance will be null if this call was not previously made.
	 * 
	 * @return WebComponent instance that called #aggregateFeatures(WebComponent)
	 */
	public WebComponent getWebComponent() {
		return _webComponent;
	}
	
	/**
	 * The flush cache method is overridden here in order to perform
	 * a flush on the WebFeatures that was aggregated as well as on
	 * this instance.
	 * 
	 * @see AbstractWebFeatures#flushCache()
	 */
	@Override
	public void flushCache() {
		super.flushCache();
		// Only an AbstractWebFeatures exposes flushCache, so other WebFeatures implementations
		// keep their own cache.
		if (_originalFeaturesManager instanceof AbstractWebFeatures) {
			((AbstractWebFeatures) _originalFeaturesManager).flushCache();
		}
	}
}
