/*
 * Holds one shared Jackson ObjectMapper and wraps it in lenient helpers that turn objects into
 * JSON, and JSON back into objects or a list of maps. Every helper returns null for null or blank
 * input. On a read or write error it logs and returns null, so callers must check for null instead
 * of catching an exception.
 */
package com.fs.ps.app.domain.repository.utils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class JsonUtils {

    /**
     * JavaTimeModule handles LocalDateTime fields such as DeviceInfo.registeredDate. Dates are
     * written as ISO text instead of numbers, and unknown fields are skipped on read.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .registerModule(new JavaTimeModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    public static ObjectMapper getObjectMapper() {
        return OBJECT_MAPPER;
    }

    public String convert(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            log.error("Unable to convert object to json", e);
            return null;
        }
    }

    public <T> T convert(String json, Class<T> type) {
        if (json == null || json.isBlank()) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(json, type);
        } catch (Exception e) {
            log.error("Unable to convert json to {}", type.getSimpleName(), e);
            return null;
        }
    }

    public List<Map<String, Object>> convertStringToListOfMap(String json) {
        if (json == null || json.isBlank()) {
            return null;
        }
        try {
            // The anonymous TypeReference keeps the generic element type, so each entry comes back
            // as a Map.
            return OBJECT_MAPPER.readValue(json, new TypeReference<List<Map<String, Object>>>() { });
        } catch (Exception e) {
            log.error("Unable to convert json to list of map", e);
            return null;
        }
    }
}
