// Stand-in for Linphone's org.linphone.core.LinphoneChatRoom (used as a type only).
package org.linphone.core;

public interface LinphoneChatRoom {
}
