/*
 * IQ packet whose child element is a single ping element; Smack wraps it in the iq stanza it
 * sends.
 */
package cn.pelvora.xy.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * XEP-0199 ping：&lt;iq type='get'&gt;&lt;ping xmlns='urn:xmpp:ping'/&gt;&lt;/iq&gt;
 */
final class PingIQ extends IQ {

	@Override
	public final String getChildElementXML() {
		return "<ping xmlns='urn:xmpp:ping'/>";
	}
}
