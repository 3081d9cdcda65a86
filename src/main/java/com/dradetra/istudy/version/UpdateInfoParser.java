/*
 * Reads an update description from an XML stream into one UpdateVersionInfo using a pull parser.
 * It walks every event until END_DOCUMENT and acts only on start tags named version, url or
 * updatecheck; other content is ignored. Later matches overwrite earlier ones, so a value from an
 * updatecheck attribute can replace one taken from a version or url element, or the reverse,
 * depending on document order. Fields absent from the XML keep their initial values, and parser or
 * stream errors propagate to the caller.
 */
package com.dradetra.istudy.version;

import android.util.Xml;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class UpdateInfoParser {

	/* 数据解析 is:xml数据流 */
	public static UpdateVersionInfo getUpdataInfo(InputStream is)
			throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

		parser.setInput(is, "utf-8"); // 设置输入流 并指明编码方式

		int type = parser.getEventType();

		UpdateVersionInfo info = new UpdateVersionInfo();

		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					// nextText leaves the parser on the matching end tag, so the next() at the
					// bottom of the loop moves past this element.
					info.setVersion(parser.nextText()); // 获取版本号
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText()); // 获取要升级的APK文件
				} else if ("updatecheck".equals(parser.getName())) {
					// 属性须在 nextText() 之前读取：nextText() 会移过起始标签
					int cnt = parser.getAttributeCount();
					for(int k=0;k<cnt;k++){
						String attrName = parser.getAttributeName(k);
						String arrtValue = parser.getAttributeValue(k);
						// Any status attribute clears the URL whatever its value; a codebase
						// attribute after it in the same tag sets it again, while one before it is
						// lost.
						if("status".equals(attrName)){
							info.setUrl(null);
						}else if("codebase".equals(attrName)){
							info.setUrl(arrtValue);	//获取版本的url
						}else if("isForce".equals(attrName)){
							// Only the exact value "0" disables forced update; a missing attribute
							// leaves the flag untouched, and "false" or any other text forces it.
							if("0".equals(arrtValue)){
								info.setForceUpdate(false);
							}else{
								info.setForceUpdate(true);
							}
						}else if("updateMsg".equals(attrName)){
							info.setDescription(arrtValue);
						}else if("version".equals(attrName)){
							info.setVersion(arrtValue);
						}
					}
					if (info.getDescription() == null) { // updateMsg 属性优先
						info.setDescription(parser.nextText()); // 获取该文件的信息
					}
				}
				break;
			}

			type = parser.next();
		}

		return info;
	}
}
