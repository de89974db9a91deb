/*
 * SAX handler that collects the text of string elements into Version for SAXGetVersionService.
 * startElement records the current tag and clears Version at each string element, characters
 * appends text only while that tag is current, and endElement clears the tag, so the last string
 * element wins.
 */
package com.lanbevex.ap.apk;

import java.io.IOException;
import java.io.StringReader;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class VesionXMLContent extends DefaultHandler {

    private String Version;
    private String preTag;//作用是记录解析时的上一个节点名称

    public String getVersion() {
        return Version;
    }

    /**
     * Starting from an empty string means a document with no string element yields "" rather than
     * null, which UpdateVer still treats as different from PastVersion.
     */
    @Override
    public void startDocument() throws SAXException {
        // 当读到解析的内容是这样的：<string name="version">1.1</string>
        Version = new String();
    }

    //不加载外部实体
    @Override
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
        // Every external entity resolves to an empty reader, so the parser reads nothing from
        // outside the document.
        return new InputSource(new StringReader(""));
    }

    //解析xml元素
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may deliver one text node across several calls, so the pieces are appended: "1."
        // followed by "1" gives "1.1".
        String content = new String(ch, start, length);
        // 判断当前节点名称，如果是<string>则解析
        if ("string".equals(preTag)) {
            // version
            Version += content;
        }
    }

    //获得当前元素节点的名称
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        preTag = qName;
        if ("string".equals(qName)) {
            Version = "";
        }
    }

    //将元素节点清空
    @Override
    public void endElement(String uri, String localName, String qName)throws SAXException {
        // Clearing preTag keeps text that follows a closing tag, such as newlines, from being
        // appended.
        preTag = null;
    }

}
