/*
 * Wraps one certificate URL. Copying, equality and hashing all depend on that URL alone. The block
 * form is a url property, and the block is annotated with cer as its xml element name.
 */
package com.ralrerix.web.app.mobile.config;

import com.ralrerix.web.blocks.Block;

public class CertificateImpl {

    private String _url;

    CertificateImpl(String url) {
        _url = url;
    }

    private CertificateImpl(CertificateImpl that) {
        // A null source leaves _url null instead of throwing. getCopy always passes this, so it
        // never supplies null.
        if (null != that) {
            _url = that._url;
        }
    }

    CertificateImpl getCopy() {
        return new CertificateImpl(this);
    }

    public String getURL() {
        return _url;
    }

    Block getBlockRepresentation(BlockGenerationContext context) {
        Block b = context.getBlockFactory().newBlock();
        // Creates the xml annotation group when it is absent and records cer as the element name
        // for this block.
        b.getAnnotationGroups(true).getGroup("xml", true).addAnnotation("elementName").setValue("cer");
        b.setOrCreateProperty("url" , "String", _url);
        
        return b;
    }

    @Override
    public String toString() {
        return (null != _url) ? _url : "";
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CertificateImpl) {
            CertificateImpl that = (CertificateImpl)o;
            return (null != _url) ? _url.equals(that._url) : null == that._url;
        }
        
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes toString, which maps a null URL to an empty string. Equal URLs, or two null URLs,
        // therefore get equal hashes, as equals requires.
        return this.toString().hashCode();
    }

}
