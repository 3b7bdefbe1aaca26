package app.dispatch;

/** Config part of a PageKey, equal by its value. */
public final class HashHelper {
    public final Object value;

    public HashHelper(Object value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HashHelper && value.equals(((HashHelper) obj).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
