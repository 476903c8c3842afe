// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.hq.events;

public class AlertDefinitionCreateException extends Exception {}
