/*
 * Maps a row of fs_app_config: a named entry with a type, a value held as JSON text, and a
 * nullable active flag.
 */
package com.fs.ps.app.domain.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.relational.core.mapping.Table;

@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
@Table("fs_app_config")
public class AppConfigModel {
    @Id
    private Long id;
    private String name;
    private String configType;
    /** JSON. */
    private String value;
    private Boolean active;
}
