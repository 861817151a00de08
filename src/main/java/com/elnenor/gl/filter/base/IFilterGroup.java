package com.elnenor.gl.filter.base;

/**
 * A set of filters that a filter draws through (see AbstractFilter.setFilterGroups).
 */
public interface IFilterGroup {
}
