package com.genesyslab.gi2.json;

import java.io.IOException;
import java.io.Reader;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Parses JSON text with json-simple and returns the value as a {@link JsonContainer}.
 */
public class JsonParser
{
	public Object parse(Reader reader) throws IOException, ParseException
	{
		return new JsonContainer(new JSONParser().parse(reader));
	}
}
