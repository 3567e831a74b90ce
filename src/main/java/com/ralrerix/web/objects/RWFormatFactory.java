/*
 * Creates report formats from default format definitions cached per session locale and unit type.
 * createFormat maps the request to a type, and getFormatDef wraps the session and that type in a
 * hint for the cache. On a miss the cache builds the definition from "DefaultFormat_<name>.xml"
 * when the type has a name; otherwise it copies the common definition's property group. After a
 * file load, each property is keyed from the common definition, and numeric values are converted
 * from US notation to the session locale.
 */
package com.ralrerix.web.objects;

import com.ralrerix.utils.cache.CacheBase;
import com.ralrerix.utils.cache.CacheException;
import com.ralrerix.utils.cache.CacheHint;
import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.XMLUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import org.xml.sax.SAXException;

public class RWFormatFactory {
	private static FormatDefCache formatDefinitions = new FormatDefCache();

	/**
	 * The public path always uses the name "rwfmt" and no background threshold.
	 */
	public static WebFormat createFormat(int controlType, int itemType, WebFormatHost host) {
		return createFormat(RWControlFormats.toDssFormatType(controlType, itemType), "rwfmt", host, false);
	}

    static RWFormatImpl createFormat(int type, String formatName, WebFormatHost host) {
		return createFormat(type, formatName, host, false);
	}

    static RWFormatImpl createFormat(int type, String formatName, WebFormatHost host, boolean applyBackgroundThreshold) {
    	try {
			return (RWFormatImpl) getFormatDef(type, host).createFormat(formatName, host, applyBackgroundThreshold);
		} catch (CacheException e) {
			// Failures during a cache load arrive wrapped in CacheException; its cause is rethrown
			// here.
			throw (WebObjectsRuntimeException)e.getCause();
		}
	}

	/**
	 * Requests with the same session locale and type name share one cached definition, whatever
	 * the host.
	 */
	static RWFormatDefImpl getFormatDef(int type, WebFormatHost host) throws CacheException {
        FormatDefCacheHint hint =
            new FormatDefCacheHint(host.getFactory().getIServerSession(), type);
        return (RWFormatDefImpl) (formatDefinitions.get(hint));
	}

	private static class FormatDefHandler extends AbstractHandler {
		RWFormatDefImpl format;
		FormatDefHandler(RWFormatDefImpl format) {
			this.format = format;
		}
		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doStartElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
		 */
		protected void doStartElement(
			String uri,
			String localName,
			String qname,
			AttributesXt attrs)
			throws SAXException {

			// Only "oi" elements at depth 2 are handed to the format; each one replaces the
			// property group read before it.
			if ( depth == 2 && "oi".equals(localName) ) {
				format.handleFmt( parser, attrs );
			}
		}
		/* (non-Javadoc)
		 * @see com.ralrerix.utils.xml.AbstractHandler#doEndElement(java.lang.String, java.lang.String, java.lang.String)
		 */
		protected void doEndElement(String uri, String localName, String qname)
			throws SAXException {
		}
	}
	/**
	 * Reports the same zero state ID for every type and ignores any state ID set, so the hint
	 * carries only session and type name.
	 */
	private static class FormatDefCacheHint implements CacheHint  {

		WebIServerSession session;
		String typeName;

		/**
		 * @see com.ralrerix.utils.cache.CacheHint#getCacheStateId(java.lang.String)
		 */
		public Long getCacheStateId(String typeName) {
			return CacheHint.ZERO_STATE_ID;
		}

		/**
		 * @see com.ralrerix.utils.cache.CacheHint#setCacheStateId(java.lang.String, java.lang.Long)
		 */
		public void setCacheStateId(String typeName, Long stateId) {
		}

		FormatDefCacheHint(WebIServerSession session, int type) {
			this.session = session;
			typeName = typeToName(type);
		}
		/**
		 * Types not listed give null, which makes load copy the common definition instead of
		 * reading a file; for example 13 gives "ControlItem" and so
		 * "DefaultFormat_ControlItem.xml", while 19 gives null.
		 */
		private String typeToName(int type) {
			String name = null;
			switch (type) {
				case 2:
					name = "Text";
					break;
				case 3:
					name = "Image";
					break;
				case 4:
					name = "Grid";
					break;
				case 5:
					name = "Line";
					break;
				case 6:
					name = "Shape";
					break;
				case 7:
					name = "Subsection";
					break;
				case 9:
					name = "HTML";
					break;
				case 10:
					name = "PanelStack";
					break;
				case 11:
					name = "Control";
					break;
				case 12:
				case 13:
				case 14:
					name = "ControlItem";
					break;
				case 15:
					name = "GridTitle";
					break;
				case 16:
					name = "PanelStackTitle";
					break;
				case 17:
					name = "Panel";
					break;
				case 18:
					name = "ControlTitle";
					break;
				case 20:
				case 21:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 30:
				case 31:
					name = "GridExtra";
					break;
			}
			return name;
		}
	}

