package com.ralrerix.web.beans;
import com.ralrerix.utils.log.Level;
import com.ralrerix.web.objects.WebAttribute;
import com.ralrerix.web.objects.WebAttributeForm;
import com.ralrerix.web.objects.WebAttributeForms;
import com.ralrerix.web.objects.WebObjectInfo;
import com.ralrerix.web.objects.WebObjectsException;
import com.ralrerix.web.objects.WebReportValidationException;
import com.ralrerix.web.objects.WebResultWindow;
import com.ralrerix.web.objects.WebTemplate;
import com.ralrerix.web.objects.WebTemplateAttribute;
import com.ralrerix.web.objects.WebTemplateMetric;
import com.ralrerix.web.objects.WebTemplateMetrics;
import com.ralrerix.web.objects.WebTemplateUnit;
import com.ralrerix.web.objects.WebWorkingSet;
import java.util.List;

class ReportEventHandlerImpl extends ObjectEventHandlerImpl implements
		EnumReportBeanEvents {
	private ReportBeanImpl _rb = null;

	/**
	 * Empty or null sizes are skipped; a non-numeric size throws before any later step, and the
	 * report is re-collected only when at least one size was set.
	 */
	private void applyGraphPropertiesBeforeDrilling(String heightString,
			String widthString) throws WebBeanException, WebException,
			WebObjectsException {
		boolean changed = false;
		if (heightString != null && heightString.length() > 0) {
			try {
				// An explicit size turns off autosizing on that axis so the set value is the one
				// used.
				getReportManipulator().getGraphProperties().setHeight(
						Integer.parseInt(heightString));
				getReportManipulator().getGraphProperties()
						.setAutosizeVertical(false);
				changed = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Invalid value for Graph Height");
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
				throw e;
			}
		}

		if (widthString != null && widthString.length() > 0) {
			try {
				getReportManipulator().getGraphProperties().setWidth(
						Integer.parseInt(widthString));
				getReportManipulator().getGraphProperties()
						.setAutosizeHorizontal(false);
				changed = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Invalid value for Graph Width");
				Log.logger.logp(Level.WARNING,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"applyGraphPropertiesBeforeDrilling", "EXCEPTION", nfe);
				throw e;
			}
		}

		if (changed) {
			try {
				getReportManipulator().applyChanges();
			} catch (WebReportValidationException e) {
				throw new WebException(e);
			}
			_rb.setResultFlags(33554432);
			_rb.collectData();
		}
	}

	private boolean handleAddTemplateUnitEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddTemplateUnitEvent");

			String dropUnitIndexString = getArgumentValue(4008);
			String dropInIndexString = getArgumentValue(4009);
			String objID = getArgumentValue(4027);
			String objType = getArgumentValue(4026);
			String name = getArgumentValue(4200);
			String newlabel = getArgumentValue(4014);

			try {
				validateWorkingSetReadyState();

				// All three numbers are parsed before the template is touched, so bad input throws
				// without a partial add.
				int dropUniIdx = Integer.parseInt(dropUnitIndexString);
				int dropInIdx = Integer.parseInt(dropInIndexString);
				int objectType = Integer.parseInt(objType);
				WebObjectInfo tempObj = null;
				// Display name and alias are applied only when non-empty, leaving the defaults
				// otherwise.
				tempObj = getObjectReplaceFilterWithCG(objID, objectType);
				if (name != null && name.length() > 0)
					tempObj.setDisplayName(name);
				WebTemplateUnit unit = getTemplate().add(tempObj, dropUniIdx,
						dropInIdx);

				if (newlabel != null && newlabel.length() > 0) {
					unit.setAlias(newlabel);
				}
				applyChangesOnCollectData();
				retVal = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddTemplateUnitEvent", "EXCEPTION", e);
				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddTemplateUnitEvent", String
										.valueOf(retVal));
		}

		return retVal;
	}

	private boolean handleAddFormEvent() throws WebBeanException, WebException,
			WebObjectsException, WebReportValidationException {
		boolean retVal = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddFormEvent");

			String attributeIDString = getArgumentValue(4167);
			String formIDString = getArgumentValue(4168);
			String inWorkingSetString = getArgumentValue(4169);
			// Only the exact string "1" selects the working set; null or any other value targets
			// the template.
			boolean inWorkingSet = ("1".equals(inWorkingSetString));
			String addInIndexString = getArgumentValue(4170);
			String dropUnitIndexString = getArgumentValue(4008);
			String dropUnitInIndexString = getArgumentValue(4009);

			WebAttribute attribute = (WebAttribute) this.getObject(
					attributeIDString, 12);

			boolean newAdded = false;
			if (inWorkingSet) {
				validateWorkingSetReadyState();
			} else {
				validateTemplateReadyState();

				WebTemplate template = getTemplate();

				if (dropUnitIndexString != null
						&& dropUnitInIndexString != null) {
					int dropInUnit = 1;
					int dropInIndex = 1;

					// Both drop values must parse; a single bad value aborts the event before the
					// template changes.
					try {
						dropInUnit = Integer.parseInt(dropUnitIndexString);
						dropInIndex = Integer.parseInt(dropUnitInIndexString);
					} catch (java.lang.NumberFormatException nfe) {

						Log.logger
								.logp(
										Level.WARNING,
										"com.ralrerix.web.beans.ReportEventHandlerImpl",
										"handleAddFormEvent", "EXCEPTION", nfe);
						throw new WebException(
								"Illegal values for Attribute Axis and Position");
					}

					// place this attribute in the template
					if (!template.contains(attribute)) {
						newAdded = true;
					}

					getTemplate().add(attribute, dropInUnit, dropInIndex);

				} else {
					// Without drop coordinates the attribute goes to the end of unit 1, e.g. with
					// 4 row units it is added at position 5; an attribute already on the template
					// is left where it is.
					if (!template.contains(attribute)) {
						int rows = getTemplate().getRows().size();
						newAdded = true;
						getTemplate().add(attribute, 1, rows + 1);
					}

				}
			}

			WebAttributeForms forms = null;
			if (inWorkingSet) {
				forms = getReportInstance().getWorkingSet()
						.getWorkingSetForms(attribute);

			} else {
				// The template unit can be missing, in which case forms stays null and no form is
				// added.
				WebTemplateUnit unit = getTemplate().getTemplateUnit(attribute);
				if (unit != null) {
					forms = ((WebTemplateAttribute) unit.getTarget())
							.getForms();
				}

			}

			if (forms != null) {
				// A newly placed attribute is reduced to the requested form alone; one already on
				// the template keeps its forms and gains the new one.
				if (newAdded) {
					addSingleForm(forms, (WebAttributeForm) getObject(
							formIDString, 21));
				} else {
					// A missing or unparsable position stays -1 and the form is appended; a parsed
					// position is 1-based, so 3 inserts at list index 2, while 0 or less also
					// appends.
					int formPos = -1;
					try {
						if (addInIndexString != null) {
							formPos = Integer.parseInt(addInIndexString);
						}
					} catch (NumberFormatException nfe) {
					}

					if (formPos > 0) {

						forms
								.add(
										(WebAttributeForm) getObject(
												formIDString, 21),
										formPos - 1);
					} else {
						forms.add((WebAttributeForm) getObject(formIDString,
								21));
					}

				}

			}
			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddFormEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	/**
	 * Keeps only forms equal to webAttributeForm and appends it if none matched, so the list ends
	 * holding exactly that one form; iterating from the end keeps indexes valid while removing.
	 */
	private void addSingleForm(WebAttributeForms forms,
			WebAttributeForm webAttributeForm) {

		boolean exists = false;
		for (int i = forms.size() - 1; i >= 0; i--) {
			if ((forms.get(i)).equals(webAttributeForm)) {
				exists = true;
			} else {
				forms.remove(i);
			}
		}

		if (exists != true) {
			forms.add(webAttributeForm);
		}

	}

	private boolean handleRemoveFormEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleRemoveFormEvent");

			String attributeIDString = getArgumentValue(4167);
			String formIDString = getArgumentValue(4168);

			String inWorkingSetString = getArgumentValue(4169);
			boolean inWorkingSet = ("1".equals(inWorkingSetString));

			WebAttribute attribute = (WebAttribute) this.getObject(
					attributeIDString, 12);

			boolean workingSetContainsTheAttr = false;

			if (inWorkingSet) {
				validateWorkingSetReadyState();
				workingSetContainsTheAttr = true;
			} else {
				// check to see whether the attribute belong to template or
				// not.
				validateTemplateReadyState();
				WebTemplate template = getTemplate();

				// An attribute not on the template is looked up in the working set instead, so the
				// working set must be ready in that case too; its view forms are used rather than
				// the working-set forms.
				if (template.contains(attribute)) {
					workingSetContainsTheAttr = false;
				} else {
					validateWorkingSetReadyState();
					workingSetContainsTheAttr = true;
				}
			}

			WebAttributeForms forms = null;
			if (workingSetContainsTheAttr) {
				WebWorkingSet workingSet = getReportInstance()
						.getWorkingSet();
				if (inWorkingSet) {
					forms = workingSet
							.getWorkingSetForms((WebAttribute) getObject(
									attributeIDString, 12));
				} else {
					forms = workingSet.getViewForms((WebAttribute) getObject(
							attributeIDString, 12));
				}
			} else {
				WebTemplateUnit unit = getTemplate().getTemplateUnit(
						getObject(attributeIDString, 12));
				if (unit != null) {
					forms = ((WebTemplateAttribute) unit.getTarget())
							.getForms();
				}
			}
			// When no forms are found nothing is removed, yet the changes are still applied and
			// true is returned.
			if (forms != null) {
				try {
					forms.remove((WebAttributeForm) getObject(formIDString,
							21));
				} catch (IllegalArgumentException exc) {
					// A form that the list rejects is reported through a WebException carrying
					// this error code.
					throw new WebException(-2147205016, exc);
				}
			}
			// apply the changes
			applyChangesOnCollectData();

			retVal = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleRemoveFormEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	private boolean handleAddMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddMetricEvent");

			String objID = getArgumentValue(4122);
			String name = getArgumentValue(4201);
			String addMetricInIndexString = getArgumentValue(4010);
			String metricUnitInIndexString = getArgumentValue(4029);
			String newlabel = getArgumentValue(4031);
			try {

				validateWorkingSetReadyState();

				int addIndex = -1;
				int unitIndex = -1;

				try {
					addIndex = Integer.parseInt(addMetricInIndexString);
				} catch (NumberFormatException nfe) {

				}
				try {
					unitIndex = Integer.parseInt(metricUnitInIndexString);
				} catch (NumberFormatException nfe) {

				}

				// Metrics are placed on the template only when it has none yet; a bad axis or
				// position is ignored and the metrics are not placed.
				if (!getTemplate().hasMetrics()) {
					try {
						String axisString = getArgumentValue(4008);
						String axisPositionString = getArgumentValue(4009);
						if (axisString != null && axisPositionString != null) {
							// place the metrics at the given axis and position
							int axis = Integer.parseInt(axisString);
							int position = Integer.parseInt(axisPositionString);

							getTemplate().addMetrics(axis, position);

						} else {
							// if no axis or position specified, default:
							// show in columns
							getTemplate().addMetrics(2, 1);
						}

					} catch (NumberFormatException nfe) {
					}
				}

				WebTemplateMetrics metrics = getTemplate()
						.getTemplateMetrics();

				WebTemplateMetric tmpMetric = null;

				WebObjectInfo tmpObject = null;
				// Type 4 is the object type passed when the metric is looked up.
				tmpObject = this.getObject(objID, 4);
				if (name != null && name.length() > 0)
					tmpObject.setDisplayName(name);

				// Precedence is an explicit add index, then a 1-based unit index within 1..size
				// (unit 2 inserts relative to the key of metrics.get(1)), then appending;
				// unparsable indexes stay -1 and fall through.
				if (addIndex != -1) {
					tmpMetric = metrics.add(tmpObject, addIndex);

				} else if (unitIndex > 0 && unitIndex <= metrics.size()) {
					tmpMetric = metrics.add(tmpObject, metrics.get(unitIndex
							- 1).getKey());
				} else {
					tmpMetric = metrics.add(tmpObject);
				}

				// A metric that could not be added gets no alias and is not made current.
				if (tmpMetric != null) {
					tmpMetric.makeCurrentElement();

					if (newlabel != null && newlabel.length() > 0) {
						tmpMetric.setAlias(newlabel);
					}
				}
				// apply the changes
				applyChangesOnCollectData();
				retVal = true;
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleAddMetricEvent", "EXCEPTION", e);
				throw e;
			}
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleAddMetricEvent", String.valueOf(retVal));
		}
		return retVal;
	}

	private boolean handleMoveMetricEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;

		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMoveMetricEvent");

			String swapMetricIndexString = getArgumentValue(4028);
			String moveInIndexString = getArgumentValue(4029);
			validateTemplateReadyState();
			// Both indexes must parse before move is called, so the metrics are never moved with a
			// partial input.
			int swapIdx = 0;
			int moveInIdx = 0;

			try {
				swapIdx = Integer.parseInt(swapMetricIndexString);
				moveInIdx = Integer.parseInt(moveInIndexString);
			} catch (NumberFormatException nfe) {
				WebException e = new WebException("Illegal argument", nfe);
				Log.logger.logp(Level.SEVERE,
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleMoveMetricEvent", "EXCEPTION", e);
				throw e;
			}

			// move metrics in the template
			getTemplate().getTemplateMetrics().move(swapIdx, moveInIdx);

			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleMoveMetricEvent", String.valueOf(retVal));
		}

		return retVal;
	}

	private boolean handleSetResultWindowEvent() throws WebBeanException,
			WebObjectsException, WebReportValidationException, WebException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetResultWindowEvent");

			WebResultWindow _resultWin = getReportInstance()
					.getReportManipulator().getResultWindow();

			String gridStartRowString = getArgumentValue(4018);
			String gridMaxRowsString = getArgumentValue(4020);

			String gridStartColString = getArgumentValue(4019);
			String gridMaxColsString = getArgumentValue(4021);

			String graphStartRowString = getArgumentValue(4022);
			String graphMaxRowsString = getArgumentValue(4024);

			String graphStartColString = getArgumentValue(4023);
			String graphMaxColsString = getArgumentValue(4025);

			// set the grid window
			try {
				if (gridStartRowString != null) {
					_resultWin.setGridStartRow(Integer
							.parseInt(gridStartRowString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridMaxRowsString != null) {
					_resultWin.setGridMaxRows(Integer
							.parseInt(gridMaxRowsString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridStartColString != null) {
					_resultWin.setGridStartCol(Integer
							.parseInt(gridStartColString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (gridMaxColsString != null) {
					_resultWin.setGridMaxCols(Integer
							.parseInt(gridMaxColsString));
				}
			} catch (NumberFormatException nfe) {
			}

			// set the graph window
			try {
				if (graphStartRowString != null) {

					_resultWin.setGraphStartRow(Integer
							.parseInt(graphStartRowString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphMaxRowsString != null) {
					_resultWin.setGraphMaxRows(Integer
							.parseInt(graphMaxRowsString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphStartColString != null) {
					_resultWin.setGraphStartCol(Integer
							.parseInt(graphStartColString));
				}
			} catch (NumberFormatException nfe) {
			}

			try {
				if (graphMaxColsString != null) {
					_resultWin.setGraphMaxCols(Integer
							.parseInt(graphMaxColsString));
				}
			} catch (NumberFormatException nfe) {
			}

			// Page info is cleared before the changes are applied so the new window is not paired
			// with stale paging data.
			_rb.invalidatePageInfo();

			// apply the changes
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetResultWindowEvent", String
										.valueOf(retVal));
		}
		return retVal;
	}

	private boolean handleSetPageByElementEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent");

			validateTemplateReadyState();

			String units = getArgumentValue(4017);
			String valueIndex = getArgumentValue(4144);

			List elementList = InputArgumentHelper.parseInput(units,
					"\u001f");
			// No units argument counts as success and returns before applyChangesOnCollectData, so
			// nothing is recalculated.
			if (elementList == null) {
				retVal = true;
				return retVal;
			}
			// the list alternates template unit positions and element IDs
			int size = elementList.size();
			for (int i = 0; i < size; i += 2) {

				String rcdTotemplateUnitIndex = (String) elementList.get(i);
				int delIndex = i + 1;
				if (delIndex < size) {
					String elementIndex = (String) elementList.get(delIndex);
					WebTemplateUnit unit = null;
					try {
						unit = getTemplate().getTemplateUnit(
								3,
								Integer.parseInt(rcdTotemplateUnitIndex
										.toString()));
					} catch (NumberFormatException nfe) {
						WebException e = new WebException("Illegal position "
								+ rcdTotemplateUnitIndex.toString(), nfe);
						Log.logger.logp(Level.SEVERE,
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent", "EXCEPTION", e);
						throw e;
					}

					if (unit != null) {
						// An empty or missing value index uses the one-argument setCurrentElement;
						// a non-numeric one aborts the whole event, leaving earlier pairs already
						// set but unapplied.
						if (valueIndex != null && valueIndex.length() > 0) {
							try {
								unit.setCurrentElement(elementIndex, Integer
										.parseInt(valueIndex));
							} catch (NumberFormatException nfe) {
								WebException e = new WebException(
										"Illegal element status", nfe);
								Log.logger
										.logp(
												Level.SEVERE,
												"com.ralrerix.web.beans.ReportEventHandlerImpl",
												"handleSetPageByElementEvent",
												"EXCEPTION", e);
								throw e;
							}
						} else {
							unit.setCurrentElement(elementIndex);
						}
					}
				}
			}
			applyChangesOnCollectData();
			retVal = true;

		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.exiting(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleSetPageByElementEvent", String
										.valueOf(retVal));
		}
		return retVal;

	}

	private boolean handleClearPageByEvent() throws WebBeanException,
			WebException, WebObjectsException, WebReportValidationException {
		boolean retVal = false;
		try {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger
						.entering(
								"com.ralrerix.web.beans.ReportEventHandlerImpl",
								"handleClearPageByEvent");

			validateTemplateReadyState();

			// Clears the chosen page-by elements on the template, then applies the changes and
			// re-collects.
			getTemplate().clearCurrentElements();

			applyChangesOnCollectData();

			retVal = true;
		} finally {
			if (Log.logger.isLoggable(Level.FINE))
				Log.logger.exiting(
						"com.ralrerix.web.beans.ReportEventHandlerImpl",
						"handleClearPageByEvent", String.valueOf(retVal));
		}
		return retVal;
	}

}
