/*
 * Instant-messaging data item that adds a protocol code and a custom protocol name. It maps the
 * standard Android Im protocol codes to a display name and to a lowercase key. Both mappings fall
 * back to the custom protocol name for any code they do not list.
 */
package net.bravidor.util;

import android.provider.ContactsContract.CommonDataKinds.Im;

/**
 * 即时聊天项
 */
public class ImItem extends DataItem{
	/**
	 * The value -1 matches none of the listed Im codes, so until setProtocol is called both
	 * lookups return customProtocol.
	 */
	private int protocol		= -1;
	private String customProtocol = "";

	public ImItem() {
		super(DataKind.IM);
	}

	@Override
	public boolean hasSameContent(DataItem item) {
		ImItem imItem = (ImItem)item;
		// Matches on protocol, value and custom protocol; subtype and label are not compared.
		return (this.protocol == imItem.protocol)
				&& (getValue().equals(imItem.getValue()))
				&& (this.customProtocol.equals(imItem.customProtocol));
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void setCustomProtocol(String customProtocol) {
		if(null== customProtocol)
			customProtocol ="";
		this.customProtocol = customProtocol;
	}

	public int getProtocol() {
		return protocol;
	}

	public String getProtocolName() {
		String protocolName = "";
		// These are the same Im protocol codes that getProtocolKey switches on, so
		// keep both switches in step. Any other code returns the custom protocol, which may be "".
		switch(protocol){
		case Im.PROTOCOL_JABBER: {
			protocolName = "Jabber";
			break;
		}
		case Im.PROTOCOL_ICQ: {
			protocolName = "ICQ";
			break;
		}
		case Im.PROTOCOL_GOOGLE_TALK: {
			protocolName = "Google Talk";
			break;
		}
		case Im.PROTOCOL_QQ: {
			protocolName = "QQ";
			break;
		}
		case Im.PROTOCOL_SKYPE: {
			protocolName = "Skype";
			break;
		}
		case Im.PROTOCOL_YAHOO: {
			protocolName = "Yahoo!";
			break;
		}
		case Im.PROTOCOL_MSN: {
			protocolName = "Windows Live";
			break;
		}
		case Im.PROTOCOL_AIM: {
			protocolName = "AIM";
			break;
		}
		case Im.PROTOCOL_NETMEETING: {
			protocolName = "NetMeeting";
			break;
		}
		default:{
			protocolName = this.customProtocol;
			break;
		}
		}
		return protocolName;
	}

	/**
	 * Returns a lowercase key, such as "gtalk" for Google Talk or "msn" for the code shown as
	 * Windows Live, and covers the same nine codes as getProtocolName.
	 */
	public String getProtocolKey(){
		String protocolValue = "";
		switch(this.protocol){
		case Im.PROTOCOL_GOOGLE_TALK: {
			protocolValue = "gtalk";
			break;
		}
		case Im.PROTOCOL_MSN: {
			protocolValue = "msn";
			break;
		}
		case Im.PROTOCOL_YAHOO: {
			protocolValue = "yahoo";
			break;
		}
		case Im.PROTOCOL_SKYPE: {
			protocolValue = "skype";
			break;
		}
		case Im.PROTOCOL_QQ: {
			protocolValue = "qq";
			break;
		}
		case Im.PROTOCOL_ICQ: {
			protocolValue = "icq";
			break;
		}
		case Im.PROTOCOL_JABBER: {
			protocolValue = "jabber";
			break;
		}
		case Im.PROTOCOL_AIM: {
			protocolValue = "aim";
			break;
		}

        case Im.PROTOCOL_NETMEETING: {
            protocolValue = "netmeeting";
            break;
        }
		default:{
			// Unlisted codes, including the default -1, give the custom protocol name, which is ""
			// when none was set.
			protocolValue = this.customProtocol;
			break;
		}
		}
		return protocolValue;
	}

}
