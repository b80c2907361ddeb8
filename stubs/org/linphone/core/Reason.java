// Stand-in for Linphone's org.linphone.core.Reason: the failure reasons the app tells apart.
package org.linphone.core;

public enum Reason { Declined, NotFound, Media, Busy }
