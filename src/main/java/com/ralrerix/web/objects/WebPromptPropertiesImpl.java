package com.ralrerix.web.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * <code>WebPromptPropertiesImpl</code> represents a collection of
 * properties that can be associated with the <code>WebPrompt</code>
 * object.
 */
class WebPromptPropertiesImpl extends WebPropertiesImpl
{
    /**
     * Read-only view of a prompt's properties. It is filled lazily from this prompt on first read,
     * and every add, remove, clear or populate call throws.
     */
    WebPromptImpl ownerPrompt;

    public WebPromptPropertiesImpl(WebObjectsFactory factory, WebPromptImpl prompt)
    {
        super(factory);
        this.ownerPrompt = prompt;
        // Stays null until the first read or addToPropertyListInternal.
        this.propertyList = null;
    }


    /**
     * Not supported in prompt properties collection.
     * <br><br>
     * Accepts three arguments: the ID of the property, its name and its value.
     *
     * @throws UnsupportedOperationException because prompt properties collection does not support adding.
     */
    @Override
    public WebProperty add
    (
        int propertyID,
        String name,
        String value
    ) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException ("Cannot add a property to the display properties collection.");
    }

    /**
     * Removes a property from the collection with the supplied name.
     * <br><br>
     *
     * @param strPropertyName The name of the property to remove.
     * @throws UnsupportedOperationException because prompt properties collection does not support property removal.
     */
    @Override
    public void removeByName (String strPropertyName)
    throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException ("Cannot remove a property form the display properties collection.");
    }

    /**
     * Removes a property from the collection with the supplied ID.
     * <br><br>
     *
     * @param propertyID The ID of the property to remove.
     * @throws UnsupportedOperationException because prompt properties collection does not support property removal.
     */
    @Override
    public void removeByID (int propertyID)
    throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException ("Cannot remove a property from the display properties collection.");
    }

    /**
     * Removes a property from the collection at the supplied index.
     * <br><br>
     *
     * @param index The index of the property to remove.
     * @throws IndexOutOfBoundsException if the specified index is invalid.
     * @throws UnsupportedOperationException because prompt properties collection does not support property removal.
     */
    @Override
    public void remove (int index)
    throws	IndexOutOfBoundsException,
        UnsupportedOperationException
    {
        throw new UnsupportedOperationException ("Cannot remove a property from the display properties collection.");
    }

    /**
     * Not supported in prompt properties collection.
     */
    @Override
    public void clear ()
    throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException ("Cannot clear the prompts property set.");
    }

    /**
     * Gets the property with the supplied index.
     * <br><br>
     *
     * @param index The index of the property to get.
     * @return The property that matches the supplied index.
     */
    @Override
    public WebProperty get (int index) throws IndexOutOfBoundsException
    {
        populateProperties();
        return this.propertyList.get(index);
    }

    /**
     * Lookup by ID is not supported in prompt properties collection.
     * <br><br>
     *
     * @param propertyID The ID of the property to retrieve.
     * @return Always null.
     */
    @Override
    public WebProperty getByID (int propertyID)
    throws UnsupportedOperationException
    {
        // Lookup by ID is never supported, so this is always null.
        return null;
    }


    /**
     * Gets the property with the supplied name.
     * <br><br>
     *
     * @param strName The name of the property to retrieve.
     * @return The property that matches the supplied name.
     */
    @Override
    public WebProperty getByName (String strName)
    {
        populateProperties();
        return getByNameInternal(strName);
    }

    WebProperty getByNameInternal(String strName)
    {
        // Does not populate, so the list must already exist. strName must be non-null. Returns the
        // first property with an equal name.
        WebProperty property;
        for (int i = 0; i < this.propertyList.size(); i++)
        {
            property = this.propertyList.get(i);
            if (strName.equals(property.getName()))
            {
                return property;
            }
        }
        return null;
    }

    /**
     * Gets the number of properties in the collection.
     * <br><br>
     *
     * @return The number of properties in the collection.
     */
    @Override
    public int size()
    {
        populateProperties();
        return propertyList.size();
    }

    /**
     * Gets a boolean indicating whether the collection is empty.
     * <br><br>
     *
     * @return Flag indicating whether the collection is empty.
     * True if the collection is empty, false otherwise.
     */
    @Override
    public boolean isEmpty()
    {
        populateProperties();
        return this.propertyList.isEmpty();
    }

    /**
     * Not supported in prompt properties collection.
     * <br><br>
     *
     * @param strXML The XML that would be used for populating the collection.
     * @throws UnsupportedOperationException always.
     */
    @Override
    public void populate (String strXML) throws WebObjectsException
    {
        throw new UnsupportedOperationException("Cannot populate prompt display properties.");
    }

    /**
     * Gets the XML representing the contents of the collection.
     * <br><br>
     *
     * @return The XML representing the contents of the collection.
     */
    @Override
    public String getXML()
    {
        populateProperties();
        WebXMLBuilder xmlBuilder = new WebXMLBuilder (256);
        buildXMLBody(xmlBuilder);

        return xmlBuilder.getBuffer().toString();
    }

    @Override
    public Enumeration<WebProperty> elements()
    {
        populateProperties();
        return Collections.enumeration(propertyList);
    }

    /**
     * Gets the Report Style name corresponding to this properties collection.
     *
     * @return Always null for prompt properties.
     */
    @Override
    public String getReportStyleLocalizedName()
    {
        return null;
    }

    WebPromptImpl getPrompt()
    {
        return ownerPrompt;
    }

    @Override
    void buildXMLBody(WebXMLBuilder xmlBuilder)
    {
        populateProperties();
        xmlBuilder.addChild("prs");
        // Writes one "pr" per property, with name "n" and value "v".
        for (int i = 0; i < this.propertyList.size(); i++) {
            WebProperty property = this.propertyList.get(i);
            xmlBuilder.addChild("pr").addAttribute("n", property.getName()).addAttribute("v", property.getValue());
            xmlBuilder.closeElement();
        }
        xmlBuilder.closeElements("prs", true);
    }

    private ArrayList<WebProperty> propertyList;
    private boolean isUpdated = false;

    private void populateProperties()
    {
        if (!isUpdated)
        {
            // Set before the update runs, so a failing update is not retried.
            isUpdated = true;
            if (propertyList==null)
                this.propertyList = new ArrayList<WebProperty>();
            try
            {
                ownerPrompt.updatePropertySets(false, this.propertyList);
            }
            catch (WebObjectsException e)
            {
                // Not much we can do in this situation other than not trying again next time we try to populate.
            }
        }
    }

    @Override
    boolean isDirty()
    {
        // Does not populate, so the list must already exist.
        for (int i = 0; i < this.propertyList.size(); i++)
        {
            if (((WebPropertyImpl)this.propertyList.get(i)).isDirty())
            {
                return true;
            }
        }
        return false;
    }

    void markAsUnmodified()
    {
        for (int i = 0; i < this.propertyList.size(); i++)
        {
            if (((WebPropertyImpl)this.propertyList.get(i)).isDirty())
            {
                ((WebPropertyImpl)this.propertyList.get(i)).setDirty(false);
            }
        }
    }

    /**
     * Populates this properties collection from scratch, but saves all properties that have been
     * modified by the user.
     */
    void repopulateInternal()
    {
        // Dirty properties are kept before the list is discarded. After a fresh populate they are
        // written back by name. When nothing is dirty the list is null and nothing is written
        // back.
        List listDirty = getModifiedProperties();
        propertyList = null;
        isUpdated = false;
        populateProperties();
        updateProps(listDirty);
    }

    private void updateProps(List<WebProperty> newPropList)
    {
        WebProperty oldProp;
        WebProperty newProp;
        boolean isPropMatched = false;
        if (this.propertyList!=null && newPropList!=null)
        {
            // A fresh empty list takes the saved properties as they are.
            if (this.propertyList.size() == 0)
            {
                this.propertyList.addAll(newPropList);
            }
            else
            {
				// Saved values overwrite every property of the same name, and unmatched ones are
				// appended. For example, saved {a=1, c=3} with fresh {a=0, b=0} gives {a=1, b=0,
				// c=3}.
				for (int i = 0; i < newPropList.size(); i++) 
                {
					newProp = newPropList.get(i);
					isPropMatched = false;
					for (int j = 0; j < this.propertyList.size(); j++) 
                    {
						oldProp = this.propertyList.get(j);
						if (oldProp.getName().equals(newProp.getName())) 
                        {
							isPropMatched = true;
							oldProp.setValue(newProp.getValue());
						}
					}
					if (!isPropMatched) 
                    {
						this.propertyList.add(newProp);
					}
				}
			}
        }
    }

    private List<WebProperty> getModifiedProperties()
    {
        // Returns null, not an empty list, when no property is dirty. The list must already exist.
        List<WebProperty> modifiedProps = null;
        for (int i = 0; i < this.propertyList.size(); i++)
        if (((WebPropertyImpl)this.propertyList.get(i)).isDirty())
        {
            if (modifiedProps==null)
                modifiedProps = new ArrayList<WebProperty>();
            modifiedProps.add(this.propertyList.get(i));
        }
        return modifiedProps;
    }

    @Override
    void addToPropertyListInternal(WebProperty prop)
    {
        // May run before the first read. populateProperties then still runs once, with this list.
        if (this.propertyList==null)
        {
            this.propertyList = new ArrayList<WebProperty>();
        }
        this.propertyList.add(prop);
    }
}
