/*
 * Parses version XML from an input source with a SAX parser and a VesionXMLContent handler,
 * returning the text of the last string element, or an empty string when there is none.
 */
package com.lanbevex.ap.apk;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;

public class SAXGetVersionService {

    //读取xml文本
    public static String readVersionXml(InputSource src) throws Exception {
        //得到SAX解析工厂
        SAXParserFactory factory = SAXParserFactory.newInstance();
        //得到SAX解析器
        SAXParser parser = factory.newSAXParser();
        //创建DefaultHandler对象
        VesionXMLContent cHandler = new VesionXMLContent();
        //开始进行解析
        parser.parse(src,cHandler);    //第一个参数是被解析的输入源
        //返回版本号
        return cHandler.getVersion();
    }

}
