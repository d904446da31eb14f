/*
 * Wraps a Jackson ObjectMapper to parse JSON strings into a type given as a Class or a
 * TypeReference, and to serialize objects back to JSON. Each failure is logged and then rethrown
 * as a JsonManagementException with a specific ErrorCode. The input is checked before the mapper
 * is called: empty JSON for parsing and null for serializing. The mapper is a public, mutable
 * instance field, so configuring it on one instance changes all three methods of that instance.
 */
package com.rensatec.proguarded.android.keymng;

import com.rensatec.sl.ar.keymng.common.error.ErrorCode;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import com.cybenor.blocks.util.MessageUtil;

public class JsonManager{

	public static final Logger2	LOG			= LoggerFactory2.getLogger(JsonManager.class);

	/**
	 * Each JsonManager gets its own mapper. Because the field is neither final nor private,
	 * callers can replace or reconfigure it.
	 */
	public ObjectMapper		objectMapper	= new ObjectMapper();

	/**
	 * The first three steps are: the isEmpty2 check, then a debug log of the target type, then the
	 * parse.
	 */
	public final <T> T readValue(String jsonString, TypeReference<T> clazz) throws JsonManagementException{
		if(UpdateRequestParams.isEmpty2(jsonString)){
			LOG.error(ErrorCode.emptyArgumentMessage("jsonString"));
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_JSON_EMPTY_ARG, ErrorCode.emptyArgumentMessage("jsonString"));
		}
		LOG.debug("Parsing JSON content into object of type: " + clazz.toString());
		// The catch order matters. In Jackson, JsonParseException (malformed text) and
		// JsonMappingException (text that does not fit the target structure) are both
		// IOExceptions, so they must come before the general IOException clause.
		try{
			return objectMapper.readValue(jsonString, clazz);
		}catch (JsonParseException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_BAD_FORMAT, "Error parsing JSON String representation. The String was non well formed or has invalid content.", e);
		}catch (JsonMappingException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_MAPPING_INVALID, "Error parsing JSON String representation. The input JSON structure does not match structure expected for result type.", e);
		}catch (IOException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_UNEXPECTED_IO, MessageUtil.appendMessage(e, new StringBuilder("Error parsing JSON String representation. Unexpected I/O problem: ")), e);
		}
	}

	/**
	 * This works the same way as the TypeReference overload, but for a plain Class target, and it
	 * logs the class name.
	 */
	public final <T> T readValue(String jsonString, Class<T> valueType) throws JsonManagementException{
		if(UpdateRequestParams.isEmpty2(jsonString)){
			LOG.error(ErrorCode.emptyArgumentMessage("jsonString"));
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_JSON_EMPTY_ARG, ErrorCode.emptyArgumentMessage("jsonString"));
		}
		LOG.debug("Parsing JSON content into object of type: " + valueType.getName());
		try{
			return objectMapper.readValue(jsonString, valueType);
		}catch (JsonParseException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_BAD_FORMAT, "Error parsing JSON String representation. The String was non well formed or has invalid content.", e);
		}catch (JsonMappingException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_MAPPING_INVALID, "Error parsing JSON String representation. The input JSON structure does not match structure expected for result type.", e);
		}catch (IOException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_PARSE_UNEXPECTED_IO, MessageUtil.appendMessage(e, new StringBuilder("Error parsing JSON String representation. Unexpected I/O problem: ")), e);
		}
	}

	/**
	 * A null value is rejected with its own code. Any JsonProcessingException thrown by
	 * writeValueAsString becomes SERIALIZE_CONTENT_INVALID, and the library's message is appended
	 * to the text.
	 */
	public final String serialize(Object value) throws JsonManagementException{
		if(value == null){
			LOG.error(ErrorCode.nullArgumentMessage("value"));
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_SERIALIZE_VALUE_NULL_ARG, ErrorCode.nullArgumentMessage("value"));
		}
		LOG.debug("Serializing object [" + value.getClass().getName() + "] into JSON");
		try{
			return objectMapper.writeValueAsString(value);
		}catch (JsonProcessingException e){
			LOG.error(e.toString());
			throw new JsonManagementException(ErrorCode.ERROR_JSONMAN_SERIALIZE_CONTENT_INVALID, "Error parsing JSON String representation. Problems processing JSON Content: " + e.getMessage(), e);
		}
	}
}
