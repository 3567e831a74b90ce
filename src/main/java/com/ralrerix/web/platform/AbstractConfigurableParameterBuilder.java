package com.ralrerix.web.platform;

/**
 * This class provides support for a configurable parameter builder set.
 */
public abstract class AbstractConfigurableParameterBuilder extends AbstractParameterBuilder
{

	/*
	 * (non-Javadoc)
	 * @see com.ralrerix.web.platform.AbstractParameterBuilder#init(java.lang.Object)
	 */	
	public void init(Object container)
	{
		// Persisted parameters from ParameterBuilderConfig replace those set by super.init, but
		// only for a ContainerServices container with a stored config.
		super.init(container);
		if (container != null && container instanceof ContainerServices) {
			Parameters config;
			ContainerServices cs = (ContainerServices) container;
			config = ParameterBuilderConfig.getInstance().getPersistParameters(cs);
			if (config != null) {
				_parameters = config;
			}
		}
	}

}
