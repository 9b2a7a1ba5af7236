package app.base;

/** Android resource types looked up by name. */
public enum ResType {
    layout, id, string
}
