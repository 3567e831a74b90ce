/*
 * Keeps a set of certificates identified by URL. They are loaded from cer elements, added or
 * removed by URL, and written out as a block list. Membership follows CertificateImpl's equality
 * as used by HashSet, and add and remove return whether the set changed.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.utils.xml.AbstractHandler;
import com.ralrerix.utils.xml.AttributesXt;
import com.ralrerix.utils.xml.SAXSupport;
import com.ralrerix.web.blocks.BlockList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.xml.sax.SAXException;

public class TrustedCertificatesImpl
{
	private class TrustedCertificatesHandler extends AbstractHandler
	{

		protected void doEndElement(String uri, String localName, String qName) throws Exception
		{
		}

		protected void doStartElement(String uri, String localName, String qName, AttributesXt attributes)
				throws Exception
		{
			// This handler checks no depth, so a cer element at any nesting level under the pushed
			// element is taken.
			if ("cer".equals(localName))
			{
				CertificateImpl certificate = new CertificateImpl(attributes.getValue("url"));
				// URLs that are null, empty or made only of whitespace are dropped while loading.
				if (certificate.getURL() != null && certificate.getURL().trim().length() > 0)
					_certificates.add(certificate);
			}
		}

		TrustedCertificatesHandler()
		{
		}
	}


	private final Set<CertificateImpl> _certificates = new HashSet();

	TrustedCertificatesImpl()
	{
	}

	private TrustedCertificatesImpl(TrustedCertificatesImpl other)
	{
		CertificateImpl certificate;
		// Each certificate is copied through getCopy; the add runs in the loop's update clause,
		// after each call to next.
		for (Iterator i = other._certificates.iterator(); i.hasNext(); _certificates.add(certificate.getCopy()))
			certificate = (CertificateImpl)i.next();

	}

	TrustedCertificatesImpl getCopy()
	{
		return new TrustedCertificatesImpl(this);
	}

	void loadFromXML(SAXSupport parser, String localName, AttributesXt attributes)
			throws SAXException
	{
		parser.pushContentHandler(new TrustedCertificatesHandler());
	}

	BlockList getBlockRepresentation(BlockGenerationContext context)
	{
		BlockList list = context.getBlockFactory().newBlockList();
		// HashSet iteration order is not defined, so the order of the block list can differ from
		// the order in the XML.
		for (Iterator i = _certificates.iterator(); i.hasNext(); list.add(((CertificateImpl)i.next()).getBlockRepresentation(context)));
		return list;
	}

	/**
	 * Unlike loading, this adds the URL with no blank check. It returns false when an equal
	 * certificate is already in the set.
	 */
	boolean addTrustedCertificate(String url)
	{
		CertificateImpl certificate = new CertificateImpl(url);
		return _certificates.add(certificate);
	}

	boolean removeTrustedCertificate(String url)
	{
		// Builds a new certificate from the URL, so removal matches by equality rather than by
		// identity.
		CertificateImpl certificate = new CertificateImpl(url);
		return _certificates.remove(certificate);
	}
}
