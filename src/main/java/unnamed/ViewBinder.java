/*
 * Base for binders that hold an owner, describe themselves and attach a RainForecast.
 */
package unnamed;

public abstract class ViewBinder {
    public ViewOwner owner;
    public abstract String describe();
    public abstract void attach(RainForecast c);
}
