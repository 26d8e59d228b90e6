/*
 * An abstract subtype of CoreComponent that adds no members.
 */
package milalix;

public abstract class ManagerComponent extends CoreComponent { }
