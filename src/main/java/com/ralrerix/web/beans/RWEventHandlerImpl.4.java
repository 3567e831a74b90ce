package com.ralrerix.web.beans;

import com.ralrerix.utils.StringUtils;
import com.ralrerix.utils.log.Level;
import com.ralrerix.utils.xml.XMLUtils;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebSubscription;
import com.ralrerix.web.objects.WebViewMediaSettings;
import com.ralrerix.web.objects.rw.RWDefinition;
import com.ralrerix.web.objects.rw.RWGroupBy;
import com.ralrerix.web.objects.rw.RWGroupBys;
import com.ralrerix.web.objects.rw.RWSectionDef;
import com.ralrerix.web.objects.rw.RWTextDef;
import com.ralrerix.web.objects.rw.RWUnitDef;
import java.util.ArrayList;
import java.util.StringTokenizer;

class RWEventHandlerImpl extends ObjectEventHandlerImpl implements EnumRWBeanEvents, EnumViewBeanEvents {

	private RequestKeys keys = null;

    private boolean partialDisplayEvent = false;

    /*
     * Handles an InitializeFromSubscription Event.
     * 
     * @param bean The bean that should be targeted
     * @param event The event that is supposed to be handled
     * @return <code>true</code> if the event was successfully handled, <code>false</code> otherwise
     * @throws WebObjectsException
     * @throws WebBeanException
     * @throws WebException
     */
	private boolean handleInitializeFromSubscription(RWBean bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.entering("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription");
		}

		try {
			// A missing or empty target ID is logged as severe and thrown, so the bean is never
			// initialized without a subscription.
			String targetID = event.getArgumentValue(2048058);
			// TargetID must be given
			if (targetID == null || targetID.length() == 0) {
				WebException exp = new WebException("Target ID missing");
				Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription",
						"EXCEPTION", exp);
				throw exp;
			}
			// Initialize the bean from the subscription with this ID
			bean.initializeFromSubscription((WebSubscription) bean.getSessionInfo().getFactory()
					.getSubscriptionsSource()
					.getObject(targetID, 1018, true));
			// The subscription must already be applied before the JSON mode is set. JSON mode
			// changes only when the key holds a non-empty value, and any text other than "true"
			// (ignoring case) sets it to false.
			String jsonMode = keys.getValue("jsonMode");
			if (StringUtils.isNotEmpty(jsonMode)) {
				bean.setJsonMode(Boolean.valueOf(jsonMode));
			}
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.exiting("com.ralrerix.web.beans.RWEventHandlerImpl", "handleInitializeFromSubscription", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Returns the type of event handler. This type needs to correspond to the
	 * value of the bean that this event handler is working on.
	 * 
	 * @return the event handlers type
	 */
	@Override
	public int getHandlerType() {
		return 2048;
	}

    /*
     * Handles an ExecuteEvent.
     * Executes a Component
     */
	private boolean handleExecuteEvent(RWBeanImpl bean, WebEvent event) throws WebException, WebBeanException, WebObjectsException {
		boolean returnCode = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "ENTRY");
			}
			// The execution mode is read first because the conversion switch below depends on it.
			int executionMode = setExecutionMode(bean, event);
			// Set execution flags
			if (!WebEventUtils.isEmpty(event, 2048003)) {
				try {
					int executionFlags = Integer.parseInt(event.getArgumentValue(2048003));
					bean.setExecutionFlags(executionFlags);
				} catch (NumberFormatException exp) {
					// Ignore this exception
				}
			}

