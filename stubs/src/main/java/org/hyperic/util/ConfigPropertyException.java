// Stand-in for the HQ server (not rebuilt here): a plain in-memory replacement of this class.
package org.hyperic.util;

public class ConfigPropertyException extends Exception {}
