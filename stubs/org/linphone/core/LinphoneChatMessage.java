// Stand-in for Linphone's org.linphone.core.LinphoneChatMessage (SIP instant message).
package org.linphone.core;

public interface LinphoneChatMessage {
    String getText();
}