			// The conversion mode defaults to 55 when the argument is absent. Any value other than
			// 14082 or 3 takes the plain document path.
			int conversionMode = getIntValue(event, 2048009, 55);
			String messageID = event.getArgumentValue(2048002);
			String objectID = event.getArgumentValue(2048001);
			// Set Message ID or Object ID of the Bean
			switch (conversionMode) {
				case 14082:
					if (StringUtils.isNotEmpty(objectID)) {
						bean.getTheme2RWSettings().setThemeID(objectID);
					} else {
						WebException exp = new WebException("For theme conversion, please specify a valid theme ID.");
						Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
						throw exp;
					}
					break;
				case 3:
					// Under conversion mode 3, a message ID is applied to the bean directly only
					// when the execution mode is 18. Otherwise the message ID, together with a
					// state ID that defaults to -1, feeds the report-to-document conversion.
					if (executionMode == 18 && StringUtils.isNotEmpty(messageID)) {
						bean.setMessageID(messageID);
					} else {
						if (StringUtils.isNotEmpty(messageID)) {
							int stateID = getIntValue(event, 2048143, -1);
							bean.getReport2RWSettings().setMessageID(messageID);
							bean.getReport2RWSettings().setStateID(stateID);
						} else if (StringUtils.isNotEmpty(objectID)) {
							bean.getReport2RWSettings().setReportID(objectID);
						} else {
							WebException exp = new WebException("For report conversion, please specify either a valid report ID, or message ID + state ID.");
							Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
							throw exp;
						}

						// check for a display mode of the report from the view
						String viewDisplayMode = event.getArgumentValue(4115);
						if (StringUtils.isNotEmpty(viewDisplayMode)) {
							// A non-numeric display mode throws NumberFormatException here,
							// because no catch surrounds this parse.
							bean.getReport2RWSettings().setDisplayMode(ViewDisplayModeHelper.view2DisplayMode(Integer.parseInt(viewDisplayMode)));
						}

						String creationFlags = event.getArgumentValue(2048209);
						String templateID = event.getArgumentValue(2048210);
						// if no creation flags are sent skip setting them
						if (StringUtils.isNotEmpty(creationFlags)) {
							try {
								// creating an analysis requires the matching user privilege
								if (Integer.parseInt(creationFlags) == 16 && !this.getObjectsFactory().checkUserPrivilege(233)) {
									throw new WebBeanException(bean.getDescriptor(726) + ".\n" + bean.getDescriptor(727) + "'CreationAnalysisDocument'", -9);
								} else {
									bean.getReport2RWSettings().setCreationFlags(Integer.parseInt(creationFlags));
									bean.setNewAnalysis(Integer.parseInt(creationFlags) == 16);
								}
							} catch (NumberFormatException e) {
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", e);
							}
						}
						if (StringUtils.isNotEmpty(templateID)) {
							bean.getReport2RWSettings().setTemplateID(templateID);
						}
					}
					break;
				default:
					if (StringUtils.isNotEmpty(messageID)) {
						bean.setMessageID(messageID);
					} else {
						if (objectID != null && objectID.length() > 0) {
							if (!XMLUtils.isValidGUID(objectID)) {
								WebException exp = new WebException("Please specify a valid document ID.");
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
								throw exp;
							}
							// The bean's current object ID is stored back into the event before it
							// is replaced, so the previous document stays available to later
							// handling.
							event.setArgumentValue(2048282, bean.getObjectID());
							bean.setObjectID(objectID);
						} else {
							String objectName = event.getArgumentValue(2048020);
							if (objectName != null && objectName.length() > 0) {
								bean.setObjectName(objectName);
							} else if (StringUtils.isEmpty(bean.getObjectID()) && StringUtils.isEmpty(bean.getMessageID()) && StringUtils.isEmpty(bean.getObjectName())) {
								WebException exp = new WebException("Please specify either a valid document ID, document name or a message ID.");
								Log.logger.logp(Level.SEVERE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "EXCEPTION", exp);
								throw exp;
							}
						}
						String rwPreviousMessageID = event.getArgumentValue(2048256);
						String promptInstanceID = event.getArgumentValue(2048087);
						String selectorMode = event.getArgumentValue(2048261);
						// An explicit previous message ID takes precedence. A prompt instance ID
						// is used only when a selector mode accompanies it.
						if (StringUtils.isNotEmpty(rwPreviousMessageID)) {
							bean.getRWSettings().getSelectorInfo().setPreviousMessageID(rwPreviousMessageID);
						} else if (StringUtils.isNotEmpty(promptInstanceID) && StringUtils.isNotEmpty(selectorMode)) {
							bean.getRWSettings().getSelectorInfo().setPreviousMessageID(promptInstanceID);
							bean.getRWSettings().getSelectorInfo().setSelectorMode(selectorMode);
						}
					}
					break;
			}

			String jsonMode = keys.getValue("jsonMode");
			if (StringUtils.isNotEmpty(jsonMode)) {
				bean.setJsonMode(Boolean.valueOf(jsonMode));
			}

            // Set max wait time
            String sMaxWaitTime = event.getArgumentValue(2048093);
            if (!StringUtils.isEmpty(sMaxWaitTime)) {
                try {
                    int nMaxWaitTime = Integer.parseInt(sMaxWaitTime);
                    bean.setMaxWait(nMaxWaitTime);
                } catch (NumberFormatException e) {
                }
            }

