/*
 * Compares two beans property by property through Spring's BeanWrapper, keyed by property name
 * with old and new values.
 */
package com.fs.ps.app.application.services;

import com.fs.ps.app.common.compare.ChangedValue;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Finds the properties whose values differ between the stored and the updated item.
 */
public class DataComparisonService {

    /**
     * Never reported: class comes from getClass, and the rest are audit, history or secret fields.
     */
    private static final Set<String> SKIPPED = Set.of("class", "history", "modifiedBy", "modifiedDate", "createdDate", "password", "hashKey");

    /**
     * Property names come from the old item, and a name the new item cannot read throws, so both
     * should be of the same class. Values compare with equals, and no difference gives an empty
     * map.
     */
    public static Map<String, ChangedValue> getChangedRepositoryItemValueMap(Object oldItem, Object newItem) throws Exception {
        BeanWrapper oldValues = new BeanWrapperImpl(oldItem);
        BeanWrapper newValues = new BeanWrapperImpl(newItem);
        Map<String, ChangedValue> changed = new HashMap<>();
        for (var property : oldValues.getPropertyDescriptors()) {
            String name = property.getName();
            if (!SKIPPED.contains(name) && oldValues.isReadableProperty(name)
                    && !Objects.equals(oldValues.getPropertyValue(name), newValues.getPropertyValue(name))) {
                changed.put(name, new ChangedValue(oldValues.getPropertyValue(name), newValues.getPropertyValue(name)));
            }
        }
        return changed;
    }
}
