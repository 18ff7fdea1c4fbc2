/*
 * Lombok pair of an old and a new value, of any type, for one change.
 */
package com.fs.ps.app.common.compare;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ChangedValue {
    private Object oldValue;
    private Object newValue;
}