            // Set polling frequency
            String sPollingFreq = event.getArgumentValue(2048094);
            if (!StringUtils.isEmpty(sPollingFreq)) {
                try {
                    int nPollingFreq = Integer.parseInt(sPollingFreq);
                    bean.setPollingFrequency(nPollingFreq);
                } catch (NumberFormatException e) {
                }
            }
            
            String vizMode = event.getArgumentValue(2048109);
            if (StringUtils.isNotEmpty(vizMode)) {
            	try {
            		int visualViewMode = Integer.parseInt(vizMode);
            		bean.setVisualizationViewMode(visualViewMode);
            	} catch (NumberFormatException nfe) {
            	}
            }

            boolean bImportFresh = WebEventUtils.getBooleanValue(event, 2048060, false);
			boolean bDefaultPromptAnswers = WebEventUtils.getBooleanValue(event, 2048103, false);
			boolean bBackgroundExecution = WebEventUtils.getBooleanValue(event, 2048242, false);
			String bCacheUpdate = event.getArgumentValue(2048257);
			if (StringUtils.isNotEmpty(bCacheUpdate)) {
				// The request value means "use the cache", so dataset cache updating is set to its
				// negation.
				boolean bCache = Boolean.valueOf(bCacheUpdate).booleanValue();
				getObjectsFactory().getRWSource().setUpdateDSCaches(!bCache);
			}
			// These three source flags are applied on every execution and default to false, so
			// earlier values on the shared source do not carry over.
			getObjectsFactory().getRWSource().setFreshDocumentExecution(bImportFresh);
			getObjectsFactory().getRWSource().setUseDefaultPromptAnswers(bDefaultPromptAnswers);
			getObjectsFactory().getRWSource().setBackgroundDocumentExecution(bBackgroundExecution);
			
			ReportEventHandlerImpl.setSaveToInboxFlagForPreAnswerPrompts(bean);
			
			String executionDelta = event.getArgumentValue(2048202);
			if (StringUtils.isNotEmpty(executionDelta)) {
				bean.getRWSettings().setExecutionDelta(executionDelta);
			} else if (StringUtils.isNotEmpty(objectID)) {
				try {
					WebObjectInfo webInfo = bean.getObjectInfo();
					if (webInfo != null) {
						WebViewMediaSettings mediaSettings = webInfo.getViewMediaSettings();
						// Only a default mode of 2048 (0x800) is rewritten; 2048 is dropped from
						// the available-mode bit mask and 8192 (0x2000) is added. Example:
						// available 0x0C00 becomes 0x2400.
						if (mediaSettings.getDefaultMode() == 2048) {
							// replace mode 0x800 by mode 0x2000 and make the latter the default
							mediaSettings.setAvailableModes((mediaSettings.getAvailableModes() & ~0x800) | 0x2000);
							mediaSettings.setDefaultMode(8192);
							
							// The media-settings delta is wrapped in a rw_manipulations element
							// and used as the execution delta, but only when the request gave no
							// explicit delta.
							executionDelta = "<" + "rw_manipulations" + ">" + mediaSettings.addDelta(null).getXml() + "</" + "rw_manipulations" + ">";
							bean.getRWSettings().setExecutionDelta(executionDelta);
						}
					}
				}
				catch (Exception e) {
					Log.logger.logp(Level.SEVERE, "handleExecuteEvent", "processRequest", "Error while trying to retrieve RWBean ObjectInfo: " + e.getMessage());
				}
				// do not rethrow, also do NOT set the returnCode to false.
			}
			
			// answer prompts again in case of prompting
			String answerPrompts = event.getArgumentValue(2048201);
			// answer the prompts
			if (!String.valueOf(0).equals(answerPrompts)) {
				PromptsBean promptBean = bean.getPromptsBean();
				// On this path the return code comes only from answering prompts. When prompts are
				// skipped, the method returns false even after a successful setup.
				returnCode = WebBeanUtils.AnswerPromptsInAdvance(promptBean, keys, event);
			}
			
            // process requested partial display units
            String partialDisplayUnits = event.getArgumentValue(2048214);
            if (StringUtils.isNotEmpty(partialDisplayUnits)) {
            	// This flag stays set on the handler instance once any request carries partial
            	// display units; it is never reset here.
            	partialDisplayEvent = true;
                StringTokenizer st = new StringTokenizer(partialDisplayUnits, "\u001e");
                while (st.hasMoreTokens()) {
                    String partialDisplayUnit = st.nextToken();
                    bean.addPartialDisplayUnit(partialDisplayUnit);
                }
            }
            
