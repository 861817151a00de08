/*
 * A plain Gson JsonReader over a Reader that adds no behavior of its own.
 */
package com.elnenor.net.bean;

import com.google.gson.stream.JsonReader;

import java.io.Reader;

/**
 * The JSON reader the envelope parsers use.
 */
public class XinJsonReader extends JsonReader {
	public XinJsonReader(Reader in) {
		super(in);
	}
}
