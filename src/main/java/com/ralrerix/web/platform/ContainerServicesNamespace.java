/*
 * Carries a key, a value and a default value that name a namespace for container cookies and
 * session data. The default value starts as "-1".
 */
package com.ralrerix.web.platform;

import com.ralrerix.utils.StringUtils;

public class ContainerServicesNamespace
{

    public ContainerServicesNamespace()
    {
        _key = null;
        _value = null;
        _defaultValue = "-1";
    }

    /**
     * This is true when the key or the value is non-empty. The default value plays no part, so a
     * new instance returns false.
     */
    public boolean useNamespace()
    {
        return StringUtils.isNotEmpty(_key) || StringUtils.isNotEmpty(_value);
    }

    public ContainerServicesNamespace(String s)
    {
        _key = null;
        _value = null;
        _defaultValue = "-1";
        _key = s;
    }

    public String getDefaultValue()
    {
        return _defaultValue;
    }

    public void setDefaultValue(String s)
    {
        _defaultValue = s;
    }

    public String getKey()
    {
        return _key;
    }

    public void setKey(String s)
    {
        _key = s;
    }

    public String getValue()
    {
        return _value;
    }

    public void setValue(String s)
    {
        _value = s;
    }

    private String _key;
    private String _value;
    private String _defaultValue;
}
