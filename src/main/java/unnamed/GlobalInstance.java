package unnamed;

/** The one object that {@link Globals#instance} shares. */
public interface GlobalInstance {}