            String fromVizInsightStr = event.getArgumentValue(2048296);
            if (StringUtils.isNotEmpty(fromVizInsightStr)) {
            	try {
            		int fromVizInsight = Integer.parseInt(fromVizInsightStr);
            		bean.getRWSettings().setConvertFromVI(fromVizInsight);
            	} catch (NumberFormatException nfe) {
            	}
            }
            
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleExecuteEvent", "RETURN", String.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Handles an event that adds a group to the document.
	 */
	private boolean handleAddGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddGroup", "ENTRY");
			}

			// Get what has to be set
			String keyParent = event.getArgumentValue(2048006);
			String groupKey = event.getArgumentValue(2048036);
			String gbDynGroupKey = event.getArgumentValue(2048037);
			String gbElementTitle = event.getArgumentValue(2048038);
			String gbElementID = event.getArgumentValue(2048039);
			String gbAttributeID = event.getArgumentValue(2048040);
			String targetID = event.getArgumentValue(2048004);
			int targetType = getIntValue(event, 2048005);
			
			String targetSubTypeStr = event.getArgumentValue(2048106);
			int targetSubType = -1;
			// A missing subtype stays -1, which selects the object lookup without a subtype. A
			// non-numeric subtype throws NumberFormatException.
			if (!StringUtils.isEmpty(targetSubTypeStr))
				targetSubType = Integer.parseInt(targetSubTypeStr);
			
			RWDefinition definition = getDefinition(bean);
			String selectedDatasetID = event.getArgumentValue(2048031);
			if (StringUtils.isNotEmpty(selectedDatasetID)) {
				getDefinition(bean).getDataSets().setDefault(selectedDatasetID);
			}

			RWGroupBys gbs = definition.getGroupBys();
			WebObjectInfo targetInfo = null;
			if (targetSubType == -1) {
				targetInfo = bean.getWebObjectsFactory().getObjectSource().getObject(targetID, targetType);
			} else {
				targetInfo = bean.getWebObjectsFactory().getObjectSource().getObject(targetID, targetType, targetSubType);
			}
			// Any existing grouping on the same target is removed first, so a target never appears
			// twice among the group-bys.
			removeGroupBy(gbs, targetInfo);

			RWGroupBy gb1 = gbs.add(targetInfo, keyParent, groupKey, gbDynGroupKey, gbElementTitle, gbElementID, gbAttributeID);
			// Add the default sort to the new group-by
			addDefaultSort(gb1.getUnit().getTarget(), gb1.getSorts(), "");
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddGroup", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Removes a groupBy if it exists already for this object
	 * 
	 * @param gbs The group Bys
	 * @param targetInfo The target info
	 */
    void removeGroupBy(RWGroupBys gbs, WebObjectInfo targetInfo) {
        // Remove the group-by, if one already exists for this target
		for(int i=0;i<gbs.size();i++) {
			RWGroupBy gb = gbs.get(i);
			if (gb.getUnit() != null && targetInfo.equals(gb.getUnit().getTarget())) {
				gbs.removeByKey(gb.getKey());
			}
		}
    }

	/**
	 * Handles an event that removes a group from the document.
	 */
	private boolean handleRemoveGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveGroup", "ENTRY");
		}
		try {
			// Get what has to be removed
			String groupKey = event.getArgumentValue(2048006);

			// Remove the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			gbs.removeByKey(groupKey);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleRemoveGroup", "RETURN",
						String.valueOf(returnCode));
			}
		}
		return returnCode;
	}

	/**
	 * Handles an event that moves a group within the document.
	 */
	private boolean handleMoveGroup(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveGroup", "ENTRY");
		}
		try {
			// Get what has to be moved
			String groupKey = event.getArgumentValue(2048006);
			String newPos = event.getArgumentValue(2048036);

			// Move the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			gbs.moveByKey(groupKey, newPos);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleMoveGroup", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Handles an event that sets the attribute forms display type of a group.
	 */
	private boolean handleSetGroupByFormsDisplayType(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "ENTRY");
		}
		try {
			// Get the group to modify
			String groupKey = event.getArgumentValue(2048006);
			int displayMode = getIntValue(event, 2048244);

			// Look up the group by its key
			RWGroupBys gbs = getDefinition(bean).getGroupBys();
			// An unknown group key is passed straight through to the lookup, and its result is
			// used without a null check.
			RWGroupBy gb = gbs.getByKey(groupKey);
			gb.setAttributeFormsDisplayType(displayMode);
			returnCode = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "RETURN", String
						.valueOf(returnCode));
			}
		}
		return returnCode;
	}
	
	/**
	 * Handles an event that sets the displayed attribute forms of a group.
	 */
	private boolean handleSetGroupByDisplayAttrForms(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException, WebException {
		boolean returnCode = false;
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "ENTRY");
		}
		try {
			// Get the group to modify
			String groupKey = event.getArgumentValue(2048006);
			String displayAttrFormIDs = event.getArgumentValue(2048243);
			// An empty or missing form list returns false without touching the group.
			if (!StringUtils.isNotEmpty(displayAttrFormIDs))
				return returnCode;
			ArrayList formIDs = new ArrayList();
			// Form IDs are separated by U+001E, and their order is kept.
			StringTokenizer st = new StringTokenizer(displayAttrFormIDs, "\u001e");
            while (st.hasMoreTokens()) {
                String formID = st.nextToken();
                formIDs.add(formID);
            }
            
            RWGroupBys gbs = getDefinition(bean).getGroupBys();
			RWGroupBy gb = gbs.getByKey(groupKey);
			gb.setDisplayAttributeForms(formIDs);
			// This early return bypasses returnCode, so the exit log in the finally block reports
			// false even on success.
			return true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleSetGroupByFormsDisplayType", "RETURN", String
						.valueOf(returnCode));
			}
		}
	}
	
	/**
	 * Handles an Event to add a text field to a section.
	 */
	private boolean handleAddText(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		
		boolean returnCode = false;
		
		int nIndex = 0;
		
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddText", "ENTRY");
		}
		
		try {
			
			String keySection = event.getArgumentValue(2048007);
			String xTitle = event.getArgumentValue(2048012);
			String pTitle = event.getArgumentValue(2048008);

			RWDefinition definition = getDefinition(bean);
			RWSectionDef sectionDef = (RWSectionDef) definition.findUnit(keySection);
			if (sectionDef == null) {
				throw new IllegalArgumentException("Could not find section with key: " + keySection);
			}
			// Unit type 106 is a text field. The same constant is checked when editing.
			RWTextDef newTextDef = (RWTextDef) sectionDef.addChild(106, xTitle);
			// A missing text argument becomes an empty string before it is applied.
			if (pTitle == null) {
				pTitle = "";
			}
			newTextDef.setText(pTitle);
			setObjectFieldProperties(event, newTextDef);
			setObjectPosition(event, newTextDef.getFormat());
			setPropertyValueWithDependencies(event, 2048099,
					newTextDef.getFormat(), "FormattingAlignment",
					"Horizontal");
			// Format changes are flushed only when the request asks for it; the default is not to
			// flush.
			boolean flushChanges = getBooleanValue(event, 2048241, false);
			// flush the format changes when requested
			if (flushChanges) {
				newTextDef.flushFormatChanges(true);
			}
			returnCode = true;
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleAddText", "RETURN");
			}
		}
		
		return returnCode;
	}


	/**
	 * Handles an Event to modify a RW text field.
	 */
	private boolean handleEditText(RWBeanImpl bean, WebEvent event) throws WebObjectsException, WebBeanException {
		
		boolean returnCode = false;
		
		int nIndex = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditText", "ENTRY");
		}
		
		try {
			
			String keyElement = event.getArgumentValue(2048012);
			String pTitle = event.getArgumentValue(2048008);
			String xTitle = event.getArgumentValue(2048020);
						
			RWUnitDef unitDef = getDefinition(bean).findUnit(keyElement);
			if (unitDef == null) {
				throw new IllegalArgumentException("Could not find any unit definition with key: " + keyElement);
			} else if (unitDef.getType() != 106) {
				throw new IllegalArgumentException("Given key '" + keyElement + "' is not type '" + 106 + "', but instead '" + unitDef.getType() + "'");
			} else {
				RWTextDef textDef = (RWTextDef)unitDef;
				textDef.setText(pTitle);
				// The name changes only when a non-empty new name is given. The text is always
				// set, even when it is null.
				if (!StringUtils.isEmpty(xTitle)) {
					textDef.setName(xTitle);
				}
			}
			returnCode = true;
			
		} finally {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.logp(Level.FINE, "com.ralrerix.web.beans.RWEventHandlerImpl", "handleEditText", "RETURN");
			}
		}
		
		return returnCode;
	}

}
