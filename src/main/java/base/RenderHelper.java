/*
 * Subclass of PickerBase that adds no members of its own.
 */
package base;

public class RenderHelper extends PickerBase {

}
