/*
 * Subclass that adds nothing, inheriting every CameraSite method and its constructor.
 */
package app.sites;

public class CameraSiteCopy extends CameraSite
{

}
