/*
 * CameraSite subclass with no overrides, so it behaves exactly like CameraSite.
 */
package app.sites;

public class CameraSiteAlt extends CameraSite
{

}
