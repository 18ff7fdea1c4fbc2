/*
 * Merges a source bean into a target bean by property name through Spring's BeanWrapper.
 */
package com.fs.ps.app.application.services.mapper;

import com.fs.ps.app.common.mapper.Mapper;

import java.beans.PropertyDescriptor;
import java.util.Objects;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * Base of the mappers: fills the properties that the target leaves empty from the same-named,
 * same-typed properties of the source.
 */
public class BaseMapper extends Mapper {

    /**
     * Copies a property only when it is readable and writable on the target, null there, non-null
     * on the source and of exactly the same declared type. Primitive properties never read as
     * null, so they are never filled. Values are shared by reference, and the same target object
     * is returned.
     */
    public Object map(Object target, Object source) {
        BeanWrapper to = new BeanWrapperImpl(target);
        BeanWrapper from = new BeanWrapperImpl(source);
        for (PropertyDescriptor property : to.getPropertyDescriptors()) {
            String name = property.getName();
            if (to.isWritableProperty(name) && to.isReadableProperty(name) && from.isReadableProperty(name)
                    && Objects.isNull(to.getPropertyValue(name)) && Objects.nonNull(from.getPropertyValue(name))
                    && property.getPropertyType().equals(from.getPropertyType(name))) {
                to.setPropertyValue(name, from.getPropertyValue(name));
            }
        }
        return target;
    }
}
