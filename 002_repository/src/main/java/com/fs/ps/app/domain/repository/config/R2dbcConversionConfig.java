/*
 * Registers PostgreSQL-dialect custom conversions for Spring Data R2DBC. EmployeeModel.Skills is
 * written as JSON text and read back through the shared JsonUtils mapper, while java.sql.Timestamp
 * fields are converted to and from LocalDateTime. The services pass Timestamp.toLocalDateTime
 * values as query parameters, which matches the form these converters write.
 */
package com.fs.ps.app.domain.repository.config;

import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.repository.utils.JsonUtils;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.convert.converter.Converter;
import org.springframework.data.convert.ReadingConverter;
import org.springframework.data.convert.WritingConverter;
import org.springframework.data.r2dbc.convert.R2dbcCustomConversions;
import org.springframework.data.r2dbc.dialect.PostgresDialect;

@Configuration
public class R2dbcConversionConfig {

    @Bean
    public R2dbcCustomConversions r2dbcCustomConversions() {
        return R2dbcCustomConversions.of(PostgresDialect.INSTANCE, List.of(
                new SkillsToStringConverter(), new StringToSkillsConverter(),
                new TimestampToLocalDateTimeConverter(), new LocalDateTimeToTimestampConverter()));
    }

    /**
     * Any serialization failure is rethrown as IllegalArgumentException, so the save fails instead
     * of storing a partial value.
     */
    @WritingConverter
    static class SkillsToStringConverter implements Converter<EmployeeModel.Skills, String> {
        @Override
        public String convert(EmployeeModel.Skills source) {
            try {
                return JsonUtils.getObjectMapper().writeValueAsString(source);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unable to write skills as json", e);
            }
        }
    }

    @ReadingConverter
    static class StringToSkillsConverter implements Converter<String, EmployeeModel.Skills> {
        @Override
        public EmployeeModel.Skills convert(String source) {
            // An empty or whitespace-only column maps to a null Skills instead of causing a JSON
            // parse error.
            if (source.isBlank()) {
                return null;
            }
            try {
                // Unknown JSON fields are ignored because the shared mapper turns off
                // FAIL_ON_UNKNOWN_PROPERTIES.
                return JsonUtils.getObjectMapper().readValue(source, EmployeeModel.Skills.class);
            } catch (Exception e) {
                throw new IllegalArgumentException("Unable to read skills json", e);
            }
        }
    }

    /** Timestamps are bound as LocalDateTime so TIMESTAMP columns keep the JVM local time unchanged. */
    @WritingConverter
    static class TimestampToLocalDateTimeConverter implements Converter<Timestamp, LocalDateTime> {
        @Override
        public LocalDateTime convert(Timestamp source) {
            return source.toLocalDateTime();
        }
    }

    @ReadingConverter
    static class LocalDateTimeToTimestampConverter implements Converter<LocalDateTime, Timestamp> {
        @Override
        public Timestamp convert(LocalDateTime source) {
            return Timestamp.valueOf(source);
        }
    }
}