	private static class FormatDefCacheKey {
		/**
		 * -1 marks the hash as not yet computed; the key's fields are not changed after
		 * construction.
		 */
		private int hashCode = -1;
		Locale locale;
		String typeName;

		FormatDefCacheKey(FormatDefCacheHint hint) {
			this.locale = hint.session.getLocale();
			this.typeName = hint.typeName;
		}

		public boolean equals(Object o) {
			if (o instanceof FormatDefCacheKey) {
				FormatDefCacheKey that = (FormatDefCacheKey) o;
				return
					((locale == null && that.locale == null)
						|| (locale != null && locale.equals(that.locale)))
						&& (typeName == null ? that.typeName == null
									: typeName.equals(that.typeName));
			}
			return false;
		}

		public int hashCode() {
			if (hashCode == -1) {
				// Locale is never null here, because getKey returns NO_KEY instead of building a
				// key when the session has no locale.
				hashCode = locale.hashCode();
				if (typeName != null) {
					hashCode ^= typeName.hashCode();
				}
			}
			return hashCode;
		}
	}

	private static class FormatDefCache extends CacheBase {
		/**
		 * Default format files store numbers in US notation, so they are parsed with this format.
		 */
		private static final NumberFormat usNumberFormat= NumberFormat.getNumberInstance(Locale.US);


		private FormatDefCache() {
			super("globalDefaultFormat", false, -3, -2, "gdf");
		}
        public Object get(CacheHint hint) throws CacheException {
            return super.get(hint);
        }

        protected Object getKey(CacheHint hint) throws CacheException {
            FormatDefCacheHint defHint = (FormatDefCacheHint) hint;
            if (defHint.session.getLocale() == null) {
                return NO_KEY;
            } else {
                return new FormatDefCacheKey(defHint);
            }
        }

        protected Object load(CacheHint hint) throws CacheException {
            try {
            	FormatDefCacheHint defHint = (FormatDefCacheHint) hint;
				// The cached definition has no host, since one definition serves every host with
				// the same locale and type.
				RWFormatDefImpl defImpl = new RWFormatDefImpl(null);
				if (defHint.typeName == null) {
					RWFormatPropertyGroupDefImpl groupImpl = new RWFormatPropertyGroupDefImpl(defHint.session.getFactory(), defImpl);
					WebFormatPropertyGroupImpl def = WebFormatFactory.getFormatDefinition(defHint.session).getFormatPropertyGroupImpl();
					if (def != null) {
						groupImpl.copy(def);
					}
					// The copied group is attached to the new definition before being installed.
					groupImpl.parentObjInfo = defImpl;
					defImpl.setPropertyGroup(groupImpl);
				} else {
					FormatDefHandler handler = new FormatDefHandler(defImpl);
					WebUtils.parseXML(XMLUtils.loadXMLFile("DefaultFormat_" + defHint.typeName + ".xml"), handler);
					// Only definitions read from a file go through postLoad; the copied group
					// already comes from the common definition.
					postLoad(defImpl, defHint.session);
				}
            	return defImpl;
            } catch (Exception e) {
            	e.printStackTrace();
                throw new CacheException(e);
            }
        }

		/**
		 * For every property, postLoad sets the key the common definition uses for the same set
		 * and property names. When the locale is not US, type 5 properties have their value and
		 * default value parsed as US numbers and formatted for the locale. For example "1234.5"
		 * becomes "1.234,5" for Locale.GERMANY.
		 */
		private static void postLoad(WebFormatDefImpl defImpl, WebIServerSession session) {
			Locale locale = session.getLocale();
			boolean doParsing = !locale.equals(Locale.US);
			WebFormatDefImpl commonDefImpl = WebFormatFactory.getFormatDefinition(session);
			NumberFormat format = NumberFormat.getNumberInstance(locale);
			WebPropertyGroupImpl propGroup = defImpl.getPropertySetsImpl();
			int propSetsCount = propGroup.size();
			for (int j = 0; j < propSetsCount; j++) {
				WebPropertySetImpl propset = propGroup.getImpl(j);
				int propsCount = propset.size();
				for (int i = 0; i < propsCount; i++) {
					WebFormatPropertyDefImpl prop = (WebFormatPropertyDefImpl) propset.getImpl(i);
					prop.setKey(commonDefImpl.getKey(propset.getName(), prop.getName()));
					if (doParsing && prop.getType() == 5) {
						try {
							prop.setValueImpl(format.format(usNumberFormat.parse(prop.getValue())));
							prop.setDefaultValueImpl(format.format(usNumberFormat.parse(prop.getDefaultValue())));
						} catch (ParseException e) {
							// A parse failure in either the value or the default value is reported
							// with the value.
							throw new WebObjectsRuntimeException("Invalide property value format " + prop.getValue());
						}
					}
				}
			}
		}
    }
}
