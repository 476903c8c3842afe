// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.auth.shared;

public class SessionTimeoutException extends Exception {}
