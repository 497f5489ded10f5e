/*
 * Holds one shared SimpleDateFormat with a compact date, underscore, time pattern in the default
 * locale.
 */
package com.velvario.retrocamx;

import java.text.SimpleDateFormat;

public class TimestampFormats {

	static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

}
