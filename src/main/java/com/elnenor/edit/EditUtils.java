/*
 * Declares an empty final class with no members.
 */
package com.elnenor.edit;

public final class EditUtils
{
}
